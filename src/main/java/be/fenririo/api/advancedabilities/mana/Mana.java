package be.fenririo.api.advancedabilities.mana;

import be.fenririo.advancedabilities.PlayerBalances;

import org.bukkit.entity.Player;

/**
 * Get and Set the player mana
 */
public final class Mana {
    /**
     * Add to the player mana
     *
     * @param player : Player
     * @param value  : double
     */
    public static void addMana(Player player, double value) {
        PlayerBalances.addBalance(player, value);
    }

    /**
     * Subtract from the player mana
     *
     * @param player : Player
     * @param value  : double
     */
    public static void subtractMana(Player player, double value) {
        PlayerBalances.subtractBalance(player, value);
    }

    /**
     * @param player the player
     * @return the player mana
     */
    public static double getMana(Player player) {
        return PlayerBalances.getBalance(player);
    }

    /**
     * This uses the same scheme as Ability.decryptString with other masks. o must be a String, and
     * the result depends on the direct caller's class and method name.
     */
    public static String decryptString(Object o) {
        // The key is the calling class name followed by the calling method name
        StackTraceElement caller = new LinkageError().getStackTrace()[1];
        String key = new StringBuffer(caller.getMethodName()).insert(0, caller.getClassName()).toString();
        int lastKeyIndex = key.length() - 1;
        int unusedMask = (3 ^ 5) << 3 ^ 1;
        String str;
        int length = (str = (String) o).length();
        char[] chars = new char[length];
        int secondMask = (2 ^ 5) << 3;
        int firstMask = 2 << 3 ^ 3;
        int keyIndex = lastKeyIndex;
        // keyReset stays fixed at the last key index. With a 10-character key, keyIndex runs from
        // 9 down to 0 and returns to 9 every 20 input characters.
        int keyReset = lastKeyIndex;
        int index;
        int loopIndex = index = length - 1;
        String keyString = key;
        // Decode from the end, two characters per key character
        for (; loopIndex >= 0; loopIndex = index) {
            int current = index;
            index--;
            chars[current] = (char) (firstMask ^ (str.charAt(current) ^ keyString.charAt(keyIndex)));
            // An odd-length input stops here after decoding index 0.
            if (index < 0) {
                break;
            }
            int previous = index;
            char c = (char) (secondMask ^ (str.charAt(previous) ^ keyString.charAt(keyIndex)));
            index--;
            keyIndex--;
            chars[previous] = c;
            if (keyIndex < 0) {
                keyIndex = keyReset;
            }
        }
        return new String(chars);
    }

    /**
     * Show the player mana
     *
     * @param player the player to show
     */
    public static void showMana(Player player) {
        PlayerBalances.showBalance(player);
    }
}
