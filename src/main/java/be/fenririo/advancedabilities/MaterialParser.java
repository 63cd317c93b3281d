/*
 * Turns configuration text into a Bukkit Material. It first looks up the exact enum name in a
 * cache that init fills, then tries a numeric id, then Bukkit's matchMaterial, and returns BEDROCK
 * when nothing matches. init must run before parse for the cached lookup to find anything; until
 * then every call goes to the fallbacks.
 */
package be.fenririo.advancedabilities;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;

public final class MaterialParser {
    private static final Map<String, Material> materials = new HashMap<>();

    public static void init() {
        materials.clear();
        for (final Material material : Material.values()) {
            materials.put(material.name(), material);
        }
    }

    public static Material parse(final String text) {
        if (text == null) {
            return Material.BEDROCK;
        }
        // Trimming and upper-casing with Locale.ROOT lets " stone " find STONE whatever the
        // server's default locale is.
        final String name = text.trim().toUpperCase(Locale.ROOT);
        Material material = materials.get(name);
        if (material == null) {
            try {
                material = Material.getMaterial(Integer.parseInt(name));
            } catch (final NumberFormatException e) {
                material = Material.matchMaterial(name);
            }
        }
        return material != null ? material : Material.BEDROCK;
    }

    public static Material parseMaterial(final String text) {
        return parse(text);
    }

    public static boolean matches(final String configured, final String name) {
        final Material material = parse(configured);
        // BEDROCK also means "not found", so text that does not resolve is compared
        // case-insensitively instead. For example, "bedrock" parses to BEDROCK, then
        // equalsIgnoreCase("bedrock", "BEDROCK") makes the result true.
        return material != Material.BEDROCK ? material.name().equals(name) : configured != null && configured.equalsIgnoreCase(name);
    }
}
