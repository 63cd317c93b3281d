/*
 * A subcommand whose console and player handlers are both empty. Invoking it has no effect beyond
 * what the `SubCommand` base does with the constructor arguments.
 */
package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class SilentCommand extends SubCommand {
   public SilentCommand() {
        super(false, null, PlayerHolder.decodeString(""), MessageKey.decrypt(""), PlayerHolder.decodeString(""));
   }

   @Override
   public final void executeConsole(ConsoleCommandSender sender, String... args) {
   }

   @Override
   public final void execute(PlayerData holder, String... args) {
   }
}
