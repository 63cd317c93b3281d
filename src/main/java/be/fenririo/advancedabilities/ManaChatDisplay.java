/*
 * Sends energy-related chat lines to a holder's session sender: one fixed translated message, or
 * one formatted with two numbers. Both translate & color codes first and apply placeholder
 * replacement only when a helper is given.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.economy.EconomyHook;

import org.bukkit.ChatColor;

public final class ManaChatDisplay {
   public final void sendMessage2(PlayerData holder, PlaceholderHelper predicate) {
      String message = ChatColor.translateAlternateColorCodes('&', Config.messages.translate(CacheRefreshScheduler.unscramble("")));
      holder.getSession().getSender().sendMessage(predicate != null ? predicate.replacePlaceholder(holder.getSession().getSender(), message) : message);
   }

   public final void sendFormattedMessage(PlayerData holder2, Number number, Number number2, PlaceholderHelper predicate) {
      // The two numbers fill the formatted message before colour translation.
      String message = ChatColor.translateAlternateColorCodes('&', Config.messages.formatMessage(EconomyHook.decryptString(""), number, number2));
      holder2.getSession().getSender().sendMessage(predicate != null ? predicate.replacePlaceholder(holder2.getSession().getSender(), message) : message);
   }
}
