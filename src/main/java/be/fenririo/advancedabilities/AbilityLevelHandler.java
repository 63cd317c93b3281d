/*
 * Applies experience gains to a player's abilities, raises their levels when the next threshold is
 * reached, and reports progress by chat, by a per-ability progress display or as a stored value.
 * The static initializer reads two colors, a bar character and a bar length from the plugin
 * configuration once, and builds the shared ProgressBar used by getProgressText and
 * describeProgress. announceAbilities is the main entry: it filters the incoming map with
 * filterAbilities, scales each amount, calls executeScaled (which calls execute to add one level),
 * then builds messages and fires level-up events. resetLevelUpNotice must run before any level-up
 * is announced, because levelUpNotice starts out null and the level-up path dereferences it.
 */
package be.fenririo.advancedabilities;

import static be.fenririo.advancedabilities.KeyDecoder.decodeKey;
import static be.fenririo.advancedabilities.StringDecoder.decode;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;
import be.fenririo.api.advancedabilities.ability.event.AbilityRpgLevelUpEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;

/**
 * Adds experience to abilities, levels them up and reports the progress
 * to the player.
 */

public final class AbilityLevelHandler extends ParameterMap implements LevelingBackend {

    /**
     * Read once from the configuration; when true, filterAbilities drops abilities that are
     * already at their cap instead of passing them on to be reported as maxed.
     */
    private static final boolean debugColors;
    private static final VersionedConfigFile pluginConfig;
    private static final Messages colorFormat;
    /**
     * Resolved at class load, so the plugin instance must exist before this class is first used;
     * the server adapter below is taken from it at the same moment.
     */
    private static final AdvancedAbilities plugin =
            AdvancedAbilities.getInstance();
    private static final ServerAdapter chatSender =
            plugin.getServerAdapter();

    static {

        // Config.messages and Config.configFile must already be loaded when the class initializes,
        // since every later configuration read goes through these two references.
        colorFormat = Config.messages;
        pluginConfig = Config.configFile;

        debugColors = pluginConfig.getBoolean(decode(""));

        ChatColor correct;
        ChatColor incorrect;

        char progressBarSign;

        int length;

        // Each of the three display settings has its own fallback, so one bad value logs a warning
        // and is replaced without affecting the others.
        try {

            // ChatColor.valueOf only accepts the exact name of an enum constant; any other text
            // throws IllegalArgumentException and leads to the GREEN fallback below.
            correct = ChatColor.valueOf(
                    pluginConfig.getStringChecked(decodeKey("")));

        } catch (IllegalArgumentException silent) {

            plugin
                    .getNotifier()
                    .warn(decode("") +
                                    pluginConfig.getStringChecked(decodeKey(""))
                                    + decode(""));

            correct = ChatColor.GREEN;

        }

        try {

            incorrect = ChatColor.valueOf(
                    pluginConfig.getStringChecked(decodeKey("")));

        } catch (IllegalArgumentException silent) {

            plugin
                    .getNotifier()
                    .warn(decode("") +
                                    pluginConfig.getStringChecked(decodeKey(""))
                                    + decode(""));

            incorrect = ChatColor.RED;

        }

        try {

            // Only the first character of the configured text is used, so a value of "##" gives
            // '#'; an empty value makes charAt(0) throw, which the broad catch turns into the '|'
            // fallback.
            progressBarSign = pluginConfig.getStringChecked(
                    decodeKey("")).charAt(0);

        } catch (Exception silent) {

            plugin
                    .getNotifier()
                    .warn(decode("") +
                                    pluginConfig.getStringChecked(decodeKey(""))
                                    + decode(""));

            progressBarSign = '|';

        }

        // The bar length has no fallback and is used exactly as the checked lookup returns it.
        length = pluginConfig.getIntChecked(decodeKey(""));

        // Assigns the static final field declared further down; a static final must be assigned
        // exactly once in the initializer, so every instance shares this one bar.
        formatter = new ProgressBar(progressBarSign, length, correct,
                incorrect);

    }

