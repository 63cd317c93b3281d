/*
 * Holds one instance method that returns the ability collection from AbilityAdapters, plus two
 * static string helpers: one returns its argument unchanged, and the other rebuilds a string by
 * xoring each character with a key chosen by its position.
 */
package be.fenririo.api.advancedabilities.ability;

import be.fenririo.advancedabilities.Ability2;
import be.fenririo.advancedabilities.AbilityAdapters;

import java.util.Collection;

public final class Abilities {

    public final Collection<Ability2> getLoadAbilities() {
        return AbilityAdapters.getEntries();
    }

    public static String decode(final String s) {
        return s;
    }

    /**
     * Casts the argument to String, so a non-String throws ClassCastException. The last index uses
     * 91, the one before it uses 32, and the two keys keep alternating; for example, length 3
     * gives 91, 32 and 91 at indexes 2, 1 and 0.
     */
    public static String decodeString(Object s) {
        String str = (String) s;
        int length = str.length();
        char[] chars = new char[length];
        int index = length - 1;

        // walks backwards, alternating between the two xor keys
        while (index >= 0) {
            chars[index] = (char) (str.charAt(index) ^ 91);
            index--;
            // Needed for odd lengths, where the 91 step reaches index 0 and the 32 step would
            // otherwise write to index -1.
            if (index < 0)
                break;
            chars[index] = (char) (str.charAt(index) ^ 32);
            index--;
        }

        return new String(chars);
    }
}
