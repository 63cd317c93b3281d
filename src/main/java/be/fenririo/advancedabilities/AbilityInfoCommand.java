/*
 * Shows players and the console a list of a player's abilities. Each ability gets either a
 * progress-to-next-level line or a coloured level bar, depending on whether the active backend is
 * an AbilityLevelHandler. A static, ordered ability list is built first from the configured order
 * and then from the remaining registered abilities, and reloadAbilities rebuilds it.
 * buildAbilityLines turns one PlayerData into chat lines. execute and executeConsole check the
 * arguments, find the target player and send those lines. Player use is limited by a 15-second
 * per-sender cooldown, kept in two maps that a scheduled task clears.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.scheduler.BukkitTask;

public final class AbilityInfoCommand extends SubCommand {
    /**
     * Cooldown expiry per sender in epoch seconds (current seconds plus 15), read only to tell the
     * sender how long is left.
     */
    private final HashMap<PlayerData, Long> cooldowns;
    /**
     * Pending cleanup task per sender; an entry here is what marks the sender as on cooldown, and
     * the task removes the sender from both maps when it runs.
     */
    private final HashMap<PlayerData, BukkitTask> cooldownTasks;
    /**
     * Static and shared by every instance, so its order is the display order for all senders; the
     * constructor appends to it, and reloadAbilities clears and refills it.
     */
    private static final ArrayList<Ability2> abilityList;
    /**
     * Fixed at construction from the backend type; it picks the line format here and decides later
     * whether lines show experience progress or a bar.
     */
    private final boolean showProgress;
    private final String format;
    private final String maxFormat;
    private final String emptyMessage;
    private static final AdvancedAbilities plugin;
    private static final VersionedConfigFile m;
    private final Settings settings;

    static {
        abilityList = new ArrayList();
        plugin = AdvancedAbilities.getInstance();
        m = Config.settings;
    }

    public AbilityInfoCommand() {
        super(true, new String[] { AbilityArguments.decode("") }, AbilityHolder.unscramble(""), AbilityArguments.decode(""), AbilityHolder.unscramble(""));
        this.cooldowns = new HashMap();
        this.cooldownTasks = new HashMap();
        this.showProgress = (AdvancedAbilities.getInstance().getBackendSelector().getBackend() instanceof AbilityLevelHandler);
        if (this.showProgress) {
            this.format = Config.labels.getString(AbilityArguments.decode(""));
        }
        else {
            this.format = Config.labels.getString(AbilityHolder.unscramble(""));
        }
        this.settings = AbilityInfoCommand.plugin.getSettings();
        this.maxFormat = Config.labels.getString(AbilityArguments.decode(""));
        this.emptyMessage = Config.labels.getString(AbilityHolder.unscramble(""));
        // When this flag is true, handle abilities whose isEnabled is false are left out; creator
        // abilities are kept either way.
        final boolean unavail = AbilityInfoCommand.m.getBoolean(AbilityArguments.decode(""));
        final List<String> skipAbilities = AbilityInfoCommand.m.getStringListChecked(AbilityHolder.unscramble(""));
        // The first pass follows the configured order, so listed names come first; names in the
        // skip list are dropped before any registry lookup.
        for (final String a : Config.abilityConfig.getStringListChecked(AbilityArguments.decode(""))) {
            if (skipAbilities.contains(a)) {
                continue;
            }
            final Ability2 ab = AbilityRegistry.getAbility(a);
            // An unknown name is reported through both the notifier and the plugin log, then
            // skipped rather than stopping the build.
            if (ab == null) {
                AbilityInfoCommand.plugin.getNotifier().warn(String.valueOf(new StringBuilder(AbilityHolder.unscramble("")).append(a).append(AbilityArguments.decode(""))));
                AbilityInfoCommand.plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, String.valueOf(new StringBuilder(AbilityHolder.unscramble("")).append(a).append(AbilityArguments.decode(""))));
                continue;
            }
            switch (ab.getAbilityType()) {
                case CREATOR: {
                    AbilityInfoCommand.abilityList.add(ab);
                    continue;
                }
                case HANDLE: {
                    if (unavail && !((AbilityHandle)ab).isEnabled()) {
                        continue;
                    }
                    AbilityInfoCommand.abilityList.add(AbilityRegistry.getAbility(a));
                    continue;
                }
            }
        }
        // The second pass appends, in registry order, every registered ability not already in the
        // list, so abilities absent from the configured order still appear after the listed ones.
        for (final Ability2 ability : AbilityRegistry.getAbilities()) {
            if (!AbilityInfoCommand.abilityList.contains(ability)) {
                switch (ability.getAbilityType()) {
                    case CREATOR: {
                        AbilityInfoCommand.abilityList.add(ability);
                        continue;
                    }
                    case HANDLE: {
                        if (unavail && !((AbilityHandle)ability).isEnabled()) {
                            continue;
                        }
                        AbilityInfoCommand.abilityList.add(ability);
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Builds one token per level from 1 to max: a green configured token for each level already
     * reached and a red one for the rest. For start 2 and max 5 this gives two green tokens then
     * three red; a max of zero or less gives an empty string.
     */
    private String buildBar(final int start, final int max) {
        final StringBuilder bar = new StringBuilder();
        for (int i = 1; i <= max; ++i) {
            if (start >= i) {
                bar.append(ChatColor.GREEN).append(AbilityInfoCommand.m.getObject(AbilityHolder.unscramble("")));
            }
            else {
                bar.append(ChatColor.RED).append(AbilityInfoCommand.m.getObject(AbilityArguments.decode("")));
            }
        }
        return bar.toString();
    }

    /**
     * Returns true when the holder has no pending cleanup task; callers treat true as "may run
     * now" and false as still cooling down.
     */
    private boolean isOnCooldown(final PlayerData holder) {
        return !this.cooldownTasks.containsKey(holder);
    }

    /**
     * Whole numbers come back as an Integer so they print without a decimal part (250.0 becomes
     * 250); any other value, such as 12.5, goes to RoundingUtil.roundTo with 1.
     */
    private Object formatNumber(final double d) {
        if (d % 1.0 == 0.0) {
            return (int)d;
        }
        return RoundingUtil.roundTo(1, d);
    }

    /**
     * Runs the same two-pass build as the constructor, but clears the shared list first and reads
     * the settings again, so config changes reach every instance.
     */
    public static void reloadAbilities() {
        AbilityInfoCommand.abilityList.clear();
        final boolean unavail = AbilityInfoCommand.m.getBoolean(AbilityArguments.decode(""));
        final List<String> skipAbilities = AbilityInfoCommand.m.getStringListChecked(AbilityHolder.unscramble(""));
        for (final String a : Config.abilityConfig.getStringListChecked(AbilityArguments.decode(""))) {
            if (skipAbilities.contains(a)) {
                continue;
            }
            final Ability2 ab = AbilityRegistry.getAbility(a);
            if (ab == null) {
                AbilityInfoCommand.plugin.getNotifier().warn(String.valueOf(new StringBuilder(AbilityHolder.unscramble("")).append(a).append(AbilityArguments.decode(""))));
                AbilityInfoCommand.plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, String.valueOf(new StringBuilder(AbilityHolder.unscramble("")).append(a).append(AbilityArguments.decode(""))));
                continue;
            }
            switch (ab.getAbilityType()) {
                case CREATOR: {
                    AbilityInfoCommand.abilityList.add(ab);
                    continue;
                }
                case HANDLE: {
                    if (unavail && !((AbilityHandle)ab).isEnabled()) {
                        continue;
                    }
                    AbilityInfoCommand.abilityList.add(AbilityRegistry.getAbility(a));
                    continue;
                }
            }
        }
        for (final Ability2 ability : AbilityRegistry.getAbilities()) {
            if (!AbilityInfoCommand.abilityList.contains(ability)) {
                switch (ability.getAbilityType()) {
                    case CREATOR: {
                        AbilityInfoCommand.abilityList.add(ability);
                        continue;
                    }
                    case HANDLE: {
                        if (unavail && !((AbilityHandle)ability).isEnabled()) {
                            continue;
                        }
                        AbilityInfoCommand.abilityList.add(ability);
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Returns one holder's chat lines. When there is nothing to show, this is a fixed four-line
     * block; otherwise it is a two-line header, one line per ability and a closing line.
     */
    private ArrayList<String> buildAbilityLines(final PlayerData holder) {
        final ArrayList<String> format = new ArrayList<String>();
        // The empty block is used when the holder's values contain a certain key, or when the
        // ACTIVE type is set and the level tracker holds no abilities.
        if (holder.getValues().containsKey(AbilityHolder.unscramble("")) || (this.settings.isType(Settings.TYPES.ACTIVE) && holder.getLevelTracker().getAbilities().isEmpty())) {
            format.add(super.translate(AbilityArguments.decode("")));
            format.add(ChatColor.translateAlternateColorCodes('&', AbilityHolder.unscramble("")));
            format.add(ChatColor.translateAlternateColorCodes('&', this.emptyMessage));
            format.add(ChatColor.translateAlternateColorCodes('&', AbilityArguments.decode("")));
            return format;
        }
        Collection abilities;
        // Under ACTIVE and GROUP the shared list is filtered, rather than the holder's own
        // collection being iterated, so output keeps the shared list's order and leaves out
        // abilities absent from it.
        if (this.settings.isType(Settings.TYPES.ACTIVE)) {
            final Collection avail = holder.getLevelTracker().getAbilities();
            abilities = new ArrayList();
            for (final Ability2 ability : AbilityInfoCommand.abilityList) {
                if (avail.contains(ability)) {
                    abilities.add(ability);
                }
            }
        }
        else if (this.settings.isType(Settings.TYPES.GROUP)) {
            // Under GROUP the allowed abilities come from a ClassMenu.AbilityInfo stored in the
            // holder's values; with no entry the collection is empty, and only the header and
            // closing lines are produced.
            final Collection avail = (holder.getValues().get(AbilityHolder.unscramble("")) != null) ? ((ClassMenu.AbilityInfo)holder.getValues().get(AbilityArguments.decode(""))).getAbilities() : new ArrayList();
            abilities = new ArrayList();
            for (final Ability2 ability2 : AbilityInfoCommand.abilityList) {
                if (avail.contains(ability2)) {
                    abilities.add(ability2);
                }
            }
        }
        else {
            // Any other type shows every ability in the shared list with no per-holder filtering.
            abilities = AbilityInfoCommand.abilityList;
        }
        format.add(super.translate(AbilityHolder.unscramble("")));
        format.add(ChatColor.translateAlternateColorCodes('&', AbilityArguments.decode("")));
        for (final Ability2 ab : (Collection<Ability2>) abilities) {
            switch (ab.getAbilityType()) {
                case CREATOR: {
                    final AbilityCreator abc = (AbilityCreator)ab;
                    // An ability already at its maximum level gets only the max format with its
                    // name, with no progress or bar.
                    if (abc.getMaxLevel() == holder.getLevelTracker().getLevel(ab)) {
                        format.add(ChatColor.translateAlternateColorCodes('&', String.format(this.maxFormat, ((AbilityDefinition)abc.getConfiguration()).getName())));
                        continue;
                    }
                    if (this.showProgress) {
                        // If the format contains a certain token, that token is replaced by the
                        // current level before String.format runs; otherwise the format is used
                        // unchanged.
                        final String desc = this.format.contains(AbilityHolder.unscramble("")) ? this.format.replace(AbilityArguments.decode(""), String.valueOf(holder.getLevelTracker().getLevel(ab))) : this.format;
                        // The cast depends on the backend still being an AbilityLevelHandler, as
                        // it was when showProgress was set.
                        final AbilityLevelHandler loc = (AbilityLevelHandler)AbilityInfoCommand.plugin.getBackendSelector().getBackend();
                        final LevelSettings lsc = (LevelSettings)abc.getLevelConfiguration(holder.getLevelTracker().getLevel(ab) + 1);
                        // Format arguments, in order: name, the backend's progress text,
                        // experience still needed and the next level number. Experience still
                        // needed is the next level's xp minus current progress, so 500 with 320
                        // progress shows 180.
                        format.add(ChatColor.translateAlternateColorCodes('&', String.format(desc, ((AbilityDefinition)abc.getConfiguration()).getName(), loc.getProgressText(holder.getLevelTracker(), ab), this.formatNumber(lsc.getXp() - holder.getLevelTracker().getProgress(ab)), holder.getLevelTracker().getLevel(ab) + 1)));
                        continue;
                    }
                    final String desc = this.format.contains(AbilityHolder.unscramble("")) ? this.format.replace(AbilityArguments.decode(""), String.valueOf(holder.getLevelTracker().getLevel(ab))) : this.format;
                    // Bar-mode format arguments, in order: name, the bar from buildBar for the
                    // current and maximum level, and the current level.
                    format.add(ChatColor.translateAlternateColorCodes('&', String.format(desc, ((AbilityDefinition)abc.getConfiguration()).getName(), this.buildBar(holder.getLevelTracker().getLevel(ab), abc.getMaxLevel()), holder.getLevelTracker().getLevel(ab))));
                    continue;
                }
                case HANDLE: {
                    final AbilityHandle abh = (AbilityHandle)ab;
                    if (abh.getLevels() == holder.getLevelTracker().getLevel(abh)) {
                        format.add(ChatColor.translateAlternateColorCodes('&', String.format(this.maxFormat, abh.getDisplayName())));
                        continue;
                    }
                    if (this.showProgress) {
                        final String desc = this.format.contains(AbilityHolder.unscramble("")) ? this.format.replace(AbilityArguments.decode(""), String.valueOf(holder.getLevelTracker().getLevel(abh))) : this.format;
                        final AbilityLevelHandler loc = (AbilityLevelHandler)AbilityInfoCommand.plugin.getBackendSelector().getBackend();
                        // The next level's value is read through toString and parsed, so it must
                        // be numeric text or Double.valueOf throws.
                        final double xp = Double.valueOf(abh.getValue(holder.getLevelTracker().getLevel(abh) + 1).toString());
                        format.add(ChatColor.translateAlternateColorCodes('&', String.format(desc, abh.getDisplayName(), loc.getProgressText(holder.getLevelTracker(), abh), this.formatNumber(xp - holder.getLevelTracker().getProgress(abh)), holder.getLevelTracker().getLevel(abh) + 1)));
                        continue;
                    }
                    final String desc = this.format.contains(AbilityHolder.unscramble("")) ? this.format.replace(AbilityArguments.decode(""), String.valueOf(holder.getLevelTracker().getLevel(abh))) : this.format;
                    format.add(ChatColor.translateAlternateColorCodes('&', String.format(desc, abh.getDisplayName(), this.buildBar(holder.getLevelTracker().getLevel(abh), abh.getLevels()), holder.getLevelTracker().getLevel(abh))));
                    continue;
                }
            }
        }
        format.add(ChatColor.translateAlternateColorCodes('&', AbilityHolder.unscramble("")));
        return format;
    }

    @Override
    public void execute(final PlayerData holder, final String... args) {
        // With exactly one argument the sender's own abilities are listed; with two, the second
        // names an online player whose abilities are shown.
        if (args.length == 1) {
            if (this.isOnCooldown(holder)) {
                final Iterator<String> iterator = this.buildAbilityLines(holder).iterator();
                while (iterator.hasNext()) {
                    final String f = iterator.next();
                    this.sendMessage3(holder.getSession().getPlayer(), f);
                }
                // The cooldown starts only after the lines are sent; the expiry is stored in
                // seconds, so at 1000 it becomes 1015.
                this.cooldowns.put(holder, System.currentTimeMillis() / 1000L + 15L);
                // The cleanup task is scheduled with a delay of 15 * 20 and removes the sender
                // from both maps, which ends the cooldown.
                this.cooldownTasks.put(holder, new ScheduledTask(true, 15 * 20L) {
                    @Override
                    public void run() {
                        AbilityInfoCommand.this.cooldownTasks.remove(holder);
                        AbilityInfoCommand.this.cooldowns.remove(holder);
                    }
                }.getTask());
            }
            else {
                long now;
                // Seconds left are the expiry minus now, so 1015 minus 1003 gives 12; results
                // above 15, zero or negative are shown as 1.
                if ((now = this.cooldowns.get(holder) - System.currentTimeMillis() / 1000L) > 15L || now <= 0L) {
                    now = 1L;
                }
                this.sendMessage3(holder.getSession().getPlayer(), String.valueOf(new StringBuilder().append(this.getPrefix()).append(super.translate(AbilityHolder.unscramble(""), now))));
            }
        }
        else if (args.length == 2) {
            // Bukkit.getPlayer returns null when no online player matches, so this check fails
            // before the registry is consulted.
            if (Bukkit.getPlayer(args[1]) == null) {
                this.sendMessage3(holder.getSession().getPlayer(), String.valueOf(new StringBuilder().append(this.getPrefix()).append(super.translate(AbilityArguments.decode(""), args[1]))));
                return;
            }
            if (!OnlinePlayerRegistry.isRegistered(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName())) {
                this.sendMessage3(holder.getSession().getPlayer(), String.valueOf(new StringBuilder().append(this.getPrefix()).append(super.translate(AbilityHolder.unscramble(""), args[1]))));
                return;
            }
            // The cooldown is checked only after the target is validated, so a bad name costs no
            // cooldown; the cooldown belongs to the sender, not the target.
            if (!this.isOnCooldown(holder)) {
                long now;
                // Same remaining-time calculation, but only values above 15 or below 0 become 1,
                // so 0 is shown as 0.
                if ((now = this.cooldowns.get(holder) - System.currentTimeMillis() / 1000L) > 15L || now < 0L) {
                    now = 1L;
                }
                this.sendMessage3(holder.getSession().getPlayer(), String.valueOf(new StringBuilder().append(this.getPrefix()).append(super.translate(AbilityHolder.unscramble(""), now))));
                return;
            }
            PlayerData h;
            // The target's data is fetched or loaded from the registry; when lacksArgument returns
            // false for it, an error naming the target is sent and nothing is listed.
            if (!this.lacksArgument(h = OnlinePlayerRegistry.getOrLoad(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName()))) {
                this.sendMessage3(holder.getSession().getPlayer(), String.valueOf(new StringBuilder().append(this.getPrefix()).append(super.translate(AbilityArguments.decode(""), args[1]))));
                return;
            }
            final Iterator<String> iterator = this.buildAbilityLines(h).iterator();
            while (iterator.hasNext()) {
                final String f = iterator.next();
                this.sendMessage3(holder.getSession().getPlayer(), f);
            }
            // The cooldown is recorded as in the one-argument branch, keyed by the sender.
            this.cooldowns.put(holder, System.currentTimeMillis() / 1000L + 15L);
            this.cooldownTasks.put(holder, new ScheduledTask(true, 15 * 20L) {
                @Override
                public void run() {
                    AbilityInfoCommand.this.cooldownTasks.remove(holder);
                    AbilityInfoCommand.this.cooldowns.remove(holder);
                }
            }.getTask());
        }
        else {
            this.sendUsage(holder.getSession().getPlayer());
        }
    }

    @Override
    public void executeConsole(final ConsoleCommandSender sender, final String... args) {
        if (args.length == 1) {
            // With one argument the console gets only one of two messages, chosen by showProgress,
            // and no ability lines.
            if (this.showProgress) {
                this.sendMessage3(sender, String.valueOf(new StringBuilder().append(this.getPrefix()).append(super.translate(AbilityArguments.decode("")))));
            }
            else {
                this.sendMessage3(sender, String.valueOf(new StringBuilder().append(this.getPrefix()).append(super.translate(AbilityHolder.unscramble("")))));
            }
        }
        else if (args.length == 2) {
            // Runs the same target checks as the player branch, but with no cooldown.
            if (Bukkit.getPlayer(args[1]) == null) {
                this.sendMessage3(sender, String.valueOf(new StringBuilder().append(this.getPrefix()).append(super.translate(AbilityArguments.decode(""), args[1]))));
                return;
            }
            if (!OnlinePlayerRegistry.isRegistered(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName())) {
                this.sendMessage3(sender, String.valueOf(new StringBuilder().append(this.getPrefix()).append(super.translate(AbilityHolder.unscramble(""), args[1]))));
                return;
            }
            final PlayerData h;
            if (!this.lacksArgument(h = OnlinePlayerRegistry.getOrLoad(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName()))) {
                this.sendMessage3(sender, String.valueOf(new StringBuilder().append(this.getPrefix()).append(super.translate(AbilityArguments.decode(""), args[1]))));
                return;
            }
            final Iterator<String> iterator = this.buildAbilityLines(h).iterator();
            while (iterator.hasNext()) {
                final String f = iterator.next();
                this.sendMessage3(sender, f);
            }
        }
        else {
            this.sendUsage(sender);
        }
    }
}
