/*
 * Owns a set of triggers built from a YAML file in the plugin's data folder, plus the shared store
 * and helper they use. The constructor only schedules load through a ScheduledTask; until load has
 * run, getRegistry returns null and the names list is empty. load reads a names list, then for
 * each top-level key builds its sub-sections, the parent TriggerSection and their parsed rules,
 * entries and actions, and finally hands every trigger to a new AbilityListener. All sections
 * share one database, one settings store and factories built on a single TargetFinder.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitTask;

public final class LevelUpTriggers implements TriggerOwner {
    /**
     * Read once at class initialisation, so it holds whatever getInstance returned then.
     */
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
    /**
     * Runs in a field initialiser, which works because getPrefix reads no instance fields.
     */
    private final AbilityStore settings = new AbilityStore(getPrefix(), getPrefix());
    private final WorldEffectHelper database = new WorldEffectHelper();
    private final List<String> names = new ArrayList<>();
    private final BukkitTask task;
    private AbilityListener registry;

    public LevelUpTriggers() {
        this.task = new ScheduledTask(false, 1L) {
            @Override
            public void run() {
                load();
            }
        }.getTask();
    }

    private void load() {
        final FileConfiguration config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), StringCodec.decode("")));
        // addAll appends, so a second call to load would duplicate entries.
        this.names.addAll(config.getStringList(StringCodec.decode("")));
        final TargetFinder targetFinder = new TargetFinder(plugin.getPluginLogger());
        final ConditionFactory conditions = new ConditionFactory(plugin.getNotifier(), this, targetFinder);
        final HandlerLineFactory effects = new HandlerLineFactory(plugin.getNotifier(), this, targetFinder);
        final AbilityManager actions = new AbilityManager(plugin.getNotifier(), this, targetFinder);
        final List<TriggerSection> triggers = new ArrayList<>();
        for (final String key : ConfigSections.getConfigKeys(config, StringCodec.decode(""))) {
            // Sub-sections are built first because the TriggerSection constructor takes the
            // finished list.
            final List<SubTriggerSection> subs = new ArrayList<>();
            for (final String sub : ConfigSections.getConfigKeys(config, StringCodec.decode("") + key + StringCodec.decode(""))) {
                subs.add(new SubTriggerSection(getPrefix(), sub, key, config.getString(StringCodec.decode("") + key + StringCodec.decode("") + sub + StringCodec.decode("")), this.database, this.settings, conditions));
            }
            final TriggerSection trigger = new TriggerSection(getPrefix(), key, config.getString(StringCodec.decode("") + key + StringCodec.decode("")), subs, this.database, this.settings, conditions);
            // Rules parse with the condition factory, entries with the effect factory, actions
            // with the action manager.
            trigger.parseRules(config.getStringList(StringCodec.decode("") + key + StringCodec.decode("")), conditions);
            trigger.parseEntries(config.getStringList(StringCodec.decode("") + key + StringCodec.decode("")), effects);
            trigger.parseActions(config.getStringList(StringCodec.decode("") + key + StringCodec.decode("")), actions);
            for (final SubTriggerSection sub : subs) {
                final String path = StringCodec.decode("") + key + StringCodec.decode("") + sub.getName4().replace(StringCodec.decode(""), "") + StringCodec.decode("");
                // Each sub is linked to its parent before its own lists load.
                sub.setTarget(trigger);
                sub.loadAbilities(config.getStringList(path + StringCodec.decode("")), conditions);
                sub.loadEffects(config.getStringList(path + StringCodec.decode("")), effects);
                sub.loadActions(config.getStringList(path + StringCodec.decode("")), actions);
            }
            triggers.add(trigger);
        }
        // Created only after every key is processed; settings then takes its extra placeholders
        // from this new registry, so the two steps must stay in this order.
        this.registry = new AbilityListener(triggers, this, plugin, actions, conditions, effects, this.settings);
        this.settings.setExtraPlaceholders(this.registry.getExtraValues());
    }

    public final BukkitTask getTask() {
        return this.task;
    }

    public final List<String> getNames() {
        return this.names;
    }

    @Override
    public final AbilityStore getSettings() {
        return this.settings;
    }

    @Override
    public final WorldEffectHelper getDatabase() {
        return this.database;
    }

    @Override
    public final AbilityListener getRegistry() {
        return this.registry;
    }

    @Override
    public final String getPrefix() {
        return StringCodec.decode("");
    }
}
