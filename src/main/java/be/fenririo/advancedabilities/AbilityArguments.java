/*
 * Holds one ability's settings and applies them when the ability runs. The constructor reads
 * boolean options from marker strings in the flags text, then strips those markers so that
 * getFlags returns only what is left. resolveMessage and computeTarget share one pipeline:
 * placeholder substitution through the AbilityStore, optional external placeholders, then
 * evaluation through AbilityBuilder, either segment by segment or on the whole string.
 * computeTarget turns the resulting numbers into an offset of a Location or a rotation of a motion
 * vector. checkConditions runs each target Condition through the ConditionFactory, and
 * startFollowing schedules a repeating world effect on a moving entity.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

/**
 * This class contains the basic info for an ability
 */
public final class AbilityArguments {
	private final boolean enabled;
	private final Collection<Condition> targets;
	private final String description;
	private final String permission;
	private final ConditionFactory conditions;
	private final String displayName;
	private final String flags;
	private final String effect;
	private final String title;
	private final String chance;
	private final String sound;
	private final String spec;
	private final WorldEffectHelper manager;
	private final boolean centered;
	private final boolean placeholders;
	private final String prefix;
	private final boolean persistent;
	private final AbilityStore formatter;
	private final TriggerSection loader;
	private final boolean silent;

	/**
	 * Set only by setArguments, after every element has been passed through decodePlaceholders.
	 */
	private Object[] arguments;

	public final String getFlags() {
		return flags;
	}

	/**
	 * Only casts, so a non-String value throws ClassCastException.
	 */
	public static String decode(final Object value) {
		return (String) value;
	}

	/**
	 * If the input contains the marker, it is split on a separator, each part is parsed as a byte
	 * and appended as a one-byte string, and any parse failure returns a fallback string.
	 * Otherwise the whole input must be a single byte from -128 to 127, and a bad value throws
	 * NumberFormatException here.
	 */
	private String decode(final String number) {
		if (number.contains(AbstractOrdered.decodeString(""))) {
			final StringBuilder sb = new StringBuilder();

			try {
				final String[] split = number.split(AbilityTargets.decodeString(""));

				for (final String s : split) {
					final byte b = Byte.valueOf(s);
					sb.append(new String(new byte[] { b }));
				}

				return sb.toString();
			} catch (final Exception ex) {
				return AbstractOrdered.decodeString("");
			}
		}

		return new String(new byte[] { Byte.valueOf(number) });
	}

	/**
	 * @return the displayName
	 */
	public final String getDisplayName() {
		return displayName;
	}

	/**
	 * Runs only when spec contains the separator and its second part is numeric. That part,
	 * truncated to an int, becomes the tick period, so a second part of "2.7" gives a period of 2.
	 */
	public final void startFollowing(final Entity entity, final boolean solid) {
		if (spec != null && spec.contains(AbilityTargets.decodeString("")) &&
				isNumeric(spec.split(AbstractOrdered.decodeString(""))[1])) {
			final Integer tick = Double.valueOf(spec.split(AbilityTargets.decodeString(""))[1]).intValue();

			new ScheduledTask(true, 0, tick) {
				private final String key;
				private int life = 0;

				{
					final String shape = getSpec(AbilityArguments.this).split(AbstractOrdered.decodeString(""))[0];
					if (getManager(AbilityArguments.this).getRegistry().contains(shape)) {
						key = getManager(AbilityArguments.this).getRegistry().get(shape);
					} else {
						this.key = null;
						getTask().cancel();
					}
				}

				@Override
				public void run() {
					// life adds up the elapsed ticks. With a period of 5 it reaches 120 on the
					// 24th run, which cancels before applying, so the effect is applied 23 times.
					life = life + tick;
					final Vector velocity = entity.getVelocity();

					// The task also stops when the entity is dead, when it lands while solid is
					// set, or when its velocity is exactly zero.
					if ((solid && entity.isOnGround()) || entity.isDead() || life >= 120 ||
							(velocity.getX() == 0 && velocity.getY() == 0 && velocity.getZ() == 0)) {
						getTask().cancel();
						return;
					}

					getManager(AbilityArguments.this).apply(entity.getLocation(), key);
				}
			};
		}
	}

