/*
 * Ability that makes an explosion at a location computed from the target. A class-presence check,
 * made once when the class loads, chooses between a direct block explosion and a primed TNT
 * entity, and also picks which explode listeners are registered. Before either explosion the
 * caster gets a flag in their flag map, which the damage listener can consume to cancel explosion
 * damage to them, and execute clears it afterwards. packArguments must run before execute so that
 * explosionHandler is set.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * An ability that creates an explosion at a target location, either directly
 * or through primed TNT.
 *
 */
public final class RegeneratingExplosionAbility extends AbstractAbilityHandler {

	/**
	 * Set by the first packArguments call or by setExplosionHandler; execute dereferences it
	 * without checking for null.
	 */
	private AbilityListener explosionHandler;

	private static final AdvancedAbilities plugin = AdvancedAbilities
			.getInstance();

	/**
	 * Constructs a new instance.
	 * 
	 * @param factory
	 * @param arguments
	 */
	public RegeneratingExplosionAbility(HandlerLineFactory factory, AbilityArguments arguments) {
		super(factory, arguments);

		registerOnce(CacheRefreshScheduler.unscramble(""), new Listener() {

			@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
			public final void onEntityChangeBlock(
					EntityChangeBlockEvent event) {
				// Only falling blocks carrying the tag are affected: the block change is cancelled
				// and the entity removed, so they never land.
				if (!(event.getEntity() instanceof FallingBlock)) {
					return;
				}
				if (event.getEntity().hasMetadata(
						ProgressBar.decodeString(""))) {
					event.setCancelled(true);
					event.getEntity().remove();
				}
			}
		});

		registerOnce(CacheRefreshScheduler.unscramble(""), new Listener() {

			@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
			public final void onEntityDamage(EntityDamageEvent event) {
				// Only entity and block explosion damage is considered.
				if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_EXPLOSION
						&& event.getCause() != EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) {
					return;
				}
				// For a registered player whose flag map holds the key, an entry is removed and
				// the damage cancelled; registration is checked before getOrLoad is called.
				if (event.getEntity() instanceof Player
						&& OnlinePlayerRegistry.isRegistered(
								event.getEntity().getUniqueId(),
								((Player) event.getEntity()).getName())
						&& OnlinePlayerRegistry
								.getOrLoad(
										event.getEntity().getUniqueId(),
										((Player) event.getEntity()).getName())
								.getFlagMap()
								.containsKey(
										CommandStrings.decodeString(""))) {
					OnlinePlayerRegistry
							.getOrLoad(
									event.getEntity().getUniqueId(),
									((Player) event.getEntity()).getName())
							.getFlagMap()
							.remove(EventStrings.decodeString(""));
					event.setCancelled(true);
					return;
				}
			}
		});

