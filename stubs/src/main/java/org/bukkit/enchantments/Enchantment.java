// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.enchantments;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.inventory.ItemStack;

public class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
    private static final Map<String, Enchantment> BY_KEY = new LinkedHashMap<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment(0, "PROTECTION_ENVIRONMENTAL", "protection", 4, Target.ARMOR);
    public static final Enchantment PROTECTION_FIRE = new Enchantment(1, "PROTECTION_FIRE", "fire_protection", 4, Target.ARMOR);
    public static final Enchantment PROTECTION_FALL = new Enchantment(2, "PROTECTION_FALL", "feather_falling", 4, Target.FEET);
    public static final Enchantment PROTECTION_EXPLOSIONS = new Enchantment(3, "PROTECTION_EXPLOSIONS", "blast_protection", 4, Target.ARMOR);
    public static final Enchantment PROTECTION_PROJECTILE = new Enchantment(4, "PROTECTION_PROJECTILE", "projectile_protection", 4, Target.ARMOR);
    public static final Enchantment OXYGEN = new Enchantment(5, "OXYGEN", "respiration", 3, Target.HEAD);
    public static final Enchantment WATER_WORKER = new Enchantment(6, "WATER_WORKER", "aqua_affinity", 1, Target.HEAD);
    public static final Enchantment THORNS = new Enchantment(7, "THORNS", "thorns", 3, Target.ARMOR);
    public static final Enchantment DEPTH_STRIDER = new Enchantment(8, "DEPTH_STRIDER", "depth_strider", 3, Target.FEET);
    public static final Enchantment FROST_WALKER = new Enchantment(9, "FROST_WALKER", "frost_walker", 2, Target.FEET);
    public static final Enchantment BINDING_CURSE = new Enchantment(10, "BINDING_CURSE", "binding_curse", 1, Target.WEARABLE);
    public static final Enchantment DAMAGE_ALL = new Enchantment(16, "DAMAGE_ALL", "sharpness", 5, Target.WEAPON);
    public static final Enchantment DAMAGE_UNDEAD = new Enchantment(17, "DAMAGE_UNDEAD", "smite", 5, Target.WEAPON);
    public static final Enchantment DAMAGE_ARTHROPODS = new Enchantment(18, "DAMAGE_ARTHROPODS", "bane_of_arthropods", 5, Target.WEAPON);
    public static final Enchantment KNOCKBACK = new Enchantment(19, "KNOCKBACK", "knockback", 2, Target.WEAPON);
    public static final Enchantment FIRE_ASPECT = new Enchantment(20, "FIRE_ASPECT", "fire_aspect", 2, Target.WEAPON);
    public static final Enchantment LOOT_BONUS_MOBS = new Enchantment(21, "LOOT_BONUS_MOBS", "looting", 3, Target.WEAPON);
    public static final Enchantment SWEEPING_EDGE = new Enchantment(22, "SWEEPING_EDGE", "sweeping", 3, Target.WEAPON);
    public static final Enchantment DIG_SPEED = new Enchantment(32, "DIG_SPEED", "efficiency", 5, Target.TOOL);
    public static final Enchantment SILK_TOUCH = new Enchantment(33, "SILK_TOUCH", "silk_touch", 1, Target.TOOL);
    public static final Enchantment DURABILITY = new Enchantment(34, "DURABILITY", "unbreaking", 3, Target.BREAKABLE);
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment(35, "LOOT_BONUS_BLOCKS", "fortune", 3, Target.TOOL);
    public static final Enchantment ARROW_DAMAGE = new Enchantment(48, "ARROW_DAMAGE", "power", 5, Target.BOW);
    public static final Enchantment ARROW_KNOCKBACK = new Enchantment(49, "ARROW_KNOCKBACK", "punch", 2, Target.BOW);
    public static final Enchantment ARROW_FIRE = new Enchantment(50, "ARROW_FIRE", "flame", 1, Target.BOW);
    public static final Enchantment ARROW_INFINITE = new Enchantment(51, "ARROW_INFINITE", "infinity", 1, Target.BOW);
    public static final Enchantment LUCK = new Enchantment(61, "LUCK", "luck_of_the_sea", 3, Target.FISHING_ROD);
    public static final Enchantment LURE = new Enchantment(62, "LURE", "lure", 3, Target.FISHING_ROD);
    public static final Enchantment LOYALTY = new Enchantment(65, "LOYALTY", "loyalty", 3, Target.TRIDENT);
    public static final Enchantment IMPALING = new Enchantment(66, "IMPALING", "impaling", 5, Target.TRIDENT);
    public static final Enchantment RIPTIDE = new Enchantment(67, "RIPTIDE", "riptide", 3, Target.TRIDENT);
    public static final Enchantment CHANNELING = new Enchantment(68, "CHANNELING", "channeling", 1, Target.TRIDENT);
    public static final Enchantment MENDING = new Enchantment(70, "MENDING", "mending", 1, Target.BREAKABLE);
    public static final Enchantment VANISHING_CURSE = new Enchantment(71, "VANISHING_CURSE", "vanishing_curse", 1, Target.ALL);

    private final int id;
    private final String name;
    private final String key;
    private final int maxLevel;
    private final Target target;

    /**
     * Each instance registers itself on construction, and a later one with the same name or key
     * silently replaces the earlier entry; Bukkit instead registers through registerEnchantment,
     * which rejects duplicates and closed registration with IllegalArgumentException.
     */
    protected Enchantment(final int id, final String name, final String key, final int maxLevel, final Target target) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.maxLevel = maxLevel;
        this.target = target;
        BY_NAME.put(name, this);
        BY_KEY.put(key, this);
    }

    public String getName() { return name; }

    @Deprecated
    public int getId() { return id; }

    public int getMaxLevel() { return maxLevel; }

    public int getStartLevel() { return 1; }

    /**
     * Acceptance is only a guess from the material name: it is true when the name ends with one of
     * the target's suffixes, so the empty suffix of VANISHING_CURSE's target accepts every
     * material, whereas Bukkit asks the server's own enchantment rules.
     */
    public boolean canEnchantItem(final ItemStack item) { return target.includes(item.getType().name()); }

    @Override
    public String toString() { return "Enchantment[minecraft:" + key + ", " + name + "]"; }

    public static Enchantment getByName(final String name) { return name == null ? null : BY_NAME.get(name); }

    public static Enchantment[] values() { return new ArrayList<>(BY_NAME.values()).toArray(new Enchantment[0]); }

    enum Target {
        ALL(""), ARMOR("_HELMET", "_CHESTPLATE", "_LEGGINGS", "_BOOTS"), FEET("_BOOTS"), HEAD("_HELMET"),
        WEARABLE("_HELMET", "_CHESTPLATE", "_LEGGINGS", "_BOOTS", "ELYTRA", "_HEAD", "_SKULL", "PUMPKIN"),
        WEAPON("_SWORD"), TOOL("_PICKAXE", "_SHOVEL", "_AXE", "_HOE"), BOW("BOW"), FISHING_ROD("FISHING_ROD"),
        TRIDENT("TRIDENT"),
        BREAKABLE("_HELMET", "_CHESTPLATE", "_LEGGINGS", "_BOOTS", "_SWORD", "_PICKAXE", "_SHOVEL", "_AXE", "_HOE", "BOW",
                "FISHING_ROD", "SHEARS", "FLINT_AND_STEEL", "SHIELD", "ELYTRA", "TRIDENT", "CARROT_ON_A_STICK");

        private final List<String> suffixes;

        Target(final String... suffixes) { this.suffixes = List.of(suffixes); }

        boolean includes(final String materialName) {
            for (final String s : suffixes) {
                if (materialName.endsWith(s)) {
                    return true;
                }
            }
            return false;
        }
    }
}
