/*
 * Turns a configured target name into a target object for an ability, or into a canonical name
 * string. Both methods check the name against a static name-to-class table that the constructor
 * fills. They then match it to the thrower, to the event's block location, or to entities from the
 * supplied array whose class fits the table entry. findTarget logs a warning for names that are
 * unknown or not allowed by the trigger.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;

public final class TargetFinder
{
	/**
	 * An unknown name logs a warning and falls back to the thrower's PlayerTarget. A name the
	 * trigger lists neither directly nor under its fixed allowed name logs a warning and returns
	 * null. An entity name with no matching entity returns null.
	 */
	public final AbstractTarget findTarget(Trigger t,
			String targetName, Player thrower, BlockDropInfo ev,
			Entity[] targets)
	{
		AbstractTarget target = null;
		
		if (!targetTypes.containsKey(targetName))
		{
			logger.log(PluginLogger.LoggerType.WARNING,
					Abilities.decodeString("") + targetName
							+ TextDecoder.decode(""));
		} else
		{
			if (!t.getNames().contains(Abilities.decodeString(""))
					&& !t.getNames().contains(targetName))
			{
				logger.log(PluginLogger.LoggerType.WARNING,
						TextDecoder.decode("") + targetName
								+ Abilities.decodeString("") + targetName
								+ TextDecoder.decode(""));
				return null;
			}
			
			if (targetName.equalsIgnoreCase(TextDecoder.decode("")))
				target = new PlayerTarget(thrower.getLocation(), thrower);
			else if (targetName.equalsIgnoreCase(Abilities.decodeString("")))
			{
				// With no event, target stays null here, so the fallback at the end returns the
				// thrower's PlayerTarget instead.
				target = ev != null
						? new BlockLocationTarget(ev.getLocation(), null)
						: null;
			} else
			{
				// The loop never stops at a match, so the last entity that passes the class check
				// and one of the four name comparisons wins; null entries and the thrower itself
				// are skipped.
				for (Entity entity : targets)
				{
					if (entity != null && entity != thrower
							&& targetTypes.get(targetName).isAssignableFrom(
									entity.getClass()))
					{
						String upperName = targetName.toUpperCase();
						if (upperName.equals(TextDecoder.decode("")))
							target = new EntityTarget(entity.getLocation(),
									entity);
						else if (upperName.equals(Abilities.decodeString("")))
							target = new ProjectileTarget(entity.getLocation(),
									entity);
						else if (upperName.equals(TextDecoder.decode("")))
							target = new ItemTarget(entity.getLocation(),
									entity);
						else if (upperName.equals(Abilities.decodeString("")))
							target = new EntityLocationTarget(
									entity.getLocation(), entity);
					}
				}
				// Unlike the other branches, a failed entity search returns null instead of
				// falling back to the thrower.
				if (target == null)
				{
					return null;
				}
			}
		}
		
		// For one particular target name, the result is dropped if the thrower appears anywhere in
		// targets.
		if ((target != null)
				&& target.getName().equalsIgnoreCase(Abilities.decodeString("")))
		{
			for (Entity entity : targets)
			{
				if (entity == thrower)
				{
					return null;
				}
			}
			
		} else if (target == null)
		{
			target = new PlayerTarget(thrower.getLocation(), thrower);
		}
		return target;
	}
	
	/**
	 * Returns early with the first derived name that equals targetName ignoring case. Otherwise it
	 * returns the name derived from the last matching entity, or null when the name is unknown or
	 * nothing matches.
	 */
	public static String findTargetName(String targetName, Player thrower,
			BlockDropInfo target, Entity[] targets)
	{
		String result = null;
		if (targetTypes.containsKey(targetName))
		{
			if (targetName.equalsIgnoreCase(TextDecoder.decode("")))
				return Abilities.decodeString("");
			else if (targetName.equalsIgnoreCase(TextDecoder.decode("")))
			{
				return target != null ? Abilities.decodeString("") : null;
			} else
			{
				for (Entity entity : targets)
				{
					if (entity != null && entity != thrower
							&& targetTypes.get(targetName).isAssignableFrom(
									entity.getClass()))
					{
						if (entity instanceof Projectile)
						{
							result = TextDecoder.decode("");
							if (result.equalsIgnoreCase(targetName))
								return result;
						} else if (entity instanceof ThrownPotion)
						{
							result = Abilities.decodeString("");
							if (result.equalsIgnoreCase(targetName))
								return result;
						} else if (entity instanceof Item)
						{
							result = TextDecoder.decode("");
							if (result.equalsIgnoreCase(targetName))
								return result;
						} else
						{
							result = Abilities.decodeString("");
							if (result.equalsIgnoreCase(targetName))
								return result;
						}
					}
				}
			}
		}
		return result;
	}
	
	private final PluginLogger logger;
	/**
	 * This table is static and shared by all instances but filled only in the constructor, so
	 * findTargetName sees it empty and returns null until a TargetFinder exists. Each new instance
	 * writes the same entries again. Keys are matched case-sensitively here, although later
	 * comparisons ignore case.
	 */
	private static final Map<String, Class> targetTypes = new HashMap<>();
	
	public TargetFinder(PluginLogger logger)
	{
		this.logger = logger;
		TargetFinder.targetTypes.put(Abilities.decodeString(""),
				org.bukkit.block.Block.class);
		TargetFinder.targetTypes.put(TextDecoder.decode(""),
				org.bukkit.entity.Player.class);
		TargetFinder.targetTypes.put(Abilities.decodeString(""),
				org.bukkit.entity.Projectile.class);
		TargetFinder.targetTypes.put(TextDecoder.decode(""),
				org.bukkit.entity.Entity.class);
		TargetFinder.targetTypes.put(Abilities.decodeString(""),
				org.bukkit.entity.ThrownPotion.class);
		TargetFinder.targetTypes.put(TextDecoder.decode(""),
				org.bukkit.entity.Item.class);
	}
}
