/*
 * Builds colour-translated description lines for each HANDLE or CREATOR ability at every level
 * from 1 up to its level count, and caches them by ability and level when constructed. Callers
 * read a cached list with getDescriptions and pass it to applyPlaceholders, which swaps each stat
 * placeholder for the player's value from the handler registry. A static decode helper turns an
 * encoded string back into text, using a key built from its caller's method and class names.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;

public final class AbilityDescriptions {
	private final HashMap<Ability2, HashMap<Integer, ArrayList<String>>> descriptionCache;
	private final HandlerRegistry config;

	public AbilityDescriptions() {
		descriptionCache = new HashMap<>();
		// The AdvancedAbilities instance must already hold its player-state registry, because
		// every placeholder lookup goes through it.
		config = AdvancedAbilities.getInstance().getPlayerStates();
		rebuildCache();
	}

	/**
	 * Only HANDLE and CREATOR abilities get entries; other types are skipped, so getDescriptions
	 * finds no level map for them.
	 */
	private void rebuildCache() {
		descriptionCache.clear();
		for (Ability2 ability : AbilityRegistry.getAbilities()) {
			switch (ability.getAbilityType()) {
			case HANDLE: {
				for (int i = 1; i <= ((AbilityHandle) ability).getLevels(); i++) {
					if (!descriptionCache.containsKey(ability)) descriptionCache.put(ability, new HashMap<>());
					descriptionCache.get(ability).put(i, buildDescriptions(i, ability));
				}
				break;
			}
			case CREATOR: {
				for (int i = 1; i <= ((AbilityCreator) ability).getMaxLevel(); i++) {
					if (!descriptionCache.containsKey(ability)) descriptionCache.put(ability, new HashMap<>());
					descriptionCache.get(ability).put(i, buildDescriptions(i, ability));
				}
				break;
			}
			default: break;
			}
		}
	}

	private ArrayList<String> buildDescriptions(int level, Ability2 ability) {
		ArrayList<String> result = new ArrayList<>();
		switch (ability.getAbilityType()) {
		case HANDLE: {
			// Ampersand colour codes become chat colour codes, so "&aFast" shows green in chat.
			for (String s : ((AbilityHandle) ability).getLevelHandler().getDescription(level)) {
				result.add(ChatColor.translateAlternateColorCodes('&', s));
			}
			break;
		}
		case CREATOR: {
			for (String s : ((LevelSettings) ((AbilityCreator) ability).getLevelConfiguration(level)).getDescription()) {
				result.add(ChatColor.translateAlternateColorCodes('&', s));
			}
			break;
		}
		default: break;
		}
		return result;
	}

	// Decodes an encoded string, keyed on the calling method and class names.
	public static String decode(Object encoded) {
		// Index 1 of the stack trace is the method that called decode, so the key depends on the
		// caller and the same input decodes differently from another method.
		StackTraceElement caller = new LinkageError().getStackTrace()[1];
		String key = new StringBuffer(caller.getMethodName()).append(caller.getClassName()).toString();
		int lastKeyIndex = key.length() - 1;
		String input = (String) encoded;
		int length = input.length();
		char[] chars = new char[length];
		int secondMask = 4 << 3 ^ 1;
		int firstMask = 1 << 3 ^ 3;
		int keyIndex = lastKeyIndex;
		int index = length - 1;
		// Walks from the end two characters at a time: the later one of each pair is XORed with
		// firstMask and the current key char, the earlier one with secondMask and the same key
		// char. The key index then steps back and wraps to its end, and an odd-length input
		// finishes on a single character.
		while (index >= 0) {
			int current = index;
			index--;
			chars[current] = (char) (firstMask ^ (input.charAt(current) ^ key.charAt(keyIndex)));
			if (index < 0) {
				break;
			}
			int next = index;
			char c = (char) (secondMask ^ (input.charAt(next) ^ key.charAt(keyIndex)));
			index--;
			keyIndex--;
			chars[next] = c;
			if (keyIndex < 0) {
				keyIndex = lastKeyIndex;
			}
		}
		return new String(chars);
	}

	public final ArrayList<String> getDescriptions(int level, Ability2 ability) {
		// Only levels 1 to the ability's maximum are cached, so the inner lookup returns null for
		// any other level.
		return descriptionCache.get(ability).get(level);
	}

	public final ArrayList<String> applyPlaceholders(List<String> descriptions, PlayerData holder) {
		ArrayList<String> result = new ArrayList<>();

		for (String description : descriptions) {
			// Every stat name is tried on each line, and the placeholder is that name wrapped
			// between two decoded delimiters.
			List<String> stats = config.getNames();
			for (String stat : stats) {
				String placeholder = StringCipher.decode("") + stat + TextCipher.decode("");
				if (description.contains(placeholder)) {
					double value = config.findHandler(stat).getBalance(holder);
					// Whole numbers print without decimals, so 5.0 becomes "5", while a value such
					// as 2.345 goes through RoundingUtil's two-decimal rounding.
					description = description.replace(placeholder, value%1 == 0 ? String.valueOf((int) value) : String.valueOf(RoundingUtil.roundToTwoDecimals(value)));
				}
			}
			result.add(description);
		}

		return result;
	}
}
