/*
 * Tracks each online player's energy balance in the PlayerData values map under EMPTY, seeded with
 * CostTable.getRefund, which also serves as the cap. consume deducts and refuses to go negative,
 * addEnergy adds with the cap and a floor below 1, and useAbility charges the per-level cost that
 * loadLevels computes into levelValues. registerListeners wires the join, quit and respawn
 * handlers, then builds the cost table, then starts the repeating task that regenerates by
 * getPrice and redraws the display. updateDisplay picks one of four outputs by the configured
 * mode; every option is read once in the constructor.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Manages the energy that abilities consume and how it is displayed.
 */
public final class ManaManager extends AbilityModule2 {
    /**
     * Read at class initialisation; getInstance must already return the plugin by then.
     */
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    /**
     * The progress display.
     */
    private final ProgressBar progressBar;

    /**
     * Sends messages to players.
     */
    private final ManaChatDisplay messageSender;

    /**
     * Energy cost per ability level.
     */
    private final Map<Ability2, Map<Integer, Double>> levelValues = new HashMap<>();

    /**
     * The display mode.
     */
    private final String mode;

    /**
     * The cost table.
     */
    private final CostTable costTable;

    /**
     * Display option passed on to the helper.
     */
    private final int threshold;

    /**
     * Whether the display is refreshed even while energy stays full.
     */
    private final boolean continuous;

    /**
     * List of regions.
     */
    private final List<String> regions;

    /**
     * Sets the player's level and exp.
     */
    private final ExpLevelSetter expSetter;

    /**
     * Checks protection regions.
     */
    private final ProtectionChecker protectionChecker;

    /**
     * Plays the configured sounds.
     */
    private final SoundManager tagSetter;

    /**
     * Whether to refill energy on respawn.
     */
    private final boolean restoreOnRespawn;

    /**
     * Key for the balance in each PlayerData values map; hasKey, getDouble and put all use it, so
     * every method reads the same entry.
     */
    private static final String EMPTY = "";

    /**
     * Handles display helpers.
     */
    private final ServerAdapter helper;
    /**
     * The energy cost used when none is configured.
     */
    private final double defaultValue;
    /**
     * Formats placeholders in messages.
     */
    private final PlaceholderHelper formatter;
    /**
     * Whether the energy display is shown.
     */
    private final boolean showDisplay;
    /**
     * The configuration file.
     */
    private final static VersionedConfigFile configFile = Config.configFile;

    /**
     * Whether to notify the player when there is not enough energy.
     */
    private final boolean fallback;

