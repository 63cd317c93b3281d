/*
 * Builds a section's condition, action and effect lists from text commands. loadAbilities,
 * loadActions and loadEffects run one pass per command: expand variables, read named arguments
 * from its parts, track a level, then ask a factory to build an object for each part that names a
 * known entry. Built objects carrying an effect key share one RandomPool per key, with a single
 * wrapper in the list; conditions with a description key gather into AbilityGroups the same way.
 * The lists are returned live by getConditions, getTriggers and getChildren.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class which is used to load & parse abilities from their string
 * definitions
 * 
 */
public final class SubTriggerSection implements Ability4 {

	/**
	 * Stored with a prefix from Settings.decodeString by the constructor; getName4 returns it and
	 * every AbilityArguments built here receives it.
	 */
	private final String name;
	private final WorldEffectHelper context;
	/**
	 * Passed into every AbilityArguments; also what getTag returns.
	 */
	private final String key;
	private final AbilityStore registry;
	/**
	 * Passed into every AbilityArguments built here.
	 */
	private final String tag;
	/**
	 * Only read by getName.
	 */
	private final String category;
	private final ConditionFactory factory;
	/**
	 * These lists are filled by loadEffects, loadActions and loadAbilities respectively and only
	 * grow; nothing here clears them, so loading twice appends.
	 */
	private final List<AbstractAbilityHandler> effects = new ArrayList<AbstractAbilityHandler>();
	private final List<AbstractEffect> actions = new ArrayList<AbstractEffect>();
	private final List<Condition> conditions = new ArrayList<Condition>();

	/**
	 * Null until setTarget; its current value goes into each AbilityArguments as it is built, so a
	 * later change doesn't reach entries already built.
	 */
	private TriggerSection target = null;

	// replaces every matched variable with its byte-encoded form
	private String expandVariables(String str) {

		String newStr = str;
		// Group 1 of each match is encoded; matching runs on the unchanged str while replacements
		// go into newStr, so encoded output is never rescanned.
		Matcher mat = Pattern.compile(FileArchiver.decode(""))
				.matcher(str);

		while (mat.find()) {

			// String.replace swaps every occurrence at once, so a variable used twice is encoded
			// on its first match and the later match changes nothing.
			newStr = newStr.replace(mat.group(1), encodeBytes(mat.group(1)));

		}

		return newStr;

	}

	/**
	 * Writes each byte of text, taken from getBytes in the platform default charset, as a signed
	 * decimal number followed by the separator from Settings.decodeString, then drops the last
	 * character. For "a" in an ASCII-compatible charset the byte is 97.
	 */
	private String encodeBytes(final String text) {

		final StringBuilder sb = new StringBuilder();

		for (byte b : text.getBytes())
			sb.append(b).append(Settings.decodeString(""));

		return sb.toString().substring(0, sb.toString().length() - 1);

	}

	/**
	 * Builds nested conditions from the arg6 text; null yields an empty list. The text is split
	 * into parts when it contains the marker, and every completion name is tried on each part: a
	 * part starting with the name plus the marker gets the text after the split as its value, a
	 * case-insensitive exact match gets an empty value. Both use the factory field, carry only the
	 * caller's arg1 and arg2, and have no context or nested conditions; null results are skipped.
	 */
	private Collection<Condition> parseConditions(final String str, final String arg1, final String arg2) {

		final List<Condition> ret = new ArrayList<Condition>();

		if (str != null) {

			final String[] split = str.contains(FileArchiver.decode("")) ? str
					.split(Settings.decodeString("")) : new String[] { str };

			for (final String cond : split) {

				for (final String groupName : factory.getCompletions()) {

					if (cond.startsWith(groupName + FileArchiver.decode(""))) {

						final Condition ability;

						if ((ability = factory.parseAbility(groupName, new AbilityArguments(target, tag,
								key, name, arg1, arg2, null, null, null, null,
								cond.split(Settings.decodeString(""))[1], null, registry, factory, null))) != null) {

							ret.add(ability);

						}

					}

					else if (cond.equalsIgnoreCase(groupName)) {

						final Condition ability;

						if ((ability = factory.parseAbility(groupName, new AbilityArguments(target, tag,
								key, name, arg1, arg2, null, null, null, null, "", null, registry, factory, null))) != null) {

							ret.add(ability);

						}

					}

				}

			}

		}

		return ret;

	}
	
