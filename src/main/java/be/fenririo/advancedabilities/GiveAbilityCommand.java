/*
 * Subcommand that opens a named online player's first page and can be run by a player or from the
 * console. Both paths reject argument counts other than one or two, check that the target is
 * online and registered, and then load its PlayerData. The player path also checks permission and
 * the caller's cooldown through the CooldownCommand. It starts the cooldown only after the page is
 * opened.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.event.target.Target;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;

public final class GiveAbilityCommand extends SubCommand {
   /**
    * Supplies the permission check and the per-caller cooldown, and only the player path uses it.
    */
   private final CooldownCommand abilityManager;

   @Override
   public final void execute(PlayerData holder, String... args) {
      // A single argument gets a fixed message; any count other than one or two gets the usage
      // text.
      if (args.length != 1) {
         if (args.length != 2)
            sendUsage(holder.getSession().getSender());
         else {
            // args[1] is the target name; the player is looked up again on each later use rather
            // than stored.
            if (Bukkit.getPlayer(args[1]) == null) {
               sendMessage3(holder.getSession().getSender(), getPrefix() + translate(Target.decodeString(""), args[1]));
               return;
            }
            if (!OnlinePlayerRegistry.isRegistered(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName())) {
               sendMessage3(holder.getSession().getSender(), getPrefix() + translate(ExpressionParser.decrypt(""), args[1]));
               return;
            }
            PlayerData holder2 = OnlinePlayerRegistry.getOrLoad(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName());
            // The permission test is made against the target's sender, while the cooldown below
            // belongs to the caller.
            if (abilityManager.isAllowedFor(holder2.getSession().getSender())) {
               if (abilityManager.isCooldownOver(holder)) {
                  // When lacksArgument is false, nothing is sent and no cooldown starts.
                  if (lacksArgument(holder2)) {
                     sendMessage3(holder.getSession().getSender(), getHeader() + translate(Target.decodeString(""), Bukkit.getPlayer(args[1]).getName()));
                     holder2.openPage(1, true, true);
                     abilityManager.startCooldown(holder);
                  }
               } else {
                  abilityManager.sendCooldownMessage(holder);
               }
            } else {
               sendMessage3(holder.getSession().getSender(), getPrefix() + translate(ExpressionParser.decrypt("")));
            }
         }
      } else {
         sendMessage3(holder.getSession().getSender(), getPrefix() + translate(ExpressionParser.decrypt("")));
      }
   }

   @Override
   public final void executeConsole(ConsoleCommandSender sender, String... args) {
      if (args.length != 1) {
         if (args.length != 2) {
            sendUsage(sender);
         } else {
            if (Bukkit.getPlayer(args[1]) == null) {
               sendMessage3(sender, getPrefix() + translate(ExpressionParser.decrypt(""), args[1]));
               return;
            }
            if (!OnlinePlayerRegistry.isRegistered(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName())) {
               sendMessage3(sender, getPrefix() + translate(Target.decodeString(""), args[1]));
               return;
            }
            PlayerData holder2 = OnlinePlayerRegistry.getOrLoad(Bukkit.getPlayer(args[1]).getUniqueId(), Bukkit.getPlayer(args[1]).getName());
            // Unlike the player path, the console sends a message when lacksArgument is false, and
            // it has no permission or cooldown check.
            if (!lacksArgument(holder2)) {
               sendMessage3(sender, getPrefix() + translate(ExpressionParser.decrypt(""), args[1]));
               return;
            }
            sendMessage3(sender, getHeader() + translate(Target.decodeString(""), Bukkit.getPlayer(args[1]).getName()));
            holder2.openPage(1, true, true);
         }
      } else {
         sendMessage3(sender, getPrefix() + translate(Target.decodeString("")));
      }
   }

   public GiveAbilityCommand(CooldownCommand abilityManager) {
      super(true, new String[]{ExpressionParser.decrypt("")}, Target.decodeString(""), ExpressionParser.decrypt(""), Target.decodeString(""));
      this.abilityManager = abilityManager;
   }
}