		// Listener choice follows the same class check that decides the explosion path in execute.
		if (classAvailable) {
			registerOnce(CacheRefreshScheduler.unscramble(""),
					new BlockExplodeListener(this));
			registerListener(new SpecialBlockExplodeListener(this, arguments));
		} else {
			registerOnce(CacheRefreshScheduler.unscramble(""),
					new PrimedTntExplodeListener(this));
			registerListener(new EntityExplodeAbilityListener(this, arguments));
		}

	}

	private static final boolean classAvailable;
	static {
		// Decided once per class load: true only when Class.forName finds the named class.
		boolean available;
		try {
			Class.forName(CacheRefreshScheduler
					.unscramble(""));
			available = true;
		} catch (ClassNotFoundException notFound) {
			available = false;
		}
		classAvailable = available;
	}

	@Override
	public void execute(Object data) {
		try {
			// Arguments arrive as target, player and level, the layout packArguments builds.
			final AbstractTarget context = (AbstractTarget) ((Object[]) data)[0];

			final Location targetLocation = (Location) getPlugin().computeTarget(
					context.getLocation(), context,
					(Player) ((Object[]) data)[1],
					(int) ((Object[]) data)[2], null, false);

			// Configured arguments are indexed power 0, fuse 1, reveal 2; reveal is true only for
			// the text true in any case, and a power or fuse that is not a number throws
			// NumberFormatException into the catch below, before any explosion.
			final boolean reveal = Boolean.valueOf(getPlugin().resolveMessage(
					String.valueOf(getPlugin().getArgumentsArray()[2]),
					context, (Player) ((Object[]) data)[1],
					((Integer) ((Object[]) data)[2]).intValue()));
			float power = Double.valueOf(getPlugin().resolveMessage(
					String.valueOf(getPlugin().getArgumentsArray()[0]),
					context, (Player) ((Object[]) data)[1],
					((Integer) ((Object[]) data)[2]).intValue()))
					.floatValue();
			final float fuse = Double.valueOf(getPlugin().resolveMessage(
					String.valueOf(getPlugin().getArgumentsArray()[1]),
					context, (Player) ((Object[]) data)[1],
					((Integer) ((Object[]) data)[2]).intValue()))
					.floatValue();
			/*
			 * the user shouldn't take damage from his own explosion. This flag is read when the player takes explosion damage.
			 */
			final HashMap<Object, Object> flags = OnlinePlayerRegistry.getOrLoad(((Player) ((Object[]) data)[1]).getUniqueId(), ((Player) ((Object[]) data)[1]).getName()).getFlagMap();
			// Set before either explosion so the damage listener can find it during the blast.
			flags.put(CacheRefreshScheduler.unscramble(""), 0);

			if (classAvailable) {
				
				// Block path: the target block gets the ability identity, the caster's name, the
				// fuse and, when reveal is set, a marker, all before createExplosion runs at the
				// given power.
				explosionHandler.setAbilityMetadata(targetLocation.getBlock(),
						getPlugin().getDisplayName(), getPlugin().getPrefix(),
						((Player) ((Object[]) data)[1]).getName(),
						(int) ((Object[]) data)[2]);

				targetLocation.getBlock().setMetadata(CacheRefreshScheduler.unscramble(""),
						new FixedMetadataValue(plugin,
								((Player) ((Object[]) data)[1]).getName()));

				targetLocation.getBlock().setMetadata(CacheRefreshScheduler.unscramble(""),
						new FixedMetadataValue(plugin, fuse));
				if (reveal) {
					targetLocation.getBlock().setMetadata(CacheRefreshScheduler.unscramble(""),
							new FixedMetadataValue(plugin, 0));
				}
				targetLocation.getWorld().createExplosion(targetLocation, power);
				// the blast is over: a caster it did not reach keeps no flag for a later explosion
				flags.remove(CacheRefreshScheduler.unscramble(""));
				return;
			}
			// TNT path: the same identity, name and fuse metadata go on the spawned entity and its
			// yield is set to the power, while the reveal marker still goes on the block.
			final TNTPrimed tnt = targetLocation.getWorld().spawn(
					targetLocation, TNTPrimed.class);

			explosionHandler.setAbilityMetadata(tnt,
					getPlugin().getDisplayName(), getPlugin().getPrefix(),
					((Player) ((Object[]) data)[1]).getName(),
					(int) ((Object[]) data)[2]);

			tnt.setYield(power);
				
			tnt.setMetadata(CacheRefreshScheduler.unscramble(""),
					new FixedMetadataValue(plugin, ((Player) ((Object[]) data)[1])
							.getName()));
			tnt.setMetadata(CacheRefreshScheduler.unscramble(""),
					new FixedMetadataValue(plugin, fuse));
			if (reveal) {
				targetLocation.getBlock().setMetadata(CacheRefreshScheduler.unscramble(""),
						new FixedMetadataValue(plugin, 0));
			}
			// One tick of fuse, so the configured fuse value only reaches the listeners as
			// metadata.
			tnt.setFuseTicks(1);
			// the fuse runs out at the next tick: after it, a caster the blast did not reach keeps no flag either
			new ScheduledTask.MainThread(2L, new Runnable() {
				@Override
				public void run() {
					flags.remove(CacheRefreshScheduler.unscramble(""));
				}
			});
		} catch (Exception exception) {
			// Any failure, including a bad argument array or a null explosionHandler, is logged
			// and not rethrown.
			getOwner().getNotifier().logException(exception);
		}
	}

	/**
	 * Only the first listener passed is kept, and later calls leave explosionHandler unchanged.
	 * Returns target, activator and level in the slot order execute reads.
	 */
	public final Object packArguments(AbstractTarget packContext, Player activator,
			int level, AbilityListener listener) {
		if (explosionHandler == null) {
			explosionHandler = listener;
		}
		Object[] pack = new Object[3];
		pack[0] = packContext;
		pack[1] = activator;
		pack[2] = level;
		return pack;
	}

	/**
	 * @return the explosionHandler
	 */
	public static final AbilityListener getExplosionHandler(
			RegeneratingExplosionAbility tntAbility2) {
		final AbilityListener handler = tntAbility2.explosionHandler;
		return handler;
	}

	/**
	 * @return the plugin
	 */
	public static final AdvancedAbilities getPlugin5() {
		return plugin;
	}

	/**
	 * @param tntAbility2
	 *            the ability whose explosionHandler is set
	 * @param listener
	 *            the explosionHandler to set
	 */
	public static final AbilityListener setExplosionHandler(
			RegeneratingExplosionAbility tntAbility2, AbilityListener listener) {
		// Overwrites unconditionally, unlike packArguments, and returns the listener it was given.
		tntAbility2.explosionHandler = listener;
		return listener;
	}
}
