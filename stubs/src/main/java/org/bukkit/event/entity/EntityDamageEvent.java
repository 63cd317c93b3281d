// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.event.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    private boolean cancel;

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(final boolean cancel) {
        this.cancel = cancel;
    }

    private static final DamageModifier[] MODIFIERS = DamageModifier.values();
    private static final Function<? super Double, Double> ZERO = value -> -0.0;
    private final Map<DamageModifier, Double> modifiers;
    private final Map<DamageModifier, ? extends Function<? super Double, Double>> modifierFunctions;
    /**
     * Copied at construction but never read here; Bukkit returns these values through
     * getOriginalDamage(DamageModifier), which this stub lacks.
     */
    private final Map<DamageModifier, Double> originals;
    private final DamageCause cause;

    @Deprecated
    public EntityDamageEvent(final Entity damagee, final DamageCause cause, final double damage) {
        this(damagee, cause, new EnumMap<>(Map.of(DamageModifier.BASE, damage)), new EnumMap<DamageModifier, Function<? super Double, Double>>(Map.of(DamageModifier.BASE, ZERO)));
    }

    public EntityDamageEvent(final Entity damagee, final DamageCause cause, final Map<DamageModifier, Double> modifiers, final Map<DamageModifier, ? extends Function<? super Double, Double>> modifierFunctions) {
        super(damagee);
        if (!modifiers.containsKey(DamageModifier.BASE)) {
            throw new IllegalArgumentException("BASE DamageModifier missing");
        }
        if (modifiers.containsValue(null) || modifierFunctions.containsValue(null)) {
            throw new IllegalArgumentException("Cannot have null modifier values");
        }
        if (!modifiers.keySet().equals(modifierFunctions.keySet())) {
            throw new IllegalArgumentException("Must have a modifier function for each DamageModifier");
        }
        this.originals = new EnumMap<>(modifiers);
        this.cause = cause;
        this.modifiers = modifiers;
        this.modifierFunctions = modifierFunctions;
    }

    public void setDamage(final DamageModifier type, final double damage) {
        // A null type reaches this branch and throws UnsupportedOperationException in this stub;
        // Bukkit throws IllegalArgumentException for a null type instead.
        if (!modifiers.containsKey(type)) {
            throw new UnsupportedOperationException(type + " is not applicable to " + getEntity());
        }
        modifiers.put(type, damage);
    }

    public double getDamage(final DamageModifier type) {
        // A null type reads as 0 here, whereas Bukkit rejects it with IllegalArgumentException.
        final Double damage = modifiers.get(type);
        return damage == null ? 0 : damage;
    }

    public boolean isApplicable(final DamageModifier type) {
        return modifiers.containsKey(type);
    }

    public double getDamage() {
        return getDamage(DamageModifier.BASE);
    }

    public final double getFinalDamage() {
        double damage = 0;
        for (final DamageModifier modifier : MODIFIERS) {
            damage += getDamage(modifier);
        }
        return damage;
    }

    public void setDamage(final double damage) {
        double remaining = damage;
        double oldRemaining = getDamage(DamageModifier.BASE);
        for (final DamageModifier modifier : MODIFIERS) {
            if (!isApplicable(modifier)) {
                continue;
            }
            final Function<? super Double, Double> modifierFunction = modifierFunctions.get(modifier);
            final double newVanilla = modifierFunction.apply(remaining);
            final double oldVanilla = modifierFunction.apply(oldRemaining);
            final double difference = oldVanilla - newVanilla;
            final double old = getDamage(modifier);
            if (old > 0) {
                setDamage(modifier, Math.max(0, old - difference));
            } else {
                setDamage(modifier, Math.min(0, old - difference));
            }
            remaining += newVanilla;
            oldRemaining += oldVanilla;
        }
        setDamage(DamageModifier.BASE, damage);
    }

    public DamageCause getCause() {
        return cause;
    }

    public enum DamageModifier {
        BASE,
        HARD_HAT,
        BLOCKING,
        ARMOR,
        RESISTANCE,
        MAGIC,
        ABSORPTION
    }

    public enum DamageCause {
        CONTACT,
        ENTITY_ATTACK,
        ENTITY_SWEEP_ATTACK,
        PROJECTILE,
        SUFFOCATION,
        FALL,
        FIRE,
        FIRE_TICK,
        MELTING,
        LAVA,
        DROWNING,
        BLOCK_EXPLOSION,
        ENTITY_EXPLOSION,
        VOID,
        LIGHTNING,
        SUICIDE,
        STARVATION,
        POISON,
        MAGIC,
        WITHER,
        FALLING_BLOCK,
        THORNS,
        DRAGON_BREATH,
        CUSTOM,
        FLY_INTO_WALL,
        HOT_FLOOR,
        CRAMMING,
        DRYOUT
    }
}
