/*
 * A subcommand whose console and player handlers are both empty. Running it does nothing beyond
 * what `SubCommand` itself does with the constructor arguments.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

import org.bukkit.command.ConsoleCommandSender;

public final class EmptyCommand3 extends SubCommand {
   public EmptyCommand3() {
      super(false, null, AbilityTargets.decodeString(""), Abilities.decodeString(""), AbilityTargets.decodeString(""));
  }

   @Override
   public final void executeConsole(ConsoleCommandSender sender, String... args) {
   }

   @Override
   public final void execute(PlayerData holder, String... args) {
   }
}