    /**
     * Created in the constructor and only handed out through getExtraProgress.
     */
    private final AbilityAction extraProgress;
    /**
     * Selects how announceAbilities delivers output; it is compared case-insensitively against
     * configured names, and a value matching none of them sends no final message.
     */
    private final String messageTarget;
    /**
     * Instance initializers re-read the configuration for each new handler, after the static block
     * has run; isEnabled returns this flag.
     */
    private final boolean rewardsEnabled =
            pluginConfig.getBoolean(decode(""));
    private final SoundManager messenger;
    private static final ProgressBar formatter;
    private final AbilityAction progressTracker;
    /**
     * Returned by isVisible.
     */
    private final boolean notifyOnLevelUp =
            pluginConfig.getBoolean(decodeKey(""));
    /**
     * Not final: resetLevelUpNotice replaces it, and it stays null until that first call.
     */
    private LevelUpTriggers levelUpNotice;
    private final Settings abilityRules;

    /**
     * Instantiates a new abilityLevelup.
     */

    public AbilityLevelHandler() {

        // progressTracker decides whether a multiplier applies and supplies its value; isTargeting
        // and getContext expose the same object.
        progressTracker = new PermissionValueEffect();
        extraProgress = new PermissionValueProvider();

        abilityRules = plugin.getSettings();
        messenger = plugin.getSoundManager();
        messageTarget =
                pluginConfig.getStringChecked(decode(""));

    }

    /**
     * Adds the given experience to the holder's abilities and reports the
     * progress and any level-ups.
     */

