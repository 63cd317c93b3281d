/*
 * Builds and runs a player's paged ability menu. It chooses which abilities to list, spreads them
 * over pages of 14 inventory positions, draws one icon per ability and reacts to clicks by
 * toggling an ability or buying its next level. The constructor and reset() both gather the
 * abilities, store the page count and page split in getValues(), and then derive position and page
 * lookups through assignSlots, assignPageIndexes and mergePages, in that order. activate() and
 * deactivate() redraw icons through updateItem, which chooses createIcon or createLevelIcon; both
 * add cost and progress lines via addLevelInfo and addLevelLine. setState handles a click and
 * calls activate() on the player's inventory after a toggle or purchase.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;
import be.fenririo.api.advancedabilities.ability.event.AbilityDisableEvent;
import be.fenririo.api.advancedabilities.ability.event.AbilityEnableEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * All derived state (page count, page split, per-ability integers and per-page lists) lives in the
 * string-keyed map from getValues(), so each helper reads entries that earlier helpers put there.
 */
public final class AbilityMenu
extends ParameterMap
implements Toggleable {
    /**
     * Fourteen inventory positions per page: 10 to 16 and 19 to 25. In a nine-column chest
     * inventory these are the inner seven columns of the second and third rows. Entry i - 1 is the
     * position of the i-th ability on a page, so the length must match the 14 used in
     * computePageCount and splitIntoPages.
     */
    private static final int[] defaultSlots = new int[]{10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25};
    /**
     * nextFreeSlot tries these positions for the first seven abilities of a page when slot mapping
     * is on, and wideSlots for the rest. If an array yields no free entry, the default position
     * from defaultSlots is returned.
     */
    private static final int[] compactSlots = new int[] {};
    private static final int[] wideSlots = new int[] {};
    /**
     * All static references are resolved when the class first loads, so Config and the plugin
     * instance must already be set up before any menu is created.
     */
    private static final Messages formatter = Config.formatter;
    private static final VersionedConfigFile messages = Config.menu;
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
    /**
     * The leveling backend. Its isEnabled() gates every price and purchase line, and whether it is
     * an AbilityLevelHandler decides if progress lines appear.
     */
    private static final LevelingBackend costCalculator = AdvancedAbilities.getInstance().getBackendSelector().getBackend();
    /**
     * Assigned in the static block at the end of the class from the backend's isTargeting(). It
     * selects the dynamic requirement line in addLevelInfo.
     */
    private static final boolean dynamicLore;
    /**
     * When true, handle-type abilities that are not enabled are left out of the gathered list;
     * creator-type abilities are never filtered by it.
     */
    private static final boolean onlyEnabled = Config.configFile.getBoolean(ConfigValueParser.xorReverse(""));
    /**
     * When true, a handle-type ability is left out if its level-1 permission string is non-null
     * and the player lacks that permission.
     */
    private static final boolean checkPermissions = Config.configFile.getBoolean(CommandStrings.decode(""));
    /**
     * Suppresses the per-level description blocks. In createLevelIcon it also skips setLore, so
     * only the current level's descriptions are appended to the builder's existing lore.
     */
    private static final boolean hideDetails = Config.menu.getBoolean(ConfigValueParser.xorReverse(""));
    /**
     * Read per instance when the menu is built; switches nextFreeSlot to looking up positions in
     * compactSlots and wideSlots.
     */
    private final boolean useSlotMapping = Config.menu.getBoolean(ConfigValueParser.xorReverse(""));
    private final PlayerData player;
    private final SoundManager notifier;
    private final AbilityPlayerSession inventory;
    private final AbilityDescriptions loreBuilder;
    /**
     * The menu's display order: configured names first, then the remaining abilities from the
     * source collection. Pages and positions are all derived from this order.
     */
    private final List<Ability2> abilities = new ArrayList<Ability2>();
    /**
     * Supplies the dynamic requirement line in addLevelInfo when dynamicLore is on and canUse
     * accepts the player.
     */
    private final AbilityAction upgrader;
    /**
     * Decides and performs purchases. canPurchase is checked for level 1 or for the next level
     * both when icons are drawn and when a click is handled.
     */
    private final AbilityPurchaser levelRules;

    /**
     * Takes everything player-specific from the session. The session is kept as inventory so that
     * updateItem can address its page inventories and reset can rebuild them.
     */
    public AbilityMenu(AbilityPlayerSession hotbar) {
        this.notifier = plugin.getSoundManager();
        Settings conf = plugin.getSettings();
        this.player = hotbar.getPlayer();
        this.loreBuilder = hotbar.getSender();
        this.inventory = hotbar;
        this.levelRules = hotbar.getPurchaser();
        this.upgrader = new PermissionValueProvider();
        // Configured ability names; their order becomes the first part of the menu order.
        List<String> enabled = Config.configFile.getStringListChecked(CommandStrings.decode(""));
        // When the player data already holds this entry, no abilities are gathered, so the stored
        // page count is 0 and page 1 holds an empty list.
        if (!this.player.getData().containsKey(ConfigValueParser.xorReverse(""))) {
            // ALL mode draws from the abilities held by the player's level tracker.
            if (conf.matches(Settings.TYPES.ALL)) {
                Collection<Ability2> abilities = this.player.getLevelTracker().getAbilities();
                // The first pass keeps the configured order. An unknown name is reported through
                // the notifier and the error log and then skipped; a name missing from the source
                // collection is skipped silently. Example: config [b, x, a] with tracker {a, b, c}
                // and x unknown gives b, a after this pass.
                block0 : for (String nm : enabled) {
                    Ability2 ability = AbilityRegistry.getAbility((String)nm);
                    if (ability == null) {
                        plugin.getNotifier().send(CommandStrings.decode("") + nm + ConfigValueParser.xorReverse(""));
                        plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, CommandStrings.decode("") + nm + ConfigValueParser.xorReverse(""));
                        continue;
                    }
                    if (!abilities.contains(AbilityRegistry.getAbility((String)nm))) continue;
                    switch (ability.getAbilityType()) {
                        case CREATOR: {
                            this.abilities.add(ability);
                            continue block0;
                        }
                        case HANDLE: {
                            // A handle is dropped when permission checking is on, its level-1
                            // permission string is non-null and the player lacks it, or when
                            // onlyEnabled is set and the handle is not enabled. Because && binds
                            // tighter than ||, either condition alone excludes it.
                            if (AbilityMenu.checkPermissions && ((AbilityHandle)ability).getDescription(1) != null && !this.player.getSession().getPlayer().hasPermission(((AbilityHandle)ability).getDescription(1)) || AbilityMenu.onlyEnabled && !((AbilityHandle)ability).isEnabled()) continue block0;
                            this.abilities.add(AbilityRegistry.getAbility((String)nm));
                            continue block0;
                        }
                    }
                }
                // The second pass appends the source abilities the config did not name. It uses
                // the same filter plus a contains check, so nothing is added twice. Continuing the
                // example, c is appended to give b, a, c; unnamed abilities follow the
                // collection's iteration order.
                block1 : for (Ability2 abt : abilities) {
                    switch (abt.getAbilityType()) {
                        case CREATOR: {
                            if (this.abilities.contains(abt)) continue block1;
                            this.abilities.add(abt);
                            continue block1;
                        }
                        case HANDLE: {
                            if (AbilityMenu.checkPermissions && ((AbilityHandle)abt).getDescription(1) != null && !this.player.getSession().getPlayer().hasPermission(((AbilityHandle)abt).getDescription(1)) || AbilityMenu.onlyEnabled && !((AbilityHandle)abt).isEnabled() || this.abilities.contains(abt)) continue block1;
                            this.abilities.add(abt);
                        }
                    }
                }
            } else if (conf.matches(Settings.TYPES.GROUPED)) {
                // GROUPED mode reads the abilities from the ClassMenu.AbilityInfo stored in the
                // player data. If that entry is missing, the cast yields null and the
                // getAbilities() call throws NullPointerException.
                Collection<Ability2> abilities = ((ClassMenu.AbilityInfo)this.player.getData().get(CommandStrings.decode(""))).getAbilities();
                block2 : for (String nm : enabled) {
                    Ability2 ability = AbilityRegistry.getAbility((String)nm);
                    if (AbilityRegistry.getAbility((String)nm) == null) {
                        plugin.getNotifier().send(ConfigValueParser.xorReverse("") + nm + CommandStrings.decode(""));
                        plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, ConfigValueParser.xorReverse("") + nm + CommandStrings.decode(""));
                        continue;
                    }
                    if (!abilities.contains(AbilityRegistry.getAbility((String)nm))) continue;
                    switch (ability.getAbilityType()) {
                        case CREATOR: {
                            this.abilities.add(ability);
                            continue block2;
                        }
                        case HANDLE: {
                            if (AbilityMenu.checkPermissions && ((AbilityHandle)ability).getDescription(1) != null && !this.player.getSession().getPlayer().hasPermission(((AbilityHandle)ability).getDescription(1)) || AbilityMenu.onlyEnabled && !((AbilityHandle)ability).isEnabled()) continue block2;
                            this.abilities.add(ability);
                            continue block2;
                        }
                    }
                }
                // Same second pass as in ALL mode, applied to the group's abilities.
                block3 : for (Ability2 abt : abilities) {
                    switch (abt.getAbilityType()) {
                        case CREATOR: {
                            if (this.abilities.contains(abt)) continue block3;
                            this.abilities.add(abt);
                            continue block3;
                        }
                        case HANDLE: {
                            if (AbilityMenu.checkPermissions && ((AbilityHandle)abt).getDescription(1) != null && !this.player.getSession().getPlayer().hasPermission(((AbilityHandle)abt).getDescription(1)) || AbilityMenu.onlyEnabled && !((AbilityHandle)abt).isEnabled() || this.abilities.contains(abt)) continue block3;
                            this.abilities.add(abt);
                        }
                    }
                }
            } else {
                // Any other mode uses the whole registry. This first pass has no membership check,
                // so every known configured name that passes the filter is listed.
                block4 : for (String nm : enabled) {
                    Ability2 ability = AbilityRegistry.getAbility((String)nm);
                    if (AbilityRegistry.getAbility((String)nm) == null) {
                        plugin.getNotifier().send(ConfigValueParser.xorReverse("") + nm + CommandStrings.decode(""));
                        plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, ConfigValueParser.xorReverse("") + nm + CommandStrings.decode(""));
                        continue;
                    }
                    switch (ability.getAbilityType()) {
                        case CREATOR: {
                            this.abilities.add(ability);
                            continue block4;
                        }
                        case HANDLE: {
                            if (AbilityMenu.checkPermissions && ((AbilityHandle)ability).getDescription(1) != null && !this.player.getSession().getPlayer().hasPermission(((AbilityHandle)ability).getDescription(1)) || AbilityMenu.onlyEnabled && !((AbilityHandle)ability).isEnabled()) continue block4;
                            this.abilities.add(AbilityRegistry.getAbility((String)nm));
                            continue block4;
                        }
                    }
                }
                // Appends every other registered ability that passes the same filter and is not
                // yet listed.
                block5 : for (Ability2 abt : AbilityRegistry.getAbilities()) {
                    switch (abt.getAbilityType()) {
                        case CREATOR: {
                            if (this.abilities.contains(abt)) continue block5;
                            this.abilities.add(abt);
                            continue block5;
                        }
                        case HANDLE: {
                            if (AbilityMenu.onlyEnabled && !((AbilityHandle)abt).isEnabled() || AbilityMenu.checkPermissions && ((AbilityHandle)abt).getDescription(1) != null && !this.player.getSession().getPlayer().hasPermission(((AbilityHandle)abt).getDescription(1)) || this.abilities.contains(abt)) continue block5;
                            this.abilities.add(abt);
                        }
                    }
                }
            }
        }
        // Order matters here. The page count and page split are stored first, and then
        // assignSlots, assignPageIndexes and mergePages build their lookups from the stored pages.
        this.getValues().put(ConfigValueParser.xorReverse(""), this.computePageCount());
        this.getValues().put(CommandStrings.decode(""), this.splitIntoPages());
        this.assignSlots();
        this.assignPageIndexes();
        this.mergePages();
    }

    /**
     * Puts a new HashMap into getValues() and fills it with a new ArrayList per page key, copied
     * from the page map, so the two maps never share list objects.
     */
    private void mergePages() {
        this.getValues().put(ConfigValueParser.xorReverse(""), new HashMap());
        for (Integer i : (Set<Integer>)((HashMap)this.getValues().get(CommandStrings.decode(""))).keySet()) {
            ((HashMap)this.getValues().get(ConfigValueParser.xorReverse(""))).put(i, new ArrayList());
            ((ArrayList)((HashMap)this.getValues().get(ConfigValueParser.xorReverse(""))).get(i)).addAll((Collection)((HashMap)this.getValues().get(CommandStrings.decode(""))).get(i));
        }
    }

    /**
     * Redraws the icon of every listed ability from the player's current levels and states.
     */
    @Override
    public void activate() {
        for (Ability2 abt : this.abilities) {
            this.updateItem(abt);
        }
    }

    /**
     * Redraws icons exactly as activate() does; no icon is removed or cleared.
     */
    @Override
    public final void deactivate() {
        for (Ability2 abt : this.abilities) {
            this.updateItem(abt);
        }
    }

    /**
     * Rebuilds the menu from scratch. It drops six stored entries and always regathers abilities
     * from the level tracker, whatever mode the constructor used. It then recomputes the page
     * data, replaces the session's page inventories and activates the session.
     */
    @Override
    public final void reset() {
        this.getValues().remove(CommandStrings.decode(""));
        this.getValues().remove(ConfigValueParser.xorReverse(""));
        this.getValues().remove(CommandStrings.decode(""));
        this.getValues().remove(ConfigValueParser.xorReverse(""));
        this.getValues().remove(CommandStrings.decode(""));
        this.getValues().remove(ConfigValueParser.xorReverse(""));
        List<String> enabled = Config.configFile.getStringListChecked(CommandStrings.decode(""));
        // Cleared before gathering so that the contains checks in the second pass only see
        // abilities added during this call.
        this.abilities.clear();
        Collection<Ability2> abilities = this.player.getLevelTracker().getAbilities();
        block0 : for (String nm : enabled) {
            Ability2 ability = AbilityRegistry.getAbility((String)nm);
            if (ability == null) {
                plugin.getNotifier().send(ConfigValueParser.xorReverse("") + nm + CommandStrings.decode(""));
                plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, ConfigValueParser.xorReverse("") + nm + CommandStrings.decode(""));
                continue;
            }
            if (!abilities.contains(ability)) continue;
            switch (ability.getAbilityType()) {
                case CREATOR: {
                    this.abilities.add(ability);
                    continue block0;
                }
                case HANDLE: {
                    if (AbilityMenu.checkPermissions && ((AbilityHandle)ability).getDescription(1) != null && !this.player.getSession().getPlayer().hasPermission(((AbilityHandle)ability).getDescription(1)) || AbilityMenu.onlyEnabled && !((AbilityHandle)ability).isEnabled()) continue block0;
                    this.abilities.add(ability);
                    continue block0;
                }
            }
        }
        block1 : for (Ability2 abt : abilities) {
            switch (abt.getAbilityType()) {
                case CREATOR: {
                    if (this.abilities.contains(abt)) continue block1;
                    this.abilities.add(abt);
                    continue block1;
                }
                case HANDLE: {
                    if (AbilityMenu.checkPermissions && ((AbilityHandle)abt).getDescription(1) != null && !this.player.getSession().getPlayer().hasPermission(((AbilityHandle)abt).getDescription(1)) || AbilityMenu.onlyEnabled && !((AbilityHandle)abt).isEnabled() || this.abilities.contains(abt)) continue block1;
                    this.abilities.add(abt);
                }
            }
        }
        // Same derivation order as in the constructor: count and split first, then the lookups
        // built from them.
        this.getValues().put(ConfigValueParser.xorReverse(""), this.computePageCount());
        this.getValues().put(CommandStrings.decode(""), this.splitIntoPages());
        this.assignSlots();
        this.assignPageIndexes();
        this.mergePages();
        // Old page inventories are dropped from the tracker before new ones are created, one per
        // page.
        this.inventory.getTracker().clear();
        // Keys run from 1 to size(). Java evaluates the key i before the argument i++, so key 1
        // maps to an AbilityInventory built with 1. With zero pages no inventory is created.
        int i = 1;
        while (i <= this.size()) {
            this.inventory.getValues().put(i, new AbilityInventory(this.inventory, i++));
        }
        // Activated last, so all new page inventories exist before the session uses them.
        this.inventory.activate();
    }

    // One page holds up to 14 abilities.
    private int computePageCount() {
        // Subtracts 14 until nothing is left. For 30 abilities the count runs 30, 16, 2 and gives
        // 3 pages; exactly 14 gives 1 page, and none gives 0.
        int row = 0;
        int abts = this.abilities.size();
        while (abts > 0) {
            ++row;
            abts -= 14;
        }
        return row;
    }

    /**
     * Looks up the integer stored for the ability. updateItem uses it as the item position inside
     * the page inventory, and setState compares it with the clicked slot. Unboxing throws
     * NullPointerException for an ability with no entry.
     */
    private int getPageOf(Ability2 ability) {
        return (Integer)((HashMap)this.getValues().get(CommandStrings.decode(""))).get(ability);
    }

    /**
     * Builds the icon for an ability the player has no level in. A creator ability gets either a
     * player-disabled form or a full form with level-1 details, price, purchase state and
     * progress. For a handle ability the checks run in order: not enabled overall, disabled by the
     * player, level 1 affordable, and otherwise a form showing permission or item requirements.
     */
    private ItemBuilder createIcon(Ability2 ability) {
        switch (ability.getAbilityType()) {
            case CREATOR: {
                AbilityDefinition settings = (AbilityDefinition)((AbilityCreator)ability).getConfiguration();
                ItemBuilder item = new ItemBuilder(settings.getLogo());
                // A player-disabled ability shows only its name, description and status lines,
                // with no cost or progress information.
                if (this.player.getLevelTracker().getDisabled().contains(ability)) {
                    item.setDisplayName(formatter.formatMessage(ConfigValueParser.xorReverse(""), settings.getName()), false);
                    item.setLore(settings.getDescription());
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    return item;
                }
                item.setDisplayName(formatter.formatMessage(CommandStrings.decode(""), settings.getName()), false);
                item.setLore(settings.getDescription());
                if (!AbilityMenu.hideDetails) {
                    item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                    item.addLoreLines(new String[]{formatter.formatMessage(CommandStrings.decode(""), 1)});
                    item.addLore(this.loreBuilder.getDescriptions(1, ability));
                }
                this.addLevelInfo(item, ability, 1);
                // The purchase status line appears only when the backend is enabled, and its
                // message depends on whether level 1 can be bought now.
                if (AbilityMenu.costCalculator.isEnabled()) {
                    item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                    item.addLoreLines(new String[]{formatter.translate(this.levelRules.canPurchase(ability, 1) ? CommandStrings.decode("") : ConfigValueParser.xorReverse(""))});
                }
                this.addLevelLine(item, ability, 1);
                item.addLoreLines(new String[]{CommandStrings.decode("")});
                item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                return item;
            }
            case HANDLE: {
                // Handle icons start from the builder supplied by the ability's level handler;
                // creator icons build a new one from the configured logo.
                ItemBuilder item = ((AbilityHandle)ability).getLevelHandler().getItemBuilder();
                // A handle that is not enabled overall gets the shortest form, before the player's
                // own disabled state is even checked.
                if (!((AbilityHandle)ability).isEnabled()) {
                    item.setDisplayName(formatter.formatMessage(CommandStrings.decode(""), ((AbilityHandle)ability).getDisplayName()), false);
                    item.setLore(((AbilityHandle)ability).getLevelHandler().getLore());
                    item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                    item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                    return item;
                }
                if (this.player.getLevelTracker().getDisabled().contains(ability)) {
                    item.setDisplayName(formatter.formatMessage(ConfigValueParser.xorReverse(""), ((AbilityHandle)ability).getDisplayName()), false);
                    item.setLore(((AbilityHandle)ability).getLevelHandler().getLore());
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    return item;
                }
                // When level 1 can be bought, the items it requires are listed, each as its
                // material name and amount.
                if (AbilityMenu.costCalculator.isEnabled() && this.levelRules.canPurchase(ability, 1)) {
                    item.setDisplayName(formatter.formatMessage(CommandStrings.decode(""), ((AbilityHandle)ability).getDisplayName()), false);
                    item.setLore(((AbilityHandle)ability).getLevelHandler().getLore());
                    if (!AbilityMenu.hideDetails) {
                        item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                        item.addLoreLines(new String[]{formatter.formatMessage(CommandStrings.decode(""), 1)});
                        item.addLore(this.loreBuilder.getDescriptions(1, ability));
                    }
                    this.addLevelInfo(item, ability, 1);
                    List<ItemStack> items = ((AbilityHandle)ability).getItems(1);
                    if (!items.isEmpty()) {
                        item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                        item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                        for (ItemStack i : items) {
                            item.addLoreLines(new String[]{formatter.formatMessage(ConfigValueParser.xorReverse(""), i.getType().name(), i.getAmount())});
                        }
                    }
                    this.addLevelLine(item, ability, 1);
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    return item;
                }
                // Fallback when buying is off or level 1 cannot be bought. The level-1 string from
                // getDescription is passed to hasPermission: a player lacking it sees a permission
                // line instead of the item list, and a null string skips the check.
                item.setDisplayName(formatter.formatMessage(CommandStrings.decode(""), ((AbilityHandle)ability).getDisplayName()), false);
                item.setLore(((AbilityHandle)ability).getLevelHandler().getLore());
                if (!AbilityMenu.hideDetails) {
                    item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                    item.addLoreLines(new String[]{formatter.formatMessage(CommandStrings.decode(""), 1)});
                    item.addLore(this.loreBuilder.getDescriptions(1, ability));
                }
                this.addLevelInfo(item, ability, 1);
                String perm = ((AbilityHandle)ability).getDescription(1);
                if (perm != null) {
                    if (!this.player.getSession().getPlayer().hasPermission(perm)) {
                        item.addLoreLines(new String[]{CommandStrings.decode("")});
                        item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    } else {
                        List<ItemStack> items = ((AbilityHandle)ability).getItems(1);
                        if (!items.isEmpty()) {
                            item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                            item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                            for (ItemStack i : items) {
                                item.addLoreLines(new String[]{formatter.formatMessage(ConfigValueParser.xorReverse(""), i.getType().name(), i.getAmount())});
                            }
                        }
                    }
                } else {
                    List<ItemStack> items = ((AbilityHandle)ability).getItems(1);
                    if (!items.isEmpty()) {
                        item.addLoreLines(new String[]{CommandStrings.decode("")});
                        item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                        for (ItemStack i : items) {
                            item.addLoreLines(new String[]{formatter.formatMessage(CommandStrings.decode(""), i.getType().name(), i.getAmount())});
                        }
                    }
                }
                this.addLevelLine(item, ability, 1);
                // This line appears only when the backend is enabled, which in this branch means
                // canPurchase(ability, 1) returned false.
                if (AbilityMenu.costCalculator.isEnabled()) {
                    item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                    item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                }
                item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                return item;
            }
        }
        // Reached only for an ability type that neither case handles.
        throw new NullPointerException(ConfigValueParser.xorReverse(""));
    }

    /**
     * Builds the icon for an ability at level i, where i is the clamped level from updateItem. The
     * branches run in order: player-disabled, already at max level, next level affordable, and
     * otherwise. The max check compares the tracker's level, not i. Price, items, permission and
     * progress lines all refer to level i + 1.
     */
    private ItemBuilder createLevelIcon(Ability2 ability, int i) {
        switch (ability.getAbilityType()) {
            case CREATOR: {
                AbilityDefinition settings = (AbilityDefinition)((AbilityCreator)ability).getConfiguration();
                ItemBuilder item = new ItemBuilder(settings.getLogo());
                if (this.player.getLevelTracker().getDisabled().contains(ability)) {
                    item.setDisplayName(formatter.formatMessage(CommandStrings.decode(""), ((AbilityDefinition)((AbilityCreator)ability).getConfiguration()).getName(), this.formatLevel(i)), false);
                    item.setLore(((AbilityDefinition)((AbilityCreator)ability).getConfiguration()).getDescription());
                    item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                    item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                    item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                    item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                    return item;
                }
                // A max-level icon shows the current level's descriptions and its status lines,
                // but no price or progress, since there is no next level.
                if (this.player.getLevelTracker().getLevel(ability) == ((AbilityCreator)ability).getMaxLevel()) {
                    item.setDisplayName(formatter.formatMessage(ConfigValueParser.xorReverse(""), settings.getName(), this.formatLevel(i)), false);
                    item.setLore(((AbilityDefinition)((AbilityCreator)ability).getConfiguration()).getDescription());
                    if (!AbilityMenu.hideDetails) {
                        item.addLoreLines(new String[]{CommandStrings.decode("")});
                        item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                        item.addLore(this.loreBuilder.getDescriptions(i, ability));
                    }
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    return item;
                }
                // Example: at level 2 of 5, canPurchase(ability, 3) decides between this form and
                // the one below, and the cost and progress lines describe level 3.
                if (AbilityMenu.costCalculator.isEnabled() && this.levelRules.canPurchase(ability, i + 1)) {
                    item.setDisplayName(formatter.formatMessage(CommandStrings.decode(""), settings.getName(), this.formatLevel(i)), false);
                    // With hideDetails, setLore is skipped, so the current level's descriptions
                    // are appended to whatever lore the new builder starts with.
                    if (AbilityMenu.hideDetails) {
                        item.addLore(this.loreBuilder.getDescriptions(i, ability));
                    } else {
                        item.setLore(((AbilityDefinition)((AbilityCreator)ability).getConfiguration()).getDescription());
                        item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                        item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                        item.addLore(this.loreBuilder.getDescriptions(i, ability));
                        item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                        item.addLoreLines(new String[]{formatter.formatMessage(CommandStrings.decode(""), i + 1)});
                        item.addLore(this.loreBuilder.getDescriptions(i + 1, ability));
                    }
                    this.addLevelInfo(item, ability, i + 1);
                    this.addLevelLine(item, ability, i + 1);
                    item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                    item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                    item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                    item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                    return item;
                }
                item.setDisplayName(formatter.formatMessage(ConfigValueParser.xorReverse(""), settings.getName(), this.formatLevel(i)), false);
                if (AbilityMenu.hideDetails) {
                    item.addLore(this.loreBuilder.getDescriptions(i, ability));
                } else {
                    item.setLore(((AbilityDefinition)((AbilityCreator)ability).getConfiguration()).getDescription());
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    item.addLore(this.loreBuilder.getDescriptions(i, ability));
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.formatMessage(ConfigValueParser.xorReverse(""), i + 1)});
                    item.addLore(this.loreBuilder.getDescriptions(i + 1, ability));
                }
                this.addLevelInfo(item, ability, i + 1);
                this.addLevelLine(item, ability, i + 1);
                item.addLoreLines(new String[]{CommandStrings.decode("")});
                item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                return item;
            }
            case HANDLE: {
                ItemBuilder item = ((AbilityHandle)ability).getLevelHandler().getItemBuilder();
                if (this.player.getLevelTracker().getDisabled().contains(ability)) {
                    item.setDisplayName(formatter.formatMessage(CommandStrings.decode(""), ((AbilityHandle)ability).getDisplayName(), this.formatLevel(i)), false);
                    // A player-disabled handle uses the current level's descriptions as its lore
                    // instead of the level handler's lore.
                    item.setLore(this.loreBuilder.getDescriptions(i, ability));
                    item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                    item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                    item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                    item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                    return item;
                }
                // For handles the maximum is getLevels(); reaching it gives the status-only form
                // without cost lines.
                if (this.player.getLevelTracker().getLevel(ability) == ((AbilityHandle)ability).getLevels()) {
                    item.setDisplayName(formatter.formatMessage(ConfigValueParser.xorReverse(""), ((AbilityHandle)ability).getDisplayName(), this.formatLevel(i)), false);
                    item.setLore(((AbilityHandle)ability).getLevelHandler().getLore());
                    if (!AbilityMenu.hideDetails) {
                        item.addLoreLines(new String[]{CommandStrings.decode("")});
                        item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                        item.addLore(this.loreBuilder.getDescriptions(i, ability));
                    }
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    return item;
                }
                if (AbilityMenu.costCalculator.isEnabled() && this.levelRules.canPurchase(ability, i + 1)) {
                    item.setDisplayName(formatter.formatMessage(CommandStrings.decode(""), ((AbilityHandle)ability).getDisplayName(), this.formatLevel(i)), false);
                    if (AbilityMenu.hideDetails) {
                        item.addLore(this.loreBuilder.getDescriptions(i, ability));
                    } else {
                        item.setLore(((AbilityHandle)ability).getLevelHandler().getLore());
                        item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                        item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                        item.addLore(this.loreBuilder.getDescriptions(i, ability));
                        item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                        item.addLoreLines(new String[]{formatter.formatMessage(CommandStrings.decode(""), i + 1)});
                        item.addLore(this.loreBuilder.getDescriptions(i + 1, ability));
                    }
                    this.addLevelInfo(item, ability, i + 1);
                    List<ItemStack> items = ((AbilityHandle)ability).getItems(i + 1);
                    if (!items.isEmpty()) {
                        item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                        item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                        for (ItemStack i2 : items) {
                            item.addLoreLines(new String[]{formatter.formatMessage(ConfigValueParser.xorReverse(""), i2.getType().name(), i2.getAmount())});
                        }
                    }
                    this.addLevelLine(item, ability, i + 1);
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    item.addLoreLines(new String[]{CommandStrings.decode("")});
                    item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    return item;
                }
                item.setDisplayName(formatter.formatMessage(CommandStrings.decode(""), ((AbilityHandle)ability).getDisplayName(), this.formatLevel(i)), false);
                if (AbilityMenu.hideDetails) {
                    item.addLore(this.loreBuilder.getDescriptions(i, ability));
                } else {
                    item.setLore(((AbilityHandle)ability).getLevelHandler().getLore());
                    item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                    item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                    item.addLore(this.loreBuilder.getDescriptions(i, ability));
                    item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                    item.addLoreLines(new String[]{formatter.formatMessage(CommandStrings.decode(""), i + 1)});
                    item.addLore(this.loreBuilder.getDescriptions(i + 1, ability));
                }
                // The next level's permission string gates the item list in the same way as in
                // createIcon, and a null string shows the items directly.
                String perm = ((AbilityHandle)ability).getDescription(i + 1);
                if (perm != null) {
                    if (!this.player.getSession().getPlayer().hasPermission(perm)) {
                        item.addLoreLines(new String[]{CommandStrings.decode("")});
                        item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                    } else {
                        List<ItemStack> items = ((AbilityHandle)ability).getItems(i + 1);
                        if (!items.isEmpty()) {
                            item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                            item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                            for (ItemStack i2 : items) {
                                item.addLoreLines(new String[]{formatter.formatMessage(ConfigValueParser.xorReverse(""), i2.getType().name(), i2.getAmount())});
                            }
                        }
                    }
                } else {
                    List<ItemStack> items = ((AbilityHandle)ability).getItems(i + 1);
                    if (!items.isEmpty()) {
                        item.addLoreLines(new String[]{CommandStrings.decode("")});
                        item.addLoreLines(new String[]{formatter.translate(ConfigValueParser.xorReverse(""))});
                        for (ItemStack i2 : items) {
                            item.addLoreLines(new String[]{formatter.formatMessage(CommandStrings.decode(""), i2.getType().name(), i2.getAmount())});
                        }
                    }
                }
                this.addLevelInfo(item, ability, i + 1);
                this.addLevelLine(item, ability, i + 1);
                item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
                item.addLoreLines(new String[]{formatter.translate(CommandStrings.decode(""))});
                return item;
            }
        }
        // Reached only for an ability type that neither case handles.
        throw new NullPointerException(ConfigValueParser.xorReverse(""));
    }

    /**
     * For each page number, records that number against every ability listed on the page, giving a
     * reverse lookup from ability to page. Every ability on page 2 gets the value 2.
     */
    private void assignPageIndexes() {
        if (!this.getValues().containsKey(CommandStrings.decode(""))) {
            this.getValues().put(ConfigValueParser.xorReverse(""), new HashMap());
        }
        for (Integer i : (Set<Integer>)((HashMap)this.getValues().get(CommandStrings.decode(""))).keySet()) {
            for (Ability2 ability : (List<Ability2>)((HashMap)this.getValues().get(ConfigValueParser.xorReverse(""))).get(i)) {
                ((HashMap)this.getValues().get(CommandStrings.decode(""))).put(ability, i);
            }
        }
    }

    /**
     * Fills pages of at most 14 abilities in list order, keyed from 1. A new page opens only when
     * a 15th ability arrives, so 28 abilities give exactly pages 1 and 2. Page 1 always exists,
     * even with no abilities, while computePageCount returns 0 in that case.
     */
    private HashMap<Integer, List<Ability2>> splitIntoPages() {
        HashMap<Integer, List<Ability2>> pages = new HashMap<Integer, List<Ability2>>();
        int itemCount = 0;
        int pageNumber = 1;
        pages.put(pageNumber, new ArrayList());
        for (Ability2 ability : this.abilities) {
            if (itemCount >= 14) {
                ++pageNumber;
                itemCount = 0;
                pages.put(pageNumber, new ArrayList());
            }
            ((List)pages.get(pageNumber)).add(ability);
            ++itemCount;
        }
        return pages;
    }

    /**
     * Returns the inventory position for the i-th ability (1 to 14) on a page. With slot mapping
     * on, indices up to 7 search compactSlots and later ones wideSlots, recording each chosen
     * entry in a list kept in getValues(). Otherwise defaultSlots[i - 1] is used: i = 1 gives 10
     * and i = 8 gives 19. An i above 14 would throw ArrayIndexOutOfBoundsException.
     */
    private int nextFreeSlot(int i) {
        if (this.useSlotMapping) {
            if (!this.getValues().containsKey(CommandStrings.decode(""))) {
                this.getValues().put(ConfigValueParser.xorReverse(""), new ArrayList());
            }
            if (i <= 7) {
                for (Integer sl : compactSlots) {
                    if (((ArrayList)this.getValues().get(CommandStrings.decode(""))).contains(sl)) continue;
                    ((ArrayList)this.getValues().get(ConfigValueParser.xorReverse(""))).add(sl);
                    return sl;
                }
            } else {
                for (Integer sl : wideSlots) {
                    if (((ArrayList)this.getValues().get(CommandStrings.decode(""))).contains(sl)) continue;
                    ((ArrayList)this.getValues().get(ConfigValueParser.xorReverse(""))).add(sl);
                    return sl;
                }
            }
        }
        return defaultSlots[i - 1];
    }

    /**
     * Gives each ability a position from nextFreeSlot based on its 1-based index on its page. With
     * default positions the first ability of every page gets 10, so only the page lookup tells
     * abilities at the same position apart.
     */
    private void assignSlots() {
        if (!this.getValues().containsKey(ConfigValueParser.xorReverse(""))) {
            this.getValues().put(CommandStrings.decode(""), new HashMap());
        }
        for (Integer page : (Set<Integer>)((HashMap)this.getValues().get(ConfigValueParser.xorReverse(""))).keySet()) {
            List abilities = (List)((HashMap)this.getValues().get(CommandStrings.decode(""))).get(page);
            int i = 1;
            // i is incremented inside the call argument, after the ability at index i - 1 has
            // already been read.
            while (i <= abilities.size()) {
                Ability2 ability = (Ability2)abilities.get(i - 1);
                ((HashMap)this.getValues().get(ConfigValueParser.xorReverse(""))).put(ability, this.nextFreeSlot(i++));
            }
        }
    }

    /**
     * Reads the integer stored for the ability. updateItem passes it to the session's getSlot to
     * choose which page inventory receives the icon.
     */
    private int getSlot(Ability2 abt) {
        return (Integer)((HashMap)this.getValues().get(ConfigValueParser.xorReverse(""))).get(abt);
    }

    /**
     * Clamps the tracked level to the maximum before drawing: with a max of 5 and a tracked level
     * of 7, level 5 is drawn. Creator abilities at level 0 or below use createIcon. Handle
     * abilities use createLevelIcon only when the level is above 0 and the handle is enabled
     * overall, so a disabled handle falls back to createIcon's disabled form.
     */
    private void updateItem(Ability2 ability) {
        switch (ability.getAbilityType()) {
            case CREATOR: {
                int level = this.player.getLevelTracker().getLevel(ability) > ((AbilityCreator)ability).getMaxLevel() ? ((AbilityCreator)ability).getMaxLevel() : this.player.getLevelTracker().getLevel(ability);
                this.inventory.getSlot(this.getSlot(ability)).getInventory().setItem(this.getPageOf(ability), level <= 0 ? this.createIcon(ability).build() : this.createLevelIcon(ability, level).build());
                return;
            }
            case HANDLE: {
                int level = this.player.getLevelTracker().getLevel(ability) > ((AbilityHandle)ability).getLevels() ? ((AbilityHandle)ability).getLevels() : this.player.getLevelTracker().getLevel(ability);
                this.inventory.getSlot(this.getSlot(ability)).getInventory().setItem(this.getPageOf(ability), level > 0 && ((AbilityHandle)ability).isEnabled() ? this.createLevelIcon(ability, level).build() : this.createIcon(ability).build());
                return;
            }
        }
    }

    /**
     * Returns the stored list for page i. For an unknown page HashMap.get gives null, and the loop
     * in setState then throws NullPointerException, which its catch does not handle.
     */
    private List<Ability2> getPageAbilities(int i) {
        return (List)((HashMap)this.getValues().get(ConfigValueParser.xorReverse(""))).get(i);
    }

    /**
     * Returns the page count stored by computePageCount; unboxing throws if the entry is absent.
     */
    @Override
    public final int size() {
        return (Integer)this.getValues().get(CommandStrings.decode(""));
    }

    /**
     * Handles a click at a position on a page by processing each ability on the page whose stored
     * position equals slot. With allowAction, the ability's player-disabled state is toggled, a
     * sound plays and an enable or disable event is dispatched. Otherwise the next level is bought
     * if the backend is on and the ability is enabled for the player, below max and affordable; if
     * not, a failure sound plays. The loop does not stop at the first match.
     */
    @Override
    public final void setState(int page, int slot, boolean allowAction) {
        try {
            for (Ability2 ability : this.getPageAbilities(page)) {
                switch (ability.getAbilityType()) {
                    case CREATOR: {
                        // Non-matching abilities are skipped before any sound plays, so a click on
                        // a position with no ability stays silent.
                        if (this.getPageOf(ability) != slot) continue;
                        if (allowAction) {
                            if (this.player.getLevelTracker().getDisabled().contains(ability)) {
                                this.player.getLevelTracker().enable(ability);
                                this.notifier.playConfiguredSound(this.player, CommandStrings.decode(""));
                                AbilityEventDispatcher.callEvent2(AbilityEnableEvent.getHandlerList().getRegisteredListeners(), new AbilityEnableEvent(this.player.getSession().getPlayer(), ability.getId()), true);
                            } else {
                                this.player.getLevelTracker().disable(ability);
                                this.notifier.playConfiguredSound(this.player, ConfigValueParser.xorReverse(""));
                                AbilityEventDispatcher.callEvent2(AbilityDisableEvent.getHandlerList().getRegisteredListeners(), new AbilityDisableEvent(this.player.getSession().getPlayer(), ability.getId()), true);
                            }
                            // Calls activate() on the player's inventory after each toggle; a
                            // failed purchase only plays a sound.
                            this.player.getInventory().activate();
                            continue;
                        }
                        // Buying targets the current level + 1. At level 2 of 5 this checks and
                        // buys level 3; at level 5 the max check stops it before canPurchase is
                        // asked.
                        if (AbilityMenu.costCalculator.isEnabled() && !this.player.getLevelTracker().getDisabled().contains(ability) && this.player.getLevelTracker().getLevel(ability) != ((AbilityCreator)ability).getMaxLevel() && this.levelRules.canPurchase(ability, this.player.getLevelTracker().getLevel(ability) + 1)) {
                            this.levelRules.purchase(ability, this.player.getLevelTracker().getLevel(ability) + 1, this.player);
                            this.notifier.playConfiguredSound(this.player, CommandStrings.decode(""));
                            this.player.getInventory().activate();
                            continue;
                        }
                        this.notifier.playConfiguredSound(this.player, ConfigValueParser.xorReverse(""));
                        continue;
                    }
                    case HANDLE: {
                        // A handle that is not enabled overall ignores clicks entirely, including
                        // the failure sound.
                        if (this.getPageOf(ability) != slot || !((AbilityHandle)ability).isEnabled()) continue;
                        if (allowAction) {
                            if (this.player.getLevelTracker().getDisabled().contains(ability)) {
                                this.player.getLevelTracker().enable(ability);
                                this.notifier.playConfiguredSound(this.player, CommandStrings.decode(""));
                                AbilityEventDispatcher.callEvent2(AbilityEnableEvent.getHandlerList().getRegisteredListeners(), new AbilityEnableEvent(this.player.getSession().getPlayer(), ability.getId()), true);
                            } else {
                                this.player.getLevelTracker().disable(ability);
                                this.notifier.playConfiguredSound(this.player, ConfigValueParser.xorReverse(""));
                                AbilityEventDispatcher.callEvent2(AbilityDisableEvent.getHandlerList().getRegisteredListeners(), new AbilityDisableEvent(this.player.getSession().getPlayer(), ability.getId()), true);
                            }
                            this.player.getInventory().activate();
                            continue;
                        }
                        if (AbilityMenu.costCalculator.isEnabled() && !this.player.getLevelTracker().getDisabled().contains(ability) && this.player.getLevelTracker().getLevel(ability) != ((AbilityHandle)ability).getLevels() && this.levelRules.canPurchase(ability, this.player.getLevelTracker().getLevel(ability) + 1)) {
                            this.levelRules.purchase(ability, this.player.getLevelTracker().getLevel(ability) + 1, this.player);
                            this.notifier.playConfiguredSound(this.player, CommandStrings.decode(""));
                            this.player.getInventory().activate();
                            continue;
                        }
                        this.notifier.playConfiguredSound(this.player, ConfigValueParser.xorReverse(""));
                    }
                }
            }
        }
        catch (ConcurrentModificationException ex) {
            // A ConcurrentModificationException while walking the page's list ends the call
            // without further action.
            return;
        }
    }

    /**
     * Looks up a message keyed by a fixed prefix plus the level number and falls back to the plain
     * number, so level 3 with no message gives "3".
     */
    private String formatLevel(int level) {
        String ret = messages.getStringUnchecked(CommandStrings.decode("") + level);
        return ret == null ? String.valueOf(level) : ret;
    }

    // Whole numbers are shown without a decimal part.
    private Object formatNumber(double value) {
        // value % 1.0 is 0 for whole values, so 60.0 becomes the Integer 60. A value such as 62.5
        // goes through RoundingUtil.roundTo with 1 as its first argument. Returning Object lets
        // either form reach formatMessage.
        return value % 1.0 == 0.0 ? (int)value : (Object)RoundingUtil.roundTo(1, value);
    }

    /**
     * Adds the requirement line for level next, but only when the backend is enabled. The price
     * comes from the creator's level settings, or from parsing the handle's level value as text,
     * which throws NumberFormatException when that text is not numeric. For an AbilityLevelHandler
     * backend a price of 0 suppresses the line; other backends always get it.
     */
    private void addLevelInfo(ItemBuilder item, Ability2 ability, int next) {
        if (!AbilityMenu.costCalculator.isEnabled()) {
            return;
        }
        double price = 0.0;
        switch (ability.getAbilityType()) {
            case CREATOR: {
                price = ((LevelSettings)((AbilityCreator)ability).getLevelConfiguration(next)).getPrice();
                break;
            }
            case HANDLE: {
                price = Double.valueOf(((AbilityHandle)ability).getLevelValue(next).toString());
            }
        }
        if (!(AbilityMenu.costCalculator instanceof AbilityLevelHandler) || price != 0.0) {
            String lreq = null;
            // The dynamic form passes the upgrader's resolved value for this level and its current
            // value for the player. Otherwise the raw price or level value is formatted.
            if (AbilityMenu.dynamicLore && this.upgrader.canUse(this.player)) {
                lreq = formatter.formatMessage(ConfigValueParser.xorReverse(""), this.upgrader.resolve(this.player, ability, next), this.upgrader.getValue(this.player));
            } else {
                switch (ability.getAbilityType()) {
                    case CREATOR: {
                        lreq = formatter.formatMessage(CommandStrings.decode(""), ((LevelSettings)((AbilityCreator)ability).getLevelConfiguration(next)).getPrice());
                        break;
                    }
                    case HANDLE: {
                        lreq = formatter.formatMessage(ConfigValueParser.xorReverse(""), ((AbilityHandle)ability).getLevelValue(next));
                        break;
                    }
                    // An ability of any other type, whose price stays 0.0, gets this fixed text.
                    default: {
                        lreq = CommandStrings.decode("");
                    }
                }
            }
            item.addLoreLines(new String[]{ConfigValueParser.xorReverse("")});
            item.addLoreLines(new String[]{lreq});
        }
    }

    /**
     * Progress lines appear only for an AbilityLevelHandler backend. The value is the requirement
     * for level i minus the player's tracked progress; for example 100 - 40 gives 60, shown
     * without decimals. Level 1 uses a different message from later levels.
     */
    private void addLevelLine(ItemBuilder item, Ability2 ability, int i) {
        String lineValue;
        if (!(AbilityMenu.costCalculator instanceof AbilityLevelHandler)) {
            return;
        }
        switch (ability.getAbilityType()) {
            case CREATOR: {
                lineValue = formatter.formatMessage(i != 1 ? CommandStrings.decode("") : ConfigValueParser.xorReverse(""), this.formatNumber(((LevelSettings)((AbilityCreator)ability).getLevelConfiguration(i)).getXp() - this.player.getLevelTracker().getProgress(ability)));
                break;
            }
            case HANDLE: {
                // Handle requirements are parsed from getValue(i) as text, so a non-numeric value
                // throws NumberFormatException.
                lineValue = formatter.formatMessage(i != 1 ? CommandStrings.decode("") : ConfigValueParser.xorReverse(""), this.formatNumber(Double.valueOf(((AbilityHandle)ability).getValue(i).toString()) - this.player.getLevelTracker().getProgress(ability)));
                break;
            }
            default: {
                return;
            }
        }
        item.addLoreLines(new String[]{CommandStrings.decode("")});
        item.addLoreLines(new String[]{lineValue});
    }

    static {
        // Runs after every static field initializer above, so plugin is already set when the
        // backend is queried here.
        dynamicLore = plugin.getBackendSelector().getBackend().isTargeting();
    }
}
