/*
 * Immutable holder for what an ability hits: a location, an entity and block drop info. The
 * constructor accepts any value for each, including null, so callers must check. It also carries
 * two static string helpers.
 */
package be.fenririo.api.advancedabilities.ability.event.target;

import be.fenririo.advancedabilities.BlockDropInfo;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public final class Target {
    private final Location location;
    private final Entity entity;
    private final BlockDropInfo block;

    public Target(Location location, Entity entety, BlockDropInfo block) {
        this.location = location;
        this.entity = entety;
        this.block = block;
    }

    public final Location getLocation() {
        return location;
    }

    public final Entity getEntity() {
        return entity;
    }

    public final BlockDropInfo getBlock() {
        return block;
    }

    /**
     * Casts the argument to String, so a non-String throws ClassCastException. Starting at the
     * last index it xors with 11, then with 1 for the index before, and keeps alternating; for
     * example, length 2 uses 11 at index 1 and 1 at index 0.
     */
    public static String decodeString(Object s) {
        String str = (String) s;
        int length = str.length();
        char[] chars = new char[length];
        int index = length - 1;

        // walks backwards, alternating between the two xor keys
        while (index >= 0) {
            chars[index] = (char) (str.charAt(index) ^ 11);
            index--;
            // Stops odd-length input from writing to index -1 after the 11 step reaches index 0.
            if (index < 0)
                break;
            chars[index] = (char) (str.charAt(index) ^ 1);
            index--;
        }

        return new String(chars);
    }

    /**
     * Only casts, so any non-String argument throws ClassCastException.
     */
    public static String decode(Object s) {
        return (String) s;
    }
}
