package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class NoOpCommand extends be.fenririo.advancedabilities.SubCommand {

    public NoOpCommand() {
        super(false, null, AbilityBackendSelector.decode(""), AbilityHolder.decode(""), AbilityBackendSelector.decode(""));
    }

    @Override
    public void execute(AbilityHolder2 executing, String... args) {

    }

    @Override
    public void executeFromConsole(ConsoleCommandSender console, String... args) {

    }

}
