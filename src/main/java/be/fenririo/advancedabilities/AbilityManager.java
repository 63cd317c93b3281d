/*
 * Turns named effect definitions from configuration into effect objects, and later runs those
 * effects when a trigger fires. createAbility maps an upper-cased effect name to a branch index,
 * checks the argument count against the static knownAbilities formats through hasEnoughArguments,
 * optionally validates the resolved values, stores the split arguments on the definition and
 * builds the matching effect. applyAbilities filters a group's effects by level, chance,
 * conditions, target and an optional name filter, and asks buildArguments for a runtime argument
 * object that each effect's apply receives. Errors are reported through the ErrorCollector, and
 * the failing effect is skipped rather than thrown.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public final class AbilityManager
{

    /**
     * Format entries shared by every instance; hasEnoughArguments reads the required argument
     * count from them. Each constructor call clears and refills this list, so the last
     * AbilityManager built decides the content seen by all instances.
     */
    private final static List<String> knownAbilities = new ArrayList<String>();
    /**
     * Captured once at class initialization and used by every instance for the sound manager,
     * server adapter and backend selector.
     */
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
    /**
     * Receives every validation and argument-count message; exposed through getNotifier, which the
     * effect classes are given access to via this manager.
     */
    private final ErrorCollector owner;
    /**
     * Per-instance list of names filled in the constructor and handed out unchanged by getNames;
     * nothing in this class reads it.
     */
    private final List<String> names = new ArrayList<String>();
    /**
     * Owner of the triggers; its runtime type decides level filtering in applyAbilities, the
     * LevelDescriptionEffect branch in createAbility and which error message hasEnoughArguments
     * writes.
     */
    private final TriggerOwner container;
    /**
     * Taken from the container's database once, so it reflects the database state at construction
     * time.
     */
    private final EffectPlayer effectPlayer;
    private final TargetFinder targetFinder;
    /**
     * Selected backend at construction; effects needing an AbilityLevelHandler are refused in
     * createAbility and not routed in buildArguments when it is another type.
     */
    private final LevelingBackend levelHandler;

    /**
     * The container must be non-null and already expose a database, because the effect player is
     * read from it during construction.
     */
    public AbilityManager(ErrorCollector owner, TriggerOwner container, TargetFinder targetFinder)
    {
        this.owner = owner;
        // The list is filled from a fixed array at construction; later callers get the same
        // mutable list object through getNames.
        this.names.addAll(Arrays.asList(new String[] {
                    Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString("")
                }));
        this.container = container;
        // Must come after the container is assigned, since it dereferences this.container.
        this.effectPlayer = this.container.getDatabase().getEffectPlayer();
        this.targetFinder = targetFinder;
        // Read once here, so a backend switched later is not picked up by this instance.
        this.levelHandler = AbilityManager.plugin.getBackendSelector().getBackend();
        // Clearing before addAll keeps the static list from growing with duplicate entries when
        // several managers are constructed.
        AbilityManager.knownAbilities.clear();
        AbilityManager.knownAbilities.addAll(Arrays.asList(new String[] {
                    AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString(""), Locale.decodeString(""), AbstractOrdered.decodeString("")
                }));
    }

    /**
     * Builds the runtime arguments for the given effect, depending on its concrete type.
     * Returns null when the effect does not apply to the target.
     */
    private Object buildArguments(AbstractEffect effect, Player player, AbstractTarget target, Cancellable cancellable, Entity[] entities, BlockDropInfo dropInfo, double damage, EntityDamageEvent event, EntityDamageEvent.DamageCause cause, double finalDamage, ItemStack stack, StringHolder holder, String text, int level)
    {
        // Level-based effects are only routed when the backend is an AbilityLevelHandler, because
        // their pack methods take that handler; otherwise evaluation continues into the else-if
        // chain below. Within the chain the first matching instanceof wins, so if one effect type
        // extends another, the subtype has to be tested first.
        if (this.levelHandler instanceof AbilityLevelHandler)
        {
            if (effect instanceof AbilityRequirementAction)
            {
                // The handler is passed in so the packed arguments can read or change level data
                // at apply time.
                return ((AbilityRequirementAction)effect).packArguments(target, player, (AbilityLevelHandler)this.levelHandler, level);
            }

            if (effect instanceof StatAccumulator)
            {
                return ((StatAccumulator)effect).packArgs(target, player, level);
            }

            if (effect instanceof StoreValueEffect)
            {
                return ((StoreValueEffect)effect).packArgs(target, player, level);
            }

            if (effect instanceof CastAbilityHandler)
            {
                return ((CastAbilityHandler)effect).packArgs(target, player, (AbilityLevelHandler)this.levelHandler, level);
            }
        }

        // Each branch returns whatever object the matching effect's apply expects; a null result
        // makes applyAbilities skip the effect.
        if (effect instanceof SoundEffect)
        {
            return ((SoundEffect)effect).packArguments(target, player, level);
        }
        else if (effect instanceof LevelDescriptionEffect)
        {
            // Only player targets produce arguments; for any other entity the branch falls through
            // to the final return null.
            if (target.getEntity() instanceof Player)
            {
                return target.getEntity();
            }
        }
        else if (effect instanceof SpawnAction)
        {
            return ((SpawnAction)effect).pack(target, player, level);
        }
        else if (effect instanceof SpawnEffectAbility)
        {
            return ((SpawnEffectAbility)effect).packArgs(target, player, level);
        }
        else if (effect instanceof TimedEffectAbility)
        {
            // Gets the container's registry in addition to target, player and level.
            return ((TimedEffectAbility)effect).packArguments(target, player, this.container.getRegistry(), level);
        }
        else if (effect instanceof ChatMessageEffect)
        {
            // Chat messages are only prepared for player targets; other targets yield null and the
            // effect is not applied.
            if (target.getEntity() instanceof Player)
            {
                return ((ChatMessageEffect)effect).createArgs(target, player, level);
            }
        }
        else if (effect instanceof DispatchCommandEffect)
        {
            return ((DispatchCommandEffect)effect).packArgs(target, player, level);
        }
        else if (effect instanceof CancelEventAction)
        {
            // Only the event's Cancellable is packed; target, player and level are not used by
            // this branch.
            return ((CancelEventAction)effect).packCancellable(cancellable);
        }
        else if (effect instanceof RemoveEntityAbility)
        {
            // Removal requires a matching target that is not a player, so players are never passed
            // to RemoveEntityAbility.
            if (target.matches() && !(target.getEntity() instanceof Player))
            {
                return ((RemoveEntityAbility)effect).wrap(target.getEntity());
            }
        }
        else if (effect instanceof MetadataMapEffect)
        {
            // Besides target, player and level, passes the registry's extra values map.
            return ((MetadataMapEffect)effect).packArguments(target, player, this.container.getRegistry().getExtraValues(), level);
        }
        else if (effect instanceof AbilityDataWriter)
        {
            return ((AbilityDataWriter)effect).createEntry(target, player, level);
        }
        else if (effect instanceof UsageRecorder)
        {
            return ((UsageRecorder)effect).createArgs(target, player, level);
        }
        else if (effect instanceof DamageEventEffect)
        {
            // Receives the full event context, the damage values, drops, entities, item, holder
            // and text, because it works on the firing event itself.
            return ((DamageEventEffect)effect).pack(target, player, this.container.getRegistry(), entities, dropInfo, damage, event, cause, finalDamage, cancellable, stack, holder, text, level);
        }
        else if (effect instanceof EntityDamageAbility)
        {
            return ((EntityDamageAbility)effect).packDamageArgs(target, player, this.container.getRegistry(), entities, dropInfo, damage, event, cause, finalDamage, cancellable, stack, holder, text, level);
        }
        else if (effect instanceof StopEventAction)
        {
            return ((StopEventAction)effect).packArgs(target, player, this.container.getRegistry(), level);
        }
        else if (effect instanceof CustomNameAbility)
        {
            // Unmatched targets produce null, so the name effect is skipped for them.
            if (target.matches())
            {
                return ((CustomNameAbility)effect).pack(target, player, level);
            }
        }
        else if (effect instanceof VisualEffect)
        {
            return ((VisualEffect)effect).pack(target, player, level);
        }
        else if (effect instanceof RepeatAbility)
        {
            // Gets the same full event context as the damage effects, so it can run with the
            // trigger's original inputs.
            return ((RepeatAbility)effect).packArguments(target, player, this.container.getRegistry(), entities, dropInfo, damage, event, cause, finalDamage, cancellable, stack, holder, text, level);
        }
        else if (effect instanceof TitleEffect)
        {
            return ((TitleEffect)effect).packArguments(target, player, level);
        }
        else if (effect instanceof HologramTextEffect)
        {
            return ((HologramTextEffect)effect).buildArgs(target, player, level);
        }
        else if (effect instanceof NearbyEntityEffect)
        {
            return ((NearbyEntityEffect)effect).packArguments(target, player, level);
        }
        else if (effect instanceof ActionBarEffect)
        {
            return ((ActionBarEffect)effect).packArgs(target, player, level);
        }
        else if (effect instanceof AreaEffectAbility)
        {
            return ((AreaEffectAbility)effect).createArgs(target, player, this.container.getRegistry(), level);
        }
        else if (effect instanceof AbilityRemovalTask)
        {
            // Note the argument order: level comes before the registry's extra values here.
            return ((AbilityRemovalTask)effect).packArguments(target, player, level, this.container.getRegistry().getExtraValues());
        }
        else if (effect instanceof PlayerDataCleanup)
        {
            // Only the triggering player is packed; the target is ignored.
            return ((PlayerDataCleanup)effect).toArgs(player);
        }
        else if (effect instanceof PlayerActionEffect)
        {
            return ((PlayerActionEffect)effect).packArgs(target, player, level);
        }
        else if (effect instanceof CooldownRemover)
        {
            // Built from player and level alone, without the target.
            return ((CooldownRemover)effect).createArgs(player, level);
        }
        else if (effect instanceof AbilityStateRemover)
        {
            return ((AbilityStateRemover)effect).packArgs(target, player, level);
        }
        else if (effect instanceof MetadataAction)
        {
            return ((MetadataAction)effect).packArgs(target, player, level);
        }
        else if (effect instanceof MetadataClearAction)
        {
            return ((MetadataClearAction)effect).packArgs(target, player, level);
        }
        else if (effect instanceof ResourcePackAction)
        {
            // Both conditions are needed: the target must match and be a player.
            if (target.matches() && target.getEntity() instanceof Player)
            {
                return ((ResourcePackAction)effect).packArgs(target, player, level);
            }
        }

        // Reached by effects of unrouted types and by every branch whose guard failed above.
        return null;
    }

    /**
     * Exposed so effect classes and the validation code can report errors to the same collector.
     */
    public final ErrorCollector getNotifier()
    {
        return this.owner;
    }

    public final List<String> getNames()
    {
        return this.names;
    }

    /**
     * Returns null for unknown names and for definitions that fail the argument count or value
     * checks; the reason is reported to the notifier before that. On success the definition's
     * arguments are set before the effect is constructed, so the constructor already sees them.
     */
    public AbstractEffect createAbility(String name, AbilityArguments definition)
    {
        // Resolves the flags with no player context and level 0; only the validation checks parse
        // this text, while the stored arguments come from the raw flags.
        String formatted = definition.resolveMessage(definition.getFlags(), null, null, 0);
        String[] arguments;

        // When the flags contain the separator token they are split into pieces; otherwise the
        // whole flag string becomes the only argument, so arguments always has at least one
        // element.
        if (definition.getFlags().contains(AbstractOrdered.decodeString("")))
        {
            // String.split treats the token as a regular expression and drops trailing empty
            // pieces.
            arguments = definition.getFlags().split(Locale.decodeString(""));
        }
        else
        {
            arguments = new String[] {definition.getFlags()};
        }

        // Upper-casing makes the name lookup case-insensitive; hasEnoughArguments still receives
        // the original name.
        String upperName = name.toUpperCase();
        int index = -1;

        // Dispatches on the string's hashCode and then confirms with equals, so two names sharing
        // a hash cannot be confused. A name that matches no case leaves index at -1 and ends in
        // the default branch returning null.
        switch (upperName.hashCode())
        {
            case -1956735382:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 24;
                }

                break;

            case -1902343170:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 10;
                }

                break;

            case -1783718299:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 31;
                }

                break;

            case -1780822813:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 29;
                }

                break;

            case -1555834378:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 6;
                }

                break;

            case -1481936831:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 8;
                }

                break;

            case -1380275666:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 25;
                }

                break;

            case -1377100000:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 14;
                }

                break;

            case -1157316846:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 1;
                }

                break;

            case -1138588534:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 34;
                }

                break;

            case -1058732927:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 7;
                }

                break;

            case -1055217906:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 13;
                }

                break;

            case -979337190:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 19;
                }

                break;

            case -519022974:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 30;
                }

                break;

            case -510753140:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 35;
                }

                break;

            case -429321921:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 28;
                }

                break;

            case -423861435:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 32;
                }

                break;

            case -213648360:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 15;
                }

                break;

            case -169691222:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 36;
                }

                break;

            case -104981699:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 27;
                }

                break;

            case -6557424:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 18;
                }

                break;

            case 79089903:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 0;
                }

                break;

            case 79833656:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 23;
                }

                break;

            case 121572967:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 4;
                }

                break;

            case 293862207:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 20;
                }

                break;

            case 610877482:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 21;
                }

                break;

            case 877525255:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 26;
                }

                break;

            case 955643420:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 22;
                }

                break;

            case 986280589:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 2;
                }

                break;

            case 1489156298:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 33;
                }

                break;

            case 1591346888:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 5;
                }

                break;

            case 1628674142:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 11;
                }

                break;

            case 1712667648:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 12;
                }

                break;

            case 1744092277:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 9;
                }

                break;

            case 1858987920:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 17;
                }

                break;

            case 2042211729:
                if (upperName.equals(Locale.decodeString("")))
                {
                    index = 3;
                }

                break;

            case 2053407128:
                if (upperName.equals(AbstractOrdered.decodeString("")))
                {
                    index = 16;
                }

                break;

            default:
                break;
        }

        String checkedValue;

        // Most branches follow the same order: argument count first, value checks only when
        // isEnabled() is false, then setArguments with a fixed number of pieces and construction
        // of the effect.
        switch (index)
        {
            case 0:
                // A failed count has already been reported inside hasEnoughArguments, so this
                // branch returns without a second message.
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                // The value checks run only when isEnabled() returns false; otherwise the raw
                // pieces are stored unchecked.
                if (!definition.isEnabled())
                {
                    try
                    {
                        // Parts come from the resolved text, while the sound name checked below
                        // comes from the raw arguments array.
                        String[] parts = formatted.split(Locale.decodeString(""));

                        // The parsed numbers are discarded; the calls only prove that the third
                        // and fourth pieces are numeric. A missing piece throws
                        // ArrayIndexOutOfBoundsException, which the same catch handles.
                        Double.valueOf(parts[2]);
                        Double.valueOf(parts[3]);

                        // Throwing here routes an unknown sound into the same
                        // report-and-return-null path as a bad number.
                        if (!AbilityManager.plugin.getSoundManager().hasSound(arguments[1]))
                        {
                            throw new Exception();
                        }
                    }
                    catch (Exception ex)
                    {
                        // Any failure in the try block, whether a bad number, a missing piece or
                        // an unknown sound, produces this single message and no effect.
                        this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                        return null;
                    }
                }

                // Requires at least four pieces; setArguments is outside the try, so a shorter
                // array here would throw instead of being reported.
                definition.setArguments(new Object[] {arguments[0], arguments[1], arguments[2], arguments[3]});
                return new SoundEffect(AbilityManager.plugin.getSoundManager(), this, definition);

            case 1:
                // Only an AbilityHandle container can build this effect; for any other container
                // the break below falls through to the code after the switch.
                if (this.container instanceof AbilityHandle)
                {
                    return new LevelDescriptionEffect(AbilityManager.plugin.getServerAdapter(), (AbilityHandle)this.container, this, definition);
                }

                // Leaving the switch with break does not return, so this case continues into the
                // trailing argument check and may build a SpawnAction.
                break;

            // This index builds nothing inside the switch; it reaches the shared code after the
            // switch, which produces a SpawnAction.
            case 2:
                break;

            case 3:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                if (!definition.isEnabled())
                {
                    try
                    {
                        String[] parts = formatted.split(AbstractOrdered.decodeString(""));

                        // Enum.valueOf throws IllegalArgumentException for an unknown name, which
                        // lands in the catch; it does not return null.
                        if (Effect.valueOf(parts[0]) == null)
                        {
                            throw new Exception();
                        }

                        // A second piece equal to the exempt token is accepted as is; otherwise a
                        // parse result of BEDROCK is treated as an invalid material.
                        if (!parts[1].equalsIgnoreCase(Locale.decodeString("")) && MaterialParser.parse(parts[1]) == Material.BEDROCK)
                        {
                            throw new Exception();
                        }
                    }
                    catch (Exception ex)
                    {
                        this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                        return null;
                    }
                }

                // Only the first two pieces are stored even if more were given.
                definition.setArguments(new Object[] {arguments[0], arguments[1]});
                return new VisualEffect(this.effectPlayer, this, definition);

            case 4:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                if (!definition.isEnabled())
                {
                    try
                    {
                        String[] parts = formatted.split(AbstractOrdered.decodeString(""));

                        Double.valueOf(parts[2]);
                        Double.valueOf(parts[3]);

                        // The first raw argument must resolve to an entry in the container's
                        // database.
                        if (this.container.getDatabase().find(arguments[0]) == null)
                        {
                            throw new Exception();
                        }

                        // The server version picks the check: for versions other than the two
                        // listed, the effect player validates the name; for those two,
                        // EffectLookup must find it.
                        if (!AbilityManager.plugin.getServerAdapter().getVersion().equals(Locale.decodeString("")) && !AbilityManager.plugin.getServerAdapter().getVersion().equals(AbstractOrdered.decodeString("")))
                        {
                            if (!this.effectPlayer.isValidEffect(arguments[1]))
                            {
                                throw new Exception();
                            }
                        }
                        else if (EffectLookup.find(arguments[1]) == null)
                        {
                            throw new Exception();
                        }
                    }
                    catch (Exception ex)
                    {
                        // Any exception in the block, including a missing piece, reports the flags
                        // and skips the effect.
                        this.getNotifier().addMessage(Locale.decodeString("") + definition.getFlags() + AbstractOrdered.decodeString(""));
                        return null;
                    }
                }

                definition.setArguments(new Object[] {arguments[0], arguments[1], arguments[2], arguments[3]});
                return new SpawnEffectAbility(this.container.getDatabase(), this, definition);

            case 5:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                if (!definition.isEnabled())
                {
                    try
                    {
                        // The whole resolved text must parse as one number, so for this check a
                        // value containing the separator fails.
                        Double.valueOf(formatted);
                    }
                    catch (Exception ex)
                    {
                        this.getNotifier().addMessage(Locale.decodeString("") + definition.getFlags() + AbstractOrdered.decodeString(""));
                        return null;
                    }
                }

                definition.setArguments(new Object[] {arguments[0]});
                return new TimedEffectAbility(this, definition);

            case 6:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                // No value check is done here; only the first piece is kept and any further pieces
                // are dropped.
                definition.setArguments(new Object[] {arguments[0]});
                return new ChatMessageEffect(this, definition);

            case 7:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                if (!definition.isEnabled())
                {
                    try
                    {
                        Double.valueOf(formatted);
                    }
                    catch (Exception ex)
                    {
                        this.getNotifier().addMessage(Locale.decodeString("") + definition.getFlags() + AbstractOrdered.decodeString(""));
                        return null;
                    }
                }

                definition.setArguments(new Object[] {arguments[0]});
                return new RepeatAbility(this, definition);

            case 8:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0], arguments[1]});
                return new DispatchCommandEffect(this, definition);

            // Built without an argument-count check or setArguments, so the definition keeps
            // whatever arguments it already had.
            case 9:
                return new CancelEventAction(this, definition);

            case 10:
                return new RemoveEntityAbility(this, definition);

            case 11:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0], arguments[1]});
                return new MetadataMapEffect(this, definition);

            case 12:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0], arguments[1]});
                return new AbilityDataWriter(this, definition);

            case 13:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0], arguments[1]});
                return new UsageRecorder(this, definition);

            case 14:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0]});
                return new AbilityRemovalTask(this, definition);

            case 15:
                // Like CancelEventAction, constructed directly without any argument checks.
                return new PlayerDataCleanup(this, definition);

            case 16:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0]});
                return new PlayerActionEffect(this, definition);

            case 17:
                return new CooldownRemover(this, definition);

            case 18:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0]});
                return new AbilityStateRemover(this, definition);

            case 19:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                if (!definition.isEnabled())
                {
                    try
                    {
                        // The fourth piece of the resolved text is range-checked and the third is
                        // parsed for validity.
                        String[] parts = formatted.split(Locale.decodeString(""));

                        // values below 0.1 are replaced by a default
                        if (Double.valueOf(parts[3]).doubleValue() < 0.1)
                        {
                            // The replacement is used and a warning is reported, but the effect is
                            // still built unless the later parse fails.
                            checkedValue = AbstractOrdered.decodeString("");
                            this.getNotifier().addMessage(Locale.decodeString("") + definition.getFlags() + AbstractOrdered.decodeString(""));
                        }
                        else
                        {
                            // The stored value is the raw fourth piece, not the resolved one that
                            // was compared.
                            checkedValue = arguments[3];
                        }

                        // Checked after the range test, so a bad third piece returns null even
                        // when a replacement warning was already reported.
                        Double.valueOf(parts[2]);
                    }
                    catch (Exception ex)
                    {
                        // Any exception in the block reports and skips the effect, e.g. flags with
                        // only three pieces fail on parts[3].
                        this.getNotifier().addMessage(Locale.decodeString("") + definition.getFlags() + AbstractOrdered.decodeString(""));
                        return null;
                    }

                    // checkedValue is definitely assigned on this path because both branches of
                    // the range test set it before the catch could return.
                    definition.setArguments(new Object[] {arguments[0], arguments[1], arguments[2], checkedValue});
                }
                else
                {
                    // When isEnabled() is true, the fourth piece is stored as given, with no range
                    // adjustment.
                    definition.setArguments(new Object[] {arguments[0], arguments[1], arguments[2], arguments[3]});
                }

                return new DamageEventEffect(this, definition);

            case 20:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                if (!definition.isEnabled())
                {
                    try
                    {
                        String[] parts = formatted.split(Locale.decodeString(""));

                        Double.valueOf(parts[2]);
                    }
                    catch (Exception ex)
                    {
                        this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                        return null;
                    }
                }

                definition.setArguments(new Object[] {arguments[0], arguments[1], arguments[2]});
                return new EntityDamageAbility(this, definition);

            case 21:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0]});
                return new StopEventAction(this, definition);

            case 22:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0], arguments[1]});
                return new CustomNameAbility(this, definition);

            case 23:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0], arguments[1]});
                return new TitleEffect(this, definition);

            case 24:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0]});
                return new ActionBarEffect(this, definition);

            case 25:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                if (!definition.isEnabled())
                {
                    try
                    {
                        Double.valueOf(formatted);
                    }
                    catch (Exception ex)
                    {
                        this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                        return null;
                    }
                }

                definition.setArguments(new Object[] {arguments[0]});
                return new AreaEffectAbility(this, definition);

            case 26:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                if (!definition.isEnabled())
                {
                    try
                    {
                        String[] parts = formatted.split(AbstractOrdered.decodeString(""));

                        // values outside 0.1 to 15 are replaced by a default
                        if (Double.valueOf(parts[1]).doubleValue() < 0.1)
                        {
                            checkedValue = Locale.decodeString("");
                            this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                        }
                        else if (Double.valueOf(parts[1]).doubleValue() > 15.0D)
                        {
                            checkedValue = AbstractOrdered.decodeString("");
                            this.getNotifier().addMessage(Locale.decodeString("") + definition.getFlags() + AbstractOrdered.decodeString(""));
                        }
                        else
                        {
                            // Values from 0.1 to 15 inclusive keep the raw second piece, e.g. 7.5
                            // passes, while 0.05 or 20 take a replacement and a warning.
                            checkedValue = arguments[1];
                        }
                    }
                    catch (Exception ex)
                    {
                        this.getNotifier().addMessage(Locale.decodeString("") + definition.getFlags() + AbstractOrdered.decodeString(""));
                        return null;
                    }

                    // Only the first piece and the possibly replaced second value are stored.
                    definition.setArguments(new Object[] {arguments[0], checkedValue});
                }
                else
                {
                    // Without validation the second piece is stored unchanged, so out-of-range
                    // values reach the effect.
                    definition.setArguments(new Object[] {arguments[0], arguments[1]});
                }

                return new HologramTextEffect(this, definition);

            case 27:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                if (!definition.isEnabled())
                {
                    try
                    {
                        String[] parts = formatted.split(Locale.decodeString(""));

                        // values outside 0.1 to 15 are replaced by a default
                        if (Double.valueOf(parts[1]).doubleValue() < 0.1)
                        {
                            checkedValue = AbstractOrdered.decodeString("");
                            this.getNotifier().addMessage(Locale.decodeString("") + definition.getFlags() + AbstractOrdered.decodeString(""));
                        }
                        else if (Double.valueOf(parts[1]).doubleValue() > 15.0D)
                        {
                            checkedValue = Locale.decodeString("");
                            this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                        }
                        else
                        {
                            // Same range rule as the previous case: for example 15 is kept, 15.01
                            // is replaced and reported.
                            checkedValue = arguments[1];
                        }
                    }
                    catch (Exception ex)
                    {
                        this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                        return null;
                    }

                    definition.setArguments(new Object[] {arguments[0], checkedValue});
                }
                else
                {
                    definition.setArguments(new Object[] {arguments[0], arguments[1]});
                }

                return new NearbyEntityEffect(this, definition);

            case 28:
                // The backend check comes before the argument count, so with the wrong backend
                // only this message is reported.
                if (!(this.levelHandler instanceof AbilityLevelHandler))
                {
                    this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                    return null;
                }

                // Reached only when the backend is an AbilityLevelHandler, matching the condition
                // buildArguments uses to route this effect.
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0], arguments[1]});
                return new AbilityRequirementAction(this, definition);

            case 29:
                if (!(this.levelHandler instanceof AbilityLevelHandler))
                {
                    this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                    return null;
                }

                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                if (!definition.isEnabled())
                {
                    try
                    {
                        String[] parts = formatted.split(AbstractOrdered.decodeString(""));

                        // The first resolved piece must name a registered ability; an unknown name
                        // has its own message and returns before the number check.
                        if (AbilityRegistry.getAbility(parts[0]) == null)
                        {
                            this.getNotifier().addMessage(Locale.decodeString("") + definition.getFlags() + AbstractOrdered.decodeString(""));
                            return null;
                        }

                        // The second piece only has to be numeric; its value is not kept beyond
                        // the raw arguments.
                        Double.valueOf(parts[1]);
                    }
                    catch (Exception ex)
                    {
                        this.getNotifier().addMessage(Locale.decodeString("") + definition.getFlags() + AbstractOrdered.decodeString(""));
                        return null;
                    }
                }

                definition.setArguments(new Object[] {arguments[0], arguments[1]});
                return new StatAccumulator(this, definition);

            case 30:
                if (!(this.levelHandler instanceof AbilityLevelHandler))
                {
                    this.getNotifier().addMessage(Locale.decodeString("") + definition.getFlags() + AbstractOrdered.decodeString(""));
                    return null;
                }

                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                if (!definition.isEnabled())
                {
                    try
                    {
                        String[] parts = formatted.split(Locale.decodeString(""));

                        if (AbilityRegistry.getAbility(parts[0]) == null)
                        {
                            this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                            return null;
                        }

                        Double.valueOf(parts[1]);
                    }
                    catch (Exception ex)
                    {
                        this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                        return null;
                    }
                }

                definition.setArguments(new Object[] {arguments[0], arguments[1]});
                return new StoreValueEffect(this, definition);

            case 31:
                if (!(this.levelHandler instanceof AbilityLevelHandler))
                {
                    this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                    return null;
                }

                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0]});
                return new CastAbilityHandler(this, definition);

            case 32:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                if (!definition.isEnabled())
                {
                    try
                    {
                        Double.valueOf(formatted);
                    }
                    catch (Exception ex)
                    {
                        this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                        return null;
                    }
                }

                definition.setArguments(new Object[] {arguments[0]});
                return new ManaGainEffect(this, definition);

            case 33:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                if (!definition.isEnabled())
                {
                    try
                    {
                        // Unlike the other numeric checks, this parses the raw first argument
                        // instead of the resolved text.
                        Double.valueOf(arguments[0]);
                    }
                    catch (Exception ex)
                    {
                        this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                        return null;
                    }
                }

                definition.setArguments(new Object[] {arguments[0]});
                return new ManaCostEffect(this, definition);

            case 34:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0]});
                return new MetadataClearAction(this, definition);

            case 35:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0], arguments[1]});
                return new MetadataAction(this, definition);

            case 36:
                if (!this.hasEnoughArguments(name, definition.getFlags()))
                {
                    return null;
                }

                definition.setArguments(new Object[] {arguments[0]});
                return new ResourcePackAction(this, definition);

            // Reached when no hash case matched, leaving index at -1.
            default:
                return null;
        }

        // Shared path for index 2, and for index 1 with a container that is not an AbilityHandle.
        if (!this.hasEnoughArguments(name, definition.getFlags()))
        {
            return null;
        }

        if (!definition.isEnabled())
        {
            try
            {
                // Same version-based choice as case 4, but the effect name is the first raw
                // argument.
                if (!AbilityManager.plugin.getServerAdapter().getVersion().equals(AbstractOrdered.decodeString("")) && !AbilityManager.plugin.getServerAdapter().getVersion().equals(Locale.decodeString("")))
                {
                    if (!this.effectPlayer.isValidEffect(arguments[0]))
                    {
                        throw new Exception();
                    }
                }
                else if (EffectLookup.find(arguments[0]) == null)
                {
                    throw new Exception();
                }
            }
            catch (Exception ex)
            {
                this.getNotifier().addMessage(AbstractOrdered.decodeString("") + definition.getFlags() + Locale.decodeString(""));
                return null;
            }
        }

        // Only the first piece is stored for the SpawnAction.
        definition.setArguments(new Object[] {arguments[0]});
        return new SpawnAction(this.effectPlayer, this, definition);
    }

    /**
     * The targetFilter must be non-null because replace is called on it. Effects are handled in
     * group order; a filter mismatch returns from the method, so the remaining effects of the
     * group are not applied at all.
     */
    public final void applyAbilities(Ability4 group, Trigger source, PlayerData user, Player player, BlockDropInfo dropInfo, Cancellable cancellable, Entity[] entities, double damage, EntityDamageEvent event, EntityDamageEvent.DamageCause cause, double finalDamage, String conditionText, ItemStack stack, StringHolder holder, String text, int level, String targetFilter)
    {
        // Raw list used as a working copy so filtering does not change the group's own trigger
        // list.
        ArrayList effects = new ArrayList();

        if (this.container instanceof AbilityHandle)
        {
            // keep effects without a level and those matching the user's level of this ability
            for (AbstractEffect effect : group.getTriggers())
            {
                // Level 0 means the effect applies at every level.
                if (effect.getLevel() == 0)
                {
                    effects.add(effect);
                    continue;
                }

                // Only an exact level match is kept, e.g. with the user at level 2 an effect for
                // level 2 runs and one for level 3 does not.
                if (effect.getLevel() == user.getLevelTracker().getLevel((AbilityHandle)this.container))
                {
                    effects.add(effect);
                }
            }
        }
        else
        {
            // Containers that are not ability handles have no per-user level, so every trigger is
            // used.
            effects.addAll(group.getTriggers());
        }

        Iterator iterator = effects.iterator();

        while (iterator.hasNext())
        {
            AbstractEffect effect = (AbstractEffect)iterator.next();

            // A lazy entry is replaced by its resolved effect; a null resolution is skipped just
            // below.
            if (effect instanceof LazyDelegate)
            {
                effect = ((LazyDelegate)effect).resolve();
            }

            if (effect == null)
            {
                continue;
            }

            // Chance is checked before the conditions, so a failed roll skips the effect without
            // evaluating them.
            if (!effect.getPlugin().checkChance())
            {
                continue;
            }

            // The conditions get the whole event context; any false result skips only this effect.
            if (!effect.getPlugin().checkConditions(this.targetFinder, source, player, damage, cause, dropInfo, finalDamage, entities, conditionText, cancellable, holder, level))
            {
                continue;
            }

            AbstractTarget target;

            // Effects without a target selector use the default selector token when looking up a
            // target.
            if (effect.getPlugin().getPermission() == null)
            {
                target = this.targetFinder.findTarget(source, Locale.decodeString(""), player, dropInfo, entities);
            }
            else
            {
                target = this.targetFinder.findTarget(source, effect.getPlugin().getPermission(), player, dropInfo, entities);
            }

            // With no target found, the effect is skipped and the name filter below is not
            // consulted.
            if (target != null)
            {
                // stop when the target's name is not accepted by the filter
                if (!(targetFilter = targetFilter.replace(AbstractOrdered.decodeString(""), "")).equals(Locale.decodeString("")))
                {
                    // A filter containing the separator is a list of names; otherwise it is
                    // compared as a single name.
                    if (targetFilter.contains(AbstractOrdered.decodeString("")))
                    {
                        boolean found = false;
                        String[] filterNames = targetFilter.split(Locale.decodeString(""));
                        int count = filterNames.length;
                        int position = 0;

                        while (position < count)
                        {
                            String filterName = filterNames[position];

                            // Case-insensitive comparison; the loop keeps running after a match,
                            // and any one match is enough.
                            if (filterName.equalsIgnoreCase(target.getName()))
                            {
                                found = true;
                            }

                            ++position;
                        }

                        // Returning here ends the whole method, not just this effect.
                        if (!found)
                        {
                            return;
                        }
                    }
                    else if (!targetFilter.equalsIgnoreCase(target.getName()))
                    {
                        // Single-name filter: a different name also returns from the method.
                        return;
                    }
                }

                Object effectArguments;

                // Effects whose type buildArguments does not route, or whose guard fails, receive
                // no apply call.
                if ((effectArguments = this.buildArguments(effect, player, target, cancellable, entities, dropInfo, damage, event, cause, finalDamage, stack, holder, text, level)) != null)
                {
                    effect.apply(effectArguments);
                }
            }
        }
    }

    /**
     * Compares the number of arguments given for an effect with the number its known format expects
     * and reports an error when too few are given.
     */
    private boolean hasEnoughArguments(String name, String givenArguments)
    {
        // Stays 0 when no format entry matches the name, and then any argument count passes.
        int required = 0;

        // Every entry is examined and a later match overwrites an earlier one, so the last
        // matching format decides the count.
        for (String format : AbilityManager.knownAbilities)
        {
            String entry = format;

            // Only the part before the token is used, dropping the rest of the entry.
            if (entry.contains(AbstractOrdered.decodeString("")))
            {
                entry = entry.split(Locale.decodeString(""))[0];
            }

            // startsWith is case-sensitive and uses the name as passed, so the name must match the
            // stored format's spelling for a count to be found.
            if (entry.startsWith(name + AbstractOrdered.decodeString("")) && entry.contains(Locale.decodeString("")) && entry.split(AbstractOrdered.decodeString("")).length > 1)
            {
                // The argument part is split on the separator; e.g. one that splits into four
                // pieces sets required to 4, while one without the separator counts as 1.
                if (entry.split(Locale.decodeString(""))[1].contains(AbstractOrdered.decodeString("")))
                {
                    required = entry.split(Locale.decodeString(""))[1].split(AbstractOrdered.decodeString("")).length;
                }
                else
                {
                    required = 1;
                }
            }
        }

        // Counted the same way as required by rebuilding a line of the same shape from the name
        // and the given flags.
        int given = 0;
        String line;

        // The built line is also kept for the error message below.
        if ((line = name + Locale.decodeString("") + givenArguments).contains(AbstractOrdered.decodeString("")) && line.split(Locale.decodeString("")).length > 1)
        {
            if (line.split(AbstractOrdered.decodeString(""))[1].contains(Locale.decodeString("")))
            {
                given = line.split(AbstractOrdered.decodeString(""))[1].split(Locale.decodeString("")).length;
            }
            else
            {
                given = 1;
            }
        }

        // Only too few pieces fail; extra pieces pass here, e.g. 3 given against 4 required fails,
        // 5 given passes.
        if (given < required)
        {
            // The message differs by container type: LevelUpTriggers get one without an id, all
            // other containers are reported with their id.
            if (this.container instanceof LevelUpTriggers)
            {
                this.getNotifier().addMessage(AbstractOrdered.decodeString("") + name + Locale.decodeString("") + line + AbstractOrdered.decodeString(""));
            }
            else
            {
                // This branch casts the container to AbilityHandle; a container of another type
                // would throw ClassCastException here.
                this.getNotifier().addMessage(Locale.decodeString("") + name + AbstractOrdered.decodeString("") + line + Locale.decodeString("") + ((AbilityHandle)this.container).getId() + AbstractOrdered.decodeString(""));
            }

            // The message is already written, so callers just return null without reporting again.
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Returns the live static list, so a caller changing it changes the formats every instance
     * checks against.
     */
    public static List<String> getKnownAbilities()
    {
        return AbilityManager.knownAbilities;
    }
}
