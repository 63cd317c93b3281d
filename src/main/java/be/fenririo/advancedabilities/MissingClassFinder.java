/*
 * Lists the class names that fail to load, taken from an AliasProvider's aliases or from a String
 * array passed directly, and keeps them in input order.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.Collection;

public final class MissingClassFinder
{
    public static Collection<String> findMissingClasses(final Object source) {
        final String[] names = source instanceof AliasProvider ? ((AliasProvider) source).getAliases() : (String[]) source;
        final Collection<String> missing = new ArrayList<>();
        for (final String name : names) {
            try {
                // LinkageError is caught too, so a class that exists but fails to link or
                // initialise counts as missing.
                Class.forName(name);
            } catch (final ClassNotFoundException | LinkageError e) {
                missing.add(name);
            }
        }
        return missing;
    }
}
