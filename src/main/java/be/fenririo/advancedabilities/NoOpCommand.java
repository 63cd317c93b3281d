/*
 * Defines a subcommand whose player and console handlers both return at once without acting; its
 * constructor passes false, null and three decoded strings to the SubCommand base.
 */
package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class NoOpCommand extends be.fenririo.advancedabilities.SubCommand {

    public NoOpCommand() {
        super(false, null, AbilityBackendSelector.decrypt(""), AbilityHolder.unscramble(""), AbilityBackendSelector.decrypt(""));
    }

    @Override
    public void execute(PlayerData executing, String... args) {

    }

    @Override
    public void executeConsole(ConsoleCommandSender console, String... args) {

    }

}
