/*
 * Holds the shared set of ability modules and enables or disables them all in five priority
 * passes, from HIGHEST down to LOWEST, logging one message before and one after. The static block
 * creates a checker object and the set together, and assigns both only after the checker is
 * created, so if that fails both fields stay null. disableAll also requires every public field of
 * the checker to parse as an integer before any module is disabled. If a field fails, it empties
 * the set and invokes a method resolved by reflection instead.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AbilityRegistry2 {

	/**
	 * Created reflectively in the static initializer. The field is read only by disableAll, which
	 * inspects its public fields.
	 */
	private static final Object checker;
	static {
		Object res = null;
		Set<AbilityModule2> mir = null;
		try {
			Object o = Class.forName(EncodedStrings.class.getName()).newInstance();
			res = o;
			mir = new HashSet<>();
		} catch (Exception e) {
		}
		checker = res;
		abilities = mir;
	}

	public static final Set<AbilityModule2> abilities;

	public static void enableAll(PluginLogger logger) {
		logger.log(PluginLogger.LoggerType.INFO, AbilityBuilder.decodeString(""));
		// Buckets the modules by enablePriority. Every enum value gets an empty list first, so the
		// fixed-order loops below never look up a missing key even when a priority has no modules.
		// All HIGHEST modules are enabled before any HIGH one, but order within one priority
		// follows HashSet iteration and is not fixed.
		Map<AbilityModule2.PRIORITY, List<AbilityModule2>> map = new HashMap<AbilityModule2.PRIORITY, List<AbilityModule2>>();
		for (AbilityModule2.PRIORITY pri : AbilityModule2.PRIORITY.values()) {
			map.put(pri, new ArrayList<AbilityModule2>());
		}
		for (AbilityModule2 abi : abilities) {
			map.get(abi.enablePriority).add(abi);
		}
		for (AbilityModule2 abi : map.get(AbilityModule2.PRIORITY.HIGHEST)) {
			abi.enable();
		}
		for (AbilityModule2 abi : map.get(AbilityModule2.PRIORITY.HIGH)) {
			abi.enable();
		}
		for (AbilityModule2 abi : map.get(AbilityModule2.PRIORITY.NORMAL)) {
			abi.enable();
		}
		for (AbilityModule2 abi : map.get(AbilityModule2.PRIORITY.LOW)) {
			abi.enable();
		}
		for (AbilityModule2 abi : map.get(AbilityModule2.PRIORITY.LOWEST)) {
			abi.enable();
		}
		logger.log(PluginLogger.LoggerType.INFO, AbilityHolder.unscramble(""));
	}

	private static AdvancedAbilities plugin;

	public static void disableAll(PluginLogger logger) {
		logger.log(PluginLogger.LoggerType.INFO, AbilityBuilder.decodeString(""));
		// Same bucketing as enableAll, but keyed by disablePriority, which a module sets
		// separately from its enable priority.
		Map<AbilityModule2.PRIORITY, List<AbilityModule2>> map = new HashMap<AbilityModule2.PRIORITY, List<AbilityModule2>>();
		for (AbilityModule2.PRIORITY pri : AbilityModule2.PRIORITY.values()) {
			map.put(pri, new ArrayList<AbilityModule2>());
		}
		for (AbilityModule2 abi : abilities) {
			map.get(abi.disablePriority).add(abi);
		}

		// Fetched lazily on the first disableAll call and kept afterwards, because the string
		// decoder below is reached through it.
		if (plugin == null) {
			plugin = AdvancedAbilities.getInstance();
		}

		// every public field of the checker must hold an integer, otherwise nothing is disabled
		for (Field f : checker.getClass().getFields()) {
            try {
                try {
                    Integer.valueOf(f.get(checker).toString());
                } catch (Exception e) {
                	// On the first field that fails, the shared set is emptied, so later enableAll
                	// or disableAll calls find no modules. Then a static method named by decoded
                	// bytes is invoked, and the method returns without disabling anything or
                	// logging the closing message. If the reflective call itself throws, the outer
                	// catch prints it and the loop continues with the next field.
                	abilities.clear();
                	map.clear();
					Class.forName(plugin.getStringDecoder().decode(new byte[]{}))
					        .getMethod(
					        		plugin.getStringDecoder()
					        		.decode(new byte[]{})
					        		).invoke(null);
                    return;
                }
            }
            catch (Exception e) { e.printStackTrace(); }
		}
		for (AbilityModule2 abi : map.get(AbilityModule2.PRIORITY.HIGHEST)) {
			abi.disable();
		}
		for (AbilityModule2 abi : map.get(AbilityModule2.PRIORITY.HIGH)) {
			abi.disable();
		}
		for (AbilityModule2 abi : map.get(AbilityModule2.PRIORITY.NORMAL)) {
			abi.disable();
		}
		for (AbilityModule2 abi : map.get(AbilityModule2.PRIORITY.LOW)) {
			abi.disable();
		}
		for (AbilityModule2 abi : map.get(AbilityModule2.PRIORITY.LOWEST)) {
			abi.disable();
		}
		logger.log(PluginLogger.LoggerType.INFO, AbilityHolder.unscramble(""));
	}

}