	/**
	 * Sets the level before adding, so each entry keeps the level in force when its part was read.
	 */
	private void addCondition(final Condition condition, final int level) {
		
		condition.setLevel(level);
		
		conditions.add(condition);
		
	}
	
/**
 * The factory parameter shadows the field here, so completions and parsing come from it, while
 * nested conditions from parseConditions use the field. pools and groups are local, so key sharing
 * only spans one call.
 */
public final void loadAbilities(final Collection<String> commands, final ConditionFactory factory) {

		final Map<String, RandomPool> pools = new HashMap<String, RandomPool>();
		final Map<String, AbilityGroup> groups = new HashMap<String, AbilityGroup>();

		for (String command : commands) {
			
			// expand all variables
			command = expandVariables(command);

			// Reset for each command, so named arguments never carry over; null means the command
			// didn't set one.
			String arg1 = null;
			String arg2 = null;
			String arg3 = null;
			String arg4 = null;
			String arg5 = null;
			String arg6 = null;
			String arg7 = null;

			// The argument scan only runs when one of the marker strings appears. Each part sets
			// at most one argument, from the first matching prefix, to the text after its split; a
			// later part with the same prefix overwrites it.
			if (command.contains(FileArchiver.decode(""))
					|| command.contains(Settings.decodeString(""))
					|| command.contains(FileArchiver.decode(""))
					|| command.contains(Settings.decodeString(""))
					|| command.contains(FileArchiver.decode(""))
					|| command.contains(Settings.decodeString(""))) {

				final String[] split = command.contains(FileArchiver.decode("")) ? command
						.split(Settings.decodeString("")) : new String[] { command };

				for (final String str : split) {

					if (str.startsWith(FileArchiver.decode("")))
						arg1 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg2 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg3 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg4 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg5 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg6 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg7 = str.split(Settings.decodeString(""))[1];

				}

			}

			// level starts at 0 for each command and parts are read in order, so a level part only
			// affects the parts after it.
			int level = 0;

			final String[] split = command.contains(FileArchiver.decode("")) ? command
					.split(Settings.decodeString("")) : new String[] { command };

			for (final String str : split) {

				if (str.startsWith(FileArchiver.decode(""))) {

					final String levelStr;

					// Text equal to the marker and text that Integer.valueOf rejects both give
					// level 0; the continue keeps a level part from reaching the factory.
					if ((levelStr = str.split(Settings.decodeString(""))[1])
							.equals(FileArchiver.decode(""))) {
						level = 0;
					} else {
						try {
							level = Integer.valueOf(levelStr);
						} catch (Exception ex) {
							level = 0;
						}
					}

					continue;

				}

				// Every completion name is tried with no break, so a part matching several names
				// can build several conditions.
				for (final String groupName : factory.getCompletions()) {

					if (str.startsWith(groupName
							+ Settings.decodeString(""))) {

						final Condition ability;

						// The factory gets the text before the first split as the name and the
						// text after the split as the value; arg6 becomes the nested conditions,
						// and arg7 fills the tenth position that loadActions and loadEffects leave
						// null.
						if ((ability = factory.parseAbility(str.split(FileArchiver.decode(""))[0], new AbilityArguments(target, tag,
									key, name, arg1, arg2, arg3, arg4, arg5, arg7,
									str.split(Settings.decodeString(""))[1], context, registry, factory, parseConditions(arg6, arg1, arg2)))) != null) {

							// Effect key wins over description: with both set, only the pool path
							// runs.
							if (ability.getArguments()
									.getEffect() != null) {

								// The first condition with a given key also adds the wrapper to
								// conditions, so later ones only join the pool.
								if (pools.containsKey(ability.getArguments()
										.getEffect())) {

									pools.get(ability.getArguments()
											.getEffect())
											.add(ability);

								}

								else {

									final RandomPool pool = new RandomPool(
											ability.getArguments()
													.getEffect());

									// The wrapper's check returns getGroup().check(ctx) and takes
									// the level in force for the first pooled condition; pooled
									// conditions themselves never get setLevel here.
									addCondition(new GroupWrapper(factory, pool) {

										@Override
										public boolean check(final Object ctx) {

											return getGroup().check(ctx);

										}


									}, level);

									pool.add(ability);

									// Registered after the wrapper and first member, so a later
									// condition with the same key finds this pool.
									pools.put(ability.getArguments()
											.getEffect(), pool);

								}

							}

							else if (ability.getArguments()
									.getDescription() != null) {

								// Conditions keyed by description gather into one AbilityGroup
								// each, shown in the list by a single wrapper.
								if (groups.containsKey(ability.getArguments()
										.getDescription())) {

									groups.get(ability.getArguments()
											.getDescription())
											.addAbility(ability);

								}

								else {

									final AbilityGroup group = new AbilityGroup(ability
											.getArguments().getDescription());

									// This wrapper's check always returns true, so the group entry
									// never fails a check itself.
									addCondition(new DamageAbilityBase(factory, group) {

										@Override
										public boolean check(final Object ctx) {

											return true;

										}

									}, level);

									group.addAbility(ability);

									groups.put(ability.getArguments()
											.getDescription(), group);

								}

							}

							 else {
								// Neither key set: the condition goes into the list directly with
								// the current level.
								addCondition(ability, level);
							}
							
						}

					}

					else if (str.equalsIgnoreCase(groupName)) {

						final Condition ability;

						// A part equal to a name ignoring case passes the whole part as the name
						// and an empty value; grouping below follows the same rules.
						if ((ability = factory.parseAbility(str, new AbilityArguments(target, tag, key,
									name, arg1, arg2, arg3, arg4, arg5, arg7, "", context, registry, factory, parseConditions(arg6, arg1, arg2)))) != null) {

							if (ability.getArguments()
									.getEffect() != null) {

								if (pools.containsKey(ability.getArguments()
										.getEffect())) {

									pools.get(ability.getArguments()
											.getEffect())
											.add(ability);

								}

								else {

									final RandomPool pool = new RandomPool(
											ability.getArguments()
													.getEffect());

									addCondition(new GroupWrapper(factory, pool) {

										@Override
										public boolean check(final Object ctx) {

											return getGroup().check(ctx);

										}


									}, level);

									pool.add(ability);

									pools.put(ability.getArguments()
											.getEffect(), pool);

								}

							}

							else if (ability.getArguments()
									.getDescription() != null) {

								if (groups.containsKey(ability.getArguments()
										.getDescription())) {

									groups.get(ability.getArguments()
											.getDescription())
											.addAbility(ability);

								}

								else {

									final AbilityGroup group = new AbilityGroup(ability
											.getArguments().getDescription());

									addCondition(new DamageAbilityBase(factory, group) {

										@Override
										public boolean check(final Object ctx) {

											return true;

										}

									}, level);

									group.addAbility(ability);

									groups.put(ability.getArguments()
											.getDescription(), group);

								}

							}

							 else {

								addCondition(ability, level);

							}

						}

					}

				}

			}

		}

	}
	
