/*
 * Plays Bukkit world effects by configured name on different server versions. The constructor
 * looks up a static String-taking method by reflection and builds groups of alternative names.
 * resolveName finds the group that holds a name and returns, and caches, the first alternative
 * that the reflected method or Effect.valueOf accepts. The play methods use platform.getVersion()
 * to choose among Effect.valueOf on the resolved name, a reflected world method, and
 * Effect.valueOf on the raw name. They report unknown names through the plugin notifier.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;

public final class EffectPlayer
{
	/**
	 * Each inner list holds names treated as the same effect, and a request matching any member
	 * tries every member in order.
	 */
	private final ArrayList<ArrayList<String>> candidateNames;
	// Resolved reflectively; null when the server does not provide it
	private Method nameResolver;
	private final ServerAdapter platform;
	/**
	 * Maps a requested name to its resolved form and is shared by resolveName and
	 * resolveEffectName, so whichever runs first for a name fixes the cached value for both.
	 * Entries are never removed, and names with no match are not cached, so they are searched
	 * again on every call.
	 */
	private final HashMap<String, String> nameCache;
	/**
	 * This is captured once when the class loads, so if AdvancedAbilities has no instance at that
	 * moment, the error reports below throw NullPointerException.
	 */
	private static final AdvancedAbilities plugin;
	
	/**
	 * A name the reflected lookup accepts passes, and otherwise the test falls back to
	 * EffectLookup.find returning non-null. Any exception in the fallback gives false.
	 */
	public final boolean canPlayEffect(final String s) {
		final String resolveName = this.resolveName(s);
		try {
			if (this.nameResolver == null) {
				if (EffectLookup.find(resolveName) != null) {
					return true;
				}
				return false;
			}
			try {
				this.nameResolver.invoke(null, resolveName);
				return true;
			}
			catch (Exception ex) {
				if (EffectLookup.find(resolveName) != null) {
					return true;
				}
				return false;
			}
		}
		catch (Exception ex2) {
			return false;
		}
	}
	
	public EffectPlayer(final ServerAdapter platform) {
		this.candidateNames = new ArrayList<ArrayList<String>>();
		try {
			// If the class or method cannot be found, nameResolver is left null, and every later
			// use checks for that before invoking it.
			this.nameResolver = Class.forName(MessageKeys.decode("")).getMethod(KeyUtil.decodeString(""), String.class);
		}
		catch (Exception ex) {
			this.nameResolver = null;
		}
		// These groups are searched in this order, and the first group that contains a requested
		// name is the only one whose members are tried.
		this.candidateNames.add(new ArrayList<String>(Arrays.asList(MessageKeys.decode(""), KeyUtil.decodeString(""), MessageKeys.decode(""))));
		this.candidateNames.add(new ArrayList<String>(Arrays.asList(KeyUtil.decodeString(""), MessageKeys.decode(""), KeyUtil.decodeString(""), MessageKeys.decode(""))));
		this.candidateNames.add(new ArrayList<String>(Arrays.asList(KeyUtil.decodeString(""), MessageKeys.decode(""))));
		this.candidateNames.add(new ArrayList<String>(Arrays.asList(KeyUtil.decodeString(""), MessageKeys.decode(""))));
		this.candidateNames.add(new ArrayList<String>(Arrays.asList(KeyUtil.decodeString(""), MessageKeys.decode(""))));
		this.candidateNames.add(new ArrayList<String>(Arrays.asList(KeyUtil.decodeString(""), MessageKeys.decode(""))));
		this.candidateNames.add(new ArrayList<String>(Arrays.asList(KeyUtil.decodeString(""), MessageKeys.decode(""))));
		this.candidateNames.add(new ArrayList<String>(Arrays.asList(KeyUtil.decodeString(""), MessageKeys.decode(""))));
		this.candidateNames.add(new ArrayList<String>(Arrays.asList(KeyUtil.decodeString(""), MessageKeys.decode(""))));
		this.nameCache = new HashMap<String, String>();
		this.platform = platform;
	}
	
	public final void playEffect2(final Location location, final String s) {
		try {
			if (this.platform.getVersion().equals(KeyUtil.decodeString("")) || this.platform.getVersion().equals(MessageKeys.decode(""))) {
				// On the first two versions, the resolved name goes through the Effect enum with
				// data 1.
				location.getWorld().playEffect(location, Effect.valueOf(this.resolveName(s)), 1);
			}
			else if (this.nameResolver != null && (this.platform.getVersion().equals(KeyUtil.decodeString("")) || this.platform.getVersion().equals(MessageKeys.decode("")) || this.platform.getVersion().equals(KeyUtil.decodeString("")) || this.platform.getVersion().equals(MessageKeys.decode("")) || this.platform.getVersion().equals(KeyUtil.decodeString("")) || this.platform.getVersion().equals(MessageKeys.decode("")) || this.platform.getVersion().equals(KeyUtil.decodeString("")) || this.platform.getVersion().equals(MessageKeys.decode("")))) {
				try {
					// This finds a world method by name that takes the reflected type, a Location
					// and an int, and passes it the object nameResolver returns for the resolved
					// name. Any failure here is swallowed, so nothing plays and nothing is
					// reported.
					location.getWorld().getClass().getMethod(KeyUtil.decodeString(""), Class.forName(MessageKeys.decode("")), Location.class, Integer.TYPE).invoke(location.getWorld(), this.nameResolver.invoke(null, this.resolveName(s)), location, 1);
				}
				catch (Exception ex) {}
			}
			else {
				// Other versions, or a null nameResolver, use the unresolved name, and an unknown
				// name throws IllegalArgumentException, which is reported below.
				location.getWorld().playEffect(location, Effect.valueOf(s), 1);
			}
		}
		catch (IllegalArgumentException ex2) {
			// Only IllegalArgumentException is caught, so other exceptions such as one from a null
			// world reach the caller.
			EffectPlayer.plugin.getNotifier().send(KeyUtil.decodeString("") + s + MessageKeys.decode(""));
		}
	}
	
	/**
	 * This uses the same three-way version split as playEffect2, and n is passed as effect data on
	 * both enum paths. The reflective path passes 1 in its int slot.
	 */
	public final void playEffectWithData(final Location location, final String s, final int n) {
		try {
			if (this.platform.getVersion().equals(MessageKeys.decode("")) || this.platform.getVersion().equals(KeyUtil.decodeString(""))) {
				location.getWorld().playEffect(location, Effect.valueOf(this.resolveName(s)), 1, n);
			}
			else if (this.nameResolver != null && (this.platform.getVersion().equals(MessageKeys.decode("")) || this.platform.getVersion().equals(KeyUtil.decodeString("")) || this.platform.getVersion().equals(MessageKeys.decode("")) || this.platform.getVersion().equals(KeyUtil.decodeString("")) || this.platform.getVersion().equals(MessageKeys.decode("")) || this.platform.getVersion().equals(KeyUtil.decodeString("")) || this.platform.getVersion().equals(MessageKeys.decode("")) || this.platform.getVersion().equals(KeyUtil.decodeString("")))) {
				try {
					location.getWorld().getClass().getMethod(MessageKeys.decode(""), Class.forName(KeyUtil.decodeString("")), Location.class, Integer.TYPE).invoke(location.getWorld(), this.nameResolver.invoke(null, this.resolveName(s)), location, 1);
				}
				catch (Exception ex) {}
			}
			else {
				location.getWorld().playEffect(location, Effect.valueOf(s), 1, n);
			}
		}
		catch (IllegalArgumentException ex2) {
			EffectPlayer.plugin.getNotifier().send(MessageKeys.decode("") + s + KeyUtil.decodeString(""));
		}
	}
	
	public final boolean isValidEffect(final String s) {
		final String resolveName = this.resolveName(s);
		try {
			if (this.nameResolver == null) {
				// Unlike canPlayEffect, the fallback is Effect.valueOf, so without the reflected
				// lookup a name is valid only if it is an enum constant.
				Effect.valueOf(resolveName);
				return true;
			}
			try {
				this.nameResolver.invoke(null, resolveName);
				return true;
			}
			catch (Exception ex) {
				Effect.valueOf(resolveName);
				return true;
			}
		}
		catch (Exception ex2) {
			return false;
		}
	}
	
	/**
	 * The name s is used raw. s2 is first tried as an integer data value, and the first
	 * Integer.valueOf only checks that it parses. Every exception is reported as an unknown
	 * effect.
	 */
	public final void playEffectWithDataName(final Location location, final String s, final String s2) {
		try {
			try {
				Integer.valueOf(s2);
				location.getWorld().playEffect(location, Effect.valueOf(s), Integer.valueOf(s2));
			}
			catch (NumberFormatException ex) {
				// A non-number that equals this one keyword plays with BEDROCK. Any other text is
				// parsed as a material, and nothing plays when the parse gives BEDROCK.
				if (s2.equals(KeyUtil.decodeString(""))) {
					location.getWorld().playEffect(location, Effect.valueOf(s), Material.BEDROCK);
				}
				else {
					if (MaterialParser.parse(s2) != Material.BEDROCK) {
						location.getWorld().playEffect(location, Effect.valueOf(s), MaterialParser.parse(s2));
					}
				}
			}
		}
		catch (Exception ex2) {
			EffectPlayer.plugin.getNotifier().send(MessageKeys.decode("") + s + KeyUtil.decodeString(""));
		}
	}
	
	/**
	 * The raw name is used without resolution, and only IllegalArgumentException is reported.
	 */
	public final void playEffectWithMaterial(final Location location, final String s, final Material material) {
		try {
			location.getWorld().playEffect(location, Effect.valueOf(s), material);
		}
		catch (IllegalArgumentException ex) {
			EffectPlayer.plugin.getNotifier().send(MessageKeys.decode("") + s + KeyUtil.decodeString(""));
		}
	}
	
	/**
	 * If s is in a group, each member is tried in order, and the first one accepted is returned
	 * and cached. Its form is either the toString of nameResolver's result or the enum constant's
	 * name. For example, if the first member is rejected and the second is accepted, the second
	 * one's form is returned for s. Names in no group, or with no accepted member, come back
	 * unchanged.
	 */
	public final String resolveName(final String s) {
		if (this.nameCache.containsKey(s)) {
			return this.nameCache.get(s);
		}
		final Iterator<ArrayList<String>> iterator = this.candidateNames.iterator();
		while (iterator.hasNext()) {
			final ArrayList list;
			if ((list = iterator.next()).contains(s)) {
				final Iterator<String> iterator2 = list.iterator();
				while (iterator2.hasNext()) {
					final String s2 = iterator2.next();
					try {
						String s4;
						if (this.nameResolver != null) {
							final String s3 = this.nameResolver.invoke(null, new Object[] { s2 }).toString();
							s4 = s3;
						}
						else {
							s4 = Effect.valueOf(s2).name();
						}
						this.nameCache.put(s, s4);
						return s4;
					}
					catch (Exception ex) {}
				}
			}
		}
		return s;
	}
	
	/**
	 * This differs from resolveName only on the enum path, where it looks up s itself through
	 * EffectLookup.find instead of each member. Every member therefore repeats the same attempt,
	 * and a null result throws inside the try and is skipped.
	 */
	public final String resolveEffectName(final String s) {
		if (this.nameCache.containsKey(s)) {
			return this.nameCache.get(s);
		}
		final Iterator<ArrayList<String>> iterator = this.candidateNames.iterator();
		while (iterator.hasNext()) {
			final ArrayList list;
			if ((list = iterator.next()).contains(s)) {
				final Iterator<String> iterator2 = list.iterator();
				while (iterator2.hasNext()) {
					final String s2 = iterator2.next();
					try {
						String s4;
						if (this.nameResolver != null) {
							final String s3 = this.nameResolver.invoke(null, new Object[] { s2 }).toString();
							s4 = s3;
						}
						else {
							s4 = EffectLookup.find(s).name();
						}
						this.nameCache.put(s, s4);
						return s4;
					}
					catch (Exception ex) {}
				}
			}
		}
		return s;
	}
	
	static {
		plugin = AdvancedAbilities.getInstance();
	}
}
