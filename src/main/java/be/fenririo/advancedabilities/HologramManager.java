/*
 * Keeps hologram locations per world and builds, for each online player, their own holograms at
 * those locations listing their abilities and levels. worldInstances maps each world to template
 * holograms; reload clears it and asks the SQL-backed store to load locations again.
 * refreshInstances and rebuildInstances copy each template of a world into a new hologram, fill
 * its lines from buildLines, and store it in the player's data map keyed by world. reload also
 * takes down and respawns every online player's holograms and restarts the refresh scheduler when
 * locations exist. A world-change listener moves holograms to the new world; disable registers it
 * and starts the scheduler, and enable unregisters it and cancels the scheduler.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;

public final class HologramManager extends AbilityModule2 {

    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
    private static final VersionedConfigFile strings = Config.general;
    /**
     * Template holograms per world. Only their location and level are read here, to build
     * per-player copies. The keys also mark which worlds have any holograms at all.
     */
    private final HashMap<World, ArrayList<PlayerHologram>> worldInstances = new HashMap<>();
    /**
     * The abilities to show, in order: configured names first, then the rest of the registry.
     * HANDLE abilities may be dropped when disabled.
     */
    private final ArrayList<Ability2> abilities;

    /**
     * Format strings are read from config once; prefixFormat and levelFormat are chosen in the
     * constructor according to the backend type.
     */
    private final String prefixFormat;
    private final String levelFormat;
    private final String fallbackLine;
    private final String maxLevelFormat;
    private final String progressFormat;
    private final Settings loreSettings;
    private final List<String> lines;
    private final SqlLocationStore database;
    /**
     * Replaced with a new scheduler each time the refresh task is restarted, in reload and
     * disable.
     */
    private CacheRefreshScheduler task;
    /**
     * Created in the constructor; disable registers it and enable unregisters it.
     */
    private final Listener listener;


    public final HashMap<World, ArrayList<PlayerHologram>> getWorldInstances() {
        return worldInstances;
    }

    public HologramManager() {

        super(PRIORITY.ORDER_SEVEN, PRIORITY.ORDER_THREE);
        abilities = new ArrayList<>();
        database = new SqlLocationStore(this, PlayerTicker.decodeXorString(""));
        // With the level-handling backend, level lines carry progress text and the amount still
        // needed. With the other backend, they show a bar instead. See buildLines.
        if (AdvancedAbilities.getInstance().getBackendSelector().getBackend() instanceof AbilityLevelHandler) {
            prefixFormat = Config.values.getString(AbilityHolder.unscramble(""));
            levelFormat = Config.values.getString(PlayerTicker.decodeXorString(""));
        } else {
            prefixFormat = Config.values.getString(AbilityHolder.unscramble(""));
            levelFormat = Config.values.getString(PlayerTicker.decodeXorString(""));
        }
        fallbackLine = Config.values.getString(AbilityHolder.unscramble(""));
        maxLevelFormat = Config.values.getString(PlayerTicker.decodeXorString(""));
        progressFormat = Config.values.getString(AbilityHolder.unscramble(""));
        lines = strings.getStringListChecked(PlayerTicker.decodeXorString(""));
        loreSettings = plugin.getSettings();
        task = new CacheRefreshScheduler(this);
        // Reads the stored locations once, during construction.
        database.loadLocations();

        listener = new Listener() {
            @EventHandler(
                    priority = EventPriority.LOW
            )
            public void onWorldChange(PlayerChangedWorldEvent event) {
                // Only players who are registered and have a live session get their holograms
                // moved; for anyone else, only the name is logged.
                if(OnlinePlayerRegistry.isRegistered(event.getPlayer().getUniqueId(), event.getPlayer().getName())
                        && OnlinePlayerRegistry.getOrLoad(event.getPlayer().getUniqueId(), event.getPlayer().getName()).hasSession()) {
                    handleWorldChange(HologramManager.this, OnlinePlayerRegistry.getOrLoad(event.getPlayer().getUniqueId(), event.getPlayer().getName()), event.getFrom(), event.getPlayer().getWorld());
                } else {
                    plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, ConfigValueParser.xorReverse("") + event.getPlayer().getName() + AbilityEvents.unscramble(""));
                }
            }
        };

        // When skipDisabled is true, HANDLE abilities that report not enabled are left out;
        // CREATOR abilities are always kept. Ability types other than these two match no case and
        // are left out.
        boolean skipDisabled = Config.general.getBoolean(AbilityHolder.unscramble(""));
        List<String> excluded = strings.getStringListChecked(PlayerTicker.decodeXorString(""));

        // Configured abilities first (minus the excluded ones), then every other registered ability
        for (String s : Config.abilityList.getStringListChecked(AbilityHolder.unscramble(""))) {
            if (excluded.contains(s))
                continue;

            Ability2 ability;
            // Unknown names are reported to the notifier and the log, then skipped.
            if ((ability = AbilityRegistry.getAbility(s)) == null) {
                plugin.getNotifier().send(PlayerTicker.decodeXorString("") + s + AbilityHolder.unscramble(""));
                plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, PlayerTicker.decodeXorString("") + s + AbilityHolder.unscramble(""));
                continue;
            }

            switch (ability.getAbilityType()) {
                case CREATOR:
                    abilities.add(ability);
                    break;
                case HANDLE:
                    if (!skipDisabled || ((AbilityHandle) ability).isEnabled())
                        abilities.add(ability);
                    break;
            }
        }

        // The contains check keeps an ability already added above from appearing twice, so
        // configured ones keep their earlier position.
        for (Ability2 ability : AbilityRegistry.getAbilities()) {
            if (abilities.contains(ability)) continue;

            switch (ability.getAbilityType()) {
                case CREATOR:
                    abilities.add(ability);
                    break;
                case HANDLE:
                    if (!skipDisabled || ((AbilityHandle) ability).isEnabled())
                        abilities.add(ability);
                    break;
            }
        }
    }

    /**
     * Formats the id into the store's data-key statement and runs it as an update. SQL errors are
     * printed, and the finally block always closes the statement.
     */
    public final void executeStatement(String value) {
        PreparedStatement statement = null;
        try {
            statement = database.getConnection().prepareStatement(String.format(database.getDataKey(), value));
            statement.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            database.closeStatement(statement);
        }
    }

    public static AdvancedAbilities getPlugin() {
        return plugin;
    }

    /**
     * Rebuilds the list by the same rules as the constructor. Clearing first means repeated calls
     * do not add duplicates.
     */
    public final void loadAbilities() {
        abilities.clear();
        boolean skipDisabled = Config.general.getBoolean(PlayerTicker.decodeXorString(""));
        List<String> excluded = strings.getStringListChecked(AbilityHolder.unscramble(""));

        for (String s : Config.abilityList.getStringListChecked(PlayerTicker.decodeXorString(""))) {
            if (excluded.contains(s))
                continue;

            Ability2 ability;
            if ((ability = AbilityRegistry.getAbility(s)) == null) {
                plugin.getNotifier().send(AbilityHolder.unscramble("") + s + PlayerTicker.decodeXorString(""));
                plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, AbilityHolder.unscramble("") + s + PlayerTicker.decodeXorString(""));
                continue;
            }

            switch (ability.getAbilityType()) {
                case CREATOR:
                    abilities.add(ability);
                    break;
                case HANDLE:
                    if (!skipDisabled || ((AbilityHandle) ability).isEnabled())
                        abilities.add(ability);
                    break;
            }
        }

        for (Ability2 ability : AbilityRegistry.getAbilities()) {
            if (abilities.contains(ability)) continue;

            switch (ability.getAbilityType()) {
                case CREATOR:
                    abilities.add(ability);
                    break;
                case HANDLE:
                    if (!skipDisabled || ((AbilityHandle) ability).isEnabled())
                        abilities.add(ability);
                    break;
            }
        }
    }

    /**
     * Rewrites the lines of the player's holograms in their current world and activates them
     * again. It does nothing for PLAYER display when the player has no abilities, or when there is
     * no session. buildLines runs once per hologram.
     */
    public final void updateDisplay(PlayerData dashPlayer) {
        if (loreSettings.isType(Settings.TYPES.PLAYER) && dashPlayer.getLevelTracker().getAbilities().isEmpty())
            return;

        if (!dashPlayer.hasSession()) {
            return;
        }

        // The world must have templates; getInstances returns an empty list if the player holds no
        // holograms for that world.
        if (worldInstances.containsKey(dashPlayer.getSession().getPlayer().getWorld()))
            for (PlayerHologram a : getInstances(dashPlayer)) {
                a.describe(buildLines(dashPlayer));
                a.activate();
            }
    }

    /**
     * Expands the configured line templates: a line with the name marker gets the player's name
     * through prefixFormat, and a line with the ability marker becomes one line per ability. If
     * the data-map entry tested first is present and the type is PLAYER or CLASS, a short form is
     * returned, where the ability marker becomes fallbackLine and no ability lines appear.
     */
    private ArrayList<String> buildLines(PlayerData dashPlayer) {
        ArrayList<String> lore = new ArrayList<>();

        if (dashPlayer.getDataMap().containsKey(PlayerTicker.decodeXorString("")) && (loreSettings.isType(Settings.TYPES.PLAYER) || loreSettings.isType(Settings.TYPES.CLASS))) {
            for (String line : lines) {

                if (line.contains(AbilityHolder.unscramble(""))) {
                    lore.add(ChatColor.translateAlternateColorCodes('&', line.replace(PlayerTicker.decodeXorString(""), String.format(prefixFormat, dashPlayer.getSession().getPlayer().getName()))));
                } else if (line.contains(AbilityHolder.unscramble(""))) {
                    lore.add(ChatColor.translateAlternateColorCodes('&', fallbackLine));
                } else {
                    lore.add(ChatColor.translateAlternateColorCodes('&', line));
                }

            }
            return lore;
        }

        Collection<Ability2> abilityList;
        // Chooses which abilities to list. PLAYER keeps those the player's tracker holds, CLASS
        // keeps those of the class info (none if that entry is null), and any other type keeps all
        // of them. Filtering walks this manager's list, so configured order survives: list [A,B,C]
        // with the player holding {C,A} gives [A,C].
        if (loreSettings.isType(Settings.TYPES.PLAYER)) {

            Collection<Ability2> abs = dashPlayer.getLevelTracker().getAbilities();
            ArrayList<Ability2> a = new ArrayList<>();
            for (Ability2 ab : abilities) {
                if (abs.contains(ab))
                    a.add(ab);
            }
            abilityList = a;

        } else if (loreSettings.isType(Settings.TYPES.CLASS)) {

            Collection<Ability2> abs = dashPlayer.getDataMap().get(PlayerTicker.decodeXorString("")) != null ? ((ClassMenu.AbilityInfo) dashPlayer.getDataMap().get(AbilityHolder.unscramble(""))).getAbilities() : new ArrayList<>();
            ArrayList<Ability2> a = new ArrayList<>();
            for (Ability2 ab : abilities) {
                if (abs.contains(ab))
                    a.add(ab);
            }
            abilityList = a;

        } else abilityList = abilities;

        for (String line : lines) {

            if (line.contains(PlayerTicker.decodeXorString(""))) {
                lore.add(ChatColor.translateAlternateColorCodes('&', line.replace(AbilityHolder.unscramble(""), String.format(prefixFormat, dashPlayer.getSession().getPlayer().getName()))));

                // CLASS display adds one more line after the name, holding the class display name
                // through progressFormat.
                if (loreSettings.isType(Settings.TYPES.CLASS)) {
                    lore.add(ChatColor.translateAlternateColorCodes('&', String.format(progressFormat, ((ClassMenu.AbilityInfo) dashPlayer.getDataMap().get(PlayerTicker.decodeXorString(""))).getDisplayName(false))));
                }

            } else if (line.contains(AbilityHolder.unscramble(""))) {

                // Picks one of two line layouts. With the level-handling backend, each line gets
                // the name, the backend's progress text, the amount still needed, and the next
                // level. Otherwise it gets the name, a bar from buildProgressBar, and the current
                // level. In both layouts, an ability exactly at its maximum level uses
                // maxLevelFormat with only the name.
                if (plugin.getBackendSelector().getBackend() instanceof AbilityLevelHandler) {

                    for (Ability2 ability : abilityList) {
                        switch (ability.getAbilityType()) {
                            case CREATOR:
                                // An ability at its maximum level gets the short maxLevelFormat
                                // line, and continue skips the normal line.
                                if (((AbilityCreator) ability).getMaxLevel() == dashPlayer.getLevelTracker().getLevel(ability)) {
                                    lore.add(ChatColor.translateAlternateColorCodes('&', String.format(maxLevelFormat, ((AbilityDefinition) ((AbilityCreator) ability).getConfiguration()).getName())));
                                    continue;
                                }
                                // If levelFormat contains the level marker, the current level is
                                // substituted as text before String.format runs. The remaining
                                // amount is the next level's XP minus current progress: 150 needed
                                // and 120 progress gives 30.
                                lore.add(ChatColor.translateAlternateColorCodes('&', String.format(levelFormat.contains(PlayerTicker.decodeXorString("")) ? levelFormat.replace(AbilityHolder.unscramble(""), String.valueOf(dashPlayer.getLevelTracker().getLevel(ability))) : levelFormat, ((AbilityDefinition) ((AbilityCreator) ability).getConfiguration()).getName(), ((AbilityLevelHandler) plugin.getBackendSelector().getBackend()).getProgressText(dashPlayer.getLevelTracker(), ability), formatNumber(((LevelSettings) (((AbilityCreator) ability).getLevelConfiguration(dashPlayer.getLevelTracker().getLevel(ability) + 1))).getXp() - dashPlayer.getLevelTracker().getProgress(ability)), dashPlayer.getLevelTracker().getLevel(ability) + 1)));
                                break;
                            case HANDLE:
                                if (((AbilityHandle) ability).getLevels() == dashPlayer.getLevelTracker().getLevel(ability)) {
                                    lore.add(ChatColor.translateAlternateColorCodes('&', String.format(maxLevelFormat, ((AbilityHandle) ability).getDisplayName())));
                                    continue;
                                }
                                // For HANDLE abilities, the next level's threshold comes from
                                // getValue(level + 1), read through its string form as a double.
                                lore.add(ChatColor.translateAlternateColorCodes('&', String.format(levelFormat.contains(PlayerTicker.decodeXorString("")) ? levelFormat.replace(AbilityHolder.unscramble(""), String.valueOf(dashPlayer.getLevelTracker().getLevel(ability))) : levelFormat, ((AbilityHandle) ability).getDisplayName(), ((AbilityLevelHandler) plugin.getBackendSelector().getBackend()).getProgressText(dashPlayer.getLevelTracker(), ability), formatNumber(Double.valueOf(((AbilityHandle) ability).getValue(dashPlayer.getLevelTracker().getLevel(ability) + 1).toString()) - dashPlayer.getLevelTracker().getProgress(ability)), dashPlayer.getLevelTracker().getLevel(ability) + 1)));
                                break;
                        }
                    }

                } else {

                    for (Ability2 ability : abilityList) {
                        switch (ability.getAbilityType()) {
                            case CREATOR:
                                if (((AbilityCreator) ability).getMaxLevel() == dashPlayer.getLevelTracker().getLevel(ability)) {
                                    lore.add(ChatColor.translateAlternateColorCodes('&', String.format(maxLevelFormat, ((AbilityDefinition) ((AbilityCreator) ability).getConfiguration()).getName())));
                                    continue;
                                }
                                lore.add(ChatColor.translateAlternateColorCodes('&', String.format(levelFormat.contains(PlayerTicker.decodeXorString("")) ? levelFormat.replace(AbilityHolder.unscramble(""), String.valueOf(dashPlayer.getLevelTracker().getLevel(ability))) : levelFormat, ((AbilityDefinition) ((AbilityCreator) ability).getConfiguration()).getName(), buildProgressBar(dashPlayer.getLevelTracker().getLevel(ability), ((AbilityCreator) ability).getMaxLevel()), dashPlayer.getLevelTracker().getLevel(ability))));
                                break;
                            case HANDLE:
                                if (((AbilityHandle) ability).getLevels() == dashPlayer.getLevelTracker().getLevel(ability)) {
                                    lore.add(ChatColor.translateAlternateColorCodes('&', String.format(maxLevelFormat, ((AbilityHandle) ability).getDisplayName())));
                                    continue;
                                }
                                lore.add(ChatColor.translateAlternateColorCodes('&', String.format(levelFormat.contains(PlayerTicker.decodeXorString("")) ? levelFormat.replace(AbilityHolder.unscramble(""), String.valueOf(dashPlayer.getLevelTracker().getLevel(ability))) : levelFormat, ((AbilityHandle) ability).getDisplayName(), buildProgressBar(dashPlayer.getLevelTracker().getLevel(ability), ((AbilityHandle) ability).getLevels()), dashPlayer.getLevelTracker().getLevel(ability))));
                                break;
                        }
                    }
                }

            } else
                lore.add(ChatColor.translateAlternateColorCodes('&', line));
        }

        return lore;
    }

    /**
     * Whole values print without decimals: 30.0 becomes the Integer 30, while 2.5 goes through
     * roundToTwoDecimals.
     */
    private Object formatNumber(double d) {
        if (d % 1 == 0) {
            return (int) d;
        }
        return RoundingUtil.roundToTwoDecimals(d);
    }

    /**
     * Calls update on each hologram the player holds for their current world. The data-map entry
     * itself is left in place.
     */
    public final void deactivate(PlayerData dashPlayer) {
        for (PlayerHologram instance : getInstances(dashPlayer)) {
            instance.update();
        }
    }

    public final String getPrefixFormat() {
        return prefixFormat;
    }

    /**
     * Returns the player's world-to-holograms map only if it has an entry for the player's current
     * world. Otherwise it returns an empty immutable map, so loops over it do nothing.
     */
    private Map<World, ArrayList<PlayerHologram>> getWorldMap(PlayerData dashPlayer) {
        return dashPlayer.getDataMap().containsKey(AbilityHolder.unscramble(""))
                && ((Map) dashPlayer.getDataMap().get(PlayerTicker.decodeXorString(""))).containsKey(dashPlayer.getSession().getPlayer().getWorld()) ? ((Map<World, ArrayList<PlayerHologram>>) dashPlayer.getDataMap().get(AbilityHolder.unscramble(""))) : Collections.<World, ArrayList<PlayerHologram>>emptyMap();
    }

    /**
     * The same lookup, but returns the current world's list, or a new empty list when there is
     * none.
     */
    private ArrayList<PlayerHologram> getInstances(PlayerData dashPlayer) {
        return (ArrayList<PlayerHologram>) (dashPlayer.getDataMap().containsKey(PlayerTicker.decodeXorString(""))
                && ((Map) dashPlayer.getDataMap().get(AbilityHolder.unscramble(""))).containsKey(dashPlayer.getSession().getPlayer().getWorld()) ? ((Map) dashPlayer.getDataMap().get(PlayerTicker.decodeXorString(""))).get(dashPlayer.getSession().getPlayer().getWorld()) : new ArrayList<PlayerHologram>());
    }

    private ArrayList<PlayerHologram> getInstancesIn(PlayerData dashPlayer, World world) {
        return (ArrayList<PlayerHologram>) (dashPlayer.getDataMap().containsKey(PlayerTicker.decodeXorString(""))
                && ((Map) dashPlayer.getDataMap().get(AbilityHolder.unscramble(""))).containsKey(world) ? ((Map) dashPlayer.getDataMap().get(PlayerTicker.decodeXorString(""))).get(world) : new ArrayList<PlayerHologram>());
    }

    /**
     * Builds one segment per level up to maxLevel, green when reached and red when not. Level 2 of
     * 4 gives two green segments, then two red.
     */
    private String buildProgressBar(int level, int maxLevel) {
        StringBuilder builder = new StringBuilder();

        for (int i = 1; i <= maxLevel; ++i) {
            if (level >= i) {
                builder.append(ChatColor.GREEN).append(strings.getObject(PlayerTicker.decodeXorString("")));
            } else {
                builder.append(ChatColor.RED).append(strings.getObject(AbilityHolder.unscramble("")));
            }
        }
        return builder.toString();
    }

    /**
     * Like deactivate, but for a given world; switchWorld uses it for the world being left.
     */
    private void deactivateWorld(PlayerData dashPlayer, World world) {
        for (PlayerHologram ins : getInstancesIn(dashPlayer, world)) {
            ins.update();
        }
    }

    /**
     * Replaces the player's whole hologram map with an empty one. Holograms held for other worlds
     * drop out of it, which is why switchWorld updates them first. If the world has templates,
     * each template becomes a copy built for this player, applied, activated and stored.
     */
    private void rebuildInstances(PlayerData dashPlayer, World world, boolean spawn) {
        dashPlayer.getDataMap().remove(AbilityHolder.unscramble(""));
        dashPlayer.getDataMap().put(PlayerTicker.decodeXorString(""), new HashMap<World, ArrayList<PlayerHologram>>());

        if (worldInstances.containsKey(world)) {
            ((Map) dashPlayer.getDataMap().get(AbilityHolder.unscramble(""))).put(world, new ArrayList<PlayerHologram>());
            if (spawn) {
                for (PlayerHologram template : worldInstances.get(world)) {
                    PlayerHologram instance = plugin.getHologramFactory().create(template.getLocation(), template.getLevel());
                    instance.describe(buildLines(dashPlayer));
                    instance.apply(dashPlayer);
                    instance.activate();
                    // getWorldMap returns the live map only when it holds the player's current
                    // world, so world must be that world here, as it is after a world change.
                    getWorldMap(dashPlayer).get(world).add(instance);
                }
            }
        }
    }

    /**
     * Cancels the running refresh task; an exception while cancelling marks the task as not
     * restartable. It then reloads locations and, for each online player, updates their old
     * holograms and spawns new ones.
     */
    public final void reload() {
        boolean canRestart;
        try {
            canRestart = true;
            if (task.getTask() != null)
                task.getTask().getTask().cancel();
        } catch (Exception e) {
            canRestart = false;
        }

        worldInstances.clear();
        database.loadLocations();

        for (PlayerData player : OnlinePlayerRegistry.getPlayers()) {
            // Walks the worlds in the player's map, which getWorldMap returns only if it holds the
            // current world.
            for (Iterator world = getWorldMap(player).keySet().iterator(); world.hasNext(); ) {
                deactivateWorld(player, (World) world.next());
            }
            refreshInstances(player, true);
        }

        // The task restarts only if cancelling worked and at least one location is stored.
        if (canRestart && !worldInstances.isEmpty()) {
            task = new CacheRefreshScheduler(this);
            task.startTask();
        }
    }

    private void switchWorld(PlayerData dashPlayer, World from, World to) {
        deactivateWorld(dashPlayer, from);
        rebuildInstances(dashPlayer, to, true);
    }

    /**
     * A static entry point, used by the listener's anonymous class.
     */
    public static void handleWorldChange(HologramManager manager, PlayerData dashPlayer, World from, World to) {
        manager.switchWorld(dashPlayer, from, to);
    }

    /**
     * Unregisters the listener and cancels the refresh task; exceptions while cancelling are
     * ignored.
     */
    @Override
    public final void enable() {
        HandlerList.unregisterAll(listener);
        try {
            if (task.getTask() == null) {
                return;
            }
            task.getTask().getTask().cancel();
        } catch (Exception ex) {
        }
    }

    /**
     * Registers the world-change listener, and starts a new refresh task only when locations
     * exist.
     */
    @Override
    public final void disable() {
        Bukkit.getPluginManager().registerEvents(listener, plugin);
        if (!worldInstances.isEmpty()) {
            task = new CacheRefreshScheduler(this);
            task.startTask();
        }
    }

    /**
     * Does the same as rebuildInstances for the player's current world, but skips offline players.
     * The old map is replaced without calling update on its holograms.
     */
    public final void refreshInstances(PlayerData dashPlayer, boolean spawn) {
        if (!dashPlayer.getSession().getPlayer().isOnline()) {
            return;
        }

        if (dashPlayer.getDataMap().containsKey(AbilityHolder.unscramble("")))
            dashPlayer.getDataMap().remove(PlayerTicker.decodeXorString(""));
        dashPlayer.getDataMap().put(AbilityHolder.unscramble(""), new HashMap<World, ArrayList<PlayerHologram>>());
        if (worldInstances.containsKey(dashPlayer.getSession().getPlayer().getWorld())) {
            ((Map) dashPlayer.getDataMap().get(PlayerTicker.decodeXorString(""))).put(dashPlayer.getSession().getPlayer().getWorld(), new ArrayList<PlayerHologram>());
            if (spawn) {
                for (PlayerHologram template : worldInstances.get(dashPlayer.getSession().getPlayer().getWorld())) {
                    PlayerHologram instance = plugin.getHologramFactory().create(template.getLocation(), template.getLevel());
                    instance.describe(buildLines(dashPlayer));
                    instance.apply(dashPlayer);
                    instance.activate();
                    getWorldMap(dashPlayer).get(dashPlayer.getSession().getPlayer().getWorld()).add(instance);
                }
            }
        }
    }

    /**
     * Fills the store's insert statement with the world name and x, y, z coordinates and runs it.
     * SQL errors are printed, and the statement is always closed.
     */
    public final void saveLocation(Location location) {
        PreparedStatement statement = null;
        try {
            statement = database.getConnection().prepareStatement(String.format(database.getTableName(), location.getWorld().getName(), location.getX(), location.getY(), location.getZ()));
            statement.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            database.closeStatement(statement);
        }
    }
}
