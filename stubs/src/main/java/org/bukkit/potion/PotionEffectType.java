// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();
    private static final PotionEffectType[] BY_ID = new PotionEffectType[31];

    public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED", "speed", 1.0, false);
    public static final PotionEffectType SLOW = new PotionEffectType(2, "SLOW", "slowness", 0.5, false);
    public static final PotionEffectType FAST_DIGGING = new PotionEffectType(3, "FAST_DIGGING", "haste", 1.5, false);
    public static final PotionEffectType SLOW_DIGGING = new PotionEffectType(4, "SLOW_DIGGING", "mining_fatigue", 0.5, false);
    public static final PotionEffectType INCREASE_DAMAGE = new PotionEffectType(5, "INCREASE_DAMAGE", "strength", 1.0, false);
    public static final PotionEffectType HEAL = new PotionEffectType(6, "HEAL", "instant_health", 1.0, true);
    public static final PotionEffectType HARM = new PotionEffectType(7, "HARM", "instant_damage", 0.5, true);
    public static final PotionEffectType JUMP = new PotionEffectType(8, "JUMP", "jump_boost", 1.0, false);
    public static final PotionEffectType CONFUSION = new PotionEffectType(9, "CONFUSION", "nausea", 0.25, false);
    public static final PotionEffectType REGENERATION = new PotionEffectType(10, "REGENERATION", "regeneration", 0.25, false);
    public static final PotionEffectType DAMAGE_RESISTANCE = new PotionEffectType(11, "DAMAGE_RESISTANCE", "resistance", 1.0, false);
    public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType(12, "FIRE_RESISTANCE", "fire_resistance", 1.0, false);
    public static final PotionEffectType WATER_BREATHING = new PotionEffectType(13, "WATER_BREATHING", "water_breathing", 1.0, false);
    public static final PotionEffectType INVISIBILITY = new PotionEffectType(14, "INVISIBILITY", "invisibility", 1.0, false);
    public static final PotionEffectType BLINDNESS = new PotionEffectType(15, "BLINDNESS", "blindness", 0.25, false);
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType(16, "NIGHT_VISION", "night_vision", 1.0, false);
    public static final PotionEffectType HUNGER = new PotionEffectType(17, "HUNGER", "hunger", 0.5, false);
    public static final PotionEffectType WEAKNESS = new PotionEffectType(18, "WEAKNESS", "weakness", 0.5, false);
    public static final PotionEffectType POISON = new PotionEffectType(19, "POISON", "poison", 0.25, false);
    public static final PotionEffectType WITHER = new PotionEffectType(20, "WITHER", "wither", 0.25, false);
    public static final PotionEffectType HEALTH_BOOST = new PotionEffectType(21, "HEALTH_BOOST", "health_boost", 1.0, false);
    public static final PotionEffectType ABSORPTION = new PotionEffectType(22, "ABSORPTION", "absorption", 1.0, false);
    public static final PotionEffectType SATURATION = new PotionEffectType(23, "SATURATION", "saturation", 0.5, true);
    public static final PotionEffectType GLOWING = new PotionEffectType(24, "GLOWING", "glowing", 1.0, false);
    public static final PotionEffectType LEVITATION = new PotionEffectType(25, "LEVITATION", "levitation", 1.0, false);
    public static final PotionEffectType LUCK = new PotionEffectType(26, "LUCK", "luck", 1.0, false);
    public static final PotionEffectType UNLUCK = new PotionEffectType(27, "UNLUCK", "unluck", 1.0, false);
    public static final PotionEffectType SLOW_FALLING = new PotionEffectType(28, "SLOW_FALLING", "slow_falling", 1.0, false);
    public static final PotionEffectType CONDUIT_POWER = new PotionEffectType(29, "CONDUIT_POWER", "conduit_power", 1.0, false);
    public static final PotionEffectType DOLPHINS_GRACE = new PotionEffectType(30, "DOLPHINS_GRACE", "dolphins_grace", 1.0, false);

    private final int id;
    private final String name;
    private final String key;
    private final double durationModifier;
    private final boolean instant;

    protected PotionEffectType(final int id, final String name, final String key, final double durationModifier, final boolean instant) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.durationModifier = durationModifier;
        this.instant = instant;
        BY_ID[id] = this;
        BY_NAME.put(name.toLowerCase(Locale.ENGLISH), this);
        // Registers the lower-case key as a second name, so getByName also accepts keys such as
        // "haste". Bukkit keeps keys in a separate map for getByKey, and its getByName matches
        // names only.
        BY_NAME.put(key, this);
    }

    @Deprecated
    public int getId() { return id; }

    public String getName() { return name; }

    @Override
    public boolean equals(final Object obj) { return obj instanceof PotionEffectType && ((PotionEffectType) obj).id == id; }

    @Override
    public int hashCode() { return id; }

    @Override
    public String toString() { return "PotionEffectType[" + id + ", " + name + "]"; }

    public static PotionEffectType getByName(final String name) {
        // A null name gives null here, where Bukkit throws IllegalArgumentException.
        return name == null ? null : BY_NAME.get(name.toLowerCase(Locale.ENGLISH));
    }

    public static PotionEffectType[] values() {
        // Copies the whole array, so element 0 stays null unless a type with id 0 is created.
        // Bukkit's values() starts at id 1 and has no such leading null.
        final PotionEffectType[] out = new PotionEffectType[BY_ID.length];
        System.arraycopy(BY_ID, 0, out, 0, BY_ID.length);
        return out;
    }
}
