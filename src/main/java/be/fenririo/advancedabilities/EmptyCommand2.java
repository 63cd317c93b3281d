/*
 * A subcommand whose player and console handlers both do nothing; its constructor only passes
 * false, null and three strings from the decoding helpers to SubCommand.
 */
package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class EmptyCommand2 extends SubCommand {
    @Override
    public final void execute(final PlayerData holder, final String... args) {

    }

    @Override
    public final void executeConsole(final ConsoleCommandSender sender, final String... args) {

    }

    public EmptyCommand2() {
        super(false, null, AbilityBackendSelector.decrypt(""), PlayerHolder.decodeString(""), AbilityBackendSelector.decrypt(""));
    }
}
