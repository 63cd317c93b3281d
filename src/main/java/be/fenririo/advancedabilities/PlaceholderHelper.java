/*
 * Connects to PlaceholderAPI and chooses between two placeholder implementations once, when the
 * class loads. The static block sets legacyMode by looking up a class by name: a missing class or
 * one marked @Deprecated selects the legacy AbilityPlaceholders, and any other exception selects
 * AbilityPlaceholderHook. Construction, initApi and getPlaceholderNames all follow that flag.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public final class PlaceholderHelper
{
    private static boolean legacyMode;
    
    /**
     * Does the same as initApi, so constructing an instance also registers the chosen hook.
     */
    public PlaceholderHelper() {
        if (PlaceholderHelper.legacyMode) {
            new AbilityPlaceholders();
        }
        else {
            new AbilityPlaceholderHook();
        }
    }
    
    public static void initApi() {
        if (PlaceholderHelper.legacyMode) {
            new AbilityPlaceholders();
        }
        else {
            new AbilityPlaceholderHook();
        }
    }
    
    /**
     * Builds a new list in the input's order and leaves the caller's list unchanged.
     */
    public final List<String> replacePlaceholders(final Player player, final List<String> list) {
        final ArrayList<String> list2 = new ArrayList<String>();
        for (final String next : list) {
            list2.add(PlaceholderAPI.setPlaceholders(player, next));
        }
        return list2;
    }
    
    public final String replacePlaceholder(final Player player, final String s) {
        // Two literal substring replacements run first, so PlaceholderAPI only sees text that has
        // already been rewritten.
        return PlaceholderAPI.setPlaceholders(player, s.replace(ExpressionParser.decrypt(""), AbilityEvents.unscramble("")).replace(ExpressionParser.decrypt(""), AbilityEvents.unscramble("")));
    }
    
    public static String[] getPlaceholderNames() {
        if (PlaceholderHelper.legacyMode) {
            return AbilityPlaceholders.getRequestKeys();
        }
        return AbilityPlaceholderHook.getPlaceholderNames();
    }
    
    static {
        boolean legacyMode = false;
        try {
            if (Class.forName(ExpressionParser.decrypt("")).getAnnotation(Deprecated.class) != null) {
                legacyMode = true;
            }
        }
        catch (ClassNotFoundException ex) {
            legacyMode = true;
        }
        catch (Exception ex2) {
            legacyMode = false;
        }
        PlaceholderHelper.legacyMode = legacyMode;
    }
}
