/*
 * Changes players' ability levels for an admin, from a player through execute and from the console
 * through executeConsole. Arguments are routed by count, then by comparing args[1] and args[2]
 * with decoded keywords, and abilities are found by id through findAbility. One operation checks
 * that the current level plus an amount stays within the ability's cap, then runs the selected
 * backend once per unit. The other writes a level and a derived amount straight into the target's
 * AbilityLevelTracker. Replies go to the caller's sender as getPrefix or getHeader plus translated
 * text, or as usage text.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;

public final class AbilityLevelAdminCommand extends SubCommand {
    /**
     * Captured once when the class is initialised, so AdvancedAbilities.getInstance() must already
     * return the running plugin by the time this command class is first loaded.
     */
    private final static AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    /**
     * Scans AbilityRegistry.getAbilities() in order and returns the first ability whose id equals
     * the argument ignoring case, so "Fire" and "fire" find the same entry. It returns null when
     * nothing matches, and each caller checks for that before using the result.
     */
    private Ability2 findAbility(String id) {
        for (Ability2 v : AbilityRegistry.getAbilities()) {
            if (v.getId().equalsIgnoreCase(id)) {
                return v;
            }
        }
        return null;
    }


    /**
     * Passes true and decoded strings to SubCommand; what each argument controls is defined there.
     */
    public AbilityLevelAdminCommand() {
        super(true, new String[]{ConfigFile.unscramble("")}, BossBarHelper.decodeString(""), ConfigFile.unscramble(""), BossBarHelper.decodeString(""));
    }

    /**
     * Dispatches on args.length. One to three arguments and five only answer with fixed messages
     * or usage, four acts on the sender's own PlayerData, six acts on a named online player, and
     * any other count gets usage. args[0] is never read here, and each path ends after a single
     * reply.
     */
    @Override
    public final void execute(PlayerData h, String... args) {
        Ability2 selectedAbility;
        String arg;
        // With a single argument only a fixed message is sent.
        if (args.length == 1) {
            super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble("")));
            return;
        }
        // Only args[1] is compared here; a third argument is accepted but ignored.
        if (args.length == 2 || args.length == 3) {
            if (args[1].equals(BossBarHelper.decodeString(""))) {
                super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble("")));
            } else if (args[1].equals(ConfigFile.unscramble(""))) {
                super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString("")));
            } else if (args[1].equals(BossBarHelper.decodeString(""))) {
                super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble("")));
            } else {
                super.sendUsage(h.getSession().getSender());
            }
            return;
        }
        // Four-argument layout: args[1] picks the operation, args[2] is the ability id and args[3]
        // the number. All changes go to h, the caller's own data.
        if (args.length == 4) {
            if (args[1].equals(BossBarHelper.decodeString(""))) {
                // Lookup ignores case; an unknown id gets a reply quoting args[2] and nothing
                // changes.
                selectedAbility = this.findAbility(args[2]);
                if (selectedAbility == null) {
                    super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble(""), args[2]));
                    return;
                }
                arg = args[3];
                int amount;
                // Integer.valueOf takes an optional sign, so "-3" parses and is clamped to 0.
                // "2.5", "abc" or a value beyond int range throws NumberFormatException, and the
                // broad catch turns any of these into an error reply quoting the raw text.
                try {
                    amount = Integer.valueOf(arg);
                    if (amount < 0) {
                        amount = 0;
                    }
                } catch (Exception e) {
                    super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble(""), arg));
                    return;
                }
                // Each case returns, so the reply after this switch is only reached for ability
                // types other than CREATOR and HANDLE.
                switch (selectedAbility.getAbilityType()) {
                    case CREATOR:
                        // The level is read once, before any backend call. Example: level 3,
                        // amount 2 and cap 5 give 5, which is not above 5, so the calls go ahead;
                        // amount 3 gives 6 and is refused with nothing changed.
                        if (h.getLevelTracker().getLevel(selectedAbility) + amount > (((AbilityCreator) selectedAbility).getMaxLevel())) {
                            super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble(""), amount, selectedAbility.getId()));
                            return;
                        }
                        // The backend is fetched from the selector on each pass and run once per
                        // unit of amount on the same PlayerData. An amount of 0 makes no calls but
                        // still sends the success reply.
                        for (int i = 0; i < amount; i++) {
                            plugin.getBackendSelector().getBackend().execute(h, selectedAbility);
                        }
                        super.sendMessage3(h.getSession().getSender(), getHeader() + super.translate(BossBarHelper.decodeString(""), amount, selectedAbility.getId(), h.getSession().getSender().getName()));
                        return;
                    case HANDLE:
                        // HANDLE abilities take their cap from getLevels() rather than
                        // getMaxLevel().
                        if (h.getLevelTracker().getLevel(selectedAbility) + amount > ((AbilityHandle) selectedAbility).getLevels()) {
                            super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble(""), amount, selectedAbility.getId()));
                            return;
                        }
                        for (int i = 0; i < amount; i++) {
                            plugin.getBackendSelector().getBackend().execute(h, selectedAbility);
                        }
                        super.sendMessage3(h.getSession().getSender(), getHeader() + super.translate(BossBarHelper.decodeString(""), amount, selectedAbility.getId(), selectedAbility.getId(), h.getSession().getSender().getName()));
                        return;
                }
                super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), args[2]));
                return;
            }
            // This operation writes the level directly instead of going through the backend.
            if (args[1].equals(ConfigFile.unscramble(""))) {
                selectedAbility = this.findAbility(args[2]);
                if (selectedAbility == null) {
                    super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), args[2]));
                    return;
                }
                arg = args[3];
                int level;
                try {
                    // Parsed like the amount above: negatives become 0, and non-integers end the
                    // command with a reply quoting the text.
                    level = Integer.valueOf(arg);
                    if (level < 0) {
                        level = 0;
                    }
                } catch (Exception e) {
                    super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), arg));
                    return;
                }
                switch (selectedAbility.getAbilityType()) {
                    case CREATOR:
                        // Only the upper bound is checked, and a level equal to the cap is
                        // allowed: with a cap of 5, "5" is stored and "6" is refused.
                        if (level > ((AbilityCreator) selectedAbility).getMaxLevel()) {
                            super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), level, selectedAbility.getId()));
                            return;
                        }
                        if (level < 0) {
                            level = 0;
                        }
                        // The level is written before the amount, and both calls pass true. The
                        // tracker therefore redraws the hologram display after each write when a
                        // hologram manager and a session exist.
                        h.getLevelTracker().setLevel(selectedAbility, level, true);
                        // Level 0 stores an amount of 0. Any other level stores the xp of that
                        // level's configuration, which must be a LevelSettings or the cast throws
                        // ClassCastException.
                        h.getLevelTracker().setAmount(selectedAbility, level == 0 ? 0 : ((LevelSettings) ((AbilityCreator) selectedAbility).getLevelConfiguration(level)).getXp(), true);
                        // The success reply names the ability by its configuration's name rather
                        // than its id.
                        super.sendMessage3(h.getSession().getSender(), getHeader() + super.translate(ConfigFile.unscramble(""), level, ((AbilityDefinition) ((AbilityCreator) selectedAbility).getConfiguration()).getName(), h.getSession().getSender().getName()));
                        return;
                    case HANDLE:
                        // Same upper-bound rule, checked against getLevels().
                        if (level > ((AbilityHandle) selectedAbility).getLevels()) {
                            super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), level, selectedAbility.getId()));
                            return;
                        }
                        if (level < 0) {
                            level = 0;
                        }
                        h.getLevelTracker().setLevel(selectedAbility, level, true);
                        // The conditional mixes the int 0 with a Double, so Java unboxes
                        // getValue(level). A null value throws NullPointerException, and a
                        // non-Double value fails the cast.
                        h.getLevelTracker().setAmount(selectedAbility, level == 0 ? 0 : ((Double) ((AbilityHandle) selectedAbility).getValue(level)), true);
                        super.sendMessage3(h.getSession().getSender(), getHeader() + super.translate(ConfigFile.unscramble(""), level, ((AbilityHandle) selectedAbility).getDisplayName(), h.getSession().getSender().getName()));
                        return;
                }
                super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble(""), args[2]));
                return;
            }
            if (args[1].equals(BossBarHelper.decodeString(""))) {
                super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble("")));
                return;
            }
            // Four arguments with an unrecognised args[1] get the usage text.
            super.sendUsage(h.getSession().getSender());
            return;

        }
        // Five arguments get one fixed message for a single keyword and usage otherwise; nothing
        // is changed.
        if (args.length == 5) {
            if (args[1].equals(BossBarHelper.decodeString(""))) {
                super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble("")));
            } else {
                super.sendUsage(h.getSession().getSender());
            }
            return;
        }
        // Six-argument layout: args[1] is checked against one keyword and args[2] selects between
        // the backend-driven and the direct-write operation. args[3] is an online player's name,
        // args[4] the ability id and args[5] the number.
        if (args.length == 6) {
            if (args[1].equals(BossBarHelper.decodeString(""))) {
                if (args[2].equals(ConfigFile.unscramble(""))) {
                    // Bukkit.getPlayer returns null when no online player has that name, so
                    // offline players are rejected before the registry is consulted. The lookup is
                    // repeated for each use.
                    if (Bukkit.getPlayer(args[3]) == null) {
                        super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble(""), args[3]));
                        return;
                    }
                    // getOrLoad below is only reached for players already registered in
                    // OnlinePlayerRegistry.
                    if (!OnlinePlayerRegistry.isRegistered(Bukkit.getPlayer(args[3]).getUniqueId(), Bukkit.getPlayer(args[3]).getName())) {
                        super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), args[3]));
                        return;
                    }
                    // From here on, changes go to newh, the named player, while every reply still
                    // goes to h's sender.
                    PlayerData newh = OnlinePlayerRegistry.getOrLoad(Bukkit.getPlayer(args[3]).getUniqueId(), Bukkit.getPlayer(args[3]).getName());
                    //If the player isn't available
                    if (!super.lacksArgument(newh)) {
                        super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble(""), args[3]));
                        return;
                    }
                    // The ability id comes from args[4] in this layout. The name in args[3] is
                    // checked first, so a bad name is reported before a bad id.
                    selectedAbility = this.findAbility(args[4]);
                    if (selectedAbility == null) {
                        super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), args[4]));
                        return;
                    }
                    arg = args[5];
                    int amount;
                    try {
                        // For example, "+2" parses to 2 and "-1" to 0; "two" ends the command with
                        // an error reply.
                        amount = Integer.valueOf(arg);
                        if (amount < 0) {
                            amount = 0;
                        }
                    } catch (Exception e) {
                        super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), arg));
                        return;
                    }
                    switch (selectedAbility.getAbilityType()) {
                        case CREATOR:
                            // The cap check uses the target's current level: a target at level 4
                            // of 5 can receive an amount of at most 1.
                            if (newh.getLevelTracker().getLevel(selectedAbility) + amount > (((AbilityCreator) selectedAbility).getMaxLevel())) {
                                super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), amount, selectedAbility.getId()));
                                return;
                            }
                            // Each backend call receives newh, not the sender's data.
                            for (int i = 0; i < amount; i++) {
                                plugin.getBackendSelector().getBackend().execute(newh, selectedAbility);
                            }
                            // The success reply names the target through its own session's sender.
                            super.sendMessage3(h.getSession().getSender(), getHeader() + super.translate(ConfigFile.unscramble(""), amount, selectedAbility.getId(), newh.getSession().getSender().getName()));
                            return;
                        case HANDLE:
                            if (newh.getLevelTracker().getLevel(selectedAbility) + amount > ((AbilityHandle) selectedAbility).getLevels()) {
                                super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), amount, selectedAbility.getId()));
                                return;
                            }
                            for (int i = 0; i < amount; i++) {
                                plugin.getBackendSelector().getBackend().execute(newh, selectedAbility);
                            }
                            super.sendMessage3(h.getSession().getSender(), getHeader() + super.translate(ConfigFile.unscramble(""), amount, selectedAbility.getId(), newh.getSession().getSender().getName()));
                            return;
                    }
                    // Reached only for ability types outside CREATOR and HANDLE.
                    super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble("")));
                    return;
                } else if (args[2].equals(BossBarHelper.decodeString(""))) {
                    // The online, registered and lacksArgument checks run before the direct write,
                    // in that order.
                    if (Bukkit.getPlayer(args[3]) == null) {
                        super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble(""), args[3]));
                        return;
                    }
                    if (!OnlinePlayerRegistry.isRegistered(Bukkit.getPlayer(args[3]).getUniqueId(), Bukkit.getPlayer(args[3]).getName())) {
                        super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), args[3]));
                        return;
                    }
                    PlayerData newh = OnlinePlayerRegistry.getOrLoad(Bukkit.getPlayer(args[3]).getUniqueId(), Bukkit.getPlayer(args[3]).getName());
                    //If the player isn't available
                    if (!super.lacksArgument(newh)) {
                        super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble(""), args[3]));
                        return;
                    }
                    selectedAbility = this.findAbility(args[4]);
                    if (selectedAbility == null) {
                        super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), args[4]));
                        return;
                    }
                    arg = args[5];
                    int level;
                    try {
                        level = Integer.valueOf(arg);
                        if (level < 0) {
                            level = 0;
                        }
                    } catch (Exception e) {
                        super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), arg));
                        return;
                    }
                    switch (selectedAbility.getAbilityType()) {
                        case CREATOR:
                            // Negative input was clamped to 0 while parsing, so this cap is the
                            // only bound checked before the writes.
                            if (level > ((AbilityCreator) selectedAbility).getMaxLevel()) {
                                super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), level, selectedAbility.getId()));
                                return;
                            }
                            newh.getLevelTracker().setLevel(selectedAbility, level, true);
                            // The amount is 0 for level 0 and otherwise the xp configured for the
                            // new level, so level and amount are replaced together.
                            newh.getLevelTracker().setAmount(selectedAbility, level == 0 ? 0 : ((LevelSettings) ((AbilityCreator) selectedAbility).getLevelConfiguration(level)).getXp(), true);
                            super.sendMessage3(h.getSession().getSender(), getHeader() + super.translate(ConfigFile.unscramble(""), level, ((AbilityDefinition) ((AbilityCreator) selectedAbility).getConfiguration()).getName(), newh.getSession().getSender().getName()));
                            return;
                        case HANDLE:
                            if (level > ((AbilityHandle) selectedAbility).getLevels()) {
                                super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(BossBarHelper.decodeString(""), level, selectedAbility.getId()));
                                return;
                            }
                            newh.getLevelTracker().setLevel(selectedAbility, level, true);
                            super.sendMessage3(h.getSession().getSender(), getHeader() + super.translate(ConfigFile.unscramble(""), level, ((AbilityHandle) selectedAbility).getDisplayName(), newh.getSession().getSender().getName()));
                            return;

                    }
                    super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble("")));
                    return;
                } else {
                    // An args[2] that matches neither operation gets a single message, and nothing
                    // is changed.
                    super.sendMessage3(h.getSession().getSender(), getPrefix() + super.translate(ConfigFile.unscramble("")));
                }
                return;
            }
            // Six arguments with an unrecognised args[1] get the usage text.
            super.sendUsage(h.getSession().getSender());
            return;
        }
        // Reached for zero arguments and for seven or more.
        super.sendUsage(h.getSession().getSender());
    }


    /**
     * The console has no PlayerData of its own, so only the six-argument forms change data, always
     * on the named player. All replies go to s.
     */
    @Override
    public final void executeConsole(ConsoleCommandSender s, String... args) {
        Ability2 selectedAbility;
        String arg;
        if (args.length == 1) {
            super.sendMessage3(s, getPrefix() + super.translate(BossBarHelper.decodeString("")));
            return;
        }
        // Two to four arguments only answer with fixed messages or usage; unlike the player path,
        // four arguments change nothing here.
        if (args.length < 5) {
            if (args[1].equals(ConfigFile.unscramble(""))) {
                super.sendMessage3(s, getPrefix() + super.translate(BossBarHelper.decodeString("")));
            } else if (args[1].equals(BossBarHelper.decodeString(""))) {
                super.sendMessage3(s, getPrefix() + super.translate(ConfigFile.unscramble("")));
            } else if (args[1].equals(ConfigFile.unscramble(""))) {
                super.sendMessage3(s, getPrefix() + super.translate(BossBarHelper.decodeString("")));
            } else {
                super.sendUsage(s);
            }
            return;
        }

        // Five arguments: one keyword gets a message, anything else gets the usage text.
        if (args.length == 5) {
            if (args[1].equals(ConfigFile.unscramble(""))) {
                super.sendMessage3(s, getPrefix() + super.translate(BossBarHelper.decodeString("")));
            } else {
                super.sendUsage(s);
            }
            return;
        }

        // Same six-argument layout as the player path, with the console sender s receiving every
        // reply.
        if (args.length == 6) {
            if (args[1].equals(ConfigFile.unscramble(""))) {
                if (args[2].equals(BossBarHelper.decodeString(""))) {
                    if (Bukkit.getPlayer(args[3]) == null) {
                        super.sendMessage3(s, getPrefix() + super.translate(BossBarHelper.decodeString(""), args[3]));
                        return;
                    }
                    if (!OnlinePlayerRegistry.isRegistered(Bukkit.getPlayer(args[3]).getUniqueId(), Bukkit.getPlayer(args[3]).getName())) {
                        super.sendMessage3(s, getPrefix() + super.translate(ConfigFile.unscramble(""), args[3]));
                        return;
                    }
                    // newh is the named player's data; the console has none of its own.
                    PlayerData newh = OnlinePlayerRegistry.getOrLoad(Bukkit.getPlayer(args[3]).getUniqueId(), Bukkit.getPlayer(args[3]).getName());
                    //If the player isn't available
                    if (!super.lacksArgument(newh)) {
                        super.sendMessage3(s, getPrefix() + super.translate(BossBarHelper.decodeString(""), args[3]));
                        return;
                    }
                    selectedAbility = this.findAbility(args[4]);
                    if (selectedAbility == null) {
                        // An unknown ability id gets the usage text here rather than a reply
                        // naming the id.
                        super.sendUsage(s);
                        return;
                    }
                    arg = args[5];
                    int amount;
                    try {
                        amount = Integer.valueOf(arg);
                        if (amount < 0) {
                            amount = 0;
                        }
                    } catch (Exception e) {
                        super.sendMessage3(s, getPrefix() + super.translate(ConfigFile.unscramble(""), arg));
                        return;
                    }
                    switch (selectedAbility.getAbilityType()) {
                        case CREATOR:
                            // Same cap rule as the player path: the target's current level plus
                            // amount must not exceed getMaxLevel().
                            if (newh.getLevelTracker().getLevel(selectedAbility) + amount > (((AbilityCreator) selectedAbility).getMaxLevel())) {
                                super.sendMessage3(s, getPrefix() + super.translate(ConfigFile.unscramble(""), amount, selectedAbility.getId()));
                                return;
                            }
                            for (int i = 0; i < amount; i++) {
                                plugin.getBackendSelector().getBackend().execute(newh, selectedAbility);
                            }
                            super.sendMessage3(s, getHeader() + super.translate(BossBarHelper.decodeString(""), amount, selectedAbility.getId(), newh.getSession().getSender().getName()));
                            return;
                        case HANDLE:
                            if (newh.getLevelTracker().getLevel(selectedAbility) + amount > ((AbilityHandle) selectedAbility).getLevels()) {
                                super.sendMessage3(s, getPrefix() + super.translate(ConfigFile.unscramble(""), amount, selectedAbility.getId()));
                                return;
                            }
                            for (int i = 0; i < amount; i++) {
                                plugin.getBackendSelector().getBackend().execute(newh, selectedAbility);
                            }
                            super.sendMessage3(s, getHeader() + super.translate(BossBarHelper.decodeString(""), amount, selectedAbility.getId(), newh.getSession().getSender().getName()));
                            return;
                    }
                    super.sendMessage3(s, getPrefix() + super.translate(BossBarHelper.decodeString("")));
                    return;
                } else if (args[2].equals(ConfigFile.unscramble(""))) {
                    if (Bukkit.getPlayer(args[3]) == null) {
                        super.sendMessage3(s, getPrefix() + super.translate(ConfigFile.unscramble(""), args[3]));
                        return;
                    }
                    if (!OnlinePlayerRegistry.isRegistered(Bukkit.getPlayer(args[3]).getUniqueId(), Bukkit.getPlayer(args[3]).getName())) {
                        super.sendMessage3(s, getPrefix() + super.translate(BossBarHelper.decodeString(""), args[3]));
                        return;
                    }
                    PlayerData newh = OnlinePlayerRegistry.getOrLoad(Bukkit.getPlayer(args[3]).getUniqueId(), Bukkit.getPlayer(args[3]).getName());
                    //If the player isn't available
                    if (!super.lacksArgument(newh)) {
                        super.sendMessage3(s, getPrefix() + super.translate(ConfigFile.unscramble(""), args[3]));
                        return;
                    }
                    selectedAbility = this.findAbility(args[4]);
                    if (selectedAbility == null) {
                        super.sendMessage3(s, getPrefix() + super.translate(BossBarHelper.decodeString(""), args[4]));
                        return;
                    }
                    arg = args[5];
                    int level;
                    try {
                        level = Integer.valueOf(arg);
                        if (level < 0) {
                            level = 0;
                        }
                    } catch (Exception e) {
                        super.sendMessage3(s, getPrefix() + super.translate(BossBarHelper.decodeString(""), arg));
                        return;
                    }
                    switch (selectedAbility.getAbilityType()) {
                        case CREATOR:
                            // Only the upper bound is checked; parsing already turned negative
                            // input into 0, which stores an amount of 0.
                            if (level > ((AbilityCreator) selectedAbility).getMaxLevel()) {
                                super.sendMessage3(s, getPrefix() + super.translate(BossBarHelper.decodeString(""), level, selectedAbility.getId()));
                                return;
                            }
                            // setLevel and setAmount each pass true, so a redraw can follow both
                            // writes.
                            newh.getLevelTracker().setLevel(selectedAbility, level, true);
                            newh.getLevelTracker().setAmount(selectedAbility, level == 0 ? 0 : ((LevelSettings) ((AbilityCreator) selectedAbility).getLevelConfiguration(level)).getXp(), true);
                            super.sendMessage3(s, getHeader() + super.translate(ConfigFile.unscramble(""), level, ((AbilityCreator) selectedAbility).getConfiguration(), newh.getSession().getSender().getName()));
                            return;
                        case HANDLE:
                            if (level > ((AbilityHandle) selectedAbility).getLevels()) {
                                super.sendMessage3(s, getPrefix() + super.translate(BossBarHelper.decodeString(""), level, selectedAbility.getId()));
                                return;
                            }
                            newh.getLevelTracker().setLevel(selectedAbility, level, true);
                            super.sendMessage3(s, getHeader() + super.translate(ConfigFile.unscramble(""), level, ((AbilityHandle) selectedAbility).getDisplayName(), newh.getSession().getSender().getName()));
                            return;

                    }
                    super.sendMessage3(s, getPrefix() + super.translate(ConfigFile.unscramble("")));
                    return;
                } else {
                    super.sendMessage3(s, getPrefix() + super.translate(ConfigFile.unscramble("")));
                }
                return;
            }
            super.sendUsage(s);
            return;
        }
        // Any other argument count, including seven or more, gets usage.
        super.sendUsage(s);
    }
}
