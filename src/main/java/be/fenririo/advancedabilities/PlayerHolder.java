/*
 * Wraps one Player, which both getters return, and provides a static string transform that XORs
 * characters with two alternating keys.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class PlayerHolder
{
    private final Player player;
    
    public final Player getPlayer() {
        return this.player;
    }

    public final Player getSender() {
        return this.player;
    }
    
    public PlayerHolder(final Player player) {
        this.player = player;
    }
    
    /**
     * The input must be a String or the cast throws; the output has the same length, and because
     * XOR undoes itself, applying the transform twice returns the input.
     */
    public static String decodeString(final Object obj) {
        final int key1 = 5 << 4 ^ 1;
        final String s = (String)obj;
        final int length = s.length();
        final char[] array = new char[length];
        final int key2 = (3 ^ 5) << 4 ^ (3 << 2 ^ 3);
        int n = length - 1;
        final int key3 = 4 << 3;
        // characters are XORed alternately with key3 and key2, starting from the end
        while (n >= 0) {
            array[n] = (char)(s.charAt(n) ^ key3);
            n--;
            if (n < 0) {
                break;
            }
            array[n] = (char)(s.charAt(n) ^ key2);
            n--;
        }
        return new String(array);
    }
}