	public final String resolveMessage(final String message, final AbstractTarget targetFinder, final Player player,
			final int depth) {
		String m;

		// Without a finder or a player, only random resolution is applied and the per-player
		// replacement is skipped.
		if (targetFinder == null || player == null) {
			m = formatter.resolveRandom(message);
		} else {
			m = formatter.applyPlaceholders(player, targetFinder, message);
			m = formatter.replace2(
					displayName + AbstractOrdered.decodeString("") + ((prefix != null) ? prefix : ""),
					m, player, depth);
		}

		if (placeholders && player != null) {
			m = formatter.applyExternalPlaceholders(player, m);
		}

		// Evaluation runs only when the text contains one of the marker strings.
		if (m.contains(AbilityTargets.decodeString("")) || m.contains(AbstractOrdered.decodeString(""))
				|| m.contains(AbilityTargets.decodeString("")) || m.contains(AbstractOrdered.decodeString(""))
				|| m.contains(AbilityTargets.decodeString("")) || m.contains(AbstractOrdered.decodeString(""))
				|| m.contains(AbilityTargets.decodeString("")) || m.contains(AbstractOrdered.decodeString(""))) {
			// Segmented mode evaluates each part on its own. Parts that fail are kept verbatim,
			// the parts are rejoined with the separator, and the result returns before
			// whole-string evaluation.
			if (m.contains(AbilityTargets.decodeString(""))) {
				final StringBuilder sb = new StringBuilder();
				final String[] split = m.split(AbstractOrdered.decodeString(""));

				for (int i = 0; i < split.length; i++) {
					final String s = split[i];

					try {
						sb.append(new AbilityBuilder(s).build().getValue())
								.append(((i + 1) != split.length) ? AbilityTargets.decodeString("") : "");
					} catch (final Exception ex) {
						sb.append(s).append(((i + 1) != split.length) ? AbstractOrdered.decodeString("") : "");
					}
				}

				return sb.toString();
			}

			m = evaluate(m);
		}

		return m;
	}

