/*
 * Holds the AbilityBinding built from the plugin and logs one message before and one after
 * building it. It also offers a static unscramble helper that XOR-transforms a string with two
 * alternating keys.
 */
package be.fenririo.advancedabilities;

public final class AbilityHolder {
	private AbilityBinding ability;

	public final AbilityBinding getAbility() {
		return this.ability;
	}

	public AbilityHolder(PluginLogger logger, AdvancedAbilitiesPlugin plugin) {
		logger.log(PluginLogger.LoggerType.INFO, PotionUtil.decode(""));

		this.ability = new AbilityBinding(plugin);

		logger.log(PluginLogger.LoggerType.INFO, BossBarHelper.decodeString(""));
	}

	/**
	 * Walks from the last character to the first, applying evenKey to the last character, oddKey
	 * to the one before it, and so on, so a character's key depends on its distance from the end.
	 * An empty string gives an empty string, and a non-String argument throws ClassCastException.
	 */
	public static String unscramble(Object despacito) {
		int spareKey = (2 ^ 5) << 4 ^ 3;
		String text = (String) despacito;
		int length = text.length();
		char[] chars = new char[length];
		int oddKey = (3 ^ 5) << 4 ^ 3 << 1;
		int evenKey = 4 << 4 ^ 5 << 1;
		int index = length - 1;

		// XOR-decodes from the end, alternating between the two keys
		while (index >= 0) {
			chars[index] = (char) (text.charAt(index) ^ evenKey);
			index--;
			if (index < 0)
				break;
			chars[index] = (char) (text.charAt(index) ^ oddKey);
			index--;
		}

		return new String(chars);
	}
}
