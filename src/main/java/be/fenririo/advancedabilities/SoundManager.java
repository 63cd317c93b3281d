/*
 * Keeps a properties file of sound settings in the plugin's data folder and plays sounds either by
 * configured key or by literal name. The constructor builds the default map, writes the file when
 * it is absent and loads it. If any bundled key is missing, it rebuilds the file from the bundled
 * defaults and keeps the existing values. properties is assigned only at the end of the
 * constructor, so the play methods depend on construction finishing. Names resolve through
 * SoundResolver first and then as Bukkit Sound constants; a name that fails both sends a notice
 * and is skipped through a marker return value.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public final class SoundManager {
   private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
   /**
    * Used to translate configured values when choosing how they are resolved, to build the
    * SoundResolver and to form the default values.
    */
   private final ServerAdapter translator;
   /**
    * Loaded in the constructor and only read afterwards; all three configured-sound methods look
    * their key up here.
    */
   private final Properties properties;
   private final SoundResolver soundKeys;
   /**
    * Default values that writeDefaults puts into the file, keyed by property name; as with any
    * HashMap, a later put under an equal key replaces the earlier one.
    */
   private final Map<String, String> defaults = new HashMap<>();


   /**
    * True unless resolveSoundName yields the marker, so a false result also triggers
    * resolveSoundName's notice.
    */
   public final boolean hasSound(String key) {
      return !this.resolveSoundName(key).equals(DC.b(""));
   }



   /**
    * Plays the sound stored under soundPath to the session's player, at their location, with the
    * given volume and pitch. A value equal to the skip marker plays nothing. A value whose
    * translated form starts with the marker prefix goes through resolveSound and is dropped if
    * that fails.
    */
   public final void playConfiguredSound(PlayerData psSession, String soundPath, float volume, float pitch) {
      String soundValue = this.properties.getProperty(soundPath);
      if (soundValue.equalsIgnoreCase(jf.b("")))
         return;
      if (this.translator.translate(soundValue).startsWith(DC.b(""))) {
         String resolved = this.resolveSound(soundValue, soundPath);
         if (resolved.equalsIgnoreCase(jf.b(""))) return;
         psSession.getSession().getPlayer().playSound(psSession.getSession().getPlayer().getLocation(), Sound.valueOf(resolved), volume, pitch);
      } else {
         // Values not routed through resolveSound must already be Sound constant names;
         // Sound.valueOf throws IllegalArgumentException otherwise, and nothing here catches it.
         psSession.getSession().getPlayer().playSound(psSession.getSession().getPlayer().getLocation(), Sound.valueOf(soundValue), volume, pitch);
      }
   }

   /**
    * Checks the exact, case-sensitive name against Bukkit's Sound enum; any exception counts as
    * not a sound.
    */
   private boolean isSoundName(String s) {
      try {
         Sound.valueOf(s);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Tries the resolver's table first, then a direct Sound constant. On failure it sends a notice
    * naming the sound and returns the marker that callers test before playing.
    */
   private String resolveSoundName(String soundName) {
      String resolved = this.soundKeys.lookupSound(soundName);
      if (!resolved.equalsIgnoreCase(DC.b(""))) {
         return resolved;
      } else if (this.isSoundName(soundName)) {
         return soundName;
      } else {
         plugin.getNotifier().send(plugin.getMessageSender().format(plugin.getMessenger(), new StringBuilder().insert(0, jf.b("")).append(soundName).append(DC.b("")).toString()));
         return jf.b("");
      }
   }


   // True when a key of the first set is absent from the second.
   private boolean hasMissingKeys(Properties required, Properties existing) {
      // Returns at the first missing key; keys present only in existing are ignored. Example:
      // required a and b against existing a and c gives true, because b is absent.
      Iterator iterator = required.stringPropertyNames().iterator();

      while(iterator.hasNext()) {
         String key;
         if (!existing.stringPropertyNames().contains(key = (String)iterator.next())) {
            return true;
         }
      }

      return false;
   }

   /**
    * Like resolveSoundName, but it also passes the configuration path to the resolver, and its
    * notice names both the value and the path.
    */
   private String resolveSound(String soundValue, String configPath) {
      String resolved = this.soundKeys.lookupSoundIn(soundValue, configPath);
      if (!resolved.equalsIgnoreCase(jf.b(""))) {
         return resolved;
      } else if (this.isSoundName(soundValue)) {
         return soundValue;
      } else {
         plugin.getNotifier().send(plugin.getMessageSender().format(plugin.getMessenger(), new StringBuilder().insert(0, DC.b("")).append(soundValue).append(jf.b("")).append(configPath).append(DC.b("")).toString()));
         return jf.b("");
      }
   }

   public SoundManager(ServerAdapter translator, PluginLogger logger) {
      logger.log(PluginLogger.LoggerType.H, jf.b(""));
      this.translator = translator;
      this.soundKeys = new SoundResolver(translator);
      // The defaults map is filled before writeDefaults can run below, because writeDefaults
      // rewrites file lines from that map.
      File file = new File(plugin.getDataFolder() + File.separator + DC.b(""));
      // Most defaults are the translator's form of a name cached in SoundResolver.globalCache,
      // some with a suffix appended; two entries take a fixed value instead.
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))) + jf.b(""));
      this.defaults.put(DC.b(""), translator.translate(SoundResolver.globalCache.get(jf.b(""))) + DC.b(""));
      this.defaults.put(jf.b(""), DC.b(""));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))) + jf.b(""));
      this.defaults.put(DC.b(""), translator.translate(SoundResolver.globalCache.get(jf.b(""))) + DC.b(""));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))) + jf.b(""));
      this.defaults.put(DC.b(""), translator.translate(SoundResolver.globalCache.get(jf.b(""))));
      this.defaults.put(DC.b(""), translator.translate(SoundResolver.globalCache.get(jf.b(""))) + DC.b(""));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))) + jf.b(""));
      this.defaults.put(DC.b(""), translator.translate(SoundResolver.globalCache.get(jf.b(""))) + DC.b(""));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))));
      this.defaults.put(jf.b(""), DC.b(""));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))) + jf.b(""));
      this.defaults.put(DC.b(""), translator.translate(SoundResolver.globalCache.get(jf.b(""))) + DC.b(""));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))) + jf.b(""));
      this.defaults.put(DC.b(""), translator.translate(SoundResolver.globalCache.get(jf.b(""))) + DC.b(""));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))) + jf.b(""));
      this.defaults.put(DC.b(""), translator.translate(SoundResolver.globalCache.get(jf.b(""))) + DC.b(""));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))) + jf.b(""));
      this.defaults.put(DC.b(""), translator.translate(SoundResolver.globalCache.get(jf.b(""))));
      this.defaults.put(DC.b(""), translator.translate(SoundResolver.globalCache.get(jf.b(""))));
      this.defaults.put(DC.b(""), translator.translate(SoundResolver.globalCache.get(jf.b(""))) + DC.b(""));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))));
      this.defaults.put(jf.b(""), translator.translate(SoundResolver.globalCache.get(DC.b(""))) + jf.b(""));
      this.defaults.put(DC.b(""), translator.translate(SoundResolver.globalCache.get(jf.b(""))) + DC.b(""));
      if (!file.exists()) {
         this.writeDefaults(file);
      }

      Properties existingProperties = new Properties();

      // A read failure sends a notice and leaves whatever was read. Bundled keys that were not
      // read then count as missing, so the rebuild below runs whenever the bundled defaults load.
      try {
         try (FileInputStream in = new FileInputStream(file)) {
            existingProperties.load(in);
         }
      } catch (Exception e) {
         plugin.getNotifier().send(jf.b(""));
      }

      Properties defaultProperties = new Properties();

      boolean needsReset = false;
      // Any failure opening or reading the bundled resource is swallowed and leaves needsReset
      // false, so the file is kept as it is.
      try (InputStream defaultsIn = AdvancedAbilities.class.getClassLoader().getResource(DC.b("")).openStream()) {
         defaultProperties.load(defaultsIn);
         needsReset = this.hasMissingKeys(defaultProperties, existingProperties);
      } catch (Exception e) {
      } finally {
         // Back up the file, rewrite it from the defaults and carry the existing values over.
         if (needsReset) {
            (new FileArchiver(file)).backup();
            if (file.exists()) {
               file.delete();
            }

            this.writeDefaults(file);

            try {
               // The earlier values are written back into the new file, which is then read into
               // the same Properties object. load adds and overwrites entries but does not clear
               // the ones already there.
               ConfigFileUpdater.rewriteWithProperties(existingProperties, file);
               try (FileInputStream in = new FileInputStream(file)) {
                  existingProperties.load(in);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      this.properties = existingProperties;
      logger.log(PluginLogger.LoggerType.H, jf.b(""));
   }



   /**
    * Plays a literal or resolver-known sound name at a location through its world. The skip marker
    * and names that cannot be resolved play nothing. volume and pitch are narrowed to float.
    */
   public void playSoundAt(Location location, String command, Double volume, Double pitch) {
      if (command.equalsIgnoreCase(jf.b(""))) return;
      String resolved = this.resolveSoundName(command);
      if (!resolved.equals(DC.b(""))) {
         location.getWorld().playSound(location, Sound.valueOf(resolved), volume.floatValue(), pitch.floatValue());
      }
   }

   /**
    * Reads the stored value as a sound name, optionally followed by volume and pitch after a
    * separator. Example: a name plus 0.5 gives volume 0.5 and pitch 1.0; a name plus 0.5 plus 2
    * gives volume 0.5 and pitch 2.0; any other field count keeps both at 1.0. split takes a
    * regular expression, and a non-numeric field throws NumberFormatException out of this method.
    */
   public final void playConfiguredSound(PlayerData psSession, String soundPath) {
      String rawValue = this.properties.getProperty(soundPath);
      String soundValue;
      float volume;
      float pitch;
      if (rawValue.contains(DC.b(""))) {
         String[] parts = rawValue.split(jf.b(""));
         soundValue = parts[0];
         if (parts.length == 2) {
            volume = Float.valueOf(parts[1]);
            pitch = 1.0F;
         } else if (parts.length == 3) {
            volume = Float.valueOf(parts[1]);
            pitch = Float.valueOf(parts[2]);
         } else {
            volume = 1.0F;
            pitch = 1.0F;
         }
      } else {
         soundValue = rawValue;
         volume = 1.0F;
         pitch = 1.0F;
      }

      // From here the path matches the four-argument overload, using the parsed volume and pitch.
      if (soundValue.equalsIgnoreCase(DC.b(""))) return;
      if (this.translator.translate(soundValue).startsWith(jf.b(""))) {
         String resolved = this.resolveSound(soundValue, soundPath);
         if (resolved.equalsIgnoreCase(DC.b(""))) return;
         psSession.getSession().getPlayer().playSound(psSession.getSession().getPlayer().getLocation(), Sound.valueOf(resolved), volume, pitch);
      } else {
         psSession.getSession().getPlayer().playSound(psSession.getSession().getPlayer().getLocation(), Sound.valueOf(soundValue), volume, pitch);
      }
   }

   /**
    * saveResource with true replaces the bundled resource in the data folder. Then, for each
    * default key, the matching line is replaced by the key, a separator and a value. The map's
    * value is used only when the adapter's version differs from the old-version marker and the
    * value lacks the marker prefix; otherwise a fixed fallback is written. HashMap iteration means
    * the lines are replaced in no set order.
    */
   private void writeDefaults(File fl) {
      plugin.saveResource(DC.b(""), true);
      boolean isOldVersion = plugin.getServerAdapter().getVersion().equals(jf.b(""));
      TextFile textFile = new TextFile(fl);
      Iterator iterator = this.defaults.keySet().iterator();

      while(iterator.hasNext()) {
         String key = (String)iterator.next();
         String replacement = new StringBuilder().insert(0, key).append(jf.b("")).append(!isOldVersion && !((String)this.defaults.get(key)).startsWith(DC.b("")) ? (String)this.defaults.get(key) : jf.b("")).toString();
         textFile.replaceMatchingLine(key + DC.b(""), true, true, replacement);
      }

   }

   /**
    * Same as playSoundAt, but heard only by the given player at their own location.
    */
   public void playSoundTo(Player player, String command, Double volume, Double pitch) {
      if (command.equalsIgnoreCase(jf.b(""))) return;
      String resolved = this.resolveSoundName(command);
      if (!resolved.equals(DC.b(""))) {
         player.playSound(player.getLocation(), Sound.valueOf(resolved), volume.floatValue(), pitch.floatValue());
      }
   }



   /**
    * Location form of the four-argument playConfiguredSound: the stored value is played through
    * the location's world instead of to one player.
    */
   public final void playConfiguredSoundAt(Location loc, String id, float volume, float pitch) {
      String rawValue = this.properties.getProperty(id);
      if (rawValue.equalsIgnoreCase(DC.b(""))) return;
      String resolved;
      if (this.translator.translate(rawValue).startsWith(jf.b(""))) {
         resolved = this.resolveSound(rawValue, id);
         if (resolved.equalsIgnoreCase(DC.b(""))) return;
         loc.getWorld().playSound(loc, Sound.valueOf(resolved), volume, pitch);
      } else {
         loc.getWorld().playSound(loc, Sound.valueOf(rawValue), volume, pitch);
      }
   }
}