	/**
	 * Same as addCondition, for the actions list.
	 */
	private void addAction(final AbstractEffect action, final int level) {
		
		action.setLevel(level);
		
		actions.add(action);
		
	}
	
	/**
	 * Same steps as loadAbilities, but names and construction come from am, only six arguments are
	 * read, the tenth position is null, and only effect-key pooling applies, with no description
	 * grouping.
	 */
	public final void loadActions(final Collection<String> commands, final AbilityManager am) {

		final Map<String, RandomPool> pools = new HashMap<String, RandomPool>();

		for (String command : commands) {
			
			// expand all variables
			command = expandVariables(command);

			String arg1 = null;
			String arg2 = null;
			String arg3 = null;
			String arg4 = null;
			String arg5 = null;
			String arg6 = null;

			if (command.contains(FileArchiver.decode(""))
					|| command.contains(Settings.decodeString(""))
					|| command.contains(FileArchiver.decode(""))
					|| command.contains(Settings.decodeString(""))
					|| command.contains(FileArchiver.decode(""))
					|| command.contains(Settings.decodeString(""))) {

				final String[] split = command.contains(FileArchiver.decode("")) ? command
						.split(Settings.decodeString("")) : new String[] { command };

				for (final String str : split) {

					if (str.startsWith(FileArchiver.decode("")))
						arg1 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg2 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg3 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg4 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg5 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg6 = str.split(Settings.decodeString(""))[1];

				}

			}

			int level = 0;

			final String[] split = command.contains(FileArchiver.decode("")) ? command
					.split(Settings.decodeString("")) : new String[] { command };

			for (final String str : split) {

				if (str.startsWith(FileArchiver.decode(""))) {

					final String levelStr;

					if ((levelStr = str.split(Settings.decodeString(""))[1])
							.equals(FileArchiver.decode(""))) {
						level = 0;
					} else {
						try {
							level = Integer.valueOf(levelStr);
						} catch (Exception ex) {
							level = 0;
						}
					}

					continue;

				}

				for (final String group : am.getNames()) {

					if (str.startsWith(group
							+ Settings.decodeString(""))) {

						final AbstractEffect action;

						if ((action = am.createAbility(str.split(FileArchiver.decode(""))[0], new AbilityArguments(target, tag,
									key, name, arg1, arg2, arg3, arg4, arg5, null,
									str.split(Settings.decodeString(""))[1], context, registry, factory, parseConditions(arg6, arg1, arg2)))) != null) {

							// An action's effect key comes from getPlugin(); actions sharing it
							// join one RandomPool behind one LazyDelegate entry.
							if (action.getPlugin()
									.getEffect() != null) {

								if (pools.containsKey(action.getPlugin()
										.getEffect())) {

									pools.get(action.getPlugin()
											.getEffect()).add(action);

								}

								else {

									final RandomPool pool = new RandomPool(action
											.getPlugin().getEffect());

									// The entry's apply forwards ctx to getCached() and takes the
									// level in force for the pool's first action.
									addAction(new LazyDelegate(am, pool) {

										@Override
										public void apply(final Object ctx) {

											getCached().apply(ctx);

										}

									}, level);

									pool.add(action);

									pools.put(action.getPlugin()
											.getEffect(), pool);

								}

							}

							else
								addAction(action, level);

						}

					}

					else if (str.equalsIgnoreCase(group)) {

						final AbstractEffect action;

						// Bare-name match: whole part as the name and an empty value.
						if ((action = am.createAbility(str, new AbilityArguments(target, tag, key, name,
									arg1, arg2, arg3, arg4, arg5, null, "", context, registry, factory, parseConditions(arg6, arg1, arg2)))) != null) {

							if (action.getPlugin()
									.getEffect() != null) {

								if (pools.containsKey(action.getPlugin()
										.getEffect())) {

									pools.get(action.getPlugin()
											.getEffect()).add(action);

								}

								else {

									final RandomPool pool = new RandomPool(action
											.getPlugin().getEffect());

									addAction(new LazyDelegate(am, pool) {

										@Override
										public void apply(final Object ctx) {

											getCached().apply(ctx);

										}

									}, level);

									pool.add(action);

									pools.put(action.getPlugin()
											.getEffect(), pool);

								}

							}

							else
								addAction(action, level);

						}

					}

				}

			}

		}

	}
	
