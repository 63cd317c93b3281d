/*
 * Loads the plugin's language text and turns message keys into colored chat strings. The
 * constructor makes sure a language subfolder of the data folder holds each bundled file. It
 * collects the files whose names match a fixed marker and picks the one for the configured
 * language, or a default. If that file lacks keys found in the jar's reference properties, it
 * backs the file up and rebuilds it. It then builds two resource bundles, each falling back to
 * reading the chosen file directly. lookup prefers fileBundle over bundle, while formatMessage and
 * translate only resolve keys that bundle contains.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.IllegalFormatConversionException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingFormatArgumentException;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.UnknownFormatConversionException;

import org.bukkit.ChatColor;

public final class Messages {
   /**
    * First source consulted by lookup, loaded through DataFolderClassLoader; set to null when both
    * of its loading attempts fail.
    */
   private final ResourceBundle fileBundle;
   private final java.io.File languageFile;
   private final List<java.io.File> langFiles;
   /**
    * Decides whether a key is known at all in formatMessage and translate; it is also the second
    * source in lookup.
    */
   private final ResourceBundle bundle;
   private final Locale locale;
   /**
    * Captured once, when the class is initialized, from AdvancedAbilities.getInstance(), so the
    * plugin instance must exist before Messages is first touched.
    */
   private static final AdvancedAbilities plugin;
   private static final String[] bundledFiles;

   public final List<java.io.File> getLangFiles() {
      return this.langFiles;
   }

   /**
    * A known key is replaced by its looked-up text, with '&' color codes translated, and the
    * result is used as the format string. An unknown key is formatted as it stands. For example,
    * "&aHi %s" with "Bob" gives the green-coded "Hi Bob".
    */
   public final String formatMessage(String key, Object... params) {
      String formattedMsg = key;
      if (this.bundle.containsKey(key)) {
         String msg = this.lookup(key);
         // Text equal to this marker, ignoring case, is swapped for another fixed constant instead
         // of being colored.
         if (msg.equalsIgnoreCase(AbilityHandlerFactory.xorText(""))) {
            formattedMsg = PlayerAbilityApi.decodeString("");
         } else {
            formattedMsg = ChatColor.translateAlternateColorCodes('&', msg);
         }
      }

      try {
         return String.format(formattedMsg, params);
      } catch (MissingFormatArgumentException e) {
         return formattedMsg;
      } catch (IllegalFormatConversionException | UnknownFormatConversionException e) {
         if (AdvancedAbilities.getInstance().getPlaceholderHelper() != null) {
            AdvancedAbilities.getInstance().getNotifier().send(AbilityHandlerFactory.xorText("") + key + PlayerAbilityApi.decodeString(""));
            return key;
         } else {
            AdvancedAbilities.getInstance().getNotifier().send(AbilityHandlerFactory.xorText("") + key + PlayerAbilityApi.decodeString(""));
            return key;
         }
      }
   }

   /**
    * Returns true as soon as one default key is absent from the current properties. Extra keys in
    * the current file are ignored, and an empty default set gives false.
    */
   private final boolean hasMissingKeys(Properties defaultProperties, Properties currentLangProperties) {
      Iterator keyIterator = defaultProperties.stringPropertyNames().iterator();

      while(keyIterator.hasNext()) {
         String key = (String)keyIterator.next();
         if (!currentLangProperties.stringPropertyNames().contains(key)) {
            return true;
         }
      }

      return false;
   }

   public final Locale getLocale() {
      return this.locale;
   }

   /**
    * A key missing from fileBundle falls through to bundle. Callers check bundle.containsKey
    * first, so the second lookup finds the key.
    */
   private final String lookup(String key) {
      try {
         return this.fileBundle.getString(key);
      } catch (MissingResourceException e) {
         return this.bundle.getString(key);
      }
   }

   /**
    * Returns an empty string for the marker value, colored text for other known keys, and the
    * input unchanged for unknown ones.
    */
   public final String translate(String line) {
      if (this.bundle.containsKey(line)) {
         String msg = this.lookup(line);
         if (msg.equalsIgnoreCase(PlayerAbilityApi.decodeString(""))) {
            return "";
         }

         return ChatColor.translateAlternateColorCodes('&', msg);
      }

      return line;
   }

   public final java.io.File getLanguageFile() {
      return this.languageFile;
   }

   static {
      // The names of the files shipped in the jar. The constructor copies any that are missing and
      // uses the list to tell bundled files from user-made ones.
      String[] files = new String[]{AbilityHandlerFactory.xorText(""), PlayerAbilityApi.decodeString(""), AbilityHandlerFactory.xorText(""), PlayerAbilityApi.decodeString(""), AbilityHandlerFactory.xorText(""), PlayerAbilityApi.decodeString(""), AbilityHandlerFactory.xorText("")};
      bundledFiles = files;
      AdvancedAbilities instance = AdvancedAbilities.getInstance();
      plugin = instance;
   }

   public Messages() {
      this.langFiles = new ArrayList<>();
      String lang = Config.config.getString(PlayerAbilityApi.decodeString(""));
      java.io.File langFilesFolder = new java.io.File(plugin.getDataFolder() + File.separator + AbilityHandlerFactory.xorText(""));
      if (!langFilesFolder.exists() || !langFilesFolder.isDirectory()) {
         // mkdir creates only the last folder level, so the plugin data folder must already exist.
         langFilesFolder.mkdir();
      }

      for (String file : bundledFiles) {
         java.io.File langFileExample = new java.io.File(langFilesFolder + File.separator + file);
         // Only absent files are extracted, so files already on disk keep their edits.
         if (!langFileExample.exists()) {
            plugin.saveResource(PlayerAbilityApi.decodeString("") + file, true);
         }
      }

      for (java.io.File file : langFilesFolder.listFiles()) {
         if (file.getName().contains(AbilityHandlerFactory.xorText(""))) {
            this.langFiles.add(file);
         }
      }

      java.io.File langFileChosen = null;
      String languageCode = PlayerAbilityApi.decodeString("");
      for (java.io.File file : this.langFiles) {
         // The name must equal prefix + lang + suffix exactly. The first match also sets
         // languageCode; otherwise languageCode keeps its initial constant.
         if (file.getName().equals(AbilityHandlerFactory.xorText("") + lang + PlayerAbilityApi.decodeString(""))) {
            langFileChosen = file;
            languageCode = lang;
            break;
         }
      }

      // No file for the configured language: fall back to the default one
      if (langFileChosen == null) {
         boolean found = false;
         for (java.io.File langFile : this.langFiles) {
            if (langFile.getName().equals(AbilityHandlerFactory.xorText(""))) {
               langFileChosen = langFile;
               found = true;
               break;
            }
         }

         // The default file is absent from the folder, so it is extracted again and its path is
         // built directly rather than taken from langFiles.
         if (!found) {
            plugin.saveResource(PlayerAbilityApi.decodeString(""), true);
            langFileChosen = new java.io.File(plugin.getDataFolder() + File.separator + AbilityHandlerFactory.xorText("") + File.separator + PlayerAbilityApi.decodeString(""));
         }
      }

      Properties eng = new Properties();
      Properties langProperties = new Properties();
      boolean updateLangFile = false;

      // The reference keys come from the jar through the class loader, and the chosen file is read
      // from disk. Each stream is decoded with a named charset.
      try (InputStream engFile = AdvancedAbilities.class.getClassLoader().getResource(AbilityHandlerFactory.xorText("")).openStream();
           InputStream langFile = new FileInputStream(langFileChosen)) {
         eng.load(new InputStreamReader(engFile, PlayerAbilityApi.decodeString("")));
         langProperties.load(new InputStreamReader(langFile, AbilityHandlerFactory.xorText("")));
         updateLangFile = this.hasMissingKeys(eng, langProperties);
      } catch (Exception e) {
         // Any failure here only sends a notice; updateLangFile stays false, so the finally block
         // rewrites nothing.
         plugin.getNotifier().send(plugin.getMessageSender().format(plugin.getMessenger(), PlayerAbilityApi.decodeString("")));
      } finally {
         // The language file lacks keys: back it up and rebuild it with the current values kept
         if (updateLangFile) {
            FileArchiver archiver = new FileArchiver(langFileChosen);
            archiver.backup();
            boolean bundled = false;

            for (String fileName : bundledFiles) {
               if (langFileChosen.getName().equals(fileName)) {
                  // Overwriting with the jar copy restores the full key set. rewriteWithProperties
                  // then puts the values read from the old file back into it.
                  plugin.saveResource(AbilityHandlerFactory.xorText("") + fileName, true);

                  try {
                     ConfigFileUpdater.rewriteWithProperties(langProperties, langFileChosen);
                  } catch (Exception ex) {
                     ex.printStackTrace();
                  }

                  bundled = true;
                  break;
               }
            }

            // A file not in bundledFiles gets no jar copy of its own. The default resource is
            // copied into it line by line, and then the old values are reapplied.
            if (!bundled) {
               try {
                  langFileChosen.createNewFile();
                  BufferedWriter writer = null;

                  try (InputStream defaultStream = AdvancedAbilities.class.getClassLoader().getResource(PlayerAbilityApi.decodeString("")).openStream()) {
                     BufferedReader reader = new BufferedReader(new InputStreamReader(defaultStream));
                     writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(langFileChosen), AbilityHandlerFactory.xorText("")));

                     String line;
                     while((line = reader.readLine()) != null) {
                        writer.write(line + PlayerAbilityApi.decodeString(""));
                     }
                  } catch (IOException ex) {
                     ex.printStackTrace();
                  } finally {
                     try {
                        writer.close();
                     } catch (Exception ex) {
                     }
                  }
               } catch (IOException ex) {
                  ex.printStackTrace();
               }

               try {
                  ConfigFileUpdater.rewriteWithProperties(langProperties, langFileChosen);
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
            }
         }
      }

      // languageCode is the configured language when its file was found, otherwise the fallback
      // constant.
      this.locale = new Locale(languageCode);
      this.languageFile = langFileChosen;

      ResourceBundle bundle1;
      try {
         // When loading through PropertiesBundleControl throws, the chosen file is parsed
         // directly. If that also fails, bundle1 is null and a warning is sent and logged.
         bundle1 = ResourceBundle.getBundle(AbilityHandlerFactory.xorText(""), this.locale, new PropertiesBundleControl());
      } catch (Exception e) {
         try (InputStream tmpLangFileStream = new FileInputStream(langFileChosen)) {
            bundle1 = new PropertyResourceBundle(new InputStreamReader(tmpLangFileStream, PlayerAbilityApi.decodeString("")));
         } catch (IOException ex) {
            plugin.getNotifier().send(AbilityHandlerFactory.xorText("") + lang + PlayerAbilityApi.decodeString(""));
            plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, AbilityHandlerFactory.xorText("") + lang + PlayerAbilityApi.decodeString(""));
            bundle1 = null;
         }
      }

      ResourceBundle bundle2;
      try {
         // Only MissingResourceException leads to the direct-file fallback here; other exceptions
         // propagate out of the constructor.
         ResourceBundle bundleFile = ResourceBundle.getBundle(AbilityHandlerFactory.xorText(""), this.locale, new DataFolderClassLoader(AdvancedAbilities.class.getClassLoader()), new PropertiesBundleControl());
         bundle2 = bundleFile;
      } catch (MissingResourceException e) {
         try (InputStream secondTmpLangFileStream = new FileInputStream(langFileChosen)) {
            ResourceBundle bundleFile = new PropertyResourceBundle(secondTmpLangFileStream);
            bundle2 = bundleFile;
         } catch (IOException ex) {
            plugin.getNotifier().send(PlayerAbilityApi.decodeString(""));
            plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, AbilityHandlerFactory.xorText(""));
            bundle2 = null;
         }
      }

      // Both final fields are assigned last, after every fallback has settled their values.
      this.bundle = bundle1;
      this.fileBundle = bundle2;
   }
}
