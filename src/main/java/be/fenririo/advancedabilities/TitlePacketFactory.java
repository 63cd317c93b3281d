/*
 * Builds a pair of packet objects from two texts by reflection on classes loaded through
 * ReflectionBase. execute tries createAbilityPair first and falls back to
 * createAbilityPairFallback when it throws. If the fallback also fails, it reports a
 * PacketSendException and logs an error. Both builders translate '&' colour codes and wrap each
 * text into a component through a static one-String method. Each packet is then constructed from a
 * kind value, a component and the integers 1, 3 and 1.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.lang.reflect.Constructor;

import org.bukkit.ChatColor;

public final class TitlePacketFactory extends ReflectionBase {
   @Override
   public Object execute(Object... args) {
      // Needs at least two String arguments. If they are missing, or if both builders fail, the
      // value returned by AbilityHandlerFactory.xorText comes back instead of a packet pair.
      if (args.length > 1 && args[0] instanceof String && args[1] instanceof String) {
         try {
            try {
               return this.createAbilityPair((String)args[0], (String)args[1]);
            } catch (Exception primaryError) {
               return this.createAbilityPairFallback((String)args[0], (String)args[1]);
            }
         } catch (Exception e) {
            // Failure is reported to the notifier and also logged at ERROR level, and execution
            // falls through to the return below.
            AdvancedAbilities.getInstance().getNotifier().report(new PacketSendException(AbilityHandlerFactory.xorText(""), e));
            AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.ERROR, AbilityGroup.xorDecode(""));
         }
      }
      return AbilityHandlerFactory.xorText("");
   }

   private Object createAbilityPair(String first, String second) {
      try {
         // Colour codes are translated before the texts are embedded, so '&' sequences become
         // section-sign codes inside the component text.
         first = ChatColor.translateAlternateColorCodes('&', first);
         second = ChatColor.translateAlternateColorCodes('&', second);
         // Both kind values are static fields read from the first declared nested class of a
         // loaded class, and get(null) reads them as statics.
         Object firstField = this.loadClass(AbilityGroup.xorDecode("")).getDeclaredClasses()[0].getField(AbilityHandlerFactory.xorText("")).get((Object)null);
         Object secondField = this.loadClass(AbilityGroup.xorDecode("")).getDeclaredClasses()[0].getField(AbilityHandlerFactory.xorText("")).get((Object)null);
         // The component built from second goes into firstPacket and the one built from first goes
         // into secondPacket. The returned array keeps that order.
         Object secondComponent = this.loadClass("").getDeclaredClasses()[0].getMethod("", new Class[]{String.class}).invoke((Object)null, new Object[]{AbilityGroup.xorDecode("") + second + AbilityHandlerFactory.xorText("")});
         Object firstComponent = this.loadClass("").getDeclaredClasses()[0].getMethod("", new Class[]{String.class}).invoke((Object)null, new Object[]{AbilityGroup.xorDecode("") + first + AbilityHandlerFactory.xorText("")});
         // Expected constructor shape: the nested kind type, the component class, then three int
         // parameters.
         Constructor firstConstructor = this.loadClass(AbilityGroup.xorDecode("")).getConstructor(this.loadClass(AbilityHandlerFactory.xorText("")).getDeclaredClasses()[0], this.loadClass(""), Integer.TYPE, Integer.TYPE, Integer.TYPE);
         Constructor secondConstructor = this.loadClass(AbilityGroup.xorDecode("")).getConstructor(this.loadClass(AbilityHandlerFactory.xorText("")).getDeclaredClasses()[0], this.loadClass(""), Integer.TYPE, Integer.TYPE, Integer.TYPE);
         // Both packets receive the same three integers 1, 3 and 1.
         Object firstPacket = firstConstructor.newInstance(firstField, secondComponent, 1, 3, 1);
         Object secondPacket = secondConstructor.newInstance(secondField, firstComponent, 1, 3, 1);
         return new Object[]{firstPacket, secondPacket};
      } catch (Throwable thrown) {
         // rethrow lets checked reflection exceptions escape without a throws clause, so execute's
         // catch blocks still see them.
         throw rethrow(thrown);
      }
   }

   private Object createAbilityPairFallback(String first, String second) {
      try {
         first = ChatColor.translateAlternateColorCodes('&', first);
         second = ChatColor.translateAlternateColorCodes('&', second);
         // This layout uses top-level classes. Each component comes from a static method on a
         // loaded class, and each kind comes from Enum.valueOf on a loaded enum class. Here
         // firstComponent goes into firstPacket.
         Object firstComponent = this.loadClass(AbilityGroup.xorDecode("")).getMethod("", new Class[]{String.class}).invoke((Object)null, new Object[]{AbilityHandlerFactory.xorText("") + first + AbilityGroup.xorDecode("")});
         Object secondComponent = this.loadClass(AbilityHandlerFactory.xorText("")).getMethod("", new Class[]{String.class}).invoke((Object)null, new Object[]{AbilityGroup.xorDecode("") + second + AbilityHandlerFactory.xorText("")});
         Object firstPacket = this.loadClass(AbilityGroup.xorDecode("")).getConstructor(this.loadClass(AbilityHandlerFactory.xorText("")), this.loadClass(""), Integer.TYPE, Integer.TYPE, Integer.TYPE).newInstance(Enum.valueOf((Class) this.loadClass(AbilityGroup.xorDecode("")), AbilityHandlerFactory.xorText("")), firstComponent, 1, 3, 1);
         Object secondPacket = this.loadClass(AbilityGroup.xorDecode("")).getConstructor(this.loadClass(AbilityHandlerFactory.xorText("")), this.loadClass(""), Integer.TYPE, Integer.TYPE, Integer.TYPE).newInstance(Enum.valueOf((Class) this.loadClass(AbilityGroup.xorDecode("")), AbilityHandlerFactory.xorText("")), secondComponent, 1, 3, 1);
         return new Object[]{firstPacket, secondPacket};
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Hands the adapter to ReflectionBase, which supplies loadClass.
    */
   public TitlePacketFactory(ServerAdapter helper) {
      super(helper);
   }

   // rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original Throwable is thrown as it is. The
      // RuntimeException return type only lets callers write throw rethrow(...).
      throw (T) thrown;
   }
}
