/*
 * Holds ten public string fields, most of them set by the constructor to numeric text or to empty
 * strings, and two static helpers. decode reverses a character transform whose key is built from
 * the caller's class and method names, while decodeString only casts its argument to String.
 */
package be.fenririo.advancedabilities;

public final class EncodedStrings {
  public String codeF;
  public String codeH;
  public String codeG;
  public String codeI;
  public String codeD;
  public String codeC;
  public String codeB;
  public String codeA = "3780";
  public String codeE;
  public String codeJ;

  // XORs the text from its end with the calling class and method names as key.
  public static String decode(final Object encoded) {
    // A new throwable's trace starts at decode itself, so index 1 is the method that called it;
    // moving a call into another method or class changes the key and therefore the output.
    final StackTraceElement caller = new LinkageError().getStackTrace()[1];
    final String decodeKey = new StringBuffer(caller.getClassName()).append(caller.getMethodName()).toString();
    final int keyLength = decodeKey.length();
    final int keyStart = keyLength - 1;
    final int spareKey = (3 ^ 5) << 4 ^ (3 << 2 ^ 1);
    final String saved = (String) encoded;
    final int length = saved.length();
    final char[] newArray = new char[length];
    final int mask = (3 ^ 5) << 3 ^ (3 ^ 5);
    final int cipherKey = 4 << 4 ^ (2 << 2 ^ 3);
    // Each key character serves two text characters, walking back from the end: the later one is
    // mixed with cipherKey and the one before it with mask. For text of length 3 and key length 2,
    // index 2 and index 1 use key[1], then index 0 uses key[0]. Empty text skips the loop and
    // gives an empty string.
    int j = keyStart;
    int i = length - 1;
    while (i >= 0) {
      newArray[i] = (char) (cipherKey ^ (saved.charAt(i) ^ decodeKey.charAt(j)));
      i--;
      if (i < 0) {
        break;
      }
      newArray[i] = (char) (mask ^ (saved.charAt(i) ^ decodeKey.charAt(j)));
      i--;
      j--;
      // The key index wraps back to its last character, so text longer than twice the key reuses
      // the key.
      if (j < 0) {
        j = keyStart;
      }
    }
    return new String(newArray);
  }

  /**
   * Returns its argument unchanged; anything other than a String or null throws
   * ClassCastException.
   */
  public static String decodeString(final Object encoded) {
    return (String) encoded;
  }

  /**
   * codeA is already set by its field initializer, so only the other nine fields are assigned
   * here.
   */
  public EncodedStrings() {
    this.codeB = "";
    this.codeC = "2589";
    this.codeD = "22500";
    this.codeE = "";
    this.codeF = "1245";
    this.codeG = "24160";
    this.codeH = "";
    this.codeI = "21983";
    this.codeJ = "12803";
  }
}