    public final void announceAbilities(final PlayerData n,
                                        final Map<Ability2, Double> abilities, final boolean silent,
                                        final AbilityArguments st) {

        // In the chat route this builder gathers every entry with separators; in the per-ability
        // route it is reset after each display, so it holds one entry at a time.
        StringBuilder message = new StringBuilder();

        boolean isTargeted;

        double k;
        double value;

        boolean isMax = false;
        boolean isUpgraded = false;

        // The multiplier applies only when the tracker is active and usable by this player;
        // otherwise k stays 1.0 and amounts pass through unrounded.
        isTargeted = isTargeting() && progressTracker.canUse(n);

        // Example: a base gain of 10 with k of 1.5 becomes 15 before RoundingUtil is applied.
        k = isTargeted ? (Double) progressTracker.getValue(n) : 1.0;

        // One-based position used to put a separator after every entry except the last; with three
        // entries, separators follow the first and second only.
        int i = 1;

        Map<Ability2, Double> list = null;

        // noneListed stays true only when the filtered map is empty, and allMaxed stays true until
        // a non-maxed entry is seen; together they pick the closing sound.
        boolean noneListed = true;
        boolean allMaxed = true;

        list = filterAbilities(n, abilities);

        // The filtered map is a HashMap, so the order of entries in the combined message is not
        // defined.
        Set<Entry<Ability2, Double>> entrySet = list.entrySet();

        for (Entry<Ability2, Double> a : entrySet) {

            noneListed = false;

            value = (isTargeted) ? RoundingUtil.roundToTwoDecimals(a.getValue() * k) : a.getValue();

            // An ability counts as maxed only when its current level equals its cap exactly;
            // creators compare with getMaxLevel and handles with getLevels.
            switch (a.getKey().getAbilityType()) {

                case CREATOR:

                    isMax = ((AbilityCreator) a
                            .getKey())
                            .getMaxLevel() == n
                            .getLevelTracker()
                            .getLevel(a.getKey());

                    break;

                case HANDLE:

                    isMax = ((AbilityHandle) a
                            .getKey())
                            .getLevels() == n
                            .getLevelTracker()
                            .getLevel(a.getKey());

                    break;

                default:

                    isMax = false;

            }

            // Maxed abilities gain no experience; every other entry is passed to executeScaled,
            // whose result says whether it levelled up.
            if (isMax == false) {

                isUpgraded = executeScaled(n, a.getKey(), value);

            }

            // One configured target switches to the per-ability display branch further down; any
            // other target builds a single combined message.
            if (!messageTarget.equalsIgnoreCase(decodeKey("")) ) {

                if (isMax) {

                    switch (a.getKey().getAbilityType()) {

                        case CREATOR:

                            message.append(colorFormat.formatMessage(
                                    decode(""),
                                    ((AbilityDefinition) ((AbilityCreator) a
                                            .getKey())
                                            .getConfiguration())
                                            .getName()));

                            break;

                        case HANDLE:

                            message
                                    .append(colorFormat
                                            .formatMessage(
                                                    decodeKey(""),
                                                    ((AbilityHandle) a
                                                            .getKey())
                                                            .getDisplayName()
                                            ));

                            break;

                        default:

                            break;

                    }

                    // The separator is appended here too because the continue below skips the one
                    // at the end of the branch.
                    if (i != list.entrySet().size()) {

                        message
                                .append(decode(""))
                                .append(colorFormat
                                        .translate(decodeKey("")))
                                .append(decode(""))
                                .append(ChatColor.RESET);

                    }

                    i++;

                    // Skips the level-up block and the i++ at the loop end, which is why the
                    // counter is advanced just above.
                    continue;

                } else {

                    allMaxed = false;

                }

                // Four message forms: levelled up or not, each with or without the multiplier;
                // levelled-up entries show the full bar from describeProgress, the rest show
                // partial progress from getProgressText.
                if (isUpgraded) {

                    if (isTargeted) {

                        switch (a.getKey().getAbilityType()) {

                            case CREATOR:

                                message.append(colorFormat.formatMessage(
                                        decodeKey(""),
                                        ((AbilityDefinition) ((AbilityCreator) a
                                                .getKey())
                                                .getConfiguration()).getName(),
                                        describeProgress(n.getLevelTracker(), a.getKey()),
                                        value, k));

                                break;

                            case HANDLE:

                                message.append(colorFormat.formatMessage(
                                        decode(""),
                                        ((AbilityHandle) a
                                                .getKey())
                                                .getDisplayName(), describeProgress(
                                                n.getLevelTracker(),
                                                a.getKey()),
                                        value, k));

                                break;

                            default:

                                break;

                        }

                    } else {

                        // Without a multiplier, a levelled-up entry is reported with the bar alone
                        // and no ability name.
                        message.append(colorFormat.formatMessage(
                                decodeKey(""),
                                describeProgress(n.getLevelTracker(), a.getKey())));

                    }

                } else {

                    if (isTargeted) {

                        switch (a.getKey().getAbilityType()) {

                            case CREATOR:

                                message.append(colorFormat.formatMessage(
                                        decodeKey(""),
                                        ((AbilityDefinition) ((AbilityCreator) a
                                                .getKey())
                                                .getConfiguration()).getName(),
                                        getProgressText(n.getLevelTracker(), a.getKey()), value, k));

                                break;

                            case HANDLE:

                                message.append(colorFormat.formatMessage(
                                        decode(""),
                                        ((AbilityHandle) a
                                                .getKey())
                                                .getDisplayName(), getProgressText(n
                                                .getLevelTracker(), a.getKey()),
                                        value, k));

                                break;

                            default:

                                break;

                        }
                    } else {
                        switch (a.getKey().getAbilityType()) {
                            case CREATOR:
                                message.append(colorFormat.formatMessage(
                                        decodeKey(""),
                                        ((AbilityDefinition) ((AbilityCreator) a
                                                .getKey())
                                                .getConfiguration()).getName(),
                                        getProgressText(n.getLevelTracker(), a.getKey()), value));
                                break;

                            case HANDLE:
                                message.append(colorFormat.formatMessage(
                                        decode(""),
                                        ((AbilityHandle) a
                                                .getKey())
                                                .getDisplayName(), getProgressText(n
                                                .getLevelTracker(), a.getKey()),
                                        value));

                                break;

                            default:

                                break;
                        }

                    }

                }

                if (i != list.entrySet().size()) {

                    message
                            .append(decode(""))
                            .append(colorFormat
                                    .translate(decodeKey("")))
                            .append(decode(""))
                            .append(ChatColor.RESET);

                }

            } else {

                // Per-ability display route: each entry is formatted on its own, with an empty
                // string in place of the bar text, and the progress fraction is handed to the
                // display call.
                if (isMax) {

                    switch (a.getKey().getAbilityType()) {

                        case CREATOR:

                            message.append(colorFormat.formatMessage(
                                    decodeKey(""),
                                    ((AbilityDefinition) ((AbilityCreator) a
                                            .getKey())
                                            .getConfiguration()).getName()));

                            break;

                        case HANDLE:

                            message.append(colorFormat.formatMessage(
                                    decode(""),
                                    ((AbilityHandle) a
                                            .getKey())
                                            .getDisplayName()));

                            break;

                    }

                } else {

                    allMaxed = false;

                    if (isTargeted) {

                        switch (a.getKey().getAbilityType()) {

                            case CREATOR:

                                message.append(colorFormat.formatMessage(
                                        decodeKey(""),
                                        ((AbilityDefinition) ((AbilityCreator) a
                                                .getKey())
                                                .getConfiguration()).getName(),
                                        "", value, k));

                                break;

                            case HANDLE:

                                message.append(colorFormat.formatMessage(
                                        decode(""),
                                        ((AbilityHandle) a
                                                .getKey())
                                                .getDisplayName(), "", value, k));

                                break;

                            default:

                                break;

                        }

                    } else {

                        switch (a.getKey().getAbilityType()) {

                            case CREATOR:

                                message.append(colorFormat.formatMessage(
                                        decodeKey(""),
                                        ((AbilityDefinition) ((AbilityCreator) a
                                                .getKey())
                                                .getConfiguration()).getName(),
                                        "", value));

                                break;

                            case HANDLE:

                                message.append(colorFormat.formatMessage(
                                        decode(""),
                                        ((AbilityHandle) a
                                                .getKey())
                                                .getDisplayName(), "", value));

                                break;

                        }

                    }

                }

                // Maxed entries show a full fraction of 1; the others use computeProgressPercent,
                // which is measured from the current level's threshold.
                chatSender.showProgress(n, message.toString(), isMax ? 1
                                        : computeProgressPercent(n.getLevelTracker(), a.getKey()),
                                decodeKey(""), decode(""), 3, false, false);

                // Starting a fresh builder keeps entries from piling up across displays in this
                // route.
                message = new StringBuilder();

            }

            // The follow-up work runs only for entries that were not maxed and levelled up in this
            // call: a sound, a trigger event, a level-up event and possibly a stored value.
            if (!isMax) {

                if (isUpgraded) {

                    // For ability types other than the two handled below, args stays null and is
                    // passed to formatMessage as is.
                    Object[] args = null;

                    switch (a.getKey().getAbilityType()) {

                        case CREATOR:

                            args = new Object[]{((AbilityDefinition) ((AbilityCreator) a
                                    .getKey())
                                    .getConfiguration()).getName(),
                                    n.getLevelTracker().getLevel(a.getKey())};

                            break;

                        case HANDLE:

                            args = new Object[]{((AbilityHandle) a
                                    .getKey())
                                    .getDisplayName(),
                                    n.getLevelTracker().getLevel(a.getKey())};

                            break;

                    }

                    messenger.playConfiguredSound(n, decodeKey(""));

                    // getStoredLevel seeds the player's stored count with 0 if it is absent, so
                    // the event always receives a number.
                    getLevelUpNotice().getRegistry().fireEvent(st.getDisplayName(),
                            st.getPrefix(),
                            decode(""), n
                                    .getSession().getPlayer(), new Entity[]{},
                            null, 0.0, null, null, 0.0, null, null, null, null,
                            getStoredLevel(n), st.isSilent());

                    // The event carries the level read after execute has already run, so it
                    // reports the new level.
                    AbilityEventDispatcher.callEvent2(
                            AbilityRpgLevelUpEvent.getHandlerList().getRegisteredListeners(),
                            new AbilityRpgLevelUpEvent(n.getSession().getPlayer(), a
                                    .getKey().getId(), n.getLevelTracker().getLevel(
                                    a.getKey())), false);

                    // The stored value is written only when the translated message text differs
                    // from a configured string.
                    if (!colorFormat
                            .translate(decodeKey(""))
                            .equalsIgnoreCase(decode("")))
                        chatSender.storeValue(
                                n,
                                colorFormat.formatMessage(
                                        decodeKey(""),
                                        args),
                                colorFormat
                                        .formatMessage(decode(""), args)
                        );

                }

            }

            i++;

        }

        // One closing sound per call, chosen by whether every listed ability was maxed; an empty
        // filtered map plays nothing.
        if (noneListed == false) {

            if (allMaxed) {

                messenger.playConfiguredSound(n, decodeKey(""));

            } else {

                messenger.playConfiguredSound(n, decode(""));

            }

        }

        // The combined message is delivered only when silent is false and something was appended;
        // the three targets map to the adapter's display, plain chat or a stored value.
        if (!silent && !message.toString().equals("")) {

            if (messageTarget.equalsIgnoreCase(decodeKey(""))) {

                chatSender.showMessage(n, message.toString());

            } else if (messageTarget.equalsIgnoreCase(decode(""))) {

                n.getSession().getPlayer().sendMessage(message.toString());

            } else if (messageTarget.equalsIgnoreCase(decodeKey(""))) {

                chatSender.storeValue(n, "", message.toString());

            }

        }

        // When the arguments' title matches a configured string, an entry is removed from the
        // player's data after reporting.
        if (st.getTitle().equalsIgnoreCase(decode(""))) {

            n.getData().remove(decodeKey(""));

        }

    }

