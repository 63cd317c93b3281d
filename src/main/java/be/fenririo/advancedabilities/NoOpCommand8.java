/*
 * Subcommand registered with labels whose player and console handlers both do nothing, so invoking
 * it has no effect.
 */
package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class NoOpCommand8 extends SubCommand {
   public NoOpCommand8() {
      super(false, null, AbilityEvents.unscramble(""), PlayerAbilityApi.decodeString(""), AbilityEvents.unscramble(""));
   }

   @Override
   public final void execute(PlayerData holder, String... args) {
   }

   @Override
   public final void executeConsole(ConsoleCommandSender sender, String... args) {
   }
}
