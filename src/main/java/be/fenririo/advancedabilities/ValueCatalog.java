/*
 * Exposes Bukkit's built-in catalogues: every Effect constant as a raw array, and the names of all
 * enchantments as a list.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Effect;
import org.bukkit.enchantments.Enchantment;

public final class ValueCatalog {

    public static Object[] getValueArray() {
        return Effect.values();
    }

    public static List<String> getValueList() {
        // Built fresh on each call.
        final List<String> names = new ArrayList<>();
        for (final Enchantment enchantment : Enchantment.values()) {
            names.add(enchantment.getName());
        }
        return names;
    }
}