    /**
     * Builds a new map holding only the abilities that pass every gate, copying each gain
     * unchanged from the input. If the ABILITIES type is enabled, the ability must be in the
     * player's ordered list; if CLASSES is enabled, the player must have a stored class whose list
     * contains it. In every case disabled abilities are dropped, and maxed ones are dropped only
     * when debugColors is true.
     */
    private HashMap<Ability2, Double> filterAbilities(final PlayerData n,
                                                      final Map<Ability2, Double> abilities) {

        HashMap<Ability2, Double> list = new HashMap<>();

        for (Ability2 a : abilities.keySet()) {

            if (!abilityRules.isTypeEnabled(Settings.TYPES.ABILITIES) || n
                    .getLevelTracker().getOrderedAbilities().contains(a)) {

                if (!abilityRules.isTypeEnabled(Settings.TYPES.CLASSES)) {

                    if (!n.getLevelTracker().getDisabledAbilities().contains(a)) {

                        boolean isMax;

                        switch (a.getAbilityType()) {

                            case CREATOR:

                                isMax = ((AbilityCreator) a)
                                        .getMaxLevel() == n
                                        .getLevelTracker()
                                        .getLevel(a);

                                break;

                            case HANDLE:

                                isMax = ((AbilityHandle) a)
                                        .getLevels() == n
                                        .getLevelTracker()
                                        .getLevel(a);

                                break;

                            default:

                                isMax = false;

                        }

                        // With debugColors false every non-disabled ability is kept even at its
                        // cap, so announceAbilities can report it as maxed.
                        if ((isMax == false) || !debugColors) {

                            list.put(a, abilities.get(a));

                        }

                    }

                } else {

                    ClassMenu.AbilityInfo abilityClass;

                    // A player with no stored class value has nothing kept while CLASSES is
                    // enabled, since continue moves straight on to the next ability.
                    if ((abilityClass = (ClassMenu.AbilityInfo) n.getValues().get(decode(
                            ""))) == null) {

                        continue;

                    }

                    if (abilityClass.getAbilities().contains(a)) {

                        if (!n.getLevelTracker().getDisabledAbilities().contains(a)) {

                            boolean isMax;

                            switch (a.getAbilityType()) {

                                case CREATOR:

                                    isMax = ((AbilityCreator) a)
                                            .getMaxLevel() == n
                                            .getLevelTracker()
                                            .getLevel(a);

                                    break;

                                case HANDLE:

                                    isMax = ((AbilityHandle) a)
                                            .getLevels() == n
                                            .getLevelTracker()
                                            .getLevel(a);

                                    break;

                                default:

                                    isMax = false;

                            }

                            if ((isMax == false) || (!debugColors)) {

                                list.put(a, abilities.get(a));

                            }

                        }

                    }

                }

            }

        }

        return list;

    }

