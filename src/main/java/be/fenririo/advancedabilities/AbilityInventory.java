/*
 * Builds a 54-slot Bukkit inventory whose title comes from a session's color-coded text, its page
 * count and a level. The constructor does all the work once, and title and level stay fixed
 * afterwards. matches lets click handling recognise this inventory. A static decrypt helper turns
 * a string back into text, using a key made from the name of the class and method that called it.
 */
package be.fenririo.advancedabilities;

import java.io.StringWriter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.inventory.Inventory;

public final class AbilityInventory implements DynamicInventory {

    private final String title;
    private final int level;
    private final Inventory inventory;

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public boolean matches(Inventory i) {
        return i.equals(this.inventory);
    }

    public AbilityInventory(AbilityPlayerSession session, int level) {
        this.level = level;
        StringWriter str;
        (str = new StringWriter()).append(session.getPermission());

        if (session.getPageCount() > 1) {
            str.append(session.getDisplayName());
        }
        // With more than one page, the display name follows the permission text after a separator.
        // Both have & color codes translated.
        String title = ((session.getPageCount() > 1) ? new StringBuilder().insert(0, ChatColor.translateAlternateColorCodes('&', session.getPermission())).append(ConfigKeyFilter.xorText("")).append(ChatColor.translateAlternateColorCodes('&', session.getDisplayName())).toString() : (ChatColor.translateAlternateColorCodes('&', session.getPermission())));
        // bool chooses how the level enters the title. With the ExpressionParser.decrypt text
        // present, or with exactly one page, String.format is used. Otherwise a separator and the
        // level are appended.
        boolean bool = true;
        if (title.contains(ExpressionParser.decrypt(""))) {
            bool = false;
        } else if (session.getPageCount() == 1) {
            bool = false;
        }
        if (bool) {
            title = new StringBuilder().insert(0, title).append(ConfigKeyFilter.xorText("")).append(level).toString();
        } else {
            // The title acts as a format pattern here, so a % specifier in the configured text
            // receives the level.
            title = String.format(title, level);
        }
        // Titles of 32 or more characters are cut so the level stays visible. For level 12, the
        // first 26 characters are kept, then the decrypted text, then 12.
        if (title.length() >= 32) {
            title = new StringBuilder().insert(0, title.substring(0, 28 - String.valueOf(level).length())).append(ExpressionParser.decrypt("")).append(String.valueOf(level)).toString();
        }
        this.title = title;
        this.inventory = Bukkit.createInventory(null, 54, title);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * The key depends on the direct caller, so the result changes if the call moves to another
     * class or method. A null argument throws NullPointerException and a non-String throws
     * ClassCastException.
     */
    public static String decrypt(Object text) {
        Throwable throwable = new LinkageError();
// preparation
        StackTraceElement[] trace = throwable.getStackTrace();
        // the key is the calling class name followed by the calling method name
        StringBuffer keybuf = new StringBuffer(trace[1].getMethodName());
        keybuf.insert(0, trace[1].getClassName());
        int keylen = keybuf.length();
        int keyidx = keylen - 1;
        int keyoffset = 3 ^ 5;
        keyoffset <<= 4;
        keyoffset = keyoffset ^ (2 << 2 ^ 1);
        char[] ciphertext = ((String) text).toCharArray();
        int ciphertextlen = ciphertext.length;
// decryption
        char[] cleartext = new char[ciphertextlen];
        int cleartextidx = ciphertextlen - 1;
        int m1 = 5 << 4 ^ 1;
        int m2 = 3;
        int keypos = keyidx;
        int cphridx = keyidx;

        // Works backwards, using each key character for two text characters. With a five-character
        // input and a three-character key, positions 4 and 3 use key index 2, positions 2 and 1
        // use index 1, and position 0 uses index 0.
        while (cleartextidx >= 0) {
            int idx = cleartextidx--;
            cleartext[idx] = (char) (m1 ^ (ciphertext[idx] ^ keybuf.charAt(keypos)));

            if (cleartextidx < 0) {
                break;
            }

            idx = cleartextidx--;
            cleartext[idx] = (char) (m2 ^ (ciphertext[idx] ^ keybuf.charAt(keypos)));
            keypos--;

            if (keypos < 0) {
                keypos = cphridx;
            }
        }

        return new String(cleartext);
    }
}
