/*
 * Defines a subcommand whose player and console handlers do nothing. The superclass receives
 * false, null and three decoded strings, the first and third from the same decoding call.
 */
package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class NoOpCommand3 extends SubCommand {
    public NoOpCommand3() {
        super(false, null, AbilityTargets.decodeString(""), ExpressionParser.decrypt(""), AbilityTargets.decodeString(""));
    }

    @Override
    public final void execute(PlayerData playerData, String ... args) {
    }

    @Override
    public final void executeConsole(ConsoleCommandSender sender, String ... args) {
    }
}
