/*
 * Runs a startup check and a remote version lookup once, in the constructor, keeping both results
 * as final ints. runChecks compares public string fields of a reflectively created EncodedStrings
 * instance with strings rebuilt from the decoder's byte lists, and may invoke a static method
 * found by reflection. The lookup compares one line read from a URL with the plugin's declared
 * version.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.Abilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.Bukkit;

public final class VersionChecker {
   private final AdvancedAbilitiesPlugin plugin;
   private final Object instance;
   private final int checkResult;
   /**
    * 0 when the remote version differs from the plugin's, -1 when it is equal, 1 when the lookup
    * failed.
    */
   private final int versionStatus;

   public final int getVersionStatus() {
      return this.versionStatus;
   }

   public final int getCheckResult() {
      return this.checkResult;
   }

   // Returns 15 when the plugin is not ready, 5 on failure and 1 otherwise.
   private int runChecks() {
      try {
         if (!this.plugin.isReady()) {
            return 15;
         }

         // Lookups and field reads all sit inside the outer try, so any failure here, including a
         // null instance, is reported and returns 5.
         Class checkClass = Class.forName(this.plugin.getByteDecoder().decodeString(new byte[0]));
         Iterator iterator = ((ArrayList) this.plugin.getByteDecoder().decodeLists(new byte[0])).iterator();
         while (iterator.hasNext()) {
            ArrayList bytes = (ArrayList) iterator.next();
            StringBuilder builder = new StringBuilder();
            Iterator byteIterator = bytes.iterator();
            while (byteIterator.hasNext()) {
               byte value = (Byte) byteIterator.next();
               builder.append(new String(new byte[]{value}));
            }

            String fieldValue = ((String) this.instance.getClass().getField(PlayerHolder.decodeString("")).get(this.instance)).replace(Abilities.decodeString(""), "");
            String otherValue = ((String) this.instance.getClass().getField(PlayerHolder.decodeString("")).get(this.instance)).replace(Abilities.decodeString(""), "");
            // Entries passing this test are skipped; the first that fails it triggers the
            // reflective call, and the loop ends after that call whether or not it succeeds.
            if (fieldValue.matches(PlayerHolder.decodeString("")) && builder.toString().matches(Abilities.decodeString(""))
                  && !fieldValue.equals(builder.toString()) && otherValue.equals(fieldValue)) {
               continue;
            }

            try {
               // invoke with a null receiver requires the looked-up method to be static; if it
               // throws, 5 is returned at once.
               checkClass.getMethod(this.plugin.getByteDecoder().decodeString(new byte[0])).invoke(null);
            } catch (Exception e) {
               AdvancedAbilities.getInstance().getNotifier().reportError(new Exception(PlayerHolder.decodeString(""), e));
               return 5;
            }
            break;
         }

         Iterator listIterator = ((ArrayList) this.plugin.getByteDecoder().decodeLists(new byte[0])).iterator();
         while (listIterator.hasNext()) {
            ArrayList bytes = (ArrayList) listIterator.next();
            StringBuilder builder = new StringBuilder();
            Iterator byteIterator = bytes.iterator();
            while (byteIterator.hasNext()) {
               byte value = (Byte) byteIterator.next();
               builder.append(new String(new byte[]{value}));
            }

            String fieldValue;
            // Same pattern as the first loop, but an empty rebuilt string is never skipped, and a
            // successful call returns 1 at once.
            if ((fieldValue = ((String) this.instance.getClass().getField(Abilities.decodeString("")).get(this.instance)).replace(PlayerHolder.decodeString(""), ""))
                  .matches(Abilities.decodeString("")) && builder.toString().matches(PlayerHolder.decodeString(""))
                  && !builder.toString().equals("") && !fieldValue.equals(builder.toString())) {
               continue;
            }

            try {
               checkClass.getMethod(this.plugin.getByteDecoder().decodeString(new byte[0])).invoke(null);
               return 1;
            } catch (Exception e) {
               AdvancedAbilities.getInstance().getNotifier().reportError(new Exception(Abilities.decodeString(""), e));
               return 5;
            }
         }

         return 1;
      } catch (Exception e) {
         AdvancedAbilities.getInstance().getNotifier().reportError(new Exception(PlayerHolder.decodeString(""), e));
         return 5;
      }
   }

   // XOR-decodes from the last character backwards, alternating between two keys.
   public static String decodeString(Object value) {
      int seed = 4 << 4 ^ 5;
      String text;
      int length = (text = (String) value).length();
      char[] chars = new char[length];
      // Shifts bind before XOR, so secondKey is (7 << 4) ^ (2 << 1) = 116 and firstKey below is 8
      // ^ 1 = 9.
      int secondKey = (2 ^ 5) << 4 ^ 2 << 1;
      int index;
      int cursor = index = length - 1;
      int firstKey = 1 << 3 ^ 1;
      // For a length of 4, positions 3 and 1 take key 9 and positions 2 and 0 take key 116.
      for (; cursor >= 0; cursor = index) {
         int position = index;
         char current = text.charAt(position);
         index--;
         chars[position] = (char) (current ^ firstKey);
         if (index < 0) {
            break;
         }

         int next = index;
         index--;
         chars[next] = (char) (text.charAt(next) ^ secondKey);
      }

      return new String(chars);
   }

   public final VersionChecker disableOnFailure() {
      // Acts only on a ready plugin whose limit is not 5; otherwise nothing is sent and this is
      // returned unchanged.
      if (this.plugin.isReady() && this.plugin.getLimit() != 5) {
         this.plugin.getMessageSender().sendMessages(this.plugin.getMessenger(), new String[]{Abilities.decodeString("")});
         Bukkit.getPluginManager().disablePlugin(this.plugin);
      }

      return this;
   }

   public VersionChecker(AdvancedAbilitiesPlugin plugin) {
      this.plugin = plugin;

      Object created;
      try {
         // A failed instantiation is only printed and leaves instance null.
         created = Class.forName(EncodedStrings.class.getName()).newInstance();
      } catch (Exception e) {
         created = null;
         e.printStackTrace();
      }

      this.instance = created;
      // instance must be set first because runChecks reads its fields.
      this.checkResult = this.runChecks();
      int status;
      try {
         // Only the first line of the response is compared; an empty response gives null, and the
         // equals call then fails with a NullPointerException that lands in the non-IO branch.
         String latest = new BufferedReader(new InputStreamReader(new URL(PlayerHolder.decodeString("")).openConnection().getInputStream())).readLine();
         if (!latest.equals(this.plugin.getDescription().getVersion())) {
            status = 0;
         } else {
            status = -1;
         }
      } catch (Exception e) {
         // Network and read errors get one warning and anything else another; both leave status at
         // 1.
         if (e instanceof IOException) {
            this.plugin.getNotifier().warn(Abilities.decodeString(""));
         } else {
            this.plugin.getNotifier().warn(PlayerHolder.decodeString(""));
         }

         status = 1;
      }

      this.versionStatus = status;
   }
}
