/*
 * Merges a user's old YAML config into a new default file at the text level, so the user's
 * top-level blocks survive with their own lines. buildKeyMap finds where each carried-over key
 * starts in the old lines. filterConfigKeys cuts those keys' default bodies down to their key line
 * and appends kept keys the default lacks. expandList then swaps each such key line for the user's
 * old block. buildKeyMap stores the old lines in a field that expandList slices by index, so it
 * must run first.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;

public final class ConfigKeyFilter {
    /**
     * Top-level keys carried over even when the new default does not define them.
     */
    private final String[] keptKeys;
    private List<String> otherLines = new ArrayList<>();

    public ConfigKeyFilter(final String[] keptKeys) {
        this.keptKeys = keptKeys;
    }

    public static String xorText(final Object value) {
        return (String) value;
    }

    /**
     * Returns the key for an unindented mapping line, or null otherwise; "'speed': 5" gives speed,
     * while "  speed: 5" and "# speed: 5" give null.
     */
    private static String topLevelKey(final String line) {
        if (line.isEmpty() || Character.isWhitespace(line.charAt(0)) || line.charAt(0) == '#' || line.charAt(0) == '-') {
            return null;
        }
        final int colon = line.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        final String key = line.substring(0, colon).trim();
        if (key.length() > 1 && (key.charAt(0) == '\'' || key.charAt(0) == '"') && key.charAt(key.length() - 1) == key.charAt(0)) {
            return key.substring(1, key.length() - 1);
        }
        return key;
    }

    /**
     * Blank, indented and list lines belong to the block above; the trim check runs first, so an
     * empty line never reaches charAt(0).
     */
    private static boolean isChildLine(final String line) {
        return line.trim().isEmpty() || Character.isWhitespace(line.charAt(0)) || line.charAt(0) == '-';
    }

    private boolean isKept(final String key) {
        for (final String kept : this.keptKeys) {
            if (kept.equals(key)) {
                return true;
            }
        }
        return false;
    }

    // The user's old top-level keys that go into the merged file, with the line where each one starts
    public Map<String, Integer> buildKeyMap(final Set<String> otherKeys, final Set<String> keys, final YamlConfiguration otherConfig, final List<String> otherLines) {
        // Saved for expandList, whose block slices index into these same lines.
        this.otherLines = otherLines;
        final Map<String, Integer> positions = new HashMap<>();
        for (int i = 0; i < otherLines.size(); i++) {
            final String key = topLevelKey(otherLines.get(i));
            // A repeated key keeps the position of its last occurrence.
            if (key != null && otherKeys.contains(key) && (keys.contains(key) || this.isKept(key)) && otherConfig.contains(key)) {
                positions.put(key, i);
            }
        }
        return positions;
    }

    // The new default's lines, each block the user had cut down to its key line; kept keys the default lacks are added
    public List<String> filterConfigKeys(final List<String> lines, final YamlConfiguration config, final List<String> otherKeys, final List<String> keys) {
        final List<String> filtered = new ArrayList<>();
        boolean skipping = false;
        for (final String line : lines) {
            final String key = topLevelKey(line);
            if (key != null) {
                // Skipping starts at a key the user already had, dropping that key's default child
                // lines.
                skipping = otherKeys.contains(key) && config.contains(key);
                filtered.add(line);
            } else if (!skipping || !isChildLine(line) || line.trim().isEmpty()) {
                skipping = skipping && isChildLine(line);
                filtered.add(line);
            }
        }
        // A bare key line lets expandList fill in the user's block for kept keys the default
        // lacks.
        for (final String key : otherKeys) {
            if (!keys.contains(key) && this.isKept(key)) {
                filtered.add(key + ':');
            }
        }
        return filtered;
    }

    // Puts the user's old block in place of each key line found in the positions
    public List<String> expandList(final List<String> filtered, final Map<String, Integer> positions) {
        final List<String> result = new ArrayList<>();
        for (final String line : filtered) {
            final String key = topLevelKey(line);
            final Integer start = key == null ? null : positions.get(key);
            if (start == null) {
                result.add(line);
                continue;
            }
            // The block runs through the following child lines, then trailing blanks are trimmed,
            // though the key line always stays. Old lines "a: 1", "  b: 2", "", "c: 3" with a at 0
            // give end 3, then 2, copying two lines.
            int end = start + 1;
            while (end < this.otherLines.size() && isChildLine(this.otherLines.get(end))) {
                end++;
            }
            while (end > start + 1 && this.otherLines.get(end - 1).trim().isEmpty()) {
                end--;
            }
            result.addAll(this.otherLines.subList(start, end));
        }
        return result;
    }
}
