/*
 * Turns parsed ability sections into event triggers and effect handlers for one ability owner, and
 * coordinates how those effects fire. The constructor builds a trigger for each TriggerSection
 * through createAbility, then a handler for each new sub-source through createHandler, keeping the
 * fireable effects in addableEvents. Triggers call fireEvent or fireEventWithArgs, which either
 * run the first matching effect at once or queue it on a FireCallTracker record; registerRecord
 * must have created that record first, and runCallbacks later drains the queue and trims old data.
 * Metadata helpers tag entities with keys scoped by the owner's prefix, and the check methods test
 * level, mana, region and block flags. Listeners are tracked per instance and, across all
 * instances, in a static map that unregisterEvents tears down.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.Abilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;

public final class AbilityListener implements Listener {
    /**
     * Exposed through getExtraValues for other code to fill and read; this class never reads it.
     */
    private final Map<String, String> extraValues;
    /**
     * Set once during class initialisation; it is the plugin passed as owner of every
     * FixedMetadataValue and to removeMetadata, so removals only touch values this plugin wrote.
     */
    public static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
    private final HandlerLineFactory config;
    private final AbilityStore abilityStore;
    /**
     * Keyed by type joined with name through a constant; each list holds at most one
     * FireCallTracker per limit value, as registerRecord enforces, and runCallbacks trims the list
     * when it grows long.
     */
    private final Map<String, List<FireCallTracker>> eventRecords;
    /**
     * Only effects created for handler types 7 to 20 and 22 land here, each paired with a trigger
     * name; fireEvent and fireEventWithArgs search this list in insertion order.
     */
    private final List<AddableEvent> addableEvents;
    private final TriggerOwner owner;
    private final List<TriggerSection> abilityList;
    /**
     * Maps a limit or uid joined with an action to the task handler started for it, so stopEvent
     * can cancel it later; a second entry under the same key replaces the first.
     */
    private final Map<String, AbilityEffect> activeEvents;
    private final AbilityManager manager;
    private final ManaManager condition;
    private final ProtectionChecker regionChecker;
    private final String abilityName;
    private final Settings ruleSet;
    /**
     * Filled by registerListeners and walked by unregisterListeners; entries are never removed
     * from it.
     */
    private final List<Listener> listeners;
    /**
     * Shared by every instance and rebuilt by each constructor, so all readers see one mutable
     * list.
     */
    private static final List<String> abilityNames;
    private static final List<String> secondaryNames;
    /**
     * Static, keyed by ability name, so only one listener per name is ever registered across all
     * instances until unregisterEvents clears it.
     */
    private static final Map<String, Listener> registeredListeners;
    private final ConditionFactory tracker;

    /**
     * The order matters: settings, mana manager and the other collaborators are stored before the
     * loop, because createAbility and createHandler build handlers that receive this half-built
     * listener.
     */
    public AbilityListener(List<TriggerSection> abilities, TriggerOwner owner, AdvancedAbilitiesPlugin advancedPlugin, AbilityManager manager, ConditionFactory tracker, HandlerLineFactory config, AbilityStore abilityStore) {
        this.abilityList = new ArrayList<>();
        this.extraValues = new HashMap<>();
        this.addableEvents = new ArrayList<>();
        this.eventRecords = new HashMap<>();
        this.activeEvents = new HashMap<>();
        this.listeners = new ArrayList<>();
        this.ruleSet = advancedPlugin.getSettings();
        this.owner = owner;
        this.tracker = tracker;
        this.config = config;
        this.manager = manager;
        this.condition = advancedPlugin.getManaManager();
        this.abilityStore = abilityStore;
        // The first section's key becomes abilityName, which canTrigger uses to decide which
        // sections are charged through the mana manager.
        this.abilityName = abilities.size() > 0 ? abilities.get(0).getKey() : "";
        Iterator abilityIterator = abilities.iterator();

        while(abilityIterator.hasNext()) {
            TriggerSection data = (TriggerSection)abilityIterator.next();
            Trigger source;
            // A section whose trigger cannot be built, because its name is null or unknown, is
            // skipped whole: no handler is set, its sources are not processed and it is not added
            // to abilityList.
            if ((source = this.createAbility(data)) != null) {
                data.setHandler(source);
                // A fresh map per section, only ever keyed by that section's key, so duplicate
                // source names are detected within one section and not across sections.
                Map<String, List<String>> include = new HashMap();
                Iterator sourceIterator = data.getSources().iterator();

                while(sourceIterator.hasNext()) {
                    SubTriggerSection loader = (SubTriggerSection)sourceIterator.next();
                    if (!include.containsKey(data.getKey())) {
                        include.put(data.getKey(), new ArrayList());
                    }

                    ((List)include.get(data.getKey())).add(loader.getName4().toLowerCase());
                    // a source whose name is already listed for this ability is reported and skipped
                    if (((List)include.get(data.getKey())).contains(loader.getName().toLowerCase())) {
                        plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, AbilityInfo.xorReverse("") + loader.getName() + Abilities.decodeString(""));
                    } else {
                        ((List)include.get(data.getKey())).add(loader.getName().toLowerCase());
                        // Only sources that passed the duplicate check get a handler, so a
                        // repeated source name creates no second handler or settings entry.
                        this.createHandler(loader);
                    }
                }

                // Sections are added after their sources are processed, so getAbilityList only
                // returns sections that have a trigger.
                this.abilityList.add(data);
            }
        }

        // Assigned after the loop; isAllowedAt and areAllied rely on it, so neither should be
        // called by handler constructors during construction.
        this.regionChecker = advancedPlugin.getProtectionChecker();
        // Each construction clears and refills this shared list with the same 42 entries, so
        // creating many listeners leaves one copy, not many.
        abilityNames.clear();
        abilityNames.addAll(Arrays.asList(
                AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""),
                AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""),
                AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""),
                AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""),
                AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""),
                AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""),
                AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString("")));
        // Refilled the same way with 22 entries on every construction.
        secondaryNames.clear();
        secondaryNames.addAll(Arrays.asList(
                AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""),
                AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""),
                AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""),
                AbilityInfo.xorReverse(""), Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString("")));
    }

    /**
     * Maps a sub-source name, compared in upper case, to a handler type and builds that handler;
     * unknown names create nothing.
     */
    private void createHandler(SubTriggerSection data) {
        String upperName = data.getName().toUpperCase();
        byte handlerType = -1;
        Object handler;
        // The hash only narrows the candidates and equals confirms the exact name, so a name that
        // shares a hash but matches no constant leaves handlerType at -1.
        switch(upperName.hashCode()) {
            case -2100636026:
                if (upperName.equals(AbilityInfo.xorReverse(""))) {
                    handlerType = 9;
                }
                break;
            case -1988483569:
                if (upperName.equals(Abilities.decodeString(""))) {
                    handlerType = 14;
                }
                break;
            case -1237334399:
                if (upperName.equals(AbilityInfo.xorReverse(""))) {
                    handlerType = 13;
                }
                break;
            case -1216118770:
                if (upperName.equals(AbilityInfo.xorReverse(""))) {
                    handlerType = 3;
                }
                break;
            case -1028967309:
                if (upperName.equals(Abilities.decodeString(""))) {
                    handlerType = 4;
                }
                break;
            case -1025850602:
                if (upperName.equals(AbilityInfo.xorReverse(""))) {
                    handlerType = 11;
                }
                break;
            case -1008597444:
                if (upperName.equals(AbilityInfo.xorReverse(""))) {
                    handlerType = 19;
                }
                break;
            case -706621011:
                if (upperName.equals(AbilityInfo.xorReverse(""))) {
                    handlerType = 15;
                }
                break;
            case -534706011:
                if (upperName.equals(Abilities.decodeString(""))) {
                    handlerType = 18;
                }
                break;
            case -461652450:
                if (upperName.equals(Abilities.decodeString(""))) {
                    handlerType = 22;
                }
                break;
            case -382716636:
                if (upperName.equals(Abilities.decodeString(""))) {
                    handlerType = 20;
                }
                break;
            case -229490090:
                if (upperName.equals(AbilityInfo.xorReverse(""))) {
                    handlerType = 7;
                }
                break;
            case -226046093:
                if (upperName.equals(Abilities.decodeString(""))) {
                    handlerType = 8;
                }
                break;
            case 125142958:
                if (upperName.equals(Abilities.decodeString(""))) {
                    handlerType = 16;
                }
                break;
            case 151845379:
                if (upperName.equals(AbilityInfo.xorReverse(""))) {
                    handlerType = 5;
                }
                break;
            case 399935563:
                if (upperName.equals(Abilities.decodeString(""))) {
                    handlerType = 6;
                }
                break;
            case 589153555:
                if (upperName.equals(AbilityInfo.xorReverse(""))) {
                    handlerType = 17;
                }
                break;
            case 803757323:
                if (upperName.equals(Abilities.decodeString(""))) {
                    handlerType = 10;
                }
                break;
            case 1352750022:
                if (upperName.equals(AbilityInfo.xorReverse(""))) {
                    handlerType = 21;
                }
                break;
            case 1570739664:
                if (upperName.equals(Abilities.decodeString(""))) {
                    handlerType = 0;
                }
                break;
            case 1582649085:
                if (upperName.equals(Abilities.decodeString(""))) {
                    handlerType = 12;
                }
                break;
            case 2061997389:
                if (upperName.equals(Abilities.decodeString(""))) {
                    handlerType = 2;
                }
                break;
            case 2122960848:
                if (upperName.equals(AbilityInfo.xorReverse(""))) {
                    handlerType = 1;
                }
        }

        // Types 0 and 1 share a handler class; apart from the task types and EntityTargetTrigger,
        // most other types build a DamageAbilityEffect with different string arguments.
        switch(handlerType) {
            case 0:
            case 1:
                // Handlers that are not added to addableEvents are not kept by this method; only
                // whether handler is null matters after the switch.
                handler = new ProjectileHitHandler(this, data);
                break;
            case 2:
                handler = new ProjectileDamageHandler(this, data);
                break;
            case 3:
                handler = new FireballExplodeListener(this, data);
                break;
            case 4:
                handler = new TntExplosionModule(this, data);
                break;
            case 5:
                handler = new ChestOpenTrigger(this, data);
                break;
            case 6:
                handler = new ItemPickupTrigger(this, data);
                break;
            case 7:
                handler = new DamageAbilityEffect(this, data, AbilityInfo.xorReverse(""));
                // Pairing the effect with a trigger name in addableEvents is what lets fireEvent
                // find it later; the AddableEvent also records the source's tag, which fireEvent
                // compares with its type argument.
                this.addableEvents.add(new AddableEvent(Abilities.decodeString(""), (AbilityEffect)handler, data));
                break;
            case 8:
                handler = new DamageAbilityEffect(this, data, AbilityInfo.xorReverse(""), Abilities.decodeString(""));
                this.addableEvents.add(new AddableEvent(AbilityInfo.xorReverse(""), (AbilityEffect)handler, data));
                break;
            case 9:
                handler = new DamageAbilityEffect(this, data, Abilities.decodeString(""), AbilityInfo.xorReverse(""), Abilities.decodeString(""));
                this.addableEvents.add(new AddableEvent(AbilityInfo.xorReverse(""), (AbilityEffect)handler, data));
                break;
            case 10:
                handler = new DamageAbilityEffect(this, data, Abilities.decodeString(""), AbilityInfo.xorReverse(""));
                this.addableEvents.add(new AddableEvent(Abilities.decodeString(""), (AbilityEffect)handler, data));
                break;
            case 11:
                handler = new DamageAbilityEffect(this, data, AbilityInfo.xorReverse(""), Abilities.decodeString(""));
                this.addableEvents.add(new AddableEvent(AbilityInfo.xorReverse(""), (AbilityEffect)handler, data));
                break;
            case 12:
                handler = new DamageAbilityEffect(this, data, Abilities.decodeString(""), AbilityInfo.xorReverse(""));
                this.addableEvents.add(new AddableEvent(Abilities.decodeString(""), (AbilityEffect)handler, data));
                break;
            case 13:
                handler = new DamageAbilityEffect(this, data, AbilityInfo.xorReverse(""), Abilities.decodeString(""));
                this.addableEvents.add(new AddableEvent(AbilityInfo.xorReverse(""), (AbilityEffect)handler, data));
                break;
            case 14:
                handler = new DamageAbilityEffect(this, data, Abilities.decodeString(""));
                this.addableEvents.add(new AddableEvent(AbilityInfo.xorReverse(""), (AbilityEffect)handler, data));
                break;
            case 15:
                handler = new DamageAbilityEffect(this, data, Abilities.decodeString(""), AbilityInfo.xorReverse(""));
                this.addableEvents.add(new AddableEvent(Abilities.decodeString(""), (AbilityEffect)handler, data));
                break;
            case 16:
                // AbilityTasks also receives the owner's prefix; fireEventWithArgs selects it by
                // instanceof, and stopEvent cancels its tasks through activeEvents.
                handler = new AbilityTasks(this, data, this.owner.getPrefix(), AbilityInfo.xorReverse(""));
                this.addableEvents.add(new AddableEvent(Abilities.decodeString(""), (AbilityEffect)handler, data));
                break;
            case 17:
                // CallbackTaskHandler is handled by the second branch of fireEventWithArgs and by
                // stopEvent, in the same way as AbilityTasks.
                handler = new CallbackTaskHandler(this, data, this.owner.getPrefix(), AbilityInfo.xorReverse(""));
                this.addableEvents.add(new AddableEvent(Abilities.decodeString(""), (AbilityEffect)handler, data));
                break;
            case 18:
                handler = new DamageAbilityEffect(this, data, AbilityInfo.xorReverse(""), Abilities.decodeString(""));
                this.addableEvents.add(new AddableEvent(AbilityInfo.xorReverse(""), (AbilityEffect)handler, data));
                break;
            case 19:
                handler = new DamageAbilityEffect(this, data, Abilities.decodeString(""), AbilityInfo.xorReverse(""));
                this.addableEvents.add(new AddableEvent(Abilities.decodeString(""), (AbilityEffect)handler, data));
                break;
            case 20:
                handler = new DamageAbilityEffect(this, data, AbilityInfo.xorReverse(""));
                this.addableEvents.add(new AddableEvent(Abilities.decodeString(""), (AbilityEffect)handler, data));
                break;
            case 21:
                handler = new EntityTargetTrigger(this, data);
                break;
            case 22:
                handler = new DamageAbilityEffect(this, data, AbilityInfo.xorReverse(""));
                this.addableEvents.add(new AddableEvent(Abilities.decodeString(""), (AbilityEffect)handler, data));
                break;
            default:
                // The default covers both an unmatched hash and a hash whose equals check failed.
                handler = null;
        }

        // A settings entry keyed by the source's tag and getName4 is created only for recognised
        // names.
        if (handler != null) {
            this.getOwner().getSettings().createEntry(data.getTag(), data.getName4());
        }

    }

    /**
     * Each listener is registered with Bukkit under the plugin instance and remembered so
     * unregisterListeners can remove it; an empty call registers nothing.
     */
    public final void registerListeners(Listener... listeners) {
        Listener[] listenerArray = listeners;
        int count = listeners.length;

        for(int index = 0; index < count; ++index) {
            Listener listener = listenerArray[index];
            this.listeners.add(listener);
            Bukkit.getPluginManager().registerEvents(listener, AdvancedAbilities.getInstance());
        }

    }

    /**
     * Unregisters every listener this instance registered, but keeps them in the list, so a later
     * call unregisters the same objects again.
     */
    public final void unregisterListeners() {
        Iterator listenerIterator = this.listeners.iterator();

        while(listenerIterator.hasNext()) {
            Listener listener = (Listener)listenerIterator.next();
            HandlerList.unregisterAll(listener);
        }

    }

    /**
     * Static, so it affects the listeners registered by every instance through registerListener,
     * not the per-instance lists.
     */
    public static void unregisterEvents() {
        Iterator keyIterator = registeredListeners.keySet().iterator();

        while(keyIterator.hasNext()) {
            String name = (String)keyIterator.next();
            HandlerList.unregisterAll((Listener)registeredListeners.get(name));
        }

        // Stops the shared scheduler and cancels all tasks of both task handler types before the
        // map is cleared, after which registerListener can register listeners under the same names
        // again.
        AbilityActivator.stopScheduler();
        AbilityTasks.cancelAll();
        CallbackTaskHandler.cancelAll();
        registeredListeners.clear();
    }

    /**
     * Returns null for a null or unrecognised name, which makes the constructor skip the whole
     * section.
     */
    private Trigger createAbility(TriggerSection data) {
        if (data.getName() == null) {
            return null;
        } else {
            Object handler;
            // Names with this prefix skip the switch and become a CustomEventTrigger built from
            // the rest of the name, in its original case.
            if (data.getName().startsWith(AbilityInfo.xorReverse(""))) {
                handler = new CustomEventTrigger(data.getName().substring(4), this, data);
            } else {
                // Upper-casing makes the match case-insensitive; a name such as "jump" and "JUMP"
                // select the same type.
                String upperName = data.getName().toUpperCase();
                byte abilityType = -1;
                // As in createHandler, the hash narrows the candidates and equals confirms the
                // name, leaving -1 when nothing matches.
                switch(upperName.hashCode()) {
                    case -2038907481:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 6;
                        }
                        break;
                    case -1997294683:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 22;
                        }
                        break;
                    case -1942819979:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 38;
                        }
                        break;
                    case -1914254273:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 9;
                        }
                        break;
                    case -1898014389:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 23;
                        }
                        break;
                    case -1895997087:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 16;
                        }
                        break;
                    case -1861624469:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 14;
                        }
                        break;
                    case -1606959527:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 12;
                        }
                        break;
                    case -1454472249:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 21;
                        }
                        break;
                    case -1386113134:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 13;
                        }
                        break;
                    case -1313585045:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 4;
                        }
                        break;
                    case -963058591:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 24;
                        }
                        break;
                    case -957984224:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 41;
                        }
                        break;
                    case -942312995:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 11;
                        }
                        break;
                    case -843333632:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 8;
                        }
                        break;
                    case -814561138:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 28;
                        }
                        break;
                    case -794494398:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 35;
                        }
                        break;
                    case -784917484:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 31;
                        }
                        break;
                    case -721458865:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 29;
                        }
                        break;
                    case -718091588:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 40;
                        }
                        break;
                    case -676884303:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 2;
                        }
                        break;
                    case -556752536:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 3;
                        }
                        break;
                    case -532171480:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 0;
                        }
                        break;
                    case -476197507:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 15;
                        }
                        break;
                    case -425834084:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 10;
                        }
                        break;
                    case -341946339:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 20;
                        }
                        break;
                    case -340642449:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 19;
                        }
                        break;
                    case -207442790:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 25;
                        }
                        break;
                    case -31323507:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 7;
                        }
                        break;
                    case -15838673:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 5;
                        }
                        break;
                    case 88313335:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 34;
                        }
                        break;
                    case 451352008:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 37;
                        }
                        break;
                    case 765923343:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 1;
                        }
                        break;
                    case 793496531:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 26;
                        }
                        break;
                    case 805307419:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 32;
                        }
                        break;
                    case 940535693:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 39;
                        }
                        break;
                    case 967533324:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 33;
                        }
                        break;
                    case 1211522631:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 36;
                        }
                        break;
                    case 1520211959:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 18;
                        }
                        break;
                    case 1564111822:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 17;
                        }
                        break;
                    case 1661844718:
                        if (upperName.equals(AbilityInfo.xorReverse(""))) {
                            abilityType = 27;
                        }
                        break;
                    case 1832674075:
                        if (upperName.equals(Abilities.decodeString(""))) {
                            abilityType = 30;
                        }
                }

                // Each of the 42 type codes maps to exactly one trigger class; -1 yields null.
                switch(abilityType) {
                    case 0:
                        handler = new BlockBreakSetup(this, data);
                        break;
                    case 1:
                        handler = new BowShootTrigger(this, data);
                        break;
                    case 2:
                        handler = new DamagedByEntityTrigger(this, data);
                        break;
                    case 3:
                        handler = new PlayerDamageAbility(this, data);
                        break;
                    case 4:
                        handler = new DamageTakenTrigger(this, data);
                        break;
                    case 5:
                        handler = new CommandAbilityActivator(this, data);
                        break;
                    case 6:
                        handler = new SneakAbilityProvider(this, data);
                        break;
                    case 7:
                        handler = new InteractAbilityProvider(this, data);
                        break;
                    case 8:
                        handler = new InteractListenerSetup(this, data);
                        break;
                    case 9:
                        handler = new PotionSplashListener(this, data);
                        break;
                    case 10:
                        handler = new SprintAbility(this, data);
                        break;
                    case 11:
                        handler = new ProjectileLaunchAbility(this, data);
                        break;
                    case 12:
                        handler = new KillTrigger(this, data);
                        break;
                    case 13:
                        handler = new FoodConsumeHandler(this, data);
                        break;
                    case 14:
                        handler = new HealthRegenListener(this, data);
                        break;
                    case 15:
                        handler = new SwapHandAbilityListener(this, data);
                        break;
                    case 16:
                        handler = new FishTrigger(this, data);
                        break;
                    case 17:
                        handler = new ExpChangeHook(this, data);
                        break;
                    case 18:
                        handler = new ItemDropListener(this, data);
                        break;
                    case 19:
                        handler = new ItemBreakListener(this, data);
                        break;
                    case 20:
                        handler = new ItemDamageTrigger(this, data);
                        break;
                    case 21:
                        handler = new LevelChangeListener(this, data);
                        break;
                    case 22:
                        handler = new FoodLevelChangeTrigger(this, data);
                        break;
                    case 23:
                        handler = new JumpTrigger(this, data);
                        break;
                    case 24:
                        handler = new ChatAbility(this, data);
                        break;
                    case 25:
                        handler = new BedListener(this, data);
                        break;
                    case 26:
                        handler = new RespawnListener(this, data);
                        break;
                    case 27:
                        handler = new TeleportListenerSetup(this, data);
                        break;
                    case 28:
                        handler = new ArrowPickupHandler(this, data);
                        break;
                    case 29:
                        handler = new BucketListener(this, data);
                        break;
                    case 30:
                        handler = new WorldChangeListenerHolder(this, data);
                        break;
                    case 31:
                        handler = new PlayerActionHandler(this, data);
                        break;
                    case 32:
                        handler = new PotionEffectTrigger(this, data);
                        break;
                    case 33:
                        handler = new RiptideAbilityListener(this, data);
                        break;
                    case 34:
                        handler = new ShearListenerSetup(this, data);
                        break;
                    case 35:
                        handler = new AbilityActivator(this, data);
                        break;
                    case 36:
                        handler = new DeathTrigger(this, data);
                        break;
                    case 37:
                        handler = new ArmorEquipTrigger(this, data);
                        break;
                    case 38:
                        handler = new FlightToggleListener(this, data);
                        break;
                    case 39:
                        handler = new AbilityEnableHandler(this, data);
                        break;
                    case 40:
                        handler = new AbilityDisableListener(this, data);
                        break;
                    case 41:
                        handler = new AbilityLevelListener(this, data);
                        break;
                    default:
                        handler = null;
                }
            }

            // Recognised triggers, custom ones included, get a settings entry keyed by the section
            // key with an empty value.
            if (handler != null) {
                this.owner.getSettings().createEntry(data.getKey(), "");
            }

            return (Trigger)handler;
        }
    }

    /**
     * Writes two entries under keys built from a constant, the tag, the owner's prefix and the
     * name: one holding the tag joined to the value as a string, one under the same key plus a
     * suffix holding the index.
     */
    public final void setAbilityMetadata(Metadatable metaholder, String tag, String value, String name, int index) {
        metaholder.setMetadata(Abilities.decodeString("") + tag + AbilityInfo.xorReverse("") + this.owner.getPrefix() + Abilities.decodeString("") + name, new FixedMetadataValue(plugin, tag + AbilityInfo.xorReverse("") + value));
        // The suffixed key holds an Integer, which getMetadataInt reads back and unboxes.
        metaholder.setMetadata(Abilities.decodeString("") + tag + AbilityInfo.xorReverse("") + this.owner.getPrefix() + Abilities.decodeString("") + name + AbilityInfo.xorReverse(""), new FixedMetadataValue(plugin, index));
    }

    /**
     * Returns true as soon as one entity carries the fixed key, and false when called with no
     * entities.
     */
    public final boolean hasAnyMetadata(Entity... entities) {
        Entity[] entityArray = entities;
        int count = entities.length;

        for(int index = 0; index < count; ++index) {
            Entity ent = entityArray[index];
            if (ent.hasMetadata(Abilities.decodeString(""))) {
                return true;
            }
        }

        return false;
    }

    public final TriggerOwner getOwner() {
        return this.owner;
    }

    /**
     * Tests the string entry written by setAbilityMetadata; with clear set it removes the entry,
     * and the result is true whether or not it was cleared.
     */
    public final boolean hasAndClearMetadata(Metadatable metaholder, String tag, String name, boolean clear) {
        if (metaholder.hasMetadata(Abilities.decodeString("") + tag + AbilityInfo.xorReverse("") + this.owner.getPrefix() + Abilities.decodeString("") + name)) {
            if (clear) {
                metaholder.removeMetadata(AbilityInfo.xorReverse("") + tag + Abilities.decodeString("") + this.owner.getPrefix() + AbilityInfo.xorReverse("") + name, plugin);
            }

            return true;
        } else {
            return false;
        }
    }

    // returns -144 when no index is stored
    public final int getMetadataInt(Metadatable metaholder, String tag, String name, boolean clear) {
        // Reads the first value stored under the suffixed key and unboxes it as an Integer, so a
        // value of any other type under that key throws ClassCastException.
        if (metaholder.hasMetadata(Abilities.decodeString("") + tag + AbilityInfo.xorReverse("") + this.owner.getPrefix() + Abilities.decodeString("") + name + AbilityInfo.xorReverse(""))) {
            int result = (Integer)((MetadataValue)metaholder.getMetadata(Abilities.decodeString("") + tag + AbilityInfo.xorReverse("") + this.owner.getPrefix() + Abilities.decodeString("") + name + AbilityInfo.xorReverse("")).get(0)).value();
            if (clear) {
                // Removal happens after the value is read, so a clearing call still returns the
                // stored index.
                metaholder.removeMetadata(Abilities.decodeString("") + tag + AbilityInfo.xorReverse("") + this.owner.getPrefix() + Abilities.decodeString("") + name + AbilityInfo.xorReverse(""), plugin);
            }

            return result;
        } else {
            return -144;
        }
    }

    /**
     * Returns true only when the entry exists and its first value, as a string, differs from the
     * tag joined to value; a missing entry or an equal value gives false.
     */
    public final boolean checkAndClearMetadata(Metadatable metaholder, String tag, String value, String name, boolean clear) {
        if (metaholder.hasMetadata(Abilities.decodeString("") + tag + AbilityInfo.xorReverse("") + this.owner.getPrefix() + Abilities.decodeString("") + name)) {
            if (!String.valueOf(((MetadataValue)metaholder.getMetadata(AbilityInfo.xorReverse("") + tag + Abilities.decodeString("") + this.owner.getPrefix() + AbilityInfo.xorReverse("") + name).get(0)).value()).equals(tag + Abilities.decodeString("") + value)) {
                // Clearing happens only on the true path, so a matching value is left in place.
                if (clear) {
                    metaholder.removeMetadata(AbilityInfo.xorReverse("") + tag + Abilities.decodeString("") + this.owner.getPrefix() + AbilityInfo.xorReverse("") + name, plugin);
                }

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The first listener registered under an ability name wins; later calls with that name are
     * ignored and their listener is never registered with Bukkit.
     */
    public final void registerListener(String ability, Listener listener) {
        if (!registeredListeners.containsKey(ability)) {
            Bukkit.getPluginManager().registerEvents(listener, AdvancedAbilities.getInstance());
            registeredListeners.put(ability, listener);
        }

    }

    /**
     * Checks the registry by both UUID and name without loading any player data.
     */
    public final boolean isRegistered(Player player) {
        return OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName());
    }

    /**
     * Each call returns a new, independent flag that starts uncancelled and is not tied to any
     * Bukkit event.
     */
    public final Cancellable createCancellable() {
        return new Cancellable() {
            private boolean cancelled = false;

            @Override
            public boolean isCancelled() {
                return this.cancelled;
            }

            @Override
            public void setCancelled(boolean set) {
                this.cancelled = set;
            }
        };
    }

    /**
     * AbilityHandle owners are checked against their lines and LevelUpTriggers owners against
     * their names; every other owner is allowed everywhere.
     */
    public final boolean isAllowedAt(Player player, Location location) {
        if (!(this.owner instanceof AbilityHandle)) {
            if (this.owner instanceof LevelUpTriggers) {
                // A null player is passed on as null player data, so only the location is checked
                // for it.
                return !this.regionChecker.isExcluded(player == null ? null : OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()), location, ((LevelUpTriggers)this.owner).getNames());
            } else {
                return true;
            }
        } else {
            return !this.regionChecker.isExcluded(player == null ? null : OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()), location, ((AbilityHandle)this.owner).getLines());
        }
    }

    /**
     * Both players are looked up, or loaded, from the registry, so neither may be null.
     */
    public final boolean areAllied(Player offense, Player defense) {
        return this.regionChecker.areAllied(OnlinePlayerRegistry.getOrLoad(offense.getUniqueId(), offense.getName()), OnlinePlayerRegistry.getOrLoad(defense.getUniqueId(), defense.getName()));
    }

    /**
     * Only AbilityHandle owners can be inactive; the disabled list is checked first and always
     * wins.
     */
    public final boolean isInactiveFor(PlayerData player) {
        if (this.owner instanceof AbilityHandle) {
            if (player.getLevelTracker().getDisabledAbilities().contains(this.owner)) {
                return true;
            }

            // With DEFAULT_ACTIVE enabled the owner must also be in the enabled list: a player who
            // has not disabled it and has not enabled it gets true.
            if (this.ruleSet.isEnabled(Settings.TYPES.DEFAULT_ACTIVE)) {
                return !player.getLevelTracker().getEnabledAbilities().contains(this.owner);
            }
        }

        return false;
    }

    /**
     * An unregistered player gets false without any data being loaded.
     */
    public final boolean canUseAbility(UUID uuid, String name) {
        if (!OnlinePlayerRegistry.isRegistered(uuid, name)) {
            return false;
        } else {
            PlayerData player = OnlinePlayerRegistry.getOrLoad(uuid, name);
            // AbilityHandle owners also need a level above zero; other owners skip the level
            // check.
            if (this.owner instanceof AbilityHandle) {
                if (player.getLevelTracker().getLevel((AbilityHandle)this.owner) <= 0) {
                    return false;
                }
            }

            // Which data key blocks use depends on ALTERNATE_BLOCK_KEY; if the chosen key is
            // present in the player's data, the ability cannot be used.
            if (!this.ruleSet.isEnabled(Settings.TYPES.ALTERNATE_BLOCK_KEY)) {
                return !player.getData().containsKey(AbilityInfo.xorReverse(""));
            } else {
                return !player.getData().containsKey(Abilities.decodeString(""));
            }
        }
    }

    /**
     * Sections whose key differs from abilityName always pass, so in a listener with several
     * sections only the first section's key is charged.
     */
    public final boolean canTrigger(PlayerData ply, TriggerSection ability) {
        if (!ability.getKey().equals(this.abilityName)) {
            return true;
        } else {
            int power;
            // Without a mana manager, or for owners that are not AbilityHandle, the check passes;
            // otherwise a level of zero fails and a positive level defers to useAbility with that
            // level.
            if (this.owner instanceof AbilityHandle && this.condition != null) {
                if ((power = ply.getLevelTracker().getLevel((AbilityHandle)this.owner)) > 0) {
                    return this.condition.useAbility(ply, (AbilityHandle)this.owner, power);
                }

                return false;
            }

            return true;
        }
    }

    public final ConditionFactory getTracker() {
        return this.tracker;
    }

    public final HandlerLineFactory getConfig() {
        return this.config;
    }

    public final Map<String, String> getExtraValues() {
        return this.extraValues;
    }

    public final List<TriggerSection> getAbilityList() {
        return this.abilityList;
    }

    /**
     * The key is the uid joined with the event, matching how fireEventWithArgs stores entries with
     * the limit as uid and the action as event.
     */
    public final void stopEvent(String event, int uid) {
        if (this.activeEvents.containsKey(uid + AbilityInfo.xorReverse("") + event)) {
            // Only AbilityTasks and CallbackTaskHandler entries are cancelled and removed; any
            // other value under the key is left alone.
            if (this.activeEvents.get(uid + Abilities.decodeString("") + event) instanceof AbilityTasks) {
                ((AbilityTasks)this.activeEvents.get(uid + AbilityInfo.xorReverse("") + event)).cancelTasks(uid, event);
                this.activeEvents.remove(uid + Abilities.decodeString("") + event);
            } else if (this.activeEvents.get(uid + AbilityInfo.xorReverse("") + event) instanceof CallbackTaskHandler) {
                ((CallbackTaskHandler)this.activeEvents.get(uid + Abilities.decodeString("") + event)).cancelTasks(uid, event);
                this.activeEvents.remove(uid + AbilityInfo.xorReverse("") + event);
            }
        }

    }

    /**
     * Returns the shared list itself, so changes by callers are seen by every instance and are
     * replaced by the next constructor.
     */
    public static List<String> getAbilityNames() {
        return abilityNames;
    }

    public static List<String> getSecondaryNames() {
        return secondaryNames;
    }

    public final AbilityManager getManager() {
        return this.manager;
    }

    /**
     * registerRecord must already have created the list for this type and name, otherwise the
     * lookup returns null and iterator() throws NullPointerException.
     */
    private FireCallTracker findRecord(String type, String name, int requests) {
        FireCallTracker rec = null;
        Iterator recordIterator = ((List)this.eventRecords.get(type + Abilities.decodeString("") + name)).iterator();

        while(recordIterator.hasNext()) {
            FireCallTracker r2;
            // Null entries are skipped and the first record whose limit equals requests is
            // returned; null is returned when none matches.
            if ((r2 = (FireCallTracker)recordIterator.next()) != null && r2.limit == requests) {
                rec = r2;
                break;
            }
        }

        return rec;
    }

    /**
     * Idempotent: repeated calls with the same arguments create neither a second list nor a second
     * record for the same limit.
     */
    public final void registerRecord(String type, String name, int requests) {
        if (!this.eventRecords.containsKey(type + AbilityInfo.xorReverse("") + name)) {
            this.eventRecords.put(type + Abilities.decodeString("") + name, new ArrayList());
        }

        if (this.findRecord(type, name, requests) == null) {
            ((List)this.eventRecords.get(type + AbilityInfo.xorReverse("") + name)).add(new FireCallTracker(requests));
        }

    }

    /**
     * The record for type, name and requests must exist, since a null record fails when its
     * pending list is copied.
     */
    public final void runCallbacks(String type, String name, Player player, int requests) {
        FireCallTracker record = this.findRecord(type, name, requests);
        // Iterating over a copy lets each call be removed from pending inside the loop, and calls
        // queued while these run wait for the next runCallbacks.
        Iterator pendingIterator = (new ArrayList(record.pending)).iterator();

        while(pendingIterator.hasNext()) {
            FireCallableEvent cEvent = (FireCallableEvent)pendingIterator.next();
            record.pending.remove(cEvent);
            // Two argument layouts exist: task entries from fireEventWithArgs hold the limit, the
            // action and the prepared arguments, while fireEvent entries hold its twelve values in
            // apply's order.
            if (FireCallableEvent.getHandler(cEvent) instanceof AbstractStubAbility) {
                ((AbstractStubAbility)FireCallableEvent.getHandler(cEvent)).execute(FireCallableEvent.getArguments(cEvent)[2], (Integer)FireCallableEvent.getArguments(cEvent)[0], (String)FireCallableEvent.getArguments(cEvent)[1], this.activeEvents);
            } else {
                // Indexes 0 to 11 follow the order fireEvent packs them in, so changing either
                // side requires changing the other.
                Object[] obs = FireCallableEvent.getArguments(cEvent);
                FireCallableEvent.getHandler(cEvent).apply((Player)obs[0], (Entity[])obs[1], (BlockDropInfo)obs[2], (Double)obs[3], (EntityDamageEvent)obs[4], (EntityDamageEvent.DamageCause)obs[5], (Double)obs[6], (Cancellable)obs[7], (ItemStack)obs[8], (StringHolder)obs[9], (String)obs[10], (Integer)obs[11]);
            }
        }

        if (name.equals("")) {
            record.active = false;
        }

        // drop the oldest records and per-ability entries once the lists grow large
        List<FireCallTracker> records = (List)this.eventRecords.get(type + Abilities.decodeString("") + name);
        List<FireCallTracker> purge = new ArrayList();
        // New records are appended, so the first ones are the oldest: with 81 records the first 30
        // go and 51 remain, while 80 records are left untouched.
        if (records.size() > 80) {
            for(int i = 0; i < 30; ++i) {
                purge.add(records.get(i));
            }

            ((List)this.eventRecords.get(type + AbilityInfo.xorReverse("") + name)).removeAll(purge);
        }

        Map<String, Object> map;
        // Applies only to registered players whose data holds the map and whose entry for the
        // owner's prefix has at least 20 keys; the five smallest keys in natural order are then
        // removed, so 20 keys become 15.
        if (OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()) && OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()).getData().containsKey(Abilities.decodeString("")) && (map = (Map)OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()).getData().get(AbilityInfo.xorReverse(""))).containsKey(this.getOwner().getPrefix()) && ((Map)map.get(this.getOwner().getPrefix())).keySet().size() >= 20) {
            ArrayList sortedKeys = new ArrayList(((Map)map.get(this.getOwner().getPrefix())).keySet());
            // Sorting needs keys that are mutually Comparable; mixed key types would throw
            // ClassCastException here.
            Collections.sort(sortedKeys);
            ((Map)map.get(this.getOwner().getPrefix())).remove(sortedKeys.get(0));
            ((Map)map.get(this.getOwner().getPrefix())).remove(sortedKeys.get(1));
            ((Map)map.get(this.getOwner().getPrefix())).remove(sortedKeys.get(2));
            ((Map)map.get(this.getOwner().getPrefix())).remove(sortedKeys.get(3));
            ((Map)map.get(this.getOwner().getPrefix())).remove(sortedKeys.get(4));
        }

        // The store entry for the same type, name and limit is removed last, after the queued
        // calls have run.
        this.abilityStore.removeEntry(type, name, requests);
    }

    /**
     * Only AbilityTasks and CallbackTaskHandler effects react here; DamageAbilityEffect entries
     * with the same trigger name are passed over and are reached through fireEvent instead.
     */
    public final void fireEventWithArgs(String type, String ability, String abi, Player player, Entity[] entities, BlockDropInfo block, double damage, EntityDamageEvent entityEvent, EntityDamageEvent.DamageCause dmgCause, double health, Cancellable cancellable, ItemStack stack, StringHolder string, String path, String action, boolean absolute, double distance, double height, int limit) {
        Iterator eventIterator = this.addableEvents.iterator();

        while(eventIterator.hasNext()) {
            AddableEvent handler = (AddableEvent)eventIterator.next();
            // Effects are matched by trigger name only, without comparing their section tag to
            // type.
            if (AddableEvent.getTriggerName(handler).equals(abi)) {
                AbilityEffect effect;
                if ((effect = AddableEvent.getHandler(handler)) instanceof AbilityTasks) {
                    // An effect whose own section tag and getName4 equal type and ability is
                    // skipped.
                    if ((((AbilityTasks)effect).getAbility().getTag() + AbilityInfo.xorReverse("") + ((AbilityTasks)effect).getAbility().getName4()).equals(type + Abilities.decodeString("") + ability)) {
                        continue;
                    }

                    AbilityTasks handler3 = (AbilityTasks)effect;
                    AbilityTasks.Arguments args = ((AbilityTasks)effect).createArguments(action, absolute, distance, height, limit, player, entities, block, damage, entityEvent, dmgCause, health, cancellable, stack, string, path);
                    // The handler is recorded before the run-or-queue decision, so stopEvent can
                    // cancel it whether it runs now or from the queue.
                    this.activeEvents.put(limit + AbilityInfo.xorReverse("") + action, handler3);
                    // The record for type, ability and limit must exist, or reading active throws
                    // NullPointerException; while it is inactive the first eligible handler runs
                    // and ends the method.
                    if (!this.findRecord(type, ability, limit).active) {
                        ((AbstractStubAbility)effect).execute(args, limit, action, this.activeEvents);
                        return;
                    } else {
                        // While the record is active, every eligible handler is queued and the
                        // loop continues, so several handlers can wait on one record.
                        this.findRecord(type, ability, limit).pending.add(new FireCallableEvent(handler3, new Object[]{limit, action, args}));
                    }
                } else if (effect instanceof CallbackTaskHandler && !(((CallbackTaskHandler)effect).getAbility().getTag() + Abilities.decodeString("") + ((CallbackTaskHandler)effect).getAbility().getName4()).equals(type + AbilityInfo.xorReverse("") + ability)) {
                    // Same run-or-queue logic as above, except that the height argument is not
                    // passed to this handler type.
                    CallbackTaskHandler handler2 = (CallbackTaskHandler)effect;
                    CallbackTaskHandler.Arguments args = ((CallbackTaskHandler)effect).createArguments(action, absolute, distance, limit, player, entities, block, damage, entityEvent, dmgCause, health, cancellable, stack, string, path);
                    this.activeEvents.put(limit + Abilities.decodeString("") + action, handler2);
                    if (!this.findRecord(type, ability, limit).active) {
                        ((CallbackTaskHandler)effect).execute(args, limit, action, this.activeEvents);
                        return;
                    } else {
                        this.findRecord(type, ability, limit).pending.add(new FireCallableEvent(handler2, new Object[]{limit, action, args}));
                    }
                }
            }
        }

    }

    /**
     * Handlers must match both the trigger name and, through their section tag, the type; each
     * match is cast to DamageAbilityEffect.
     */
    public final void fireEvent(String type, String event, String abi, Player player, Entity[] entities, BlockDropInfo block, double damage, EntityDamageEvent entityEvent, EntityDamageEvent.DamageCause dmgCause, double health, Cancellable cancellable, ItemStack stack, StringHolder string, String path, int limit, boolean execute) {
        Iterator eventIterator = this.addableEvents.iterator();

        while(eventIterator.hasNext()) {
            AddableEvent handler = (AddableEvent)eventIterator.next();
            if (AddableEvent.getTriggerName(handler).equals(abi) && AddableEvent.getAbilityName(handler).equals(type)) {
                DamageAbilityEffect handler2 = (DamageAbilityEffect)AddableEvent.getHandler(handler);
                // Since the tag already equals type, this test comes down to getName4 differing
                // from event, so a source is not fired under its own name.
                if (!(handler2.getAbility().getTag() + AbilityInfo.xorReverse("") + handler2.getAbility().getName4()).equals(type + Abilities.decodeString("") + event)) {
                    // With execute set, the queue is bypassed even while the record is active;
                    // otherwise findRecord must find a record, or reading active throws
                    // NullPointerException.
                    if (!execute && this.findRecord(type, event, limit).active) {
                        this.findRecord(type, event, limit).pending.add(new FireCallableEvent(handler2, new Object[]{player, entities, block, damage, entityEvent, dmgCause, health, cancellable, stack, string, path, limit}));
                        continue;
                    }

                    // Only the first handler that is applied runs; the method returns, so later
                    // matches get nothing.
                    handler2.apply(player, entities, block, damage, entityEvent, dmgCause, health, cancellable, stack, string, path, limit);
                    return;
                }
            }
        }

    }

    static {
        // Runs before any constructor, so the constructor can clear and refill the shared lists.
        abilityNames = new ArrayList();
        secondaryNames = new ArrayList();
        registeredListeners = new HashMap();
    }

    /**
     * Pairs an effect with the trigger name it answers to and the tag of the source that created
     * it.
     */
    private class AddableEvent {
        private final AbilityEffect handler;
        private final String abilityName;
        private final String triggerName;
        public final AbilityListener owner;

        /**
         * The constructor's first parameter, named abilityName, is stored as triggerName, while
         * the abilityName field takes the source's tag.
         */
        private AddableEvent(String abilityName, AbilityEffect handler, SubTriggerSection abi) {
            this.owner = AbilityListener.this;
            this.triggerName = abilityName;
            this.handler = handler;
            this.abilityName = abi.getTag();
        }

        public static String getTriggerName(AddableEvent event) {
            return event.triggerName;
        }

        public static AbilityEffect getHandler(AddableEvent event) {
            return event.handler;
        }

        public static String getAbilityName(AddableEvent event) {
            return event.abilityName;
        }
    }

    /**
     * One queued call held by a FireCallTracker until runCallbacks runs it; the argument array is
     * stored as passed.
     */
    public class FireCallableEvent {
        private final AbilityEffect handler;
        private final Object[] arguments;
        public final AbilityListener owner;

        public FireCallableEvent(AbilityEffect handler, Object[] arguments) {
            this.owner = AbilityListener.this;
            this.handler = handler;
            this.arguments = arguments;
        }

        public static AbilityEffect getHandler(FireCallableEvent event) {
            return event.handler;
        }

        public static Object[] getArguments(FireCallableEvent event) {
            return event.arguments;
        }
    }
}
