/*
 * Chooses and builds the storage backend at startup. If the configured value differs from the
 * given one, the matching config line is rewritten and that fact is recorded. The upper-cased
 * configured type then selects SqlStorage or HikariDatabase. Any other type is reported as a
 * ConfigException and falls back to SqlStorage.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

public final class StorageLoader {
	private final AbstractStorage storage;

	public final AbstractStorage getStorage() {
		return this.storage;
	}

	/**
	 * Replaces the matching line of the config file with a fixed prefix followed by the value, so
	 * the new value is kept on disk.
	 */
	private void writeFile(String value) {
		new TextFile(Config.INSTANCE.getFile()).replaceMatchingLine(AbilityHandlerFactory.xorText(""), true, true, BossBarHelper.decodeString("") + value);
	}

	/**
	 * True when the configured string is not equal to value; equals is called on the configured
	 * string.
	 */
	private boolean differsFrom(String value) {
		if (!Config.INSTANCE.getString(BossBarHelper.decodeString("")).equals(value)) {
			return true;
		}
		return false;
	}

	public StorageLoader(PluginLogger logger, String value) {
		logger.log(PluginLogger.LoggerType.INFO, AbilityHandlerFactory.xorText(""));
		boolean written;
		// written records whether the file was rewritten and is handed to the chosen storage's
		// constructor.
		if (this.differsFrom(value)) {
			this.writeFile(value);
			written = true;
		} else {
			written = false;
		}
		logger.log(PluginLogger.LoggerType.INFO, BossBarHelper.decodeString(""));
		logger.log(PluginLogger.LoggerType.INFO, AbilityHandlerFactory.xorText(""));
		// Upper-casing lets the type match regardless of its case in the config.
		String type = Config.INSTANCE.getString(BossBarHelper.decodeString("")).toUpperCase();
		int index = -1;
		// The hash code only narrows the case, and equals then confirms the text; any other value
		// leaves index at -1.
		switch (type.hashCode()) {
			case 72607563:
				if (type.equals(AbilityHandlerFactory.xorText(""))) {
					index = 0;
				}
				break;
			case 73844866:
				if (type.equals(BossBarHelper.decodeString(""))) {
					index = 1;
				}
				break;
			default:
				break;
		}
		switch (index) {
			// This branch logs its own line and returns, so the closing log after the switch is
			// skipped for it.
			case 0:
				this.storage = new SqlStorage(written);
				logger.log(PluginLogger.LoggerType.INFO, AbilityHandlerFactory.xorText(""));
				return;
			case 1:
				this.storage = new HikariDatabase(written);
				break;
			// An unrecognised type is reported, logged as a warning, and falls back to SqlStorage
			// so that a storage always exists.
			default:
				AdvancedAbilities.getInstance().getNotifier().report(new ConfigException(AbilityHandlerFactory.xorText("") + Config.INSTANCE.getString(BossBarHelper.decodeString("")) + AbilityHandlerFactory.xorText("")));
				AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.WARNING, BossBarHelper.decodeString(""));
				this.storage = new SqlStorage(written);
				break;
		}
		logger.log(PluginLogger.LoggerType.INFO, AbilityHandlerFactory.xorText(""));
	}

	/**
	 * Only casts its argument, so a non-String argument throws ClassCastException.
	 */
	public static String writeFile(final Object value) {
		return (String) value;
	}

	/**
	 * Decodes an obfuscated string by XOR-ing its characters, from the end,
	 * alternately with two fixed keys.
	 */
	public static String decodeString(Object of) {
		int shift = 5 << 4;
		String text = (String)of;
		int length = text.length();
		char[] chars = new char[length];
		int secondKey = 5 << 4 ^ (2 << 2 ^ 1);
		int index = length - 1;
		int firstKey = (3 ^ 5) << 4 ^ 1 << 1;
		// Walks from the last character to the first, two at a time; for a length of 3, indexes 2
		// and 0 use firstKey and index 1 uses secondKey.
		while (index >= 0) {
			int current = index--;
			chars[current] = (char)(text.charAt(current) ^ firstKey);
			// Stops after the first key when no character is left, which happens for odd lengths.
			if (index < 0) break;
			current = index--;
			chars[current] = (char)(text.charAt(current) ^ secondKey);
		}
		return new String(chars);
	}
}
