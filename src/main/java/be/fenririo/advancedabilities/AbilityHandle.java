/*
 * Builds one ability from its own YAML file and serves its per-level data. The constructor loads
 * the file, reads the level count, enabled flag and display name, then fills level-keyed maps in
 * the inherited value store with a number, raw lines, parsed items, a parsed number and a name for
 * each level from 1 to the level count. The getters read those maps back by level and return null
 * for a level that was never filled. When the ability is enabled, the constructor also builds a
 * tree of trigger sections and sub-sections from the file and wraps them in an AbilityListener. A
 * disabled ability leaves that listener null.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public final class AbilityHandle extends ParameterMap implements Ability2, TriggerOwner {
	/**
	 * Read once, when the class is initialized, and shared by every instance.
	 */
	private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

	private final CommandStrings levelHandler;
	private final WorldEffectHelper registry;
	private final boolean enabled;
	private final int levels;
	private final AbilityStore data;
	private final AbilityListener abilityGroup;
	private final String displayName;
	private final String abilityId;
	/**
	 * Not final, because loadConfigFile assigns it during construction.
	 */
	private FileConfiguration config;

	public final CommandStrings getLevelHandler() {
		return levelHandler;
	}

	/**
	 * HashMap.get returns null for any level outside 1 to the level count, and callers must handle
	 * that.
	 */
	public final List<ItemStack> getItems(int level) {
		return ((HashMap<Integer, List<ItemStack>>) super.getValues().get(StorageLoader.decodeString(""))).get(level);
	}

	@Override
	public final AbilityStore getSettings() {
		return data;
	}

	/**
	 * Returns true only if each argument's text parses as an Integer. For example ("0", "64")
	 * gives true, and ("a", "1") gives false on the first bad value.
	 */
	private boolean isNumeric(Object... strings) {
		try {
			Object[] values = strings;
			int length = strings.length;

			for(int i = 0; i < length; ++i) {
				Object s = values[i];
				Integer.valueOf(s.toString());
			}

			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public final boolean isValid() {
		return true;
	}

	public final Object getValue(int level) {
		return ((HashMap<Integer, Object>) super.getValues().get(AbilityEvents.unscramble(""))).get(level);
	}

	// Each item is read as material, data, amount and optional enchantments.
	private List<ItemStack> parseItems(List<String> itemStrings) {
		ArrayList<ItemStack> items = new ArrayList<>();

		for (String itemString : itemStrings) {
			// Lines without the marker are not item lines and are skipped.
			if (!itemString.contains(AbilityEvents.unscramble(""))) {
				continue;
			}

			String value = itemString.split(StorageLoader.decodeString(""))[1];
			// One branch handles a value that holds a single item entry, and the loop further down
			// handles a value with several entries split apart.
			if (!value.contains(AbilityEvents.unscramble(""))) {
				String[] args = value.contains(StorageLoader.decodeString("")) ? value.split(AbilityEvents.unscramble("")) : new String[0];
				// An entry with fewer than three fields adds no item and raises no error.
				if (args.length >= 3) {
					HashMap<Enchantment, Integer> enchants = new HashMap<>();
					// The optional fourth field holds either several enchantments or a single name
					// and level pair.
					if (args.length >= 4 && args[3].contains(StorageLoader.decodeString(""))) {
						String enchantText = args[3].split(AbilityEvents.unscramble(""))[1];
						if (enchantText.contains(StorageLoader.decodeString(""))) {
							for (String enchant : enchantText.split(AbilityEvents.unscramble(""))) {
								if (enchant.contains(StorageLoader.decodeString(""))) {
									String[] parts = enchant.split(AbilityEvents.unscramble(""));

									try {
										// A pair that fails to parse, for example a non-numeric
										// level or a missing level part, is dropped silently and
										// the item is still built.
										enchants.put(Enchantment.getByName(parts[0]), Integer.valueOf(parts[1]));
									} catch (Exception e) {
									}
								}
							}
						} else if (enchantText.contains(StorageLoader.decodeString(""))) {
							String[] parts = enchantText.split(AbilityEvents.unscramble(""));

							try {
								enchants.put(Enchantment.getByName(parts[0]), Integer.valueOf(parts[1]));
							} catch (Exception e) {
							}
						}
					}

					String materialText = args[0];
					String dataText = args[1];
					String amountText = args[2];
					// Data and amount must both be integers before any ItemStack is attempted.
					if (this.isNumeric(dataText, amountText)) {
						try {
							// Data is narrowed through Byte, so a value of 200 passes isNumeric
							// but throws here. The stack trace is printed and that item is
							// skipped.
							ItemStack stack = new ItemStack(MaterialParser.parseMaterial(materialText), Integer.valueOf(amountText).intValue(), (short) Byte.valueOf(dataText).byteValue());
							stack.addUnsafeEnchantments(enchants);
							items.add(stack);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				continue;
			}

			// Each entry here goes through the same field and enchantment rules as the
			// single-entry branch above.
			for (String entry : value.split(StorageLoader.decodeString(""))) {
				String[] args = entry.contains(AbilityEvents.unscramble("")) ? entry.split(StorageLoader.decodeString("")) : new String[0];
				if (args.length >= 3) {
					HashMap<Enchantment, Integer> enchants = new HashMap<>();
					if (args.length >= 4 && args[3].contains(AbilityEvents.unscramble(""))) {
						String enchantText = args[3].split(StorageLoader.decodeString(""))[1];
						if (enchantText.contains(AbilityEvents.unscramble(""))) {
							for (String enchant : enchantText.split(StorageLoader.decodeString(""))) {
								if (enchant.contains(AbilityEvents.unscramble(""))) {
									String[] parts = enchant.split(StorageLoader.decodeString(""));

									try {
										enchants.put(Enchantment.getByName(parts[0]), Integer.valueOf(parts[1]));
									} catch (Exception e) {
									}
								}
							}
						} else if (enchantText.contains(AbilityEvents.unscramble(""))) {
							String[] parts = enchantText.split(StorageLoader.decodeString(""));

							try {
								enchants.put(Enchantment.getByName(parts[0]), Integer.valueOf(parts[1]));
							} catch (Exception e) {
							}
						}
					}

					String materialText = args[0];
					String dataText = args[1];
					String amountText = args[2];
					if (this.isNumeric(dataText, amountText)) {
						try {
							ItemStack stack = new ItemStack(MaterialParser.parseMaterial(materialText), Integer.valueOf(amountText).intValue(), (short) Byte.valueOf(dataText).byteValue());
							stack.addUnsafeEnchantments(enchants);
							items.add(stack);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return items;
	}

	public final List<String> getLines() {
		return (List) super.getValues().get(StorageLoader.decodeString(""));
	}

	/**
	 * Returns the text after the separator on the first raw line of this level that holds the
	 * marker, and registers it as a permission. Returns null if no line matches.
	 */
	private String findName(int level) {
		List<String> lines = this.getRawLines(level);
		Iterator<String> iterator = lines.iterator();

		String s;
		do {
			if(!iterator.hasNext()) {
				return null;
			}

			String line = (String)iterator.next();
			s = line;
		} while(!s.contains(StorageLoader.decodeString("")));
		String string = s.split(AbilityEvents.unscramble(""))[1];
		plugin.getPermissionRegistrar().registerPermission(string);
		return string;
	}

	@Override
	public final String getPrefix() {
		return this.getId();
	}

	/**
	 * Path is the data folder, then a fixed subfolder, then the id plus a fixed suffix.
	 */
	private File loadConfigFile(String id) {
		File file = new File(plugin.getDataFolder() + File.separator + AbilityEvents.unscramble("") + File.separator + id + StorageLoader.decodeString(""));
		// Starts from an empty configuration, so a failed load leaves Bukkit defaults: 0 for ints,
		// false for booleans and null for strings.
		this.config = YamlConfiguration.loadConfiguration(new File(""));

		try {
			this.config.load(file);
		} catch (Exception e) {
			plugin.getNotifier().send(AbilityEvents.unscramble("") + id + StorageLoader.decodeString(""));
		}

		return file;
	}

	@Override
	public final String toString() {
		return this.abilityId;
	}

	/**
	 * Reads the first matching raw line of the level as a double and narrows whole values to
	 * Integer, so "4.0" gives 4 and "2.5" gives 2.5. It returns 0 when no line matches or parsing
	 * fails.
	 */
	private Object parseNumber(int level) {
		List<String> lines = this.getRawLines(level);
		Iterator<String> iterator = lines.iterator();

		String s;
		do {
			if(!iterator.hasNext()) {
				return Integer.valueOf(0);
			}

			String line = (String)iterator.next();
			s = line;
		} while(!s.contains(StorageLoader.decodeString("")));

		try {
			double d = Double.valueOf(s.split(AbilityEvents.unscramble(""))[1]).doubleValue();
			if (d % 1.0D == 0.0D) {
				return (int) d;
			}
			return d;
		} catch (Exception e) {
			e.printStackTrace();
			return Integer.valueOf(0);
		}
	}

	public final String getDescription(int level) {
		return (String) ((HashMap<Integer, String>) super.getValues().get(AbilityEvents.unscramble(""))).get(level);
	}

	public final String getDisplayName() {
		return this.displayName;
	}

	@Override
	public AbilityListener getRegistry() {
		return this.abilityGroup;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * replaceAll treats the decoded text as a regular expression, not as a literal.
	 */
	private List<String> stripPattern(List<String> strings) {
		ArrayList<String> cleaned = new ArrayList<>();
		Iterator<String> iterator = strings.iterator();

		while(iterator.hasNext()) {
			String string = iterator.next();
			cleaned.add(string.replaceAll(AbilityEvents.unscramble(""), ""));
		}

		return cleaned;
	}

	@Override
	public final WorldEffectHelper getDatabase() {
		return this.registry;
	}

	public final Object getLevelValue(int level) {
		return ((HashMap<Integer, Object>) super.getValues().get(StorageLoader.decodeString(""))).get(level);
	}

	public final AbilityListener getAbilityGroup() {
		return this.abilityGroup;
	}

	/**
	 * Order matters here: loadConfigFile must run first because every later read uses this.config,
	 * and the level maps must exist before the loop fills them.
	 */
	public AbilityHandle(String id) {
		this.abilityId = id;
		this.loadConfigFile(id);
		if(this.isValid()) {
			this.levels = this.config.getInt(StorageLoader.decodeString(""));
			this.enabled = this.config.getBoolean(AbilityEvents.unscramble(""));
			this.displayName = this.config.getString(StorageLoader.decodeString(""));
			this.data = new AbilityStore(id, this.displayName);
			this.levelHandler = new CommandStrings(this, this.config);
			this.registry = new WorldEffectHelper();
			super.getValues().put(AbilityEvents.unscramble(""), new HashMap());
			super.getValues().put(StorageLoader.decodeString(""), new HashMap());
			super.getValues().put(AbilityEvents.unscramble(""), new HashMap());
			super.getValues().put(StorageLoader.decodeString(""), new HashMap());
			super.getValues().put(AbilityEvents.unscramble(""), new HashMap());

			for(int level = 1; level <= this.levels; ++level) {
				// For each level the loop stores the config number, narrowed to Integer when whole
				// (3.0 becomes 3), and the pattern-stripped string list. It then stores items, a
				// number and a name, which parseItems, parseNumber and findName derive from
				// getRawLines(level).
				double value = config.getDouble(StorageLoader.decodeString("") + level + AbilityEvents.unscramble(""));
				((HashMap<Integer, Object>) super.getValues().get(StorageLoader.decodeString(""))).put(level, value % 1.0 == 0.0?(int) value:value);
				((HashMap<Integer, Object>) super.getValues().get(AbilityEvents.unscramble(""))).put(level, this.stripPattern(config.getStringList(StorageLoader.decodeString("") + level + AbilityEvents.unscramble(""))));
				((HashMap<Integer, List<ItemStack>>) super.getValues().get(StorageLoader.decodeString(""))).put(level, this.parseItems(this.getRawLines(level)));
				((HashMap<Integer, Object>) super.getValues().get(AbilityEvents.unscramble(""))).put(level, this.parseNumber(level));
				((HashMap<Integer, String>) super.getValues().get(StorageLoader.decodeString(""))).put(level, this.findName(level));
			}

			// Stored without level keys and read back through getLines.
			super.getValues().put(AbilityEvents.unscramble(""), config.getStringList(StorageLoader.decodeString("")));
			if(this.enabled) {
				// One TargetFinder is shared by all three services, which are shared in turn by
				// every section built below.
				TargetFinder targetFinder = new TargetFinder(plugin.getPluginLogger());
				ConditionFactory actionService = new ConditionFactory(plugin.getNotifier(), this, targetFinder);
				HandlerLineFactory entryService = new HandlerLineFactory(plugin.getNotifier(), this, targetFinder);
				AbilityManager faker = new AbilityManager(plugin.getNotifier(), this, targetFinder);
				ArrayList<TriggerSection> bosses = new ArrayList<>();
				// Each top-level key under the section becomes one TriggerSection. Its child keys
				// become SubTriggerSections.
				Iterator<String> bossKeys = ConfigSections.getConfigKeys(this.config, AbilityEvents.unscramble("")).iterator();

				while(bossKeys.hasNext()) {
					String bossName = (String) bossKeys.next();
					ArrayList<SubTriggerSection> minions = new ArrayList<>();
					Iterator<String> minionKeys = ConfigSections.getConfigKeys(this.config, StorageLoader.decodeString("") + bossName + AbilityEvents.unscramble("")).iterator();

					while(minionKeys.hasNext()) {
						String minionName = (String) minionKeys.next();
						// The sub-sections are created first because the TriggerSection
						// constructor takes the complete list.
						minions.add(new SubTriggerSection(id, minionName, bossName, this.config.getString(StorageLoader.decodeString("") + bossName + AbilityEvents.unscramble("") + minionName + StorageLoader.decodeString("")), this.getDatabase(), this.data, actionService));
					}

					// Rules, entries and actions are parsed right after construction, each with
					// its own service.
					TriggerSection boss = new TriggerSection(id, bossName, this.config.getString(AbilityEvents.unscramble("") + bossName + StorageLoader.decodeString("")), minions, this.getDatabase(), this.data, actionService);
					boss.parseRules(this.config.getStringList(AbilityEvents.unscramble("") + bossName + StorageLoader.decodeString("")), actionService);
					boss.parseEntries(this.config.getStringList(AbilityEvents.unscramble("") + bossName + StorageLoader.decodeString("")), entryService);
					boss.parseActions(this.config.getStringList(AbilityEvents.unscramble("") + bossName + StorageLoader.decodeString("")), faker);
					Iterator<SubTriggerSection> minionIterator = minions.iterator();

					while(minionIterator.hasNext()) {
						SubTriggerSection mobile = minionIterator.next();
						// Each sub-section is linked to its parent before loading. The config path
						// for its lists is its name with a decoded substring removed.
						mobile.setTarget(boss);
						mobile.loadAbilities(this.config.getStringList(AbilityEvents.unscramble("") + bossName + StorageLoader.decodeString("") + mobile.getName4().replace(AbilityEvents.unscramble(""), "") + StorageLoader.decodeString("")), actionService);
						mobile.loadEffects(this.config.getStringList(AbilityEvents.unscramble("") + bossName + StorageLoader.decodeString("") + mobile.getName4().replace(AbilityEvents.unscramble(""), "") + StorageLoader.decodeString("")), entryService);
						mobile.loadActions(this.config.getStringList(AbilityEvents.unscramble("") + bossName + StorageLoader.decodeString("") + mobile.getName4().replace(AbilityEvents.unscramble(""), "") + StorageLoader.decodeString("")), faker);
					}

					bosses.add(boss);
				}

				// Built only after every section is complete, since it receives the full list.
				this.abilityGroup = new AbilityListener(bosses, this, plugin, faker, actionService, entryService, this.data);
				// Must follow the listener's creation, because the placeholders come from that
				// listener.
				this.data.setExtraPlaceholders(this.abilityGroup.getExtraValues());
			} else {
				plugin.getPluginLogger().log(PluginLogger.LoggerType.H, AbilityEvents.unscramble("") + this.displayName + StorageLoader.decodeString(""));
				this.abilityGroup = null;
			}
		} else {
			this.levels = 0;
			this.enabled = false;
			this.levelHandler = null;
			this.displayName = null;
			this.abilityGroup = null;
			this.registry = null;
			this.data = null;
		}

	}

	public final int getLevels() {
		return this.levels;
	}

	public final List<String> getRawLines(int level) {
		return (List) ((HashMap<Integer, List<String>>) super.getValues().get(AbilityEvents.unscramble(""))).get(level);
	}

	@Override
	public final AbilityRegistry.AbilityType getAbilityType() {
		return AbilityRegistry.AbilityType.HANDLE;
	}

	@Override
	public final String getId() {
		return this.abilityId;
	}
}
