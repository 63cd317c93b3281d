/*
 * Reads an item, a line list and one string list per ability level from a configuration once, in
 * the constructor, and hands them out. The descriptions are keyed from 1 through the ability's
 * level count. getItem returns the shared item and getItemBuilder returns a clone, while the lore
 * and line getters each return a fresh copy of the same list.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

public final class CommandStrings {
    private final ItemBuilder item;
    private final List<String> lines;
    private final Map<Integer, List<String>> descriptions = new HashMap<>();

    public CommandStrings(final AbilityHandle ability, final FileConfiguration config) {
        this.item = new ItemBuilder(config.getString(CommandStrings.decode("")));
        this.lines = config.getStringList(CommandStrings.decode(""));
        for (int level = 1; level <= ability.getLevels(); level++) {
            this.descriptions.put(level, config.getStringList(CommandStrings.decode("") + level + CommandStrings.decode("")));
        }
    }

    public final List<String> getDescription(final int level) {
        // A level outside 1 to getLevels() has no entry, so the caller gets a new empty list
        // instead of null.
        final List<String> description = this.descriptions.get(level);
        return description != null ? description : new ArrayList<>();
    }

    public final ItemBuilder getItem() {
        return this.item;
    }

    public final ItemBuilder getItemBuilder() {
        return this.item.clone();
    }

    public final List<String> getLore() {
        return new ArrayList<>(this.lines);
    }

    public final List<String> getLines() {
        return new ArrayList<>(this.lines);
    }

    /**
     * Only casts the argument, so a non-String value throws ClassCastException.
     */
    public static String decode(final Object value) {
        return (String) value;
    }

    public static String decodeString(final Object value) {
        return (String) value;
    }
}
