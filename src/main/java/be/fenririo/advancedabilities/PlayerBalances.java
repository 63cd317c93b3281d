/*
 * Static helpers that read, take from, show and add to a per-player amount, through
 * OnlinePlayerRegistry and the plugin's mana manager. Every method first checks the player's
 * registration by UUID and name. If the player is not registered, it only sends one fixed message
 * through the messenger. A NullPointerException thrown while loading the data or making the call
 * is caught and reported with a second fixed message rather than being rethrown.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.event.target.Target;

import org.bukkit.entity.Player;

public final class PlayerBalances {
   private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

   /**
    * Reads the value with getDouble from the loaded player data, returning 0.0 when the player is
    * unregistered or a NullPointerException occurs, so the caller cannot tell a failure from a
    * real zero.
    */
   public static double getBalance(Player player) {
      double balance = 0.0D;
      if (OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
         try {
            balance = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName())
               .getDouble("");
         } catch (NullPointerException e) {
            plugin.getMessageSender().send(AdvancedAbilities.getInstance().getMessenger(), new String[] {
               BossBarHelper.decodeString("") });
         }
      } else {
         plugin.getMessageSender().send(AdvancedAbilities.getInstance().getMessenger(),
            new String[] { Target.decodeString("") });
      }

      return balance;
   }

   /**
    * Passes the amount to consume with false as its third argument; the amount is not checked for
    * sign here.
    */
   public static void subtractBalance(Player player, double amount) {
      if (OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
         try {
            plugin.getManaManager()
               .consume(OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()), amount, false);
         } catch (NullPointerException e) {
            plugin.getMessageSender().send(AdvancedAbilities.getInstance().getMessenger(), new String[] {
               BossBarHelper.decodeString("") });
         }
      } else {
         plugin.getMessageSender().send(AdvancedAbilities.getInstance().getMessenger(),
            new String[] { Target.decodeString("") });
      }

   }

   /**
    * Only asks the mana manager to refresh the player's display; no value changes.
    */
   public static void showBalance(Player player) {
      if (OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
         try {
            plugin.getManaManager()
               .updateDisplay(OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()));
         } catch (NullPointerException e) {
            plugin.getMessageSender().send(AdvancedAbilities.getInstance().getMessenger(), new String[] {
               BossBarHelper.decodeString("") });
         }
      } else {
         plugin.getMessageSender().send(AdvancedAbilities.getInstance().getMessenger(),
            new String[] { Target.decodeString("") });
      }

   }

   /**
    * The amount goes to addEnergy unchecked, so a negative amount is passed on as it is.
    */
   public static void addBalance(Player player, double amount) {
      if (OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
         try {
            plugin.getManaManager()
               .addEnergy(OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()), amount);
         } catch (NullPointerException e) {
            plugin.getMessageSender().send(AdvancedAbilities.getInstance().getMessenger(), new String[] {
               BossBarHelper.decodeString("") });
         }
      } else {
         plugin.getMessageSender().send(AdvancedAbilities.getInstance().getMessenger(),
            new String[] { Target.decodeString("") });
      }

   }
}
