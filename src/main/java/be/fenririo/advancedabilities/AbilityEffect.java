/*
 * Base type for an effect that holds an AbilityListener context and an Ability4 settings object,
 * both set once in the constructor and read through final getters. Subclasses implement apply,
 * which receives the player, the affected entities, block-drop info, the damage event and its
 * cause, the held item, a StringHolder and the ability level. The static decodeString helper
 * rebuilds text from an encoded string, using a key made from the name of the calling class and
 * method.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public abstract class AbilityEffect
{
    private final AbilityListener context;
    private final Ability4 settings;
    
    public final AbilityListener getContext() {
        return this.context;
    }
    
    public abstract void apply(final Player player, final Entity[] entity, final BlockDropInfo blockDropInfo, final double d, final EntityDamageEvent entityDamageEvent, final EntityDamageEvent.DamageCause cause, final double i, final Cancellable cancellable, final ItemStack hand, final StringHolder storage, final String entityClass, final int abilityLevel);
    
    public final Ability4 getSettings() {
        return this.settings;
    }
    
    public AbilityEffect(final AbilityListener c, final Ability4 s) {
        this.settings = s;
        this.context = c;
    }
    
    public static String decodeString(final Object toDecode) {
        // Index 1 of a fresh stack trace is the frame that called decodeString, so the key is the
        // caller's class name followed by its method name, and the same input decodes differently
        // when called from elsewhere.
        final StackTraceElement element = new LinkageError().getStackTrace()[1];
        final StringBuffer buff = new StringBuffer(element.getClassName()).append(element.getMethodName());
        final String localKey = buff.toString();
        int xor1 = 3;
        xor1 = (xor1 ^ 0x5);
        xor1 = (xor1 << 3 ^ 0x1);
        int xor2 = 3;
        xor2 = (xor2 ^ 0x5);
        xor2 = (xor2 << 4 ^ (0x2 ^ 0x5) << 1);
        final int xor4 = 5 ^ 0x42;
        // A non-String argument fails here with a ClassCastException.
        final String tmpStr = (String)toDecode;
        final int tmpStrLen = tmpStr.length();
        final char[] tmpChars = new char[tmpStrLen];
        int strIndex = tmpStrLen - 1;
        int hashIndex = localKey.length() - 1;
        final int hashLen = hashIndex;
        // Walks the input from its last char to its first, two chars per round, with both chars
        // using the same key char; the later one is also XORed with xor2 and the earlier with
        // xor1. The key index then steps back and wraps to the key's last index, so with a
        // five-char input and a three-char key, positions 4 and 3 use key index 2, positions 2 and
        // 1 use key index 1, and position 0 uses key index 0.
        while (strIndex >= 0) {
            tmpChars[strIndex] = (char)((tmpStr.charAt(strIndex) ^ localKey.charAt(hashIndex)) ^ xor2);
            --strIndex;
            // An odd-length input ends here, after a char that used xor2.
            if (strIndex < 0) {
                break;
            }
            tmpChars[strIndex] = (char)((tmpStr.charAt(strIndex) ^ localKey.charAt(hashIndex)) ^ xor1);
            --strIndex;
            --hashIndex;
            if (hashIndex >= 0) {
                continue;
            }
            hashIndex = hashLen;
        }
        return new String(tmpChars);
    }
}