    /**
     * Adds energy, capped at the maximum. Totals below 1 become 0.
     *
     * @param watcher The watcher.
     * @param amount The added amount.
     */
    public final void addEnergy(PlayerData watcher, double amount) {
        // Example with cap 100: balance 40 plus 30 stores 70; balance 0.6 minus 0.2 gives 0.4,
        // below 1, so 0 is stored; balance 90 plus 30 reaches the cap, stores 100 and plays the
        // first sound.
        try {
            double finalEnergy;
            // A player with no stored balance starts at the cap, so the first call counts from
            // full.
            if (!watcher.hasKey(EMPTY)) watcher.getValues().put(EMPTY, costTable.getRefund(watcher));
            if (watcher.getDouble(EMPTY) + amount < 1) {
                finalEnergy = 0.0;
            } else {
                finalEnergy = (watcher.getDouble(EMPTY) + amount);
            }

            // Exactly one of two configured sounds plays on each call: the first once the result
            // reaches the cap, the second otherwise.
            if (finalEnergy >= costTable.getRefund(watcher)) {
                tagSetter.playConfiguredSound(watcher, VersionChecker.decodeString(""));
            } else tagSetter.playConfiguredSound(watcher, NamedOption.unscramble((Object) ""));
            // getRefund is called again here, so the stored value is the smaller of the result and
            // the cap at this moment.
            watcher.getValues().put(EMPTY, finalEnergy < costTable.getRefund(watcher) ? finalEnergy : costTable.getRefund(watcher));

        } catch (NullPointerException exception) {
            // A NullPointerException anywhere above is logged rather than thrown; if it came after
            // the seeding step, that seed stays stored.
            plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, VersionChecker.decodeString(""));
        }
    }

    /**
     * Checks if the player is outside the excluded regions.
     *
     * @param player The player to check.
     * @return True if the player is outside them, false otherwise.
     */
    private boolean isRegionAllowed(Player player) {
        // Checks the player's current location against the regions list read once in the
        // constructor.
        if (!protectionChecker.isExcluded(player == null ? null : OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()), player.getLocation(), regions)) {
            return true;
        } else return false;
    }

    /**
     * Attempts to consume energy.
     *
     * @param watcher The watcher.
     * @param amount The amount to consume.
     * @param playSound Whether to refresh the display afterwards.
     * @return True if consumed successfully, false otherwise.
     */
    public final boolean consume(PlayerData watcher, double amount, boolean playSound) {
        try {
            double finalEnergy;
            if (!watcher.hasKey(EMPTY)) watcher.getValues().put(EMPTY, costTable.getRefund(watcher));
            // Example: balance 10, amount 12 gives -2 and returns false with the balance
            // untouched; amount 10 leaves exactly 0, which is allowed, and unlike addEnergy no
            // floor below 1 applies.
            if ((finalEnergy = (watcher.getDouble(EMPTY) - amount)) < 0) return false;
            watcher.getValues().put(EMPTY, finalEnergy);
            // The display refresh happens only after a successful deduction, when playSound is
            // true and the player is not in an excluded region.
            if (playSound && isRegionAllowed(watcher.getSession().getPlayer())) {
                updateDisplay(watcher);
            }
            return true;
        } catch (NullPointerException exception) {
            // Logged failures return false, so callers cannot tell them apart from an insufficient
            // balance.
            plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, NamedOption.unscramble((Object) ""));
        }
        return false;
    }

    /**
     * Attempts to consume the energy an ability level costs.
     *
     * @param watcher The watcher.
     * @param ability The ability.
     * @param button The ability level.
     * @return True if the energy was consumed, false otherwise.
     */
    public final boolean useAbility(PlayerData watcher, Ability2 ability, int button) {
        boolean writtenRationale;
        // loadLevels fills levels 1 to the ability's maximum only, so ability and level must both
        // have entries; otherwise unboxing the missing cost throws NullPointerException here,
        // outside consume's try block. consume is called with true, so a successful charge also
        // redraws the display.
        final boolean result = writtenRationale = consume(watcher, levelValues.get(ability).get(button), true);

        // The fallback notice is shown only when the charge failed and the fallback option is on;
        // the uppercased mode selects a progress display at 0.0, a plain message or the chat
        // sender, and any other mode shows nothing.
        if (!writtenRationale && fallback) {
            final String displayMode = mode.toUpperCase();
            if (displayMode.equals(NamedOption.unscramble((Object) ""))) {
                helper.showProgress(watcher, Config.messages.formatMessage(VersionChecker.decodeString("")),

                        0.0, NamedOption.unscramble((Object) ""), VersionChecker.decodeString(""),

                        threshold, true, threshold > 2);
            } else if (displayMode.equals(VersionChecker.decodeString(""))) {
                helper.showMessage(watcher, Config.messages.formatMessage(NamedOption.unscramble((Object) "")));
            } else if (displayMode.equals(NamedOption.unscramble((Object) ""))) {
                messageSender.sendMessage2(watcher, formatter);
            }
        }
        return result;
    }

    /**
     * Loads the energy costs per ability level.
     */
    public final void loadLevels() {
        // Cleared first so a repeated call replaces the previous costs.
        levelValues.clear();
        Map<Ability2, Map<Integer, Double>> setLevels = new HashMap<>();


        // Each line must contain the checked substring; lines without it are logged as errors and
        // skipped.
        for (String line : configFile.getStringListChecked(NamedOption.unscramble((Object) ""))) {
            if (line.contains(VersionChecker.decodeString(""))) {
                final String[] split = line.split(NamedOption.unscramble((Object) ""));
                // Three or more fields mean name, level and cost: a non-numeric level falls back
                // to level 0 and a non-numeric cost to defaultValue, and a later line for the same
                // ability and level overwrites an earlier one.
                if (split.length >= 3) {
                    final Ability2 ability;
                    // Names AbilityRegistry does not know are skipped without a log entry.
                    if ((ability = AbilityRegistry.getAbility(split[0])) != null) {
                        if (!setLevels.containsKey(ability)) {
                            setLevels.put(ability, new HashMap<>());
                        }
                        setLevels.get(ability).put(isNumeric(split[1]) ? Integer.valueOf(split[1]) : 0, isNumeric(split[2]) ? Double.valueOf(split[2]) : defaultValue);
                    }
                } else {
                    // With fewer than three fields, the second field is the cost stored at level
                    // 0.
                    final Ability2 ability;
                    if ((ability = AbilityRegistry.getAbility(split[0])) != null) {
                        if (!setLevels.containsKey(ability)) {
                            setLevels.put(ability, new HashMap<>());
                        }
                        setLevels.get(ability).put(0, isNumeric(split[1]) ? Double.valueOf(split[1]) : defaultValue);
                    }
                }

            } else
                plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, "" + VersionChecker.decodeString("") + line + NamedOption.unscramble((Object) ""));
        }


        // Abilities with no usable line get only level 0 set to defaultValue.
        for (Ability2 ability : AbilityRegistry.getAbilities()) {
            if (!setLevels.containsKey(ability)) {
                final HashMap<Integer, Double> sett;
                (sett = new HashMap<>()).put(0, defaultValue);
                setLevels.put(ability, sett);
            }
        }

        // Only CREATOR and HANDLE abilities get levelValues entries, for levels 1 to their
        // maximum. Each level takes its own configured cost, else the previous level's resolved
        // cost, else level 0, else defaultValue. Example: maximum 4 with level 0 = 5 and level 2 =
        // 8 yields 5, 8, 8, 8; with only level 2 = 8 and no level 0 it yields defaultValue, 8, 8,
        // 8.
        for (Ability2 ability : AbilityRegistry.getAbilities()) {
            switch (ability.getAbilityType()) {
                case CREATOR:
                    int level = 1;
                    while (level <= ((AbilityCreator) ability).getMaxLevel()) {
                        final Double value;
                        if (setLevels.get(ability).containsKey(level)) value = setLevels.get(ability).get(level);
                        else if (level > 1 && levelValues.get(ability).containsKey(level - 1))
                            value = levelValues.get(ability).get((level - 1));
                        else if (setLevels.get(ability).containsKey(0)) value = setLevels.get(ability).get(0);
                        else value = defaultValue;
                        // Created on the first level, so the previous-level lookup at level 2 and
                        // later always finds a map.
                        if (!levelValues.containsKey(ability)) levelValues.put(ability, new HashMap<>());
                        levelValues.get(ability).put(level++, value);
                    }
                    break;
                // Same resolution as above, bounded by getLevels instead of getMaxLevel.
                case HANDLE:
                    level = 1;
                    while (level <= ((AbilityHandle) ability).getLevels()) {
                        final Double value;
                        if (setLevels.get(ability).containsKey(level)) value = setLevels.get(ability).get(level);
                        else if (level > 1 && levelValues.get(ability).containsKey(level - 1))
                            value = levelValues.get(ability).get((level - 1));
                        else if (setLevels.get(ability).containsKey(0)) value = setLevels.get(ability).get(0);
                        else value = defaultValue;
                        if (!levelValues.containsKey(ability)) levelValues.put(ability, new HashMap<>());
                        levelValues.get(ability).put(level++, value);
                    }
                    break;
            }
        }
    }

    /**
     * Only in one mode are level and experience zeroed, for every online player; an exception for
     * one player is swallowed so the loop continues with the next.
     */
    @Override
    public void reset() {
        for (PlayerData watcher : OnlinePlayerRegistry.getPlayers()) {
            final Player player = watcher.getSession().getPlayer();
            try {
                if (mode.toUpperCase().equals(NamedOption.unscramble((Object) ""))) {
                    player.setLevel(0);
                    player.setExp(0);
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Accepts anything Double.valueOf parses, including surrounding whitespace and exponent forms
     * such as 1e3.
     */
    private boolean isNumeric(String string) {
        try {
            //noinspection ResultOfMethodCallIgnored
            Double.valueOf(string);
        } catch (NumberFormatException ignored) {
            return false;
        }
        return true;
    }

    /**
     * Starts the repeating task that regenerates energy and refreshes the display.
     */
    private void startTask() {
        // The configured number is multiplied by 20 and truncated to long, so 1.5 gives 30 and
        // 0.04 gives 0.
        new ScheduledTask(false, 0L, (long) (configFile.getNumber(VersionChecker.decodeString("")) * 20)) {
            @Override
            public void run() {
                for (PlayerData watcher : OnlinePlayerRegistry.getPlayers()) {
                    // Players without a seeded balance are neither regenerated nor redrawn by this
                    // task.
                    if (!watcher.hasKey(EMPTY)) continue;
                    // Regeneration adds getPrice only while below the cap, and addEnergy caps the
                    // sum: balance 95, price 10, cap 100 stores 100.
                    if (watcher.getDouble(EMPTY) < costTable.getRefund(watcher)) {
                        addEnergy(watcher, costTable.getPrice(watcher));
                    }

                    // Excluded-region players are not redrawn; for creative-mode players in one
                    // particular mode, the private overload draws with a different mode string
                    // instead.
                    if (isRegionAllowed(watcher.getSession().getPlayer())) {
                            if (mode.equalsIgnoreCase(AbilityInfo.xorReverse("")) && watcher.getSession().getPlayer().getGameMode() == GameMode.CREATIVE) updateDisplay(watcher, ConfigKeyFilter.xorText(""));
                            else updateDisplay(watcher);
                    }
                }
            }
        };
    }

    /**
     * Converts a value for display, rounding it when it is not kept whole.
     */
    private Number toNumber(Double parse) {
        // The int part is used when the value's text contains the checked substring; otherwise
        // Integer.valueOf on that text decides, and its NumberFormatException sends the value to
        // RoundingUtil.roundTo with 1.
        try {
            if (parse.toString().contains(VersionChecker.decodeString(""))) return parse.intValue();
            Integer.valueOf(parse.toString());
            return parse.intValue();
        } catch (NumberFormatException exception) {
            return RoundingUtil.roundTo(1, parse);
        }

    }

    /**
     * Updates the energy display.
     *
     * @param watcher The watcher.
     */
    public final void updateDisplay(PlayerData watcher) {
        // Nothing is drawn when the display option is off, including the flag bookkeeping below.
        if (!showDisplay) return;
        // Both values pass through toNumber before any comparison, so the full check below
        // compares the display forms, not the raw balance.
        Number energy = toNumber(watcher.getDouble(EMPTY));
        Number max = toNumber(costTable.getRefund(watcher));

        // Unless continuous, skip repeated updates while energy stays full.
        if (!continuous) {
            // The stored Boolean is initialised to false when missing and reset to false whenever
            // energy is below the cap.
            if (!watcher.getValues().containsKey(VersionChecker.decodeString("")))
                watcher.getValues().put(NamedOption.unscramble((Object) ""), false);
            if (energy.doubleValue() < max.doubleValue())
                watcher.getValues().put(VersionChecker.decodeString(""), false);
            else {
                // At or above the cap, a false flag lets this one draw proceed after storing true;
                // a true flag ends the call without drawing.
                if (!((Boolean) watcher.getValues().get(NamedOption.unscramble((Object) "")))){
                    watcher.getValues().put(VersionChecker.decodeString(""), true);
                } else {
                    // When threshold is at least 3 and the checked entry exists, the stored value
                    // is cast to Runnable, run once and an entry removed.
                    if (watcher.getValues().containsKey(NamedOption.unscramble((Object) "")) && threshold >= 3) {
                        ((Runnable) watcher.getValues().get(VersionChecker.decodeString(""))).run();
                        watcher.getValues().remove(NamedOption.unscramble((Object) ""));
                    }
                    return;
                }
            }
        }

        // Four mode branches: a progress display filled to energy over max (30 of 120 gives 0.25),
        // a message with the progress bar text appended, the chat sender, and the experience
        // setter; an unmatched mode draws nothing. With no formatter the plain formatted text is
        // used, otherwise placeholders are replaced for the player.
        final String displayMode = mode.toUpperCase();
        if (displayMode.equals(VersionChecker.decodeString(""))) {
            // A cap of 0 makes the fraction NaN or Infinity, since double division does not throw.
            helper.showProgress(watcher, formatter == null ? Config.messages.formatMessage(VersionChecker.decodeString(""), energy, max) : formatter.replacePlaceholder(watcher.getSession().getPlayer(), Config.messages.formatMessage(NamedOption.unscramble((Object) ""), energy, max)), energy.doubleValue() / max.doubleValue(), VersionChecker.decodeString(""), NamedOption.unscramble((Object) ""), threshold, true, threshold >= 3);
        } else if (displayMode.equals(NamedOption.unscramble((Object) ""))) {
            helper.showMessage(watcher, formatter == null ? Config.messages.formatMessage(VersionChecker.decodeString(""), energy, max) + NamedOption.unscramble((Object) "") + progressBar.render(energy.doubleValue(), max.doubleValue()) : formatter.replacePlaceholder(watcher.getSession().getPlayer(), Config.messages.formatMessage(VersionChecker.decodeString(""), energy, max) + NamedOption.unscramble((Object) "") + progressBar.render(energy.doubleValue(), max.doubleValue())));
        } else if (displayMode.equals(NamedOption.unscramble((Object) ""))) {
            messageSender.sendFormattedMessage(watcher, energy, max, formatter);
        } else if (displayMode.equals(VersionChecker.decodeString(""))) {
            expSetter.setLevelAndExp(watcher, energy.doubleValue(), max.doubleValue());
        }
    }

    /**
     * Same flag handling as updateDisplay except the Runnable step, with the output chosen by
     * topicName instead of the configured mode; the regeneration task uses it for creative
     * players.
     */
    private void updateDisplay(PlayerData watcher, String topicName) {
        if (!showDisplay) return;
        Number energy = toNumber(watcher.getDouble(EMPTY));
        Number max = toNumber(costTable.getRefund(watcher));

        if (!continuous) {
            if (!watcher.getValues().containsKey(VersionChecker.decodeString("")))
                watcher.getValues().put(NamedOption.unscramble((Object) ""), false);
            if (energy.doubleValue() < max.doubleValue())
                watcher.getValues().put(VersionChecker.decodeString(""), false);
            else {
                if (!((Boolean) watcher.getValues().get(NamedOption.unscramble((Object) "")))){
                    watcher.getValues().put(VersionChecker.decodeString(""), true);
                } else return;
            }
        }

        final String displayMode = topicName.toUpperCase();
        if (displayMode.equals(NamedOption.unscramble((Object) ""))) {
            helper.showProgress(watcher, formatter == null ? Config.messages.formatMessage(NamedOption.unscramble((Object) ""), energy, max) : formatter.replacePlaceholder(watcher.getSession().getPlayer(), Config.messages.formatMessage(VersionChecker.decodeString(""), energy, max)), energy.doubleValue() / max.doubleValue(), NamedOption.unscramble((Object) ""), VersionChecker.decodeString(""), threshold, true, threshold >= 3);
        } else if (displayMode.equals(VersionChecker.decodeString(""))) {
            helper.showMessage(watcher, formatter == null ? Config.messages.formatMessage(NamedOption.unscramble((Object) ""), energy, max) + VersionChecker.decodeString("") + progressBar.render(energy.doubleValue(), max.doubleValue()) : formatter.replacePlaceholder(watcher.getSession().getPlayer(), Config.messages.formatMessage(NamedOption.unscramble((Object) ""), energy, max) + VersionChecker.decodeString("") + progressBar.render(energy.doubleValue(), max.doubleValue())));
        } else if (displayMode.equals(VersionChecker.decodeString(""))) {
            messageSender.sendFormattedMessage(watcher, energy, max, formatter);
        } else if (displayMode.equals(NamedOption.unscramble((Object) ""))) {
            expSetter.setLevelAndExp(watcher, energy.doubleValue(), max.doubleValue());
        }
    }

    /**
     * Creates the energy module.
     *
     * @param helper The display helper.
     */
    public ManaManager(ServerAdapter helper) {
        // Every option is read from the config file once here, so later config edits need a new
        // instance; progressBar, expSetter and messageSender stay null unless their conditions
        // hold.
        super(PRIORITY.EARLY, PRIORITY.LATE);
        plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, NamedOption.unscramble((Object) ""));
        this.helper = helper;
        this.defaultValue = configFile.getNumber(VersionChecker.decodeString(""));
        this.mode = configFile.getStringChecked(NamedOption.unscramble((Object) ""));
        this.restoreOnRespawn = configFile.getBoolean(VersionChecker.decodeString(""));
        showDisplay = configFile.getBoolean(NamedOption.unscramble((Object) ""));
        this.fallback = configFile.getBoolean(VersionChecker.decodeString(""));
        this.continuous = configFile.getBoolean(NamedOption.unscramble((Object) ""));
        this.threshold = configFile.getIntChecked(VersionChecker.decodeString(""));
        this.costTable = new CostTable();
        this.regions = configFile.getStringListChecked(NamedOption.unscramble((Object) ""));
        this.tagSetter = plugin.getSoundManager();
        this.protectionChecker = plugin.getProtectionChecker();
        formatter = plugin.getPlaceholderHelper();
        // Built only when both string checks pass; it uses the first character of one option, an
        // int option and two colour names, and an unknown colour name makes ChatColor.valueOf
        // throw IllegalArgumentException, aborting construction.
        if (!configFile.getStringChecked(VersionChecker.decodeString("")).equals("") && !configFile.getStringChecked(NamedOption.unscramble((Object) "")).equalsIgnoreCase(VersionChecker.decodeString(""))) progressBar = new ProgressBar(configFile.getStringChecked(NamedOption.unscramble((Object) "")).charAt(0), configFile.getIntChecked(VersionChecker.decodeString("")), ChatColor.valueOf(configFile.getStringChecked(NamedOption.unscramble((Object) ""))), ChatColor.valueOf(configFile.getStringChecked(VersionChecker.decodeString(""))));
        else progressBar = null;

        // Each helper exists only for its own display mode; in every other mode it is null.
        if (mode.toUpperCase().equals(NamedOption.unscramble((Object) ""))) this.expSetter = new ExpLevelSetter();
        else this.expSetter = null;
        if (mode.toUpperCase().equals(VersionChecker.decodeString(""))) this.messageSender = new ManaChatDisplay();
        else this.messageSender = null;

        plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, NamedOption.unscramble((Object) ""));

    }



    @Override
    public void registerListeners() {
        // One listener carries all three handlers; loadLevels and startTask follow, so costs and
        // regeneration exist only after this method has run, and useAbility before it throws
        // because levelValues is empty.
        Bukkit.getPluginManager().registerEvents(new Listener() {
                                                     /**
                                                      * Handle player join.
                                                      */
                                                     @EventHandler(priority = EventPriority.HIGHEST)
                                                     public void onJoin(PlayerJoinEvent event) {
                                                         final Player player = event.getPlayer();
                                                         // Join draws once for registered players outside
                                                         // excluded regions, except in one mode; it does not
                                                         // seed a balance.
                                                         if (!mode.toUpperCase().equals(PlayerAbilityApi.decodeString("")) && player != null && OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()) && isRegionAllowed(event.getPlayer()))
                                                             updateDisplay(OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()));
                                                     }

                                                     /**
                                                      * Handle player quit.
                                                      */
                                                     @EventHandler(priority = EventPriority.LOW)
                                                     public void onQuit(PlayerQuitEvent event) {
                                                         try {
                                                             final Player player = event.getPlayer();
                                                             // Quit zeroes level and experience only in one mode;
                                                             // any exception is ignored.
                                                             if (!mode.toUpperCase().equals(AbilityEvents.unscramble("")))
                                                                 return;
                                                             player.setLevel(0);
                                                             player.setExp((float) 0);
                                                         } catch (Exception ignored) {

                                                         }
                                                     }

                                                     /**
                                                      * Handle respawn.
                                                      */
                                                     @EventHandler(priority = EventPriority.HIGH)
                                                     public void onRespawn(PlayerRespawnEvent event) {
                                                         Player player;
                                                         // Adding the full cap lands on the cap whenever the
                                                         // cap is at least 1, because addEnergy caps the sum:
                                                         // cap 100 and balance 20 give 120, stored as 100.
                                                         // This path redraws without the region check.
                                                         if (restoreOnRespawn) {
                                                             player = event.getPlayer();
                                                             if (player != null && OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
                                                                 addEnergy(OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()), costTable.getRefund(OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName())));
                                                                 updateDisplay(OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()));
                                                             }
                                                         }
                                                         // With an experience setter present the player is
                                                         // redrawn again after the region check, so a respawn
                                                         // can trigger two draws.
                                                         if (expSetter != null) {
                                                             player = event.getPlayer();
                                                             if (player == null || !OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()) || !isRegionAllowed(event.getPlayer())) return;
                                                             updateDisplay(OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()));
                                                         }
                                                     }
                                                 }

                , AdvancedAbilities.getInstance());
        // Costs are built after the listener registration and before the repeating task starts.
        loadLevels();
        startTask();
    }

    /**
     * Returns the single CostTable that supplies both the cap and the regeneration amount.
     */
    public final CostTable getCostTable() {
        return this.costTable;
    }

}
