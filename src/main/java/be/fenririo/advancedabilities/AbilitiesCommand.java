/*
 * Dispatches the plugin's commands to a fixed list of subcommands. The constructor builds that
 * list and makes this object the executor, with a SubcommandCompleter as tab completer, for every
 * command in the plugin description. onCommand looks up the first argument among subcommand
 * aliases. A missing or unknown alias shows help page 1, and a denied sender gets the subcommand's
 * refusal message. Otherwise a registered player gets execute with their PlayerData, and the
 * console gets executeConsole. Help pages list the usage lines of the subcommands the sender may
 * use, seven per page.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

public final class AbilitiesCommand implements CommandExecutor {
    /**
     * Number of usage lines sent per help page; getPageCount and sendPage both divide by it.
     */
    private static final int PAGE_SIZE = 7;
    private final List<SubCommand> commands;

    public AbilitiesCommand() {
        final CooldownCommand cooldownCommand = new CooldownCommand();
        // AbilityCommand and GiveAbilityCommand receive the same CooldownCommand object that is
        // also registered in the list. List order sets help page order and also alias priority,
        // because find returns the first match.
        this.commands = new ArrayList<>(Arrays.asList(cooldownCommand, new AbilityCommand(cooldownCommand),
                new GiveAbilityCommand(cooldownCommand), new HelpCommand(this), new AbilityLevelAdminCommand(), new AbilityCommand3(),
                new AbilityAuthoringCommand(), new AbilityCommand5(), new ReloadCommand(), new AbilityInfoCommand(),
                new AbilityListCommand(), new ConfigResetCommand(), new ConsoleAbilityCommand(), new EconomyCommand(),
                new EconomyCommand2(), new EmptyCommand2(), new EmptyCommand3(), new NoOpCommand(), new NoOpCommand3(),
                new NoOpCommand6(), new NoOpCommand7(), new NoOpCommand8(), new NoOpConsoleCommand(), new PointsCommand(),
                new ResetCommand(), new SilentCommand(), new SilentCommand2(), new HologramCommand()));
        for (final String name : AdvancedAbilities.getInstance().getDescription().getCommands().keySet()) {
            final PluginCommand command = AdvancedAbilities.getInstance().getCommand(name);
            command.setExecutor(this);
            command.setTabCompleter(new SubcommandCompleter(this));
        }
    }

    public final List<SubCommand> getCommands() {
        return commands;
    }

    /**
     * Returns the same list object as getCommands, so both accessors see the same entries that
     * dispatch uses.
     */
    public final List<SubCommand> getAll() {
        return commands;
    }

    /**
     * Non-player senders always pass. A player passes when the subcommand's description equals a
     * fixed value ignoring case, or when the player holds a permission named by that description.
     */
    private boolean canUse(final CommandSender sender, final SubCommand subCommand) {
        return !(sender instanceof Player) || subCommand.getDescription().equalsIgnoreCase(HandlerConfig.decode(""))
                || sender.hasPermission(subCommand.getDescription());
    }

    private List<SubCommand> getVisible(final CommandSender sender) {
        final List<SubCommand> visible = new ArrayList<>();
        for (final SubCommand subCommand : commands) {
            // Subcommands with null aliases never appear in help, and find skips them too, so they
            // cannot be reached by alias.
            if (subCommand.getAliases() != null && canUse(sender, subCommand)) {
                visible.add(subCommand);
            }
        }
        return visible;
    }

    public final int getPageCount(final CommandSender sender) {
        // Ceiling division with a floor of one page. For example, 15 visible subcommands give (15
        // + 6) / 7 = 3 pages, and 0 visible give 0, raised to 1.
        return Math.max(1, (getVisible(sender).size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    public final int getConsolePageCount() {
        return getPageCount(AdvancedAbilities.getInstance().getConsole());
    }

    public final void sendPage(final CommandSender sender, final int page) {
        final List<SubCommand> visible = getVisible(sender);
        // Page 1 covers indexes 0 to 6 and page 2 covers 7 to 13. For page 0 or below, the upper
        // bound page * 7 is at most 0, so nothing is sent. A page past the end also sends nothing.
        for (int i = Math.max(0, page - 1) * PAGE_SIZE; i < visible.size() && i < page * PAGE_SIZE; i++) {
            SubCommand.sendMessage3(sender, visible.get(i).getUsage());
        }
    }

    /**
     * Case-insensitive match. When two subcommands share an alias, the earlier one in the list
     * wins.
     */
    private SubCommand find(final String alias) {
        for (final SubCommand subCommand : commands) {
            if (subCommand.getAliases() == null) {
                continue;
            }
            for (final String name : subCommand.getAliases()) {
                if (name.equalsIgnoreCase(alias)) {
                    return subCommand;
                }
            }
        }
        return null;
    }

    @Override
    public final boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        // args[0] is the alias itself, and the full array is passed on, so subcommands see their
        // own alias at index 0.
        final SubCommand subCommand = args.length > 0 ? find(args[0]) : null;
        if (subCommand == null) {
            sendPage(sender, 1);
            return true;
        }
        if (!canUse(sender, subCommand)) {
            SubCommand.sendMessage3(sender, subCommand.getPrefix() + subCommand.translate(EventStrings.decodeString("")));
            return true;
        }
        if (sender instanceof Player) {
            final Player player = (Player) sender;
            // An unregistered player gets no reply at all.
            if (OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
                subCommand.execute(OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()), args);
            }
        } else if (sender instanceof ConsoleCommandSender) {
            subCommand.executeConsole((ConsoleCommandSender) sender, args);
        }
        return true;
    }
}