    /**
     * Returns 0 and seeds the player's data with 0 when the key is absent; otherwise reads the
     * stored integer.
     */
    private int getStoredLevel(final PlayerData n) {

        if (!n.getData().containsKey(decodeKey(""))) {

            n.getData().put(decode(""), 0);

            return 0;

        } else {

            return n.getInteger(decodeKey(""));

        }

    }

    /**
     * Whether level-up notifications are enabled.
     */

    public final boolean isVisible() {

        return notifyOnLevelUp;

    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final void execute(final PlayerData n, final Ability2 a) {

        // Adds exactly one level; executeScaled calls this at most once per gain, so a gain
        // crossing two thresholds still raises only one level.
        n.getLevelTracker().setLevel(a, n.getLevelTracker().getLevel(a)+1, true);

    }

    /**
     * Gets the progress text.
     *
     * @param h
     *            the level tracker
     * @param a
     *            the ability
     * @return the progress text
     */

    public final String getProgressText(final AbilityLevelTracker h, final Ability2 a) {

        // Renders progress within the current level span. Below level 1 it shows raw progress
        // against the level 1 threshold, and at or above the cap it returns an empty string.
        // Otherwise progress is measured from the current threshold: with thresholds 100 and 250
        // and progress 175, the bar shows 75 of 150. Handle values are parsed through toString, so
        // they must print as numbers.
        double currentXP;

        if (h.getLevel(a) < 1) {

            switch (a.getAbilityType()) {

                case CREATOR:

                    return formatter.render(h.getProgress(a),
                            ((LevelSettings) ((AbilityCreator) a)
                                    .getLevelConfiguration(1)).getXp());

                case HANDLE:

                    return formatter.render(h.getProgress(a), Double.valueOf(((AbilityHandle) a)
                                    .getValue(1).toString()));

                default:

                    return decode("");

            }

        } else {

            currentXP = h.getProgress(a);

            switch (a.getAbilityType()) {

                case CREATOR:

                    if (h.getLevel(a) >= ((AbilityCreator) a).getMaxLevel()) {

                        return "";

                    }

                    double xpOfLevel = ((LevelSettings) ((AbilityCreator) a)
                            .getLevelConfiguration(h.getLevel(a))).getXp();

                    // Progress below the current threshold is shown raw against the next
                    // threshold, because subtracting would give a negative amount.
                    if (currentXP < xpOfLevel) {

                        return formatter.render(currentXP,
                                ((LevelSettings) ((AbilityCreator) a)
                                        .getLevelConfiguration(h.getLevel(a) + 1)).getXp());

                    }

                    return formatter.render(currentXP - xpOfLevel,
                            ((LevelSettings) ((AbilityCreator) a)
                                    .getLevelConfiguration(h.getLevel(a) + 1)).getXp() - xpOfLevel);

                case HANDLE:

                    if (h.getLevel(a) >= ((AbilityHandle) a).getLevels()) {

                        return "";

                    }

                    double levelXp = Double.valueOf(((AbilityHandle) a).getValue(h.getLevel(a))
                            .toString());

                    if (currentXP < levelXp) {

                        return formatter.render(currentXP,
                                Double.valueOf(((AbilityHandle) a).getValue(h.getLevel(a) + 1).toString()));

                    }

                    return formatter.render(currentXP - levelXp,
                            Double.valueOf(((AbilityHandle) a).getValue(h.getLevel(a) + 1).toString()) - levelXp);

                default:

                    return decode("");

            }

        }

    }

    /**
     * Renders the shared bar with current equal to total, which gives the full bar used in
     * level-up messages.
     */
    private String describeProgress(final AbilityLevelTracker h,
                                    final Ability2 a) {

        return formatter.render(1.0, 1.0);

    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final boolean isTargeting() {

        // Together with canUse, this decides whether announceAbilities scales gains by the
        // tracker's value.
        return progressTracker.isActive();

    }

    /**
     * Exposes the second action created in the constructor to callers.
     */
    public AbilityAction getExtraProgress() {

        return extraProgress;

    }

    /**
     * Adds experience to the ability and levels it up once the next level's
     * requirement is reached.
     *
     * @param n
     *            the ability holder
     * @param a
     *            the ability
     * @param factor
     *            the experience to add
     * @return true, if the ability leveled up
     */

    @Override
    public final boolean executeScaled(final PlayerData n,
                                       final Ability2 a, final double factor) {

        // Progress is cumulative: the gain is added first, then compared with the threshold of
        // level plus one, and nothing is subtracted on a level-up. Example: at level 1 with a next
        // threshold of 100 and progress 90, a gain of 15 reaches 105, so execute raises the level
        // to 2 and true is returned. Types other than creator and handle never level here.
        n.getLevelTracker().addPower(a, factor);

        switch (a.getAbilityType()) {

            case CREATOR:

                double currentXP;

                if (n.getLevelTracker().getProgress(a) >= ((LevelSettings) ((AbilityCreator) a).getLevelConfiguration(n.getLevelTracker()
                        .getLevel(a)+1)).getXp()) {

                    execute(n, a);

                    return true;

                }

                break;

            case HANDLE:

                currentXP = n.getLevelTracker().getProgress(a);

                // Handle thresholds are converted with String.valueOf and then parsed, so the
                // stored value must print as a number.
                if (currentXP >= Double.valueOf(String.valueOf(((AbilityHandle) a).getValue(n.getLevelTracker().
                        getLevel(a)+1)))) {

                    execute(n, a);

                    return true;

                }

                break;

            default:

                break;

        }

        return false;

    }

    /**
     * Gets the level up notice.
     *
     * @return the level up notice
     */

    public final LevelUpTriggers getLevelUpNotice() {

        return levelUpNotice;

    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final boolean isEnabled() {

        // Returns the flag read from the configuration when this instance was created.
        return rewardsEnabled;

    }

    /**
     * Compute progress percent.
     *
     * @param h
     *            the level tracker
     * @param a
     *            the ability
     * @return the progress towards the next level as a fraction
     */

    private double computeProgressPercent(final AbilityLevelTracker h,
                                          final Ability2 a) {

        // Splits the current level span into 100 equal steps and counts how many the progress
        // covers, up to 100. With a span of 200 each step is 2, and progress of 75 covers 37 steps
        // because the next step would need 76. For ability types with no thresholds the span is 0,
        // so any non-negative progress covers all 100 steps and 1.0 is returned.
        double currXp;
        double levelXp;

        if (h.getLevel(a) < 1) {

            currXp = h.getProgress(a);

            switch (a.getAbilityType()) {

                case CREATOR:

                    levelXp = ((LevelSettings) ((AbilityCreator) a)
                            .getLevelConfiguration(1)).getXp();

                    break;

                case HANDLE:

                    levelXp = Double.valueOf(((AbilityHandle) a)
                            .getValue(1).toString());

                    break;

                default:

                    levelXp = 0.0D;

            }

        } else {

            double xpOfLevel;

            switch (a.getAbilityType()) {

                case CREATOR:

                    xpOfLevel = ((LevelSettings) ((AbilityCreator) a)
                            .getLevelConfiguration(h.getLevel(a))).getXp();

                    levelXp = ((LevelSettings) ((AbilityCreator) a).getLevelConfiguration(h.getLevel(a) + 1)).getXp() - xpOfLevel;

                    break;

                case HANDLE:

                    xpOfLevel = Double.valueOf(((AbilityHandle) a)
                            .getValue(h.getLevel(a))
                            .toString());

                    levelXp = Double.valueOf(((AbilityHandle) a).getValue(h.getLevel(a) + 1).toString()) - xpOfLevel;

                    break;

                default:

                    xpOfLevel = 0.0D;
                    levelXp = 0.0D;

            }

            currXp = h.getProgress(a) - xpOfLevel;

        }

        double levels = levelXp / 100.0D;
        double levelsN = levels;
        int amountDoneP = 0;
        int i = 1;

        // levelsN is the running total for step count plus one, and the bound of 100 stops the
        // loop even when the step size is zero.
        while ((i <= 100) && (currXp >= levelsN)) {

            levelsN += levels;
            amountDoneP++;
            i++;

        }

        // A full span returns 1.0 directly instead of going through the string-building branch
        // below.
        if (amountDoneP == 100) {

            return 1.0;

        }

        // The step count is joined to a configured prefix and parsed as a number; one-digit counts
        // use a different prefix from two-digit counts.
        if (String.valueOf(amountDoneP).length() == 1) {

            return Double.valueOf(decodeKey("") + amountDoneP);

        } else {

            return Double.valueOf(decode("") + amountDoneP);

        }

    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final String getName() {

        return decodeKey("");

    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final AbilityAction getContext() {

        // Returns the same tracker that supplies the multiplier in announceAbilities.
        return progressTracker;

    }

    /**
     * Reset level up notice.
     */

    public final void resetLevelUpNotice() {

        // Listeners of the previous registry are unregistered before the notice is replaced, so
        // they do not stay registered next to the new one; the null checks allow this to be the
        // first call.
        if (levelUpNotice != null && levelUpNotice.getRegistry() != null)
            levelUpNotice.getRegistry().unregisterListeners();
        levelUpNotice = null;
        levelUpNotice = new LevelUpTriggers();

    }

}
