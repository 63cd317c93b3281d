/*
 * Converts between delimited configuration strings and Java collections. It splits and joins entry
 * lists, turns separated numeric fields into Byte lists or nested lists, maps ids to abilities
 * through AbilityRegistry and back, and turns byte fields into text. Separators come from
 * PlayerHolder.decodeString and PlayerTicker.decodeXorString calls. parseByteMap is the entry
 * point for keyed data and passes values carrying both markers to parseByteLists. Parsing is
 * lenient: a field that Byte.valueOf rejects is dropped instead of failing the whole value.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ConfigValueParser {
    /**
     * Null or empty input gives an empty list. Input without the PlayerHolder separator comes back
     * as a one-element list holding the whole string, so split runs only when that separator is
     * present.
     */
    public static ArrayList<String> splitEntries(String entries) {
        ArrayList<String> al = new ArrayList<>();
        if (entries != null && !entries.equals("")) {
            if (!entries.contains(PlayerHolder.decodeString(""))) {
                al.add(entries);
                return al;
            } else {
                return new ArrayList<>(Arrays.asList(entries.split(PlayerTicker.decodeXorString(""))));
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Only String input is parsed: one marker is removed, the rest is split into sublists, and
     * each sublist is split into fields. A sublist lacking the inner marker adds no list at all,
     * so the result can hold fewer lists than the split produced. Any other input type is reported
     * and logged, and an empty list is returned.
     */
    private static ArrayList<ArrayList<Byte>> parseByteLists(Object context) {
        ArrayList<ArrayList<Byte>> list = new ArrayList<>();
        if (context instanceof String) {
            if (((String) context).contains(PlayerTicker.decodeXorString("")) && ((String) context).contains(PlayerHolder.decodeString(""))) {
                String[] valsByteLists = ((String) context).replace(PlayerTicker.decodeXorString(""), "").split(PlayerHolder.decodeString(""));
                int listCount = valsByteLists.length;

                for(int i = 0; i < listCount; ++i) {
                    String byteList = valsByteLists[i];
                    ArrayList<Byte> vals = new ArrayList<>();
                    if (byteList.contains(PlayerTicker.decodeXorString(""))) {
                        String[] valsBytes = byteList.split(PlayerHolder.decodeString(""));
                        int byteCount = valsBytes.length;

                        for(int j = 0; j < byteCount; ++j) {
                            String valByte = valsBytes[j];

                            // Byte.valueOf accepts only -128 to 127, so a field such as 200 or x
                            // throws here and is dropped; fields 5, 200, 7 give [5, 7].
                            try {
                                vals.add(Byte.valueOf(valByte));
                            } catch (Exception ignored) {
                                // values that are not bytes are skipped
                            }
                        }

                        list.add(vals);
                    }
                }
            }
        } else {
            AdvancedAbilities.getInstance().getNotifier().report(new AbilityException(new String(new byte[0])));
            AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.ERROR, PlayerTicker.decodeXorString(""));
        }

        return list;
    }

    /**
     * The argument must be a String or the cast throws. Characters are XORed from the end,
     * alternating keys, so for a three-character string indexes 2 and 0 use oddKey and index 1
     * uses evenKey; the result keeps the input length.
     */
    public static String xorReverse(Object encoded) {
        int seed = (2 ^ 5) << 4 ^ 3;
        String s = (String) encoded;
        int length = s.length();
        char[] chars = new char[length];
        int evenKey = 4 << 3 ^ 2;
        int index = length - 1;
        int oddKey = 1 << 3 ^ (2 ^ 5);

        // walks backwards, alternating the two XOR keys per character
        while (index >= 0) {
            chars[index] = (char) (s.charAt(index) ^ oddKey);
            index--;
            // For an odd-length string the first character is consumed by the oddKey write, and
            // this check stops the loop before the evenKey write can use index -1.
            if (index < 0)
                break;
            chars[index] = (char) (s.charAt(index) ^ evenKey);
            index--;
        }
        return new String(chars);
    }

    /**
     * The separator is written only before the second and later entries, so ["a", "b"] becomes a,
     * separator, b with nothing at the ends, and an empty list gives an empty result.
     */
    public static String joinEntries(ArrayList<String> list) {
        StringWriter sw = new StringWriter();

        for(int i = 0; i < list.size(); ++i) {
            if (i == 0) {
                sw.append(list.get(i));
            } else {
                sw.append(PlayerTicker.decodeXorString("")).append(list.get(i));
            }
        }

        return sw.toString();
    }

    /**
     * Reads the string list kept in the ParameterMap's values under a fixed key, and each element
     * must be a String. Entries without the marker are skipped. The key is the part before the
     * separator, and the value part becomes a byte list or, when it has both markers, nested
     * lists. A later entry with the same key replaces the earlier one in the HashMap.
     * Non-ParameterMap input is reported and logged and yields an empty map.
     */
    public static Map<Object, Object> parseByteMap(Object context) {
        Map<Object, Object> keyvals = new HashMap<>();
        if (context instanceof ParameterMap) {
            Iterator iterator = ((ArrayList) ((ParameterMap) context).getValues().get(new String(new byte[0]))).iterator();

            while (iterator.hasNext()) {
                String keyval = (String) iterator.next();
                if (!keyval.contains(PlayerTicker.decodeXorString(""))) {
                    continue;
                }

                ArrayList<Byte> keys = new ArrayList<>();
                // Each kept entry must have a second field after this split, since [1] is read
                // directly.
                String vals = keyval.split(PlayerHolder.decodeString(""))[1];
                String[] parts;
                int partCount;
                int i;
                String valByte;
                // Both markers mean a list of lists, which parseByteLists handles; the continue
                // skips the flat-list put below so the key is stored once.
                if (vals.contains(PlayerTicker.decodeXorString("")) && vals.contains(PlayerHolder.decodeString(""))) {
                    keyvals.put(keyval.split(PlayerTicker.decodeXorString(""))[0], parseByteLists(vals));
                    continue;
                }

                if (vals.contains(PlayerHolder.decodeString(""))) {
                    parts = vals.split(PlayerTicker.decodeXorString(""));
                    partCount = parts.length;

                    for(i = 0; i < partCount; ++i) {
                        valByte = parts[i];

                        try {
                            keys.add(Byte.valueOf(valByte));
                        } catch (Exception ignored) {
                            // values that are not bytes are skipped
                        }
                    }
                } else {
                    // With no inner separator the whole value field is one byte, so an unparsable
                    // value leaves the key mapped to an empty list rather than dropping the key.
                    try {
                        keys.add(Byte.valueOf(keyval.split(PlayerHolder.decodeString(""))[1]));
                    } catch (Exception ignored) {
                        // values that are not bytes are skipped
                    }
                }

                keyvals.put(keyval.split(PlayerTicker.decodeXorString(""))[0], keys);
            }
        } else {
            AdvancedAbilities.getInstance().getNotifier().report(new AbilityException(new String(new byte[0])));
            AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.ERROR, PlayerHolder.decodeString(""));
        }

        return keyvals;
    }

    /**
     * Keeps input order and calls toString on each element, so every element must be non-null.
     */
    public static ArrayList<String> toStringList(ArrayList<?> list) {
        ArrayList<String> stringList = new ArrayList<>();
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            Object o = iterator.next();
            stringList.add(o.toString());
        }

        return stringList;
    }

    /**
     * Returns the field after the first separator, or null when there is no second field or the
     * input is null, because the resulting exception is caught.
     */
    public static String secondField(String regex) {
        try {
            return regex.split(PlayerHolder.decodeString(""))[1];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Ids for which AbilityRegistry.getAbility returns null are left out, and the found abilities
     * keep input order.
     */
    public static ArrayList<Ability2> toAbilityList(ArrayList<String> list) {
        ArrayList<Ability2> abilities = new ArrayList<>();
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            String element = (String) iterator.next();
            Ability2 ability = AbilityRegistry.getAbility(element);
            if (ability != null) {
                abilities.add(ability);
            }
        }

        return abilities;
    }

    /**
     * Null entries are skipped, so the id list can be shorter than the collection; ids follow the
     * collection's iteration order.
     */
    public static ArrayList<String> collectIds(Collection<Ability2> collection) {
        ArrayList<String> list = new ArrayList<>();
        Iterator iterator = collection.iterator();

        while (iterator.hasNext()) {
            Ability2 a = (Ability2) iterator.next();
            Ability2 nullable = a;
            if (a != null) {
                Ability2 abilities = nullable;
                list.add(abilities.getId());
            }
        }

        return list;
    }

    /**
     * Each field is read as one byte and turned into text with the platform default charset, so
     * fields 72 and 105 add two characters. Unparsable fields are skipped, and input without the
     * separator yields an empty result. The declared type is Object, but a String is returned.
     */
    public static Object bytesToText(String key) {
        StringBuilder sb = new StringBuilder();
        if (key.contains(PlayerHolder.decodeString(""))) {
            String[] parts = key.split(PlayerTicker.decodeXorString(""));
            int partCount = parts.length;

            for(int i = 0; i < partCount; ++i) {
                String element = parts[i];

                try {
                    sb.append(new String(new byte[]{Byte.valueOf(element)}));
                } catch (Exception ignored) {
                    // values that are not bytes are skipped
                }
            }
        }

        return sb.toString();
    }
}
