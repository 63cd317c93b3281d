/*
 * Keeps the set of charge handlers and their names and resolves a label to a handler, with a
 * fallback. Built-in handlers are added at construction and economy hooks later. The constructor
 * resets every built-in handler and drops disabled ones from the set, and findHandler falls back
 * to the null handler.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.event.target.Target;
import be.fenririo.api.advancedabilities.economy.EconomyHook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class HandlerRegistry {
   private final Set<Chargeable> handlers;
   private final List<String> names;
   /**
    * findHandler returns this when no label matches, even if the constructor removed it from the
    * set as disabled.
    */
   private final Chargeable defaultHandler;

   // Decodes a string with a key built from the calling method's name and class name.
   public static String decryptWithCaller(Object encoded) {
      final int MASK_LARGE = 2 << 3 ^ 5;
      final int MASK_SMALL = 2 ^ 5;
      // Index 1 of a trace taken here is the caller, so the key, and with it the output, changes
      // if the call moves to another method or class.
      StackTraceElement caller = (new LinkageError()).getStackTrace()[1];
      String key = new StringBuffer(caller.getMethodName()).append(caller.getClassName()).toString();
      // The key is walked backwards one character per pair of data characters and wraps to its
      // end.
      int keyIndex = key.length() - 1;
      final String data = (String) encoded;
      char[] result = new char[data.length()];
      int i = result.length - 1;
      while (i >= 0) {
         result[i] = (char) ((data.charAt(i--) ^ key.charAt(keyIndex)) ^ MASK_LARGE);
         if (i < 0) break;
         result[i] = (char) ((data.charAt(i--) ^ key.charAt(keyIndex)) ^ MASK_SMALL);
         keyIndex--;
         if (keyIndex < 0) keyIndex = key.length() - 1;
      }
      return new String(result);
   }

   public final List<String> getNames() {
      return names;
   }

   public final Set<Chargeable> getHandlers() {
      return handlers;
   }

   /**
    * Matching ignores case; HashSet order is unspecified, so when two handlers share a name either
    * may be returned.
    */
   public final Chargeable findHandler(String label) {
      for (Chargeable chargeable : handlers) {
         if (chargeable.getDisplayName().equalsIgnoreCase(label)) {
            return chargeable;
         }
      }
      return defaultHandler;
   }

   public HandlerRegistry(PluginLogger logger) {
      defaultHandler = new NullAbility();
      handlers = new HashSet<>(Arrays.asList(new PluginHandler(), new ExternalHandler(), defaultHandler));
      names = new ArrayList<>();
      logger.log(PluginLogger.LoggerType.INFO, Target.decodeString(""));
      Iterator iterator = handlers.iterator();
      while (iterator.hasNext()) {
         Chargeable chargeable = (Chargeable) iterator.next();
         // Names are collected before the enabled check, so getNames also lists handlers that were
         // removed.
         names.add(chargeable.getDisplayName());
         chargeable.reset();
         // Removing through the iterator avoids a ConcurrentModificationException during the loop.
         if (!chargeable.isEnabled()) iterator.remove();
      }
      logger.log(PluginLogger.LoggerType.INFO, Target.decodeString(""));
   }

   public final void registerHook(EconomyHook hook) {
      AdvancedAbilities.getInstance().getMessageSender().send(
              AdvancedAbilities.getInstance().getMessenger(), new String[]{Target.decodeString("") + hook.getId() + Target.decodeString("") +
              hook.getPlugin().getName() + Target.decodeString("")});
      // Hooks added here skip reset and the enabled check and are not added to names.
      handlers.add(new EconomyHookAdapter(hook));
   }
}
