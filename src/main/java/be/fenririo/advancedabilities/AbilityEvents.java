/*
 * Static entry points that pass ability registration and creator-event dispatch straight to
 * CustomTriggerRegistry, plus a routine that turns each character of a string into another by XOR;
 * string() is only an alias for unscramble().
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.event.custom.CreatorEvent;
import be.fenririo.api.advancedabilities.ability.event.custom.TargetType;

import javax.annotation.Nullable;

import org.bukkit.plugin.Plugin;

public final class AbilityEvents
{
	/**
	 * The name, the optional target types, the optional extra strings and the owning plugin go to
	 * CustomTriggerRegistry.registerAbility unchanged, and both arrays may be null.
	 */
	public static void registerEvent(final String s, @Nullable final TargetType[] array, @Nullable final String[] array2, final Plugin plugin) {
		CustomTriggerRegistry.registerAbility(s, array, array2, plugin);
	}
	
	public static void callEvent(final CreatorEvent creatorEvent) {
		CustomTriggerRegistry.callCreatorEvent(creatorEvent);
	}
	
	// Walks the string from its last character backwards, XOR-ing with two alternating keys
	public static String unscramble(final Object o) {
		final int spareKey = (2 ^ 5) << 4 ^ 5 << 1;
		final String s;
		// The argument is cast to String, so a non-String argument throws ClassCastException and
		// null throws NullPointerException here.
		final int length = (s = (String)o).length();
		final char[] array = new char[length];
		final int secondKey = (3 ^ 5) << 4 ^ 3 << 1;
		final int firstKey = 5 << 4 ^ 3;
		// The key a character gets depends on its distance from the end: for length 3, indexes 2
		// and 0 use firstKey and index 1 uses secondKey, and an empty string returns empty.
		int n = length - 1;
		while (n >= 0) {
			array[n] = (char)(s.charAt(n) ^ firstKey);
			n--;
			// This stops an odd-length string after index 0, so charAt is never called with -1.
			if (n < 0) {
				break;
			}
			array[n] = (char)(s.charAt(n) ^ secondKey);
			n--;
		}
		return new String(array);
	}

	public static String string(final Object o) {
		return unscramble(o);
	}
}
