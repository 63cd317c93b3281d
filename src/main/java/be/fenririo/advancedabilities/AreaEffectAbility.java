/*
 * Applies an ability effect to the living entities within a resolved radius of a computed point,
 * skipping the casting player. apply unpacks the array built by createArgs and asks the plugin for
 * the centre and the radius. getNearbyEntities then gathers candidates chunk by chunk, and apply
 * fires one listener event per affected entity.
 */
package be.fenririo.advancedabilities;

import java.util.Collection;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public final class AreaEffectAbility extends AbstractEffect {

	/**
	 * Scans a square grid of chunks around the centre, then keeps only entities within range by
	 * true distance, so the corners of the square are dropped. The chunk radius is at least one,
	 * otherwise range divided by 16 rounded up: range 20 gives (20+15)/16 = 2, a 5 by 5 grid. The
	 * HashSet keeps each entity once.
	 */
	private Collection<Entity> getNearbyEntities(final Location center, final int range) {
        int i = range < 16 ? 1 : (range + 15) / 16;
        final HashSet<Entity> set = new HashSet<Entity>();
        for (int j = 0 - i; j <= i; ++j) {
            for (int k = 0 - i; k <= i; ++k) {
                final int n = (int) center.getX();
                final int n2 = (int) center.getY();
                final int n3 = (int) center.getZ();
                for (final Entity entity : new Location(center.getWorld(), n + j * 16, n2, n3
                    + k * 16).getChunk().getEntities()) {
                    if (entity.getLocation().distance(center) <= range) {
                        // An entity standing in the same block as the centre is skipped even when
                        // it is within range.
                        if (!entity.getLocation().getBlock().equals(center.getBlock())) {
                            set.add(entity);
                        }
                    }
                }
            }
        }
        return set;
    }

    @Override
    public void apply(final Object o) {
		// The array must follow createArgs order: target, player, listener, integer. The radius is
		// the first plugin argument resolved for this player, parsed as a double and truncated, so
		// "7.9" gives 7; a non-numeric value throws NumberFormatException.
		for (final Entity entity : getNearbyEntities(
				(Location) this.getPlugin().computeTarget(
						(((AbstractTarget) ((Object[]) o)[0]).getLocation()),
						(AbstractTarget) ((Object[]) o)[0],
						(Player) ((Object[]) o)[1], ((int) ((Object[]) o)[3]), null, false),
				(int) Double
						.valueOf(
								getPlugin()
										.resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), null,
												(Player) ((Object[]) o)[1], ((int) ((Object[]) o)[3])))
						.intValue())) {
			if (entity instanceof Player) {
                // The caster is compared by reference and never receives the event; entities that
                // are neither players nor living are ignored.
                if (entity != ((Object[]) o)[1]) {
					((AbilityListener) ((Object[]) o)[2]).fireEvent(this.getPlugin().getDisplayName(),
							getPlugin().getPrefix(), AbilityHolder.unscramble(""),
                        (Player) ((Object[]) o)[1], new Entity[] {entity}, null, 0.0, null, null, -1.0,
                        null, null, null, null, (int) ((Object[]) o)[3], this.getPlugin().isSilent());
                }
            } else if (entity instanceof LivingEntity) {
                ((AbilityListener) ((Object[]) o)[2]).fireEvent(this.getPlugin().getDisplayName(),
                    getPlugin().getPrefix(), PotionUtil.decode(""), (Player) ((Object[]) o)[1],
                    new Entity[]{entity}, null, 0.0, null, null, -1.0, null, null, null, null,
                    (int) ((Object[]) o)[3], this.getPlugin().isSilent());
            }
        }
    }

    public final Object createArgs(final AbstractTarget abilityContext, final Player p1, final AbilityListener abilityListener, final int n) {
        return new Object[] {abilityContext, p1, abilityListener, n};
    }

    public AreaEffectAbility(final AbilityManager abilityManager, final AbilityArguments ability8) {
        super(abilityManager, ability8);
    }
}
