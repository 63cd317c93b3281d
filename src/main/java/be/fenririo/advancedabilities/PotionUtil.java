/*
 * Holds two helpers that do not depend on each other: one applies a potion effect by name with its
 * duration in seconds, and one is a static routine that xors characters.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PotionUtil {

    /**
     * An unknown effect name makes the method return quietly, with no effect and no error.
     */
    public final void applyPotion(Player attacker, String effect, int duration, int amplifier) {
        if (PotionEffectType.getByName(effect) == null) {
            return;
        }

        final PotionEffectType pot = PotionEffectType.getByName(effect);
        // Seconds are turned into server ticks at 20 per second, so a duration of 5 gives 100
        // ticks; the amplifier is passed on unchanged.
        attacker.addPotionEffect(new PotionEffect(pot, duration * 20, amplifier));
    }

    // Decodes a string by xoring its characters from the end with two alternating keys
    public static String decode(Object input) {
        // The input must be a String; any other type throws ClassCastException, and an empty
        // string yields an empty result.
        String originalString = (String) input;
        int unusedKey = 5 << 4 ^ (2 ^ 5) << 1;
        char[] text = new char[originalString.length()];
        int secondKey = (2 ^ 5) << 3 ^ (3 ^ 5);
        int index = originalString.length() - 1;
        int firstKey = 5 << 3 ^ 4;
        // The loop walks back from the last character: the last character uses firstKey, the one
        // before it uses secondKey, and so on, while each result keeps its position.
        for (int current; index >= 0; ) {
            current = index;
            text[current] = (char) (originalString.charAt(index--) ^ firstKey);
            if (index < 0) {
                break;
            }
            current = index;
            text[current] = (char) (originalString.charAt(index--) ^ secondKey);
        }
        return new String(text);
    }

}
