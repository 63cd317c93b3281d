/*
 * Ranks a config section: each direct child key not excluded gives a name read from its field path
 * and a number read from its indicator path, and the names are returned from highest value to
 * lowest. A standalone backward XOR string transform sits alongside.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AbilityTargets {

    /**
     * The map returned is a LinkedHashMap, so its iteration order is the ranking, and copying it
     * into a plain HashMap would lose that order. Names repeated across keys overwrite each other,
     * so the last value read wins.
     */
    public static HashMap<String, Double> collectTargetValues(VersionedConfigFile config, String section, String field, String indicator, String... exclusions) {
        final LinkedHashMap<String, Double> results = new LinkedHashMap<>();
        final Map<Object, Object> bins = new HashMap<>();
        final Map<Object, Object> index = new HashMap<>();

        // A null exclusions array is treated as an empty one.
        final List<String> skipList = (exclusions != null) ? Arrays.asList(exclusions) : new ArrayList<String>();
        final Set<String> keys = ConfigSections.getShallowConfigKeys(config, section);

        Iterator<String> iterator1 = keys.iterator();
        while (iterator1.hasNext()) {
            final String key = iterator1.next();
            if (skipList.contains(key)) continue;
            // When the indicator entry equals the decoded comparison string, the name gets the
            // fixed value instead of a double read from the config.
            if (!skipList.contains(ConfigKeyFilter.xorText(""))&&config.getObject(section+AbstractOrdered.decodeString("")+key+ConfigKeyFilter.xorText("")+indicator).equals(AbstractOrdered.decodeString(""))) {
                index.put(config.getStringUnchecked(section+ConfigKeyFilter.xorText("")+key+AbstractOrdered.decodeString("")+field), 6914.4D);
            } else {
                index.put(config.getStringUnchecked(section+ConfigKeyFilter.xorText("")+key+AbstractOrdered.decodeString("")+field), config.getDouble(section+ConfigKeyFilter.xorText("")+key+AbstractOrdered.decodeString("")+indicator));
            }
        }

        // Group the names by their value, then emit them from the highest value down
        Iterator<Map.Entry<Object, Object>> iterator2 = index.entrySet().iterator();
        while (iterator2.hasNext()) {
            final Map.Entry<Object, Object> set = iterator2.next();
            if (!bins.containsKey(set.getValue())) bins.put(set.getValue(), new ArrayList<>());
            ((List<String>) bins.get(set.getValue())).add((String) set.getKey());
        }
        // Example: a=2.0, b=5.0, c=2.0 give bins 2.0=[a,c] and 5.0=[b]; sorting and then reversing
        // yields [5.0, 2.0], so the results are b, then a and c. Names that share a value come out
        // in HashMap order, which is unspecified.
        final ArrayList<Double> doubles = new ArrayList(bins.keySet());
        Collections.sort(doubles);
        Collections.reverse(doubles);
        Iterator<Double> iterator3 = doubles.iterator();
        while (iterator3.hasNext()) {
            final double d = (double)iterator3.next();
            // The primitive d is boxed back to a Double for this lookup, which matches the boxed
            // bin keys by value.
            final Iterator iterator4  = ((List<String>) bins.get(d)).iterator();
            while (iterator4.hasNext()) {
                final String str = (String) iterator4.next();
                results.put(str, d);
            }
        }
        return results;
    }

    // XORs the characters from the end backwards, alternating between two keys
    public static String decodeString(Object encoded) {
        final String text = (String) encoded;
        final int length = text.length();
        final char[] chars = new char[length];
        final int secondKey = 3 << 3 ^ 5;
        final int firstKey = (3 ^ 5) << 4 ^ (3 ^ 5) << 1;
        // Starting from the last character, even offsets from the end use the first key and odd
        // offsets the second. The output has the same length, and because XOR undoes itself,
        // running it twice restores the input.
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            if (index < 0) break;
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }
}
