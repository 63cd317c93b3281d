// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.util;

import java.util.Collection;

public class StringUtil {
    public static <T extends Collection<? super String>> T copyPartialMatches(final String token, final Iterable<String> originals, final T collection) {
        if (token == null) {
            throw new IllegalArgumentException("Search token cannot be null");
        }
        if (collection == null) {
            throw new IllegalArgumentException("Collection cannot be null");
        }
        if (originals == null) {
            throw new IllegalArgumentException("Originals cannot be null");
        }
        for (final String string : originals) {
            if (startsWithIgnoreCase(string, token)) {
                collection.add(string);
            }
        }
        return collection;
    }

    public static boolean startsWithIgnoreCase(final String string, final String prefix) {
        if (string == null) {
            throw new IllegalArgumentException("Cannot check a null string for a match");
        }
        if (string.length() < prefix.length()) {
            return false;
        }
        return string.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
