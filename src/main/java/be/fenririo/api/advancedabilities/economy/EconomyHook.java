/*
 * Base for an economy hook. A subclass supplies balance lookup and withdrawal by player UUID,
 * while each instance keeps its plugin and id and passes itself to EconomyHookRegistrar when
 * built. The static helpers turn an Object into a String, by a cast or by an XOR pass.
 */
package be.fenririo.api.advancedabilities.economy;

import be.fenririo.advancedabilities.EconomyHookRegistrar;

import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * To create an economy system to grow your ability
 */
public abstract class EconomyHook {
    private final JavaPlugin plugin;
    private final String id;

    /**
     * The registrar gets this hook while the superclass constructor runs, so subclass fields are
     * not yet set at that point.
     */
    public EconomyHook(JavaPlugin plugin, String id) {
        this.plugin = plugin;
        this.id = id;

        // Constructed only for its side effects with this hook
        new EconomyHookRegistrar(EconomyHook.this);
    }

    public abstract int playerMoney(UUID uuid);

    public abstract void withdrawMoney(UUID uuid, double value);

    public static String decryptString(Object o) {
        int unusedShift = 5 << 3;
        String str;
        int length = (str = (String) o).length();
        char[] chars = new char[length];
        int secondMask = (2 ^ 5) << 3 ^ (2 ^ 5);
        int index;
        int loopIndex = index = length - 1;
        int firstMask = 4 << 4 ^ 1;
        // Decode from the end, alternating the two masks
        for (; loopIndex >= 0; loopIndex = index) {
            int current = index;
            char charAt = str.charAt(current);
            index--;
            // Counting back from the end, characters alternate firstMask and secondMask; for
            // length 3, indexes 2 and 0 take firstMask and index 1 takes secondMask.
            chars[current] = (char) (charAt ^ firstMask);
            // Odd lengths stop here, at index 0.
            if (index < 0) {
                break;
            }
            int previous = index;
            index--;
            chars[previous] = (char) (str.charAt(previous) ^ secondMask);
        }
        return new String(chars);
    }

    public static String resolveText(final Object value) {
        // A non-String argument throws ClassCastException, and null passes through.
        return (String) value;
    }

    public static String decode(final Object value) {
        return (String) value;
    }

    public static String decodeString(final Object value) {
        return (String) value;
    }

    public final JavaPlugin getPlugin() {
        return this.plugin;
    }

    public final String getId() {
        return this.id;
    }
}
