// Stand-in for the PlaceholderAPI (not the real plug-in): only what the plug-in calls.
package me.clip.placeholderapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/** The registry of placeholder hooks: setPlaceholders asks the hook named before the first '_' of each %identifier_params%. */
public class PlaceholderAPI {
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("[%]([^%]+)[%]");
    private static final Map<String, PlaceholderHook> PLACEHOLDERS = new LinkedHashMap<>();

    private PlaceholderAPI() {
    }

    public static synchronized boolean isRegistered(final String identifier) {
        return PLACEHOLDERS.containsKey(identifier.toLowerCase(Locale.ENGLISH));
    }

    public static synchronized Set<String> getRegisteredIdentifiers() {
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(PLACEHOLDERS.keySet()));
    }

    public static synchronized Map<String, PlaceholderHook> getPlaceholders() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(PLACEHOLDERS));
    }

    public static synchronized boolean registerPlaceholderHook(final String identifier, final PlaceholderHook hook) {
        if (identifier == null || hook == null) {
            return false;
        }
        final String key = identifier.toLowerCase(Locale.ENGLISH);
        if (PLACEHOLDERS.containsKey(key)) {
            return false;
        }
        PLACEHOLDERS.put(key, hook);
        return true;
    }

    public static synchronized boolean unregisterPlaceholderHook(final String identifier) {
        return identifier != null && PLACEHOLDERS.remove(identifier.toLowerCase(Locale.ENGLISH)) != null;
    }

    public static boolean registerExpansion(final PlaceholderExpansion expansion) {
        return expansion.canRegister() && registerPlaceholderHook(expansion.getIdentifier(), expansion);
    }

    public static List<String> setPlaceholders(final Player player, final List<String> text) {
        return setPlaceholders((OfflinePlayer) player, text);
    }

    public static List<String> setPlaceholders(final OfflinePlayer player, final List<String> text) {
        if (text == null) {
            return null;
        }
        final List<String> out = new ArrayList<>();
        for (final String line : text) {
            out.add(setPlaceholders(player, line));
        }
        return out;
    }

    public static String setPlaceholders(final Player player, final String text) {
        return setPlaceholders((OfflinePlayer) player, text);
    }

    public static String setPlaceholders(final OfflinePlayer player, final String text) {
        if (text == null) {
            return null;
        }
        final Map<String, PlaceholderHook> hooks = getPlaceholders();
        if (hooks.isEmpty()) {
            return ChatColor.translateAlternateColorCodes('&', text);
        }
        final Matcher m = PLACEHOLDER_PATTERN.matcher(text);
        final StringBuffer out = new StringBuffer();
        while (m.find()) {
            final String format = m.group(1);
            final int index = format.indexOf('_');
            String value = null;
            if (index > 0 && index < format.length()) {
                final PlaceholderHook hook = hooks.get(format.substring(0, index).toLowerCase(Locale.ENGLISH));
                if (hook != null) {
                    value = hook.onRequest(player, format.substring(index + 1));
                }
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(out);
        return ChatColor.translateAlternateColorCodes('&', out.toString());
    }
}
