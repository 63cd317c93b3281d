/*
 * Holds an upper limit, a list of pending fire-callable events and an active flag that starts as
 * true. Alongside these sits a static decode helper with the same pair-wise XOR scheme as
 * EncodedStrings.decode, but with a different key layout and different constants.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.List;

public final class FireCallTracker {
  public final int limit;
  public final List<AbilityListener.FireCallableEvent> pending;
  public boolean active;

  // XORs the text from its end with the calling method and class names as key.
  public static String decode(final Object encoded) {
    final StackTraceElement caller = new LinkageError().getStackTrace()[1];
    // The method name is inserted before the class name, so for the same caller this key differs
    // from the one EncodedStrings.decode builds.
    final String decodeKey = new StringBuffer(caller.getClassName()).insert(0, caller.getMethodName()).toString();
    final int keyLength = decodeKey.length();
    final int keyStart = keyLength - 1;
    final int spareKey = 5 << 4 ^ (3 ^ 5) << 1;
    final String saved = (String) encoded;
    final int length = saved.length();
    final char[] newArray = new char[length];
    final int mask = 5 << 3 ^ 5;
    final int cipherKey = 5 << 4 ^ (2 << 2 ^ 3);
    int j = keyStart;
    int i = length - 1;
    // Works backwards two characters per key character: the later one is mixed with cipherKey and
    // the earlier one with mask. The key index resets to its end after passing zero, and empty
    // text returns an empty string.
    while (i >= 0) {
      newArray[i] = (char) (cipherKey ^ (saved.charAt(i) ^ decodeKey.charAt(j)));
      i--;
      if (i < 0) {
        break;
      }
      newArray[i] = (char) (mask ^ (saved.charAt(i) ^ decodeKey.charAt(j)));
      i--;
      j--;
      if (j < 0) {
        j = keyStart;
      }
    }
    return new String(newArray);
  }

  /**
   * The limit is stored as given with no range check, and the pending list starts empty and
   * mutable.
   */
  public FireCallTracker(final int limit) {
    this.active = true;
    this.pending = new ArrayList<AbilityListener.FireCallableEvent>();
    this.limit = limit;
  }
}
