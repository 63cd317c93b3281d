// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.potion;

import org.bukkit.entity.LivingEntity;

/**
 * Unlike Bukkit's PotionEffect, this class does not implement ConfigurationSerializable, so it has
 * no serialize method and no Map constructor.
 */
public class PotionEffect {
    private final int amplifier;
    private final int duration;
    private final PotionEffectType type;
    private final boolean ambient;
    private final boolean particles;
    private final boolean icon;

    public PotionEffect(final PotionEffectType type, final int duration, final int amplifier, final boolean ambient, final boolean particles, final boolean icon) {
        if (type == null) {
            throw new IllegalArgumentException("effect type cannot be null");
        }
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
        this.icon = icon;
    }

    public PotionEffect(final PotionEffectType type, final int duration, final int amplifier, final boolean ambient, final boolean particles) {
        this(type, duration, amplifier, ambient, particles, particles);
    }

    public PotionEffect(final PotionEffectType type, final int duration, final int amplifier, final boolean ambient) {
        this(type, duration, amplifier, ambient, true);
    }

    public PotionEffect(final PotionEffectType type, final int duration, final int amplifier) {
        this(type, duration, amplifier, true);
    }

    public boolean apply(final LivingEntity entity) { return entity.addPotionEffect(this); }

    public int getAmplifier() { return amplifier; }

    public int getDuration() { return duration; }

    public PotionEffectType getType() { return type; }

    public boolean isAmbient() { return ambient; }

    public boolean hasParticles() { return particles; }

    public boolean hasIcon() { return icon; }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof PotionEffect)) {
            return false;
        }
        final PotionEffect that = (PotionEffect) obj;
        return type.equals(that.type) && ambient == that.ambient && amplifier == that.amplifier && duration == that.duration
                && particles == that.particles && icon == that.icon;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        hash = hash * 31 + type.hashCode();
        hash = hash * 31 + amplifier;
        hash = hash * 31 + duration;
        hash ^= 0x22222222 >> (ambient ? 1 : -1);
        hash ^= 0x22222222 >> (particles ? 1 : -1);
        return hash;
    }

    @Override
    public String toString() {
        return type.getName() + (ambient ? ":(" : ":") + duration + "t-x" + amplifier + (ambient ? ")" : "");
    }
}
