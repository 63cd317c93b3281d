/*
 * Subcommand whose constructor passes false, null and three strings from decode calls to
 * SubCommand; its player and console handlers take no action.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.economy.EconomyHook;

import org.bukkit.command.ConsoleCommandSender;

public final class EconomyCommand2 extends SubCommand
{
    public EconomyCommand2() {
        super(false, null, EconomyHook.decryptString(""), ExpressionParser.decrypt(""), EconomyHook.decryptString(""));
    }
    
    @Override
    public final void execute(final PlayerData ps, final String... args) {
    }
    
    @Override
    public final void executeConsole(final ConsoleCommandSender console, final String... args) {
    }
}