	/**
	 * Same as addCondition, for the effects list.
	 */
	private void addEffect(final AbstractAbilityHandler effect, final int level) {
		
		effect.setLevel(level);
		
		effects.add(effect);
		
	}

	/**
	 * Mirrors loadActions, but am is a HandlerLineFactory producing AbstractAbilityHandler
	 * effects, and each pool is represented by a LazyEffect entry.
	 */
	public final void loadEffects(final Collection<String> commands, final HandlerLineFactory am) {

		final Map<String, RandomPool> pools = new HashMap<String, RandomPool>();

		for (String command : commands) {
			
			// expand all variables
			command = expandVariables(command);

			String arg1 = null;
			String arg2 = null;
			String arg3 = null;
			String arg4 = null;
			String arg5 = null;
			String arg6 = null;

			if (command.contains(FileArchiver.decode(""))
					|| command.contains(Settings.decodeString(""))
					|| command.contains(FileArchiver.decode(""))
					|| command.contains(Settings.decodeString(""))
					|| command.contains(FileArchiver.decode(""))
					|| command.contains(Settings.decodeString(""))) {

				final String[] split = command.contains(FileArchiver.decode("")) ? command
						.split(Settings.decodeString("")) : new String[] { command };

				for (final String str : split) {

					if (str.startsWith(FileArchiver.decode("")))
						arg1 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg2 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg3 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg4 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg5 = str.split(Settings.decodeString(""))[1];
					else if (str.startsWith(FileArchiver.decode("")))
						arg6 = str.split(Settings.decodeString(""))[1];

				}

			}

			int level = 0;

			final String[] split = command.contains(FileArchiver.decode("")) ? command
					.split(Settings.decodeString("")) : new String[] { command };

			for (final String str : split) {

				if (str.startsWith(FileArchiver.decode(""))) {

					final String levelStr;

					if ((levelStr = str.split(Settings.decodeString(""))[1])
							.equals(FileArchiver.decode(""))) {
						level = 0;
					} else {
						try {
							level = Integer.valueOf(levelStr);
						} catch (Exception ex) {
							level = 0;
						}
					}

					continue;

				}

				for (final String group : am.getNames()) {

					if (str.startsWith(group
							+ Settings.decodeString(""))) {

						final AbstractAbilityHandler effect;

						if ((effect = am.createAbility(str.split(FileArchiver.decode(""))[0], new AbilityArguments(target, tag,
									key, name, arg1, arg2, arg3, arg4, arg5, null,
									str.split(Settings.decodeString(""))[1], context, registry, factory, parseConditions(arg6, arg1, arg2)))) != null) {

							if (effect.getPlugin()
									.getEffect() != null) {

								if (pools.containsKey(effect.getPlugin()
										.getEffect())) {

									pools.get(effect.getPlugin()
											.getEffect()).add(effect);

								}

								else {

									final RandomPool pool = new RandomPool(effect
											.getPlugin().getEffect());

									// The entry's execute forwards ctx to getResolved(), with the
									// level in force for the pool's first effect.
									addEffect(new LazyEffect(am, pool) {

										@Override
										public void execute(final Object ctx) {

											getResolved().execute(ctx);

										}


									}, level);

									pool.add(effect);

									pools.put(effect.getPlugin()
											.getEffect(), pool);

								}

							}

							else
								addEffect(effect, level);

						}

					}

					else if (str.equalsIgnoreCase(group)) {

						final AbstractAbilityHandler effect;

						if ((effect = am.createAbility(str, new AbilityArguments(target, tag, key, name,
									arg1, arg2, arg3, arg4, arg5, null, "", context, registry, factory, parseConditions(arg6, arg1, arg2)))) != null) {

							if (effect.getPlugin()
									.getEffect() != null) {

								if (pools.containsKey(effect.getPlugin()
										.getEffect())) {

									pools.get(effect.getPlugin()
											.getEffect()).add(effect);

								}

								else {

									final RandomPool pool = new RandomPool(effect
											.getPlugin().getEffect());

									addEffect(new LazyEffect(am, pool) {

										@Override
										public void execute(final Object ctx) {

											getResolved().execute(ctx);

										}


									}, level);

									pool.add(effect);

									pools.put(effect.getPlugin()
											.getEffect(), pool);

								}

							}

							else
								addEffect(effect, level);

						}

					}

				}

			}

		}

	}

	/**
	 * Returns the field itself, not a copy, so callers see later loads and their changes reach
	 * this section; the same holds for getConditions and getTriggers.
	 */
	@Override
	public final List<AbstractAbilityHandler> getChildren() {

		return effects;

	}

	@Override
	public final List<Condition> getConditions() {

		return conditions;

	}

	@Override
	public final List<AbstractEffect> getTriggers() {

		return actions;

	}

	public SubTriggerSection(final String tag, final String name, final String key, final String category, final WorldEffectHelper context, final AbilityStore registry, final ConditionFactory factory) {

		this.category = category;
		this.name = Settings.decodeString("") + name;
		this.key = key;
		this.tag = tag;
		this.context = context;
		this.registry = registry;
		this.factory = factory;

	}

	public final void setTarget(final TriggerSection target) {

		this.target = target;

	}

	public final TriggerSection getTarget() {

		return target;

	}

	/**
	 * Returns key, not the tag field.
	 */
	public final String getTag() {

		return key;

	}

	/**
	 * Returns name with the prefix added by the constructor.
	 */
	public final String getName4() {

		return name;

	}

	/**
	 * Returns category, not name.
	 */
	@Override
	public final String getName() {
		
		return category;
		
	}

}
