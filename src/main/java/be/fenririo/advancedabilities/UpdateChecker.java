/*
 * Downloads a list of lines from a remote text source and stores them in the inherited parameter
 * map, trying up to three addresses in order. For each address, fetch reads the reply in a set
 * charset and adds every line to a list under one key, decoded with TextDecoder when its flag is
 * set. An empty reply or a line that fails the pattern check moves on to the next address. The
 * last address comes from the constructor, either the caller's bytes or a value built from two
 * message key tables.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.annotation.Nullable;

public final class UpdateChecker extends ParameterMap {

   /**
    * Address used by the last attempt in fetch, fixed at construction.
    */
   private final String fallbackUrl;

   public UpdateChecker(@Nullable byte[] url) {
      // With no bytes given, the address is the two key tables converted by
      // TextUtil.fromByteStrings and joined in order.
      if(url == null) {
         this.fallbackUrl = TextUtil.fromByteStrings((String[]) PrefixMessenger.keys) + TextUtil.fromByteStrings((String[]) MessageSender.messageKeys);
      } else {
         // new String(byte[]) decodes with the platform default charset, so the caller's bytes
         // need to be in that encoding.
         this.fallbackUrl = new String(url);
      }

   }

   // Tries two sources in turn and then the fallback address; returns 5 on success, -1 on an empty answer, -2 on failure.
   public final int fetch(boolean plugin) {
      AdvancedAbilities abilities = AdvancedAbilities.getInstance();
      try {
         abilities.getMessenger().print(MessageKeys2.decodeString(""));
         // First source: any exception from here to the return, including a connect timeout or one
         // thrown below, falls through to the second source.
         URLConnection connection = new URL(new String(new byte[]{})).openConnection();
         connection.addRequestProperty(EncodedStrings.decodeString(""), MessageKeys2.decodeString(""));
         connection.setConnectTimeout(Integer.valueOf(EncodedStrings.decodeString("")));
         connection.connect();
         BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charset.forName(MessageKeys2.decodeString(""))));
         String key = new String(new byte[]{});
         // Each attempt puts a new list under a key built the same way, so a later attempt
         // replaces whatever an earlier failed attempt had collected.
         getParameters().put(key, new ArrayList<>());
         String line = reader.readLine();
         // An empty reply counts as a failure here and is thrown so the catch tries the next
         // source.
         if(line == null) {
            abilities.getMessenger().send(abilities.getConsole(), new String[]{MessageKeys2.decodeString("") + new String(new byte[]{})});
            abilities.getPluginLogger().log(PluginLogger.LoggerType.ERROR, EncodedStrings.decodeString(""));
            reader.close();
            throw new Exception();
         }
         for(; line != null; line = reader.readLine()) {
            // The flag picks whether lines are stored decoded or raw; the pattern check below
            // always runs on the raw line.
            if(plugin) {
               ((ArrayList) getParameters().get(key)).add(TextDecoder.decode(line));
            } else {
               ((ArrayList) getParameters().get(key)).add(line);
            }
            // The line is added before it is checked, so a rejected line stays in the list until
            // the next attempt replaces it.
            if(!line.replace(EncodedStrings.decodeString(""), "").matches(MessageKeys2.decodeString(""))) {
               throw new Exception(EncodedStrings.decodeString(""));
            }
         }
         reader.close();
         // Success code, reached only after the whole reply has been read and every line accepted.
         return Integer.valueOf(new String(new byte[]{53}));
      } catch (Exception e) {
         abilities.getPluginLogger().log(PluginLogger.LoggerType.INFO, MessageKeys2.decodeString(""));
         try {
            abilities.getMessenger().print(EncodedStrings.decodeString(""));
            // Second source, with the same steps as the first plus extra messages once it
            // succeeds.
            URLConnection connection = new URL(new String(new byte[]{})).openConnection();
            connection.addRequestProperty(MessageKeys2.decodeString(""), EncodedStrings.decodeString(""));
            connection.setConnectTimeout(Integer.valueOf(MessageKeys2.decodeString("")));
            connection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charset.forName(EncodedStrings.decodeString(""))));
            String key = new String(new byte[]{});
            getParameters().put(key, new ArrayList<>());
            String line = reader.readLine();
            if(line == null) {
               abilities.getMessenger().send(abilities.getConsole(), new String[]{EncodedStrings.decodeString("") + new String(new byte[]{})});
               abilities.getPluginLogger().log(PluginLogger.LoggerType.ERROR, MessageKeys2.decodeString(""));
               reader.close();
               throw new Exception();
            }
            for(; line != null; line = reader.readLine()) {
               if(plugin) {
                  ((ArrayList) getParameters().get(key)).add(TextDecoder.decode(line));
               } else {
                  ((ArrayList) getParameters().get(key)).add(line);
               }
               if(!line.replace(MessageKeys2.decodeString(""), "").matches(EncodedStrings.decodeString(""))) {
                  throw new Exception(MessageKeys2.decodeString(""));
               }
            }
            reader.close();
            abilities.getMessenger().print(EncodedStrings.decodeString(""));
            abilities.getPluginLogger().log(PluginLogger.LoggerType.INFO, MessageKeys2.decodeString(""));
            return Integer.valueOf(new String(new byte[]{53}));
         } catch (Exception e1) {
            abilities.getPluginLogger().log(PluginLogger.LoggerType.INFO, EncodedStrings.decodeString(""));
            try {
               abilities.getMessenger().print(MessageKeys2.decodeString(""));
               // The last attempt uses fallbackUrl and sets no connect timeout, unlike the two
               // before it.
               URLConnection connection = new URL(fallbackUrl).openConnection();
               connection.addRequestProperty(EncodedStrings.decodeString(""), MessageKeys2.decodeString(""));
               connection.connect();
               BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charset.forName(EncodedStrings.decodeString(""))));
               String key = new String(new byte[]{});
               getParameters().put(key, new ArrayList<>());
               String line = reader.readLine();
               if(line != null) {
                  for(; line != null; line = reader.readLine()) {
                     if(plugin) {
                        ((ArrayList) getParameters().get(key)).add(TextDecoder.decode(line));
                     } else {
                        ((ArrayList) getParameters().get(key)).add(line);
                     }
                     // Two substrings are removed before matching here, one more than in the
                     // earlier attempts.
                     if(!line.replace(MessageKeys2.decodeString(""), "").replace(EncodedStrings.decodeString(""), "").matches(MessageKeys2.decodeString(""))) {
                        throw new Exception(EncodedStrings.decodeString(""));
                     }
                  }
                  reader.close();
                  abilities.getPluginLogger().log(PluginLogger.LoggerType.INFO, MessageKeys2.decodeString(""));
                  return Integer.valueOf(new String(new byte[]{53}));
               }
               // An empty reply from the fallback ends with -1 rather than an exception, since no
               // source is left to try.
               abilities.getMessenger().send(abilities.getConsole(), new String[]{EncodedStrings.decodeString("") + new String(new byte[]{})});
               abilities.getPluginLogger().log(PluginLogger.LoggerType.ERROR, MessageKeys2.decodeString(""));
               reader.close();
               abilities.getPluginLogger().log(PluginLogger.LoggerType.INFO, EncodedStrings.decodeString(""));
               return -1;
            } catch (IOException e2) {
               abilities.getMessenger().send(abilities.getConsole(), new String[]{MessageKeys2.decodeString("") + new String(new byte[]{})});
               abilities.getPluginLogger().log(PluginLogger.LoggerType.ERROR, EncodedStrings.decodeString(""));
               return -2;
            } catch (Exception e2) {
               abilities.getMessenger().send(abilities.getConsole(), new String[]{MessageKeys2.decodeString("") + new String(new byte[]{})});
               abilities.getPluginLogger().log(PluginLogger.LoggerType.ERROR, EncodedStrings.decodeString("") + e2.getMessage() + MessageKeys2.decodeString(""));
               return -2;
            }
         }
      }
   }
}
