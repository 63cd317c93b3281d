/*
 * Chooses a LevelingBackend once, at construction, from a main config setting, and exposes it
 * through four getters that all return the same instance. The setting is upper-cased and matched
 * against two accepted values: one maps to StackableAbility and the other to AbilityLevelHandler,
 * and any other value also gets StackableAbility. A static helper reverses a character-wise XOR
 * over a string using two alternating keys.
 */
package be.fenririo.advancedabilities;

public final class AbilityBackendSelector {
   private final LevelingBackend backend;

   /**
    * Each character is XORed with one of two keys, alternating from the end: the last character
    * uses firstKey, the one before it uses secondKey, and so on. For a length of 3, indexes 2 and
    * 0 use firstKey and index 1 uses secondKey.
    */
   public static String decrypt(Object encoded) {
      int unusedKey = 5 << 4 ^ 5;
      String text;
      int length = (text = (String)encoded).length();
      char[] chars = new char[length];
      int secondKey = 5;
      // (3 ^ 5) is 6, and shifting left by 3 gives 48.
      int firstKey = (3 ^ 5) << 3;
      int index = length - 1;

      // walks back from the last character, alternating the two keys
      while(index >= 0) {
         chars[index] = (char)(text.charAt(index) ^ firstKey);
         index--;
         // For an odd-length string, index 0 takes firstKey and the loop stops here instead of
         // reading index -1.
         if (index < 0) {
            break;
         }

         chars[index] = (char)(text.charAt(index) ^ secondKey);
         index--;
      }

      return new String(chars);
   }

   public AbilityBackendSelector(PluginLogger logger) {
      logger.log(PluginLogger.LoggerType.INFO, LoggingHandler.decodeString(""));
      String type;
      byte choice;
      // The string switch compares hash codes first, and each case then confirms with equals. A
      // mismatch falls through to the next case and finally to default, so a hash collision cannot
      // pick the wrong backend.
      switch((type = Config.MAIN.getStringOneOf(CommandStrings.decodeString(""), LoggingHandler.decodeString(""), CommandStrings.decodeString(""), LoggingHandler.decodeString("")).toUpperCase()).hashCode()) {
      case 81353:
         if (type.equals(LoggingHandler.decodeString(""))) {
            choice = 1;
            break;
         }
      case 73541792:
         if (type.equals(CommandStrings.decodeString(""))) {
            choice = 0;
            break;
         }
      default:
         choice = -1;
      }

      switch(choice) {
      case 0:
         logger.log(PluginLogger.LoggerType.INFO, CommandStrings.decodeString(""));
         this.backend = new StackableAbility();
         logger.log(PluginLogger.LoggerType.INFO, LoggingHandler.decodeString(""));
         return;
      case 1:
         logger.log(PluginLogger.LoggerType.INFO, LoggingHandler.decodeString(""));
         this.backend = new AbilityLevelHandler();
         logger.log(PluginLogger.LoggerType.INFO, LoggingHandler.decodeString(""));
         return;
      // Any unrecognised value lands here and gets the same backend as case 0.
      default:
         logger.log(PluginLogger.LoggerType.INFO, CommandStrings.decodeString(""));
         this.backend = new StackableAbility();
         logger.log(PluginLogger.LoggerType.INFO, LoggingHandler.decodeString(""));
      }
   }

   public final LevelingBackend getBackend() {
      return this.backend;
   }

   public final LevelingBackend getStorage() {
      return this.backend;
   }

   public final LevelingBackend getService() {
      return this.backend;
   }

   public final LevelingBackend getExecutor() {
      return this.backend;
   }
}
