/*
 * Abstract base for a hologram at a fixed location and level; subclasses implement update, apply,
 * activate and describe. It also offers a static text transform whose key depends on the class and
 * method that call it.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.Location;

public abstract class PlayerHologram implements Cloneable {
  private final Location location;
  private final int level;

  public abstract void update();

  public abstract void apply(PlayerData holder);

  public abstract void activate();

  public abstract void describe(ArrayList<String> lines);

  public final Location getLocation() {
    return this.location;
  }

  public static String decodeString(Object obj) {
    // Decodes a string by XOR-ing it against the calling class and method name
    StackTraceElement[] elements = new LinkageError().getStackTrace();
    // The key comes from frame 1 of a fresh stack trace, which is the caller, as class name
    // followed by method name, so the result changes with the call site.
    String ownStackInfo = new StringBuffer(elements[1].getClassName()).append(elements[1].getMethodName()).toString();
    int k = ownStackInfo.length() - 1;
    int r = 5 << 4 ^ (3 << 2 ^ 3);
    String result = ((String) obj);
    char[] res = new char[result.length()];
    int r1 = 5 << 4 ^ 4 << 1;
    int r2 = 3 ^ 5;
    // Characters are handled from the end in pairs that share one key character and differ only in
    // the constant XORed in; the key index then steps back, wrapping to its last character. An
    // empty input gives an empty string.
    for (int i = res.length - 1, j = k; i >= 0; i--) {
      res[i] = (char) (r2 ^ (result.charAt(i) ^ ownStackInfo.charAt(j)));
      i--;
      if (i < 0) {
        break;
      }
      res[i] = (char) (r1 ^ (result.charAt(i) ^ ownStackInfo.charAt(j)));
      j--;
      if (j < 0) j = k;
    }
    return new String(res);
  }

  public PlayerHologram(Location location, int level) {
    this.location = location;
    this.level = level;
  }

  public final int getLevel() {
    return this.level;
  }
}