	/**
	 * Returns false at the first target whose finder resolves but whose ConditionFactory result is
	 * null or fails the target's check. Targets whose finder returns null are skipped, and a null
	 * targets collection passes.
	 */
	public final boolean checkConditions(final TargetFinder finder, final Trigger caller,
			final Player player, final double firstDamage, final EntityDamageEvent.DamageCause cause,
			final BlockDropInfo drops, final double loadChance, final Entity[] entities, final String worldName,
			final Cancellable cancellable, final StringHolder attachment, final int maxDepth) {
		if (targets != null) {
			for (final Condition t : targets) {
				AbstractTarget targetFinder;
				final Condition target = t;

				// A null permission uses a fixed selector string and passes no drop info.
				if (target.getArguments().getPermission() == null) {
					targetFinder = finder.findTarget(caller, AbstractOrdered.decodeString(""), player, null, entities);
				} else {
					targetFinder = finder.findTarget(caller, target.getArguments().getPermission(), player, drops,
							entities);
				}

				if (targetFinder != null) {
					final Object error = conditions.apply(target, player, targetFinder, firstDamage, cause, drops,
							loadChance, worldName, cancellable, attachment, maxDepth, entities);

					if (error == null || !target.check(error)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	public final Object computeTarget(final Location targets, final AbstractTarget finder, final Player player,
			final int argument, final Vector motion, final boolean stretch) {
		// Snaps to the block's floor coordinates, then centres x and z. For example, x 10.7
		// becomes 10.5, and -3.2 floors to -4 and becomes -3.5. y stays at the block floor.
		if (centered) {
			targets.setX(targets.getBlockX());
			targets.setZ(targets.getBlockZ());
			targets.setY(targets.getBlockY());
			targets.add(0.5, 0, 0.5);
		}

		// The sound text is the offset spec. It goes through the same substitution and evaluation
		// steps as resolveMessage, with an extra replace2 pass afterwards.
		if (sound != null) {
			String location = sound;

			if (finder == null || player == null) {
				location = formatter.resolveRandom(location);
			} else {
				location = formatter.applyPlaceholders(player, finder, location);
				location = formatter.replace2(
						displayName + AbilityTargets.decodeString("") + ((prefix != null) ? prefix : ""),
						location, player, argument);
			}

			if (placeholders && player != null) {
				location = formatter.applyExternalPlaceholders(player, location);
			}

			if (placeholders && player != null) {
				location = formatter.applyExternalPlaceholders(player, location);
			}

			location = formatter.replace2(
					displayName + AbstractOrdered.decodeString("") + ((prefix != null) ? prefix : ""),
					location, player, argument);

			if (location.contains(AbilityTargets.decodeString("")) || location.contains(AbstractOrdered.decodeString(""))
					|| location.contains(AbilityTargets.decodeString("")) || location.contains(AbstractOrdered.decodeString(""))
					|| location.contains(AbilityTargets.decodeString("")) || location.contains(AbstractOrdered.decodeString(""))
					|| location.contains(AbilityTargets.decodeString("")) || location.contains(AbstractOrdered.decodeString(""))) {
				if (location.contains(AbilityTargets.decodeString(""))) {
					final StringBuilder sb = new StringBuilder();
					final String[] split = location.split(AbstractOrdered.decodeString(""));

					for (int i = 0; i < split.length; i++) {
						final String s = split[i];

						try {
							sb.append(new AbilityBuilder(s).build().getValue())
									.append(((i + 1) != split.length) ? AbilityTargets.decodeString("") : "");
						} catch (final Exception ex) {
							sb.append(s).append(((i + 1) != split.length) ? AbstractOrdered.decodeString("") : "");
						}
					}

					location = sb.toString();
				} else {
					location = evaluate(location);
				}
			}

			// Only numeric results change anything. Otherwise control falls through to the final
			// returns.
			if (isNumeric(location)) {
				double horizontal = 0;
				double vertical = 0;
				double y = 0;
				double yaw = 0;

				// Parts fill vertical, horizontal, y and yaw in that order, and any parts past the
				// fourth are ignored. Three parts 1, 2, 3 give vertical 1, horizontal 2, y 3 and
				// yaw 0.
				if (location.contains(AbilityTargets.decodeString(""))) {
					final String[] args = location.split(AbstractOrdered.decodeString(""));

					if (args.length == 1) {
						vertical = Double.valueOf(args[0]);
					} else if (args.length == 2) {
						vertical = Double.valueOf(args[0]);
						horizontal = Double.valueOf(args[1]);
					} else if (args.length == 3) {
						vertical = Double.valueOf(args[0]);
						horizontal = Double.valueOf(args[1]);
						y = Double.valueOf(args[2]);
					} else if (args.length == 4) {
						vertical = Double.valueOf(args[0]);
						horizontal = Double.valueOf(args[1]);
						y = Double.valueOf(args[2]);
						yaw = Double.valueOf(args[3]);
					} else if (args.length > 4) {
						vertical = Double.valueOf(args[0]);
						horizontal = Double.valueOf(args[1]);
						y = Double.valueOf(args[2]);
						yaw = Double.valueOf(args[3]);
					}
				} else {
					vertical = Double.valueOf(location);
				}

				// Without a motion vector the location itself is offset. Unless stretch is set,
				// pitch is zeroed and yaw snapped to a cardinal direction first, so the offsets
				// line up with the axes.
				if (motion == null) {
					if (!stretch) {
						targets.setPitch(0);
						targets.setYaw(snapYaw(targets.getYaw()));
					}

					return offsetLocation(vertical, horizontal, y, targets);
				} else {
					// Rotate the motion vector.
					if (yaw != 0) {
						return rotateVector(motion, yaw);
					}

					return motion;
				}
			}
		}

		// Reached when sound is null or its result is not numeric. The motion vector wins if one
		// is given, otherwise the location comes back, centred if that option is set.
		if (motion != null) {
			return motion;
		}

		return targets;
	}

	/**
	 * With the separator, every non-empty part must parse as a double and empty parts are skipped.
	 * Without it, the whole string must parse.
	 */
	private boolean isNumeric(final String number) {
		boolean exception = false;

		try {
			if (number.contains(AbilityTargets.decodeString(""))) {
				for (final String n : number.split(AbstractOrdered.decodeString(""))) {
					if (n != null && n.length() > 0) {
						Double.valueOf(n);
					}
				}
			} else {
				Double.valueOf(number);
			}
		} catch (final Exception ex) {
			exception = true;
		}

		if (exception) {
			return false;
		}
		return true;
	}

	/**
	 * Rotates x and z about the y axis, changing and returning the same vector. With yaw 90, (1,
	 * 0, 0) becomes about (0, 0, 1).
	 */
	private Vector rotateVector(final Vector motion, final double yaw) {
		if (yaw == 0) {
			return motion;
		}

		final double rad = Math.toRadians(yaw);
		final double x = motion.getX();
		final double z = motion.getZ();
		final double cos = Math.cos(rad);
		final double sin = Math.sin(rad);

		motion.setX((x * cos) + (z * -sin));
		motion.setZ((x * sin) + (z * cos));

		return motion;
	}

	public final boolean isSilent() {
		return silent;
	}

	/**
	 * Changes targets in place. horizontal moves along the facing direction, pitch included;
	 * vertical moves along the flat sideways vector from getPerpendicular; y moves straight up.
	 */
	private Location offsetLocation(final double vertical, final double horizontal, final double y,
			final Location targets) {
		if (horizontal != 0) {
			targets.add(targets.getDirection().multiply(horizontal));
		}

		if (vertical != 0) {
			targets.add(getPerpendicular(targets).multiply(vertical));
		}

		if (y != 0) {
			targets.add(0, y, 0);
		}

		return targets;
	}

	public static String getSpec(final AbilityArguments arguments) {
		return arguments.spec;
	}

	/**
	 * @return the description
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * Overwrites the caller's array in place with decoded Strings, where null turns into "null",
	 * and then keeps that same array.
	 */
	public final void setArguments(final Object[] arguments) {
		for (int i = 0; i < arguments.length; i++) {
			final Object obj = arguments[i];
			arguments[i] = decodePlaceholders(String.valueOf(obj));
		}

		this.arguments = arguments;
	}

	/**
	 * @return the permission
	 */
	public final String getPermission() {
		return permission;
	}

	private String replaceIn(final String name, final String find, final String replacement) {
		if (name.contains(find)) {
			return name.replace(find, replacement);
		}

		return name;
	}

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @return the enabled
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	public static WorldEffectHelper getManager(final AbilityArguments arguments) {
		return arguments.manager;
	}

	/**
	 * Turns the facing direction 90 degrees in the horizontal plane, drops y, and normalizes.
	 * Facing (1, 0, 0) gives (0, 0, 1).
	 */
	private Vector getPerpendicular(final Location entity) {
		final Vector base = entity.getDirection();
		return new Vector(-base.getZ(), 0, base.getX()).normalize();
	}

	public AbilityArguments(final TriggerSection loader, final String title, final String displayName,
			final String prefix, final String permission, final String sound, final String spec, final String chance,
			final String effect, final String description, final String flags, final WorldEffectHelper manager,
			final AbilityStore formatter, final ConditionFactory conditions,
			final Collection<Condition> targets) {
		// Each option is on when its marker appears anywhere in flags.
		persistent = flags.contains(AbstractOrdered.decodeString(""));
		placeholders = flags.contains(AbilityTargets.decodeString(""));
		enabled = flags.contains(AbstractOrdered.decodeString(""));
		silent = flags.contains(AbilityTargets.decodeString(""));
		centered = flags.contains(AbstractOrdered.decodeString(""));

		this.loader = loader;
		this.title = title;

		// The markers of the options that are on are removed, so getFlags returns the remaining
		// text.
		String f = flags;

		if (silent) {
			f = f.replace(AbilityTargets.decodeString(""), "");
		}

		if (persistent) {
			f = f.replace(AbstractOrdered.decodeString(""), "");
		}

		if (placeholders) {
			f = f.replace(AbilityTargets.decodeString(""), "");
		}

		if (enabled) {
			f = f.replace(AbstractOrdered.decodeString(""), "");
		}

		if (centered) {
			f = f.replace(AbilityTargets.decodeString(""), "");
		}

		this.flags = f;
		this.permission = permission;
		this.sound = sound;
		this.spec = spec;
		this.effect = effect;
		this.description = description;
		this.chance = chance;

		// The manager is kept only when spec is non-null, which is the only case where
		// startFollowing uses it.
		if (spec != null) {
			this.manager = manager;
		} else {
			this.manager = null;
		}

		// prefix is never null after construction and defaults to the empty string.
		if (prefix != null) {
			this.prefix = prefix;
		} else {
			this.prefix = "";
		}

		this.displayName = displayName;
		this.formatter = formatter;
		this.targets = targets;
		this.conditions = conditions;
	}

	/**
	 * A null chance always passes, and a non-numeric one always fails. Otherwise it passes when a
	 * random 0 to 100 value is at most chance, so 25 passes about a quarter of the time and 100 or
	 * more always passes.
	 */
	public final boolean checkChance() {
		if (chance != null) {
			if (!isNumeric(chance) || !((Math.random() * 100) <= Double.valueOf(chance))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Negative yaw is shifted by 360 and then bucketed into 90-degree quadrants, with the range
	 * around zero returning 360 rather than 0. For example, -100 becomes 260, which gives 270. NaN
	 * fails every comparison and gives 180.
	 */
	private float snapYaw(float yaw) {
		if (yaw < 0) {
			yaw += 360;
		}

		if ((yaw >= 315) || yaw < 45) {
			return 360;
		}

		if (yaw < 135) {
			return 90;
		}

		if (yaw < 225) {
			return 180;
		}

		if (yaw < 315) {
			return 270;
		}

		return 180;
	}

	/**
	 * On failure the text is returned unchanged. When enabled is false, the text and the title are
	 * also sent to the notifier and the plugin logger.
	 */
	private String evaluate(final String text) {
		try {
			return String.valueOf(new AbilityBuilder(text).build().getValue());
		} catch (final Exception ex) {
			if (!enabled) {
				AdvancedAbilities.getInstance().getNotifier()
						.send(AbilityTargets.decodeString("") +
								text + ChatColor.RED + AbstractOrdered.decodeString("") + title
								+ AbilityTargets.decodeString(""));
				AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.G, AbstractOrdered.decodeString("")
						+ text + ChatColor.RED + AbilityTargets.decodeString("") + title
						+ AbstractOrdered.decodeString(""));
			}

			return text;
		}
	}

	/**
	 * @return the persistent
	 */
	public final boolean isPersistent() {
		return persistent;
	}

	/**
	 * @return the effect
	 */
	public final String getEffect() {
		return effect;
	}

	/**
	 * @return the prefix
	 */
	public final String getPrefix() {
		return prefix;
	}

	/**
	 * @return the arguments
	 */
	public final Object[] getArgumentsArray() {
		return arguments;
	}

	/**
	 * Each first capture group of the pattern is passed to decode and replaced everywhere in the
	 * string, and then two marker strings are stripped.
	 */
	private String decodePlaceholders(String string) {
		Matcher m = Pattern.compile(AbilityTargets.decodeString("")).matcher(string);

		while (m.find()) {
			final String s = decode(m.group(1));
			string = string.replace(m.group(1), s);
		}

		return string.replace(AbstractOrdered.decodeString(""), "")
				.replace(AbilityTargets.decodeString(""), "");
	}

	/**
	 * Walks from the last character backwards, XORing characters alternately with two fixed
	 * values, the first of which applies to the last character.
	 */
	public static String xorString(final Object value) {
		final String input = (String) value;

		int toggle = ((5 << 3) ^ 3 );
		final char[] input2 = new char[input.length()];

		int j = input.length() - 1;
		int k = ((2 ^ 5) << 3) ^ (3 ^ 5);

		for (int i = 1 << 3; j >= 0; i = 1 << 3) {
			input2[j] = (char) (input.charAt(j) ^ i);
			j--;

			if (j < 0) {
				break;
			}

			input2[j] = (char) (input.charAt(j) ^ k);
			j--;
		}

		return new String(input2);
	}
}
