/*
 * Wraps one EffectPlayer, built from the plug-in's server adapter when the helper is constructed,
 * and sends every effect lookup and playback through it. find, contains and get all go through the
 * player's validity check, so an unknown name gives null or false instead of an error. spawn
 * scatters entities around a point and then plays one effect there.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public final class WorldEffectHelper {
    private final EffectPlayer effectPlayer;

    public WorldEffectHelper() {
        this.effectPlayer = new EffectPlayer(AdvancedAbilities.getInstance().getServerAdapter());
    }

    public final EffectPlayer getEffectPlayer() {
        return this.effectPlayer;
    }

    public final WorldEffectHelper getRegistry() {
        return this;
    }

    public final String find(final String name) {
        return this.effectPlayer.isValidEffect(name) ? this.effectPlayer.resolveName(name) : null;
    }

    public final boolean contains(final String name) {
        return this.find(name) != null;
    }

    public final String get(final String name) {
        return this.find(name);
    }

    public final void apply(final Location location, final String name) {
        this.effectPlayer.playEffect2(location, name);
    }

    public final EntityType parseType(final String name) {
        // Names are compared without regard to case, so "zombie" finds ZOMBIE; a name that matches
        // no type returns null.
        for (final EntityType type : EntityType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    // Spawns the entities around the location, scattered by up to the offset, and plays the effect there.
    public final void spawn(final EntityType type, final Location location, final String effect, final double amount, final double offset) {
        // The int cast truncates the amount, so 2.9 spawns two entities and anything below 1
        // spawns none, though the effect still plays.
        for (int i = 0; i < (int) amount; i++) {
            // Cloning keeps the caller's location unchanged; x and z each shift by a value in
            // [-offset, offset), e.g. random 0.75 with offset 4 gives +2, while y stays put.
            final Location spot = location.clone().add((Math.random() * 2.0 - 1.0) * offset, 0.0, (Math.random() * 2.0 - 1.0) * offset);
            location.getWorld().spawnEntity(spot, type);
        }
        // The effect plays once, at the centre, not at each spawn spot.
        this.effectPlayer.playEffect2(location, effect);
    }
}
