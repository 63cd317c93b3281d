// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.potion;

public enum PotionType {
    UNCRAFTABLE(null, false, false), WATER(null, false, false), MUNDANE(null, false, false), THICK(null, false, false),
    AWKWARD(null, false, false), NIGHT_VISION(PotionEffectType.NIGHT_VISION, false, true),
    INVISIBILITY(PotionEffectType.INVISIBILITY, false, true), JUMP(PotionEffectType.JUMP, true, true),
    FIRE_RESISTANCE(PotionEffectType.FIRE_RESISTANCE, false, true), SPEED(PotionEffectType.SPEED, true, true),
    SLOWNESS(PotionEffectType.SLOW, false, true), WATER_BREATHING(PotionEffectType.WATER_BREATHING, false, true),
    INSTANT_HEAL(PotionEffectType.HEAL, true, false), INSTANT_DAMAGE(PotionEffectType.HARM, true, false),
    POISON(PotionEffectType.POISON, true, true), REGEN(PotionEffectType.REGENERATION, true, true),
    STRENGTH(PotionEffectType.INCREASE_DAMAGE, true, true), WEAKNESS(PotionEffectType.WEAKNESS, false, true),
    LUCK(PotionEffectType.LUCK, false, false), TURTLE_MASTER(PotionEffectType.SLOW, true, true),
    SLOW_FALLING(PotionEffectType.SLOW_FALLING, false, true);

    private final PotionEffectType effect;
    /**
     * The two flags are stored but never exposed here, unlike the public PotionType, which offers
     * them through isUpgradeable() and isExtendable().
     */
    private final boolean upgradeable;
    private final boolean extendable;

    PotionType(final PotionEffectType effect, final boolean upgradeable, final boolean extendable) {
        this.effect = effect;
        this.upgradeable = upgradeable;
        this.extendable = extendable;
    }

    public PotionEffectType getEffectType() { return effect; }
}
