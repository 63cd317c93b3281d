/*
 * Subcommand whose console and player handlers do nothing. Only its constructor does any work,
 * passing false, null and three text values to SubCommand.
 */
package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class NoOpCommand6 extends SubCommand {

    @Override
    public final void executeConsole(ConsoleCommandSender sender, String... args) {
    }

    public NoOpCommand6() {
        super(false, null, Settings.getMessage(""), AbilityGroup.xorDecode(""), Settings.getMessage(""));
    }

    @Override
    public final void execute(PlayerData loggedPlayer, String... args) {
    }
}
