/*
 * Handles the help sub-command for both players and the console, handing page rendering to the
 * AbilitiesCommand given at construction. With no extra argument it shows page 1. With one
 * argument it parses a page number, checks it against that sender's page count, and sends either
 * the page or an error. Any other argument count prints the usage. The two entry points follow the
 * same steps and differ only in which page-count method they call.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

import org.bukkit.command.ConsoleCommandSender;

public final class HelpCommand extends SubCommand {

    /**
     * The owning command, which renders and counts the help pages; it is set once in the
     * constructor.
     */
    private final AbilitiesCommand levelLimits;

    @Override
    public final void execute(PlayerData aHolder, String... strings) {
        // strings[0] is the sub-command word itself, so a length of 1 means no page was given.
        if (strings.length == 1) {
            this.levelLimits.sendPage(aHolder.getSession().getPlayer(), 1);
        } else if (strings.length == 2) {
            String tmp = strings[1];
            int page;
            try {
                // The accepted range is 0 to the player's page count, inclusive. A value out of
                // range is echoed back in the error message. Text such as "abc" makes
                // Integer.valueOf throw, and the catch below echoes the raw text instead.
                if (((page = Integer.valueOf(tmp)) < 0) || (page > this.levelLimits.getPageCount(aHolder.getSession().getPlayer()))) {
                    super.sendMessage3(aHolder.getSession().getPlayer(), getPrefix() + super.translate(BlockDropInfo.decodeString(""), page));
                    return;
                }
            } catch (Exception exack) {
                super.sendMessage3(aHolder.getSession().getPlayer(), getPrefix() + super.translate(Abilities.decodeString(""), tmp));
                return;
            }
            this.levelLimits.sendPage(aHolder.getSession().getPlayer(), page);
        } else {
            sendUsage(aHolder.getSession().getPlayer());
        }
    }

    public HelpCommand(AbilitiesCommand caller) {
        super(true, new String[]{BlockDropInfo.decodeString("")}, Abilities.decodeString(""), BlockDropInfo.decodeString(""), Abilities.decodeString(""));
        this.levelLimits = caller;
    }

    @Override
    public final void executeConsole(ConsoleCommandSender sender, String... strings) {
        if (strings.length == 1) {
            this.levelLimits.sendPage(sender, 1);
        } else if (strings.length == 2) {
            String tmp = strings[1];
            int page;
            try {
                // The console's page count comes from getConsolePageCount, which takes no player,
                // unlike the player path.
                if (((page = Integer.valueOf(tmp)) < 0) || (page > this.levelLimits.getConsolePageCount())) {
                    super.sendMessage3(sender, getPrefix() + super.translate(BlockDropInfo.decodeString(""), page));
                    return;
                }
            } catch (Exception exack) {
                super.sendMessage3(sender, getPrefix() + super.translate(Abilities.decodeString(""), tmp));
                return;
            }
            this.levelLimits.sendPage(sender, page);
        } else {
            sendUsage(sender);
        }
    }
}
