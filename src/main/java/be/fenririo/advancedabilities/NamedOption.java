/*
 * Base for named options that carry a non-negative level and an evaluate method over numeric
 * inputs. Its constructors reject invalid names and negative levels. It also supplies a static
 * name check, a character table and a string decoder.
 */
package be.fenririo.advancedabilities;

public abstract class NamedOption {
   public final int level;

   public final String name;

   public String getName() {
      return name;
   }

   /**
    * Accepts letters, underscores and digits, but not a leading digit: "a1" passes, while "1a" and
    * "" fail. isLetter also admits non-ASCII letters.
    */
   public static boolean isValidIdentifier(String s) {
      if (s == null) {
         return false;
      }
      final int length = s.length();
      if (length == 0) {
         return false;
      }
      for (int i = 0; i < length; i++) {
         final char c = s.charAt(i);
         if (!Character.isLetter(c) && c != '_' && !(Character.isDigit(c) && i > 0)) {
            return false;
         }
      }
      return true;
   }
   public int getLevel() {
      return level;
   }

   public abstract double evaluate(final double... vars);

   /**
    * The default level is 1.
    */
   public NamedOption(String name) {
      this(name, 1);
   }

   public NamedOption(String name, int level){
      // Zero is allowed, and the level check runs before the name check.
      if (level < 0) {
         throw new IllegalArgumentException(unscramble("") + name + AbilityArguments.decode(""));
      }
      if (!isValidIdentifier(name)) {
         throw new IllegalArgumentException(unscramble("") + name + AbilityArguments.decode(""));
      }
      this.name = name;
      this.level = level;
   }

   // Decodes a string by XOR-ing its characters, from the end, with two alternating masks.
   public static String unscramble(Object encoded) {
      final int MASK_LARGE = (3 ^ 5) << 4 ^ (2 << 2 ^ 3);
      final int MASK_SMALL = (3 ^ 5) << 4;
      final String data = (String) encoded;
      char[] result = new char[data.length()];
      // Masks alternate from the end: a length-3 string uses the large mask at indices 2 and 0 and
      // the small mask at 1.
      int i = result.length - 1;
      while (i >= 0) {
         result[i] = (char) (data.charAt(i--) ^ MASK_LARGE);
         if (i < 0) break;
         result[i] = (char) (data.charAt(i--) ^ MASK_SMALL);
      }
      return new String(result);
   }

   /**
    * Returns 53 characters: A to Z, a to z, then underscore. It has no digits, although
    * isValidIdentifier accepts them after the first position.
    */
   public static char[] buildIdentifierChars() {
      char[] chars = new char[26 + 26 + 1];
      int index = 0;
      for (char c = 'A'; c < 'Z' + 1; ++c) {
         chars[index++] = c;
      }
      for (char c = 'a'; c < 'z' + 1; ++c) {
         chars[index++] = c;
      }
      chars[index++] = '_';
      return chars;
   }
}
