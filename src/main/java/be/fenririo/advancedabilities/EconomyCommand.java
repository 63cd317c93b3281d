/*
 * Subcommand registered with fixed decoded texts, a false flag and null as the first two
 * constructor arguments. Its player and console handlers are both empty and deprecated, so running
 * it does nothing.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.economy.EconomyHook;

import org.bukkit.command.ConsoleCommandSender;

public final class EconomyCommand
extends SubCommand {
    @Override
    @Deprecated
    public final void execute(PlayerData player, String ... arguments) {
    }

    @Override
    @Deprecated
    public final void executeConsole(ConsoleCommandSender sender, String ... arguments) {
    }

    public EconomyCommand() {
        super(false, null, EconomyHook.decryptString(""), CommandStrings.decodeString(""), EconomyHook.decryptString(""));
    }
}
