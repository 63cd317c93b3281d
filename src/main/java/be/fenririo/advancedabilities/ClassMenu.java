/*
 * Builds and manages a paged chest menu in which a player picks one ability entry (AbilityInfo),
 * which groups linked abilities with lore, an icon and a permission. The static part loads every
 * entry from the abilities config once and holds shared flags and items. Each instance orders the
 * entries for one PlayerData, places them 14 per page into fixed slots, collects configured custom
 * items and navigation buttons, and draws all page inventories. The choice is kept both in the
 * selected field and in the holder's value map, and refreshSelected resets abilities outside the
 * chosen entry.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.Abilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class ClassMenu extends ParameterMap {
    private final CommandAction infoButton;
    /**
     * When true, createItem leaves the list of linked abilities out of every icon's lore.
     */
    private static final boolean hideAbilityLore;
    private final boolean fillEmpty;
    /**
     * Decides what parseAbilities records for an unknown key: 1 when true, otherwise a search over
     * the permitted entries.
     */
    private static final boolean singleMode;
    private static final VersionedConfigFile menuConfig;
    private final PlaceholderHelper placeholders;
    private static final AdvancedAbilities plugin;
    /**
     * Page number, then slot, then the entry shown there. fillPage fills it and fillPageItems
     * reads it.
     */
    private final HashMap<Integer, HashMap<Integer, AbilityInfo>> pageSlots = new HashMap<>();
    /**
     * Page numbers start at 1; getPage throws for any number missing from this map.
     */
    private final HashMap<Integer, MenuInventory> pages = new HashMap<>();
    private final String title;
    private final CommandAction prevButton;
    private static final boolean keepSelected;
    private final boolean preselect;
    /**
     * Turns on the slot-list search in slotFor before it falls back to the computed rows.
     */
    private static final boolean usePlacementSlots;
    private final AbilityDescriptions descriptions;
    private static final HandlerRegistry registry;
    private final CommandAction nextButton;
    /**
     * The player data this menu belongs to; its session player feeds the placeholder helper and
     * its balances feed replaceValues.
     */
    private final PlayerData holder;
    private final ItemBuilder fillerItem;
    private final String subtitle;
    /**
     * Both slot lists are empty arrays, so slotFor's placement search never finds a slot and
     * always falls back to the computed rows.
     */
    private static final int[] leftSlots;
    private final boolean showLabels;
    private static final Messages messages;
    /**
     * Set only through select, not through setSelected. refreshSelected needs it to be non-null
     * when keepSelected is false and abilities are registered.
     */
    private AbilityInfo selected;
    /**
     * Fixed at construction from the count of loaded entries; a later loadAbilities does not
     * change it.
     */
    private final int pageCount;
    private static final int[] rightSlots;
    private static final ItemBuilder placeholderItem;
    /**
     * Shared by all menus. loadAbilities clears and refills it in the order getShallowConfigKeys
     * returns, and each constructor copies from it.
     */
    private static final Collection<AbilityInfo> abilities = new ArrayList<>();
    /**
     * Working list built by the constructor; fillPage removes entries as it places them, so each
     * page continues where the previous one stopped.
     */
    private final List<AbilityInfo> orderedAbilities = new ArrayList<>();
    /**
     * Page number to the custom items configured for it, filled by addPageItems and drawn by
     * fillCustomItems.
     */
    private final Map<Integer, Collection<CommandAction>> pageItems = new HashMap<>();
    private static final String serverVersion;


    /**
     * Returns the live map, so changes made by callers appear on the next fillInventories.
     */
    public final Map<Integer, Collection<CommandAction>> getItemsByPage() {
        return this.pageItems;
    }

    /**
     * Stores the first entry in load order whose permission the online player holds, then stops.
     * Holders without a session, or without any matching permission, get the value 1 under another
     * key instead.
     */
    public static void assignDefaultAbility(PlayerData holder) {
        for (AbilityInfo ability : abilities) {
            if (holder.hasSession() && holder.getSession().getPlayer().hasPermission(AbilityInfo.getPermission(ability))) {
                holder.getValues().put(StorageLoader.decodeString(""), ability);
                return;
            }
        }
        holder.getValues().put(Abilities.decodeString(""), 1);
    }

    static {
        leftSlots = new int[]{};
        rightSlots = new int[]{};
        plugin = AdvancedAbilities.getInstance();
        // Bedrock icon built once and shared. It stands in for entries whose icon cannot be built
        // and for incomplete custom items.
        placeholderItem = new ItemBuilder(Material.BEDROCK, 1, (short) 0).setDisplayName(StorageLoader.decodeString(""), true).addLoreLines(Abilities.decodeString(""));
        registry = plugin.getPlayerStates();
        VersionedConfigFile abilityConfig = Config.abilities;
        messages = Config.messages;
        menuConfig = Config.menu;
        usePlacementSlots = menuConfig.getBoolean(StorageLoader.decodeString(""));
        // Runs after placeholderItem is set, because each AbilityInfo built here may fall back to
        // it. singleMode and the flags below are read only after this call.
        loadAbilities();
        singleMode = abilityConfig.getBoolean(Abilities.decodeString(""));
        hideAbilityLore = menuConfig.getBoolean(StorageLoader.decodeString(""));
        keepSelected = abilityConfig.getBoolean(Abilities.decodeString(""));
        // Cached once, because open compares it on every delayed open to choose how the open is
        // scheduled.
        serverVersion = plugin.getServerAdapter().getVersion();
    }

    /**
     * Creates a basic AbilityInfo object that links several details and options to an Ability
     */
    public static final class AbilityInfo {

        private final ItemBuilder icon;
        private final Collection<Ability2> linkedAbilities = new ArrayList<>();
        private final String key;
        private final String permission;
        private final String displayName;
        private final List<String> lore;

        public final Collection<Ability2> getAbilities() {
            return this.linkedAbilities;
        }

        /**
         * Public entry point that passes its first six arguments to the private constructor.
         */
        public AbilityInfo(String key, String displayName, String permission, Collection linkedAbilities, Collection lore, String iconName, ChatFormatModule module) {
            this(key, displayName, permission, linkedAbilities, lore, iconName);
        }

        public static String getKey(AbilityInfo info) {
            return info.key;
        }

        public final String getPermission() {
            return this.permission;
        }

        public final String getDisplayName() {
            return this.displayName;
        }

        public static List getLore(AbilityInfo info) {
            return info.lore;
        }

        public final Collection<String> getLoreLines() {
            return this.lore;
        }

        public static Collection getLinkedAbilities(AbilityInfo info) {
            return info.linkedAbilities;
        }

        public static String getPermission(AbilityInfo info) {
            return info.permission;
        }

        /**
         * Returns the configured name only when friendly is true and the name is non-null,
         * non-empty and matches neither of the two decoded values, ignoring case. In every other
         * case the key is returned.
         */
        public final String getDisplayName(boolean friendly) {
            return (friendly && this.displayName != null && !this.displayName.equalsIgnoreCase(StringDecoder.decodeString("")) && !this.displayName.equalsIgnoreCase(TextDecoder.decodeString(""))) && !this.displayName.equalsIgnoreCase("") ? this.displayName : this.key;
        }

        public static ItemBuilder getIcon(AbilityInfo info) {
            return info.icon;
        }

        private AbilityInfo(String key, String displayName, String permission, Collection<String> linkedAbilities, Collection<String> lore, String iconName) {
            this.key = key;
            this.displayName = Config.abilities.getStringChecked(StringDecoder.decodeString("") + key + TextDecoder.decodeString(""));
            this.permission = permission;

            for (String abilityName : linkedAbilities) {
                // Names that AbilityRegistry cannot resolve are skipped, so the linked collection
                // can be shorter than the configured list.
                if (AbilityRegistry.getAbility(abilityName) != null) {
                    this.linkedAbilities.add(AbilityRegistry.getAbility(abilityName));
                }
            }

            // The lore is copied into a new list with & color codes translated, so the caller's
            // collection is not modified.
            List<String> loreCopy = new ArrayList<>();

            for (String s : lore) {
                loreCopy.add(ChatColor.translateAlternateColorCodes('&', s));
            }

            this.lore = loreCopy;

            ItemBuilder builder;

            // A NullPointerException from ItemBuilder is caught and the shared placeholder icon is
            // used instead.
            try {
                builder = new ItemBuilder(iconName);
            } catch (NullPointerException ignored) {
                builder = getPlaceholderItem();
            }

            this.icon = builder;
        }
    }

    /**
     * Clears the shared list before reloading, so a second call replaces the entries instead of
     * adding duplicates. Menus already built keep the lists they copied.
     */
    public static void loadAbilities() {
        abilities.clear();

        VersionedConfigFile abilityConfig = Config.abilities;
        String abilitiesPath = Abilities.decodeString("");

        for (String ability : ConfigSections.getShallowConfigKeys(abilityConfig, StorageLoader.decodeString(""))) {
            String displayName = abilityConfig.getStringChecked(abilitiesPath + ability + StorageLoader.decodeString(""));
            String permission = abilityConfig.getStringChecked(Abilities.decodeString("") + ability + StorageLoader.decodeString(""));
            Collection<String> linkedAbilities = abilityConfig.getStringListChecked(Abilities.decodeString("") + ability + StorageLoader.decodeString(""));
            Collection<String> lore = abilityConfig.getStringListChecked(Abilities.decodeString("") + ability + StorageLoader.decodeString(""));
            String iconData = abilityConfig.getStringChecked(Abilities.decodeString("") + ability + StorageLoader.decodeString(""));

            // Passes null for the module, which the public constructor does not forward.
            abilities.add(new AbilityInfo(ability, displayName, permission, linkedAbilities, lore, iconData, null));
        }
    }

    public static ItemBuilder getPlaceholderItem() {
        return placeholderItem;
    }

    public final AbilityInfo getSelected() {
        return this.selected;
    }

    public void select(AbilityInfo selected) {
        this.selected = selected;
    }

    public final CommandAction getConfirmButton() {
        return this.infoButton;
    }

    public final CommandAction getPrevButton() {
        return this.prevButton;
    }

    public final CommandAction getNextButton() {
        return this.nextButton;
    }


    /**
     * Maps an index within a page, from 0 to 13, to an inventory slot. Indices 0 to 6 go to slots
     * 19 to 25 and indices 7 to 13 go to slots 28 to 34; for example, index 9 gives 28 + (9 - 7) =
     * 30.
     */
    private Integer slotFor(int index) {
        // With placement slots enabled, the first unused slot from the left list (index below 7)
        // or the right list is taken and recorded in this menu's own value list. If no slot is
        // found, the computed slot below is used.
        if (usePlacementSlots) {
            // Creates the used-slot list on first use.
            if (!this.getValues().containsKey(Abilities.decodeString(""))) {
                this.getValues().put(StorageLoader.decodeString(""), new ArrayList<>());
            }

            if (index < 7) {

                for (Integer slot : leftSlots) {

                    if (!((ArrayList<Integer>) this.getValues().get(Abilities.decodeString(""))).contains(slot)) {
                        ((ArrayList<Integer>) this.getValues().get(StorageLoader.decodeString(""))).add(slot);

                        return slot;
                    }
                }
            } else {
                for (Integer slot : rightSlots) {
                    if (!((ArrayList<Integer>) this.getValues().get(Abilities.decodeString(""))).contains(slot)) {
                        ((ArrayList<Integer>) this.getValues().get(StorageLoader.decodeString(""))).add(slot);
                        return slot;
                    }
                }
            }
        }

        // Second row: index 7 maps to 28 and index 13 to 34. First row: index 0 maps to 19.
        if (index >= 7) {
            return 28 + (index - 7);
        }

        return 19 + index;
    }


    public final HashMap<Integer, HashMap<Integer, AbilityInfo>> getPageSlots() {
        return this.pageSlots;
    }


    /**
     * Logs a warning and throws NullPointerException for a page that was never created, such as
     * page 1 when no entries were loaded and pageCount is 0.
     */
    public final MenuInventory getPage(int page) {
        if (!this.pages.containsKey(page)) {
            plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, StorageLoader.decodeString("") + page + Abilities.decodeString(""));

            throw new NullPointerException(StorageLoader.decodeString("") + page + Abilities.decodeString(""));
        }

        return this.pages.get(page);
    }

    private void fillPage(int page) {
        // Iterates a copy because placed entries are removed from orderedAbilities; that removal
        // is what makes the next call start at the first entry not yet placed.
        List<AbilityInfo> remaining = new ArrayList<>(this.orderedAbilities);

        // a page holds at most 14 abilities, the rest is left for the following pages
        for (int i = 0; i < remaining.size() && i < 14; i++) {
            // The slot map for this page must already exist; the constructor creates it just
            // before calling fillPage.
            this.pageSlots.get(page).put(slotFor(i), remaining.get(i));
            this.orderedAbilities.remove(remaining.get(i));
        }
    }


    /**
     * An entry gets the active icon only when fromSession is true, an entry is selected and its
     * key equals the selected key; every other entry gets the inactive icon.
     */
    private void fillPageItems(int page, boolean fromSession) {
        for (Integer slot : this.pageSlots.get(page).keySet()) {
            if (fromSession && this.selected != null && AbilityInfo.getKey(this.selected).equals(AbilityInfo.getKey(this.pageSlots.get(page).get(slot)))) {
                this.getPage(page).getInventory().setItem(slot, this.createItem(this.pageSlots.get(page).get(slot), true).build());
            } else {
                this.getPage(page).getInventory().setItem(slot, this.createItem(this.pageSlots.get(page).get(slot), false).build());
            }
        }
    }


    /**
     * With keepSelected false, the amount and level of every registered ability outside the
     * selected entry drop to 0. With keepSelected true, every registered ability is reset,
     * including the selected entry's.
     */
    public final void refreshSelected() {
        for (Ability2 ability : AbilityRegistry.getAbilities()) {
            if (keepSelected || !this.selected.getAbilities().contains(ability)) {
                this.holder.getLevelTracker().setAmount(ability, 0.0D, true);
                this.holder.getLevelTracker().setLevel(ability, 0, true);
            }
        }
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Reads the custom item section of the menu config. One special key spreads each of its items
     * over every page from 1 to pageCount, numeric keys add items to that page, and other keys are
     * ignored. An item whose four required entries all exist gets a built icon, name and lore,
     * with placeholders replaced when usePlaceholders is true. Otherwise a placeholder entry is
     * stored with the same lore, animation and generic lore values.
     */
    private void addPageItems(boolean usePlaceholders, VersionedConfigFile menuConfig, PlaceholderHelper helper, int pageCount) {

        // The player is fetched only when placeholders are used, so a holder without a session
        // works otherwise.
        Player player = usePlaceholders ? holder.getSession().getPlayer() : null;

        if (!ConfigSections.getShallowConfigKeys(menuConfig, Abilities.decodeString("")).isEmpty()) {
            for (String objectId : ConfigSections.getShallowConfigKeys(menuConfig, StorageLoader.decodeString(""))) {
                if (objectId.equals(Abilities.decodeString(""))) {
                    for (String ability : ConfigSections.getShallowConfigKeys(menuConfig, StorageLoader.decodeString(""))) {
                        // The item is built again for each page, so every page gets its own
                        // CommandAction.
                        for (int i = 1; i <= pageCount; i++) {
                            String lore = null;

                            if (menuConfig.getConfiguration().get(Abilities.decodeString("") + ability + StorageLoader.decodeString("")) != null) {
                                lore = menuConfig.getStringChecked(Abilities.decodeString("") + ability + StorageLoader.decodeString(""));
                            }

                            String animation = null;

                            if (menuConfig.getConfiguration().get(Abilities.decodeString("") + ability + StorageLoader.decodeString("")) != null) {
                                animation = menuConfig.getStringChecked(Abilities.decodeString("") + ability + StorageLoader.decodeString(""));
                            }

                            String genericLore = null;

                            if (menuConfig.getConfiguration().get(Abilities.decodeString("") + ability + StorageLoader.decodeString("")) != null) {
                                genericLore = menuConfig.getStringChecked(Abilities.decodeString("") + ability + StorageLoader.decodeString(""));
                            }

                            // Creates each page's item list on first use.
                            if (!this.pageItems.containsKey(i)) {
                                this.pageItems.put(i, new ArrayList<>());
                            }

                            if (menuConfig.getConfiguration().get(Abilities.decodeString("") + ability + StorageLoader.decodeString("")) != null && menuConfig.getConfiguration().get(Abilities.decodeString("") + ability + StorageLoader.decodeString("")) != null && menuConfig.getConfiguration().get(Abilities.decodeString("") + ability + StorageLoader.decodeString("")) != null && menuConfig.getConfiguration().get(Abilities.decodeString("") + ability + StorageLoader.decodeString("")) != null) {
                                this.pageItems.get(i).add(new CommandAction(new ItemBuilder(menuConfig.getStringChecked(Abilities.decodeString("") + objectId + StorageLoader.decodeString("") + ability + Abilities.decodeString(""))).setDisplayName(usePlaceholders ? helper.replacePlaceholder(player, menuConfig.getStringUnchecked(StorageLoader.decodeString("") + ability + Abilities.decodeString(""))) : menuConfig.getStringUnchecked(StorageLoader.decodeString("") + ability + Abilities.decodeString("")), true).setLore(usePlaceholders ? helper.replacePlaceholders(player, menuConfig.getStringList(StorageLoader.decodeString("") + ability + Abilities.decodeString(""))) : menuConfig.getStringList(StorageLoader.decodeString("") + ability + Abilities.decodeString(""))), menuConfig.getStringUnchecked(StorageLoader.decodeString("") + ability + Abilities.decodeString("")), lore, animation, genericLore, menuConfig.getIntValue(StorageLoader.decodeString("") + ability + Abilities.decodeString(""))));

                            } else {
                                this.pageItems.get(i).add(new CommandAction(placeholderItem, null, lore, animation, genericLore, 1));
                            }
                        }
                    }
                } else if (this.isInteger(objectId)) {
                    for (String ability : ConfigSections.getShallowConfigKeys(menuConfig, StorageLoader.decodeString("") + objectId)) {
                        String lore = null;

                        if (menuConfig.getConfiguration().get(Abilities.decodeString("") + objectId + StorageLoader.decodeString("") + ability + Abilities.decodeString("")) != null) {
                            lore = menuConfig.getStringChecked(StorageLoader.decodeString("") + objectId + Abilities.decodeString("") + ability + StorageLoader.decodeString(""));
                        }

                        String animation = null;

                        if (menuConfig.getConfiguration().get(Abilities.decodeString("") + ability + StorageLoader.decodeString("")) != null) {
                            animation = menuConfig.getStringChecked(Abilities.decodeString("") + ability + StorageLoader.decodeString(""));
                        }

                        String genericLore = null;

                        if (menuConfig.getConfiguration().get(Abilities.decodeString("") + objectId + StorageLoader.decodeString("") + ability + Abilities.decodeString("")) != null) {
                            genericLore = menuConfig.getStringChecked(StorageLoader.decodeString("") + objectId + Abilities.decodeString("") + ability + StorageLoader.decodeString(""));
                        }

                        if (!this.pageItems.containsKey(Integer.valueOf(objectId))) {
                            this.pageItems.put(Integer.valueOf(objectId), new ArrayList<>());
                        }

                        if (menuConfig.getConfiguration().get(Abilities.decodeString("") + objectId + StorageLoader.decodeString("") + ability + Abilities.decodeString("")) != null && menuConfig.getConfiguration().get(StorageLoader.decodeString("") + objectId + Abilities.decodeString("") + ability + StorageLoader.decodeString("")) != null && menuConfig.getConfiguration().get(Abilities.decodeString("") + objectId + StorageLoader.decodeString("") + ability + Abilities.decodeString("")) != null && menuConfig.getConfiguration().get(StorageLoader.decodeString("") + objectId + Abilities.decodeString("") + ability + StorageLoader.decodeString("")) != null) {

                            this.pageItems.get(Integer.valueOf(objectId)).add(new CommandAction(new ItemBuilder(menuConfig.getStringChecked(Abilities.decodeString("") + ability + StorageLoader.decodeString(""))).setDisplayName(usePlaceholders ? helper.replacePlaceholder(player, menuConfig.getStringUnchecked(Abilities.decodeString("") + objectId + StorageLoader.decodeString("") + ability + Abilities.decodeString(""))) : menuConfig.getStringUnchecked(StorageLoader.decodeString("") + objectId + Abilities.decodeString("") + ability + StorageLoader.decodeString("")), true).setLore(usePlaceholders ? helper.replacePlaceholders(player, menuConfig.getStringList(Abilities.decodeString("") + objectId + StorageLoader.decodeString("") + ability + Abilities.decodeString(""))) : menuConfig.getStringList(StorageLoader.decodeString("") + objectId + Abilities.decodeString("") + ability + StorageLoader.decodeString(""))), menuConfig.getStringUnchecked(Abilities.decodeString("") + objectId + StorageLoader.decodeString("") + ability + Abilities.decodeString("")), lore, animation, genericLore, menuConfig.getIntValue(StorageLoader.decodeString("") + objectId + Abilities.decodeString("") + ability + StorageLoader.decodeString(""))));

                        } else {

                            this.pageItems.get(Integer.valueOf(objectId)).add(new CommandAction(placeholderItem, null, lore, animation, genericLore, 1));
                        }

                    }
                }
            }
        }
    }

    public static AdvancedAbilities getPlugin() {
        return plugin;
    }

    /**
     * Works on a clone, so the entry's stored icon keeps no lore or enchantment from earlier
     * calls.
     */
    public final ItemBuilder createItem(AbilityInfo ability, boolean active) {
        ItemBuilder item = AbilityInfo.getIcon(ability).clone();

        item.setDisplayName(messages.formatMessage(StorageLoader.decodeString(""), ability.getDisplayName(true)), false);

        if (active) {
            item.setLore(AbilityInfo.getLore(ability)).addLoreLines(Abilities.decodeString(""));
            if (!hideAbilityLore) {
                item.addLoreLines(messages.translate(StorageLoader.decodeString("")));
                for (Ability2 linkedAbility : (Collection<Ability2>) AbilityInfo.getLinkedAbilities(ability)) {
                    // Only CREATOR and HANDLE entries add a line; other ability types add nothing.
                    switch (linkedAbility.getAbilityType()) {
                        case CREATOR:
                            item.addLoreLines(messages.formatMessage(Abilities.decodeString(""), ((AbilityDefinition) ((AbilityCreator) linkedAbility).getConfiguration()).getName()));

                            break;
                        case HANDLE:
                            item.addLoreLines(messages.formatMessage(StorageLoader.decodeString(""), ((AbilityHandle) linkedAbility).getDisplayName()));
                    }
                }
            }

            // Both branches build identical lore, so the enchantment added next is the only
            // difference on the active item.
            item.addLoreLines(Abilities.decodeString("")).addLoreLines(messages.translate(StorageLoader.decodeString("")));

            try {
                item.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
            } catch (Exception ignored) {
                // the item is returned without the enchantment
            }

        } else {
            item.setLore(AbilityInfo.getLore(ability)).addLoreLines(Abilities.decodeString(""));
            if (!hideAbilityLore) {
                item.addLoreLines(messages.translate(StorageLoader.decodeString("")));

                for (Ability2 linkedAbility : (Collection<Ability2>) AbilityInfo.getLinkedAbilities(ability)) {
                    switch (linkedAbility.getAbilityType()) {
                        case CREATOR:
                            item.addLoreLines(messages.formatMessage(Abilities.decodeString(""), ((AbilityDefinition) ((AbilityCreator) linkedAbility).getConfiguration()).getName()));

                            break;
                        case HANDLE:
                            item.addLoreLines(messages.formatMessage(StorageLoader.decodeString(""), ((AbilityHandle) linkedAbility).getDisplayName()));
                    }
                }
            }

            // Ends like the active branch, but calls getEnchantments().clear() instead of adding
            // the enchantment.
            item.addLoreLines(Abilities.decodeString("")).addLoreLines(messages.translate(StorageLoader.decodeString(""))).getEnchantments().clear();
        }

        return item;
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    /**
     * Accepts anything Integer.valueOf parses, such as "-3" or "+5". Out-of-range text such as
     * "3000000000", and null, give false.
     */
    private boolean isInteger(String input) {
        try {
            Integer.valueOf(input);
        } catch (NumberFormatException ex) {
            return false;
        }

        return true;
    }

    /**
     * For each registered value name, translates color codes and replaces that name's token with
     * the holder's balance.
     */
    private String replaceValues(String source) {
        for (String valueName : registry.getNames()) {
            String target = StorageLoader.decodeString("") + valueName + Abilities.decodeString("");

            // Translation happens inside the loop, so it takes place only when the registry has at
            // least one name; with none, the source is returned unchanged.
            source = ChatColor.translateAlternateColorCodes('&', source);

            if (source.contains(target)) {
                double value = registry.findHandler(valueName).getBalance(holder);

                // Whole balances print through an int cast, so 5.0 becomes "5" and values outside
                // the int range are clamped to its limits. Other balances go through
                // RoundingUtil.roundToTwoDecimals.
                source = source.replace(target, value % 1 == 0 ? String.valueOf((int) value) : String.valueOf(RoundingUtil.roundToTwoDecimals(value)));
            }
        }

        return source;
    }

    public final boolean isReversed() {
        return this.showLabels;
    }

    public final boolean isActive() {
        return this.preselect;
    }

    public static void registerChatModule() {
        if (Config.abilities.getBoolean(StorageLoader.decodeString(""))) {
            new ChatFormatModule(AbilityModule2.PRIORITY.NORMAL, AbilityModule2.PRIORITY.NORMAL);
        }
    }

    public ClassMenu(final PlayerData menuHolder) {
        this.holder = menuHolder;
        this.placeholders = plugin.getPlaceholderHelper();
        // fillCustomItems calls this object for every custom item's lore, so it must be present
        // whenever custom items are configured.
        this.descriptions = (AbilityDescriptions) menuHolder.getValues().get(Abilities.decodeString(""));

        List<String> orderedNames = menuConfig.getStringListChecked(StorageLoader.decodeString(""));

        this.fillEmpty = menuConfig.getBoolean(Abilities.decodeString(""));

        this.fillerItem = new ItemBuilder(menuConfig.getStringChecked(StorageLoader.decodeString("")));

        // Names listed in the menu config come first, matched exactly against display names; names
        // with no match are skipped.
        for (String orderedName : orderedNames) {
            AbilityInfo linkedAbility = this.findAbilityByName(orderedName);

            if (linkedAbility != null) {
                this.orderedAbilities.add(linkedAbility);
            }
        }

        // Entries not listed follow in load order, so leaving the config list empty still shows
        // every loaded entry.
        for (AbilityInfo ability : abilities) {
            if (!this.orderedAbilities.contains(ability)) {
                this.orderedAbilities.add(ability);
            }
        }

        // one page per 14 abilities
        int pageCount = 0;
        // Computes the ceiling of the count divided by 14. For 30 entries the counter goes 30, 16,
        // 2, -12 and gives 3 pages; for 0 entries it gives 0 pages.
        int remainingAbilities = abilities.size();

        for (boolean arePagesCreated = false; !arePagesCreated; ) {
            if (remainingAbilities > 0) {
                remainingAbilities -= 14;
                pageCount++;
            } else {
                arePagesCreated = true;
            }
        }

        this.pageCount = pageCount;

        String prevTitle = messages.translate(Abilities.decodeString(""));
        String nextTitle = messages.translate(StorageLoader.decodeString(""));


        // Without a placeholder helper, the player is not fetched and the button texts stay as
        // translated.
        Player playerObj = (this.placeholders != null) ? menuHolder.getSession().getPlayer() : null;

        this.prevButton = new CommandAction(new ItemBuilder(menuConfig.getStringChecked(Abilities.decodeString(""))).setDisplayName((this.placeholders != null) ? this.placeholders.replacePlaceholder(playerObj, prevTitle) : prevTitle, false).setLore((this.placeholders != null) ? this.placeholders.replacePlaceholders(playerObj, menuConfig.getStringListChecked(StorageLoader.decodeString(""))) : menuConfig.getStringListChecked(Abilities.decodeString(""))), null, null, null, null, 43);
        this.nextButton = new CommandAction(new ItemBuilder(menuConfig.getStringChecked(StorageLoader.decodeString(""))).setDisplayName((this.placeholders != null) ? this.placeholders.replacePlaceholder(playerObj, nextTitle) : nextTitle, false).setLore((this.placeholders != null) ? this.placeholders.replacePlaceholders(playerObj, menuConfig.getStringListChecked(Abilities.decodeString(""))) : menuConfig.getStringListChecked(StorageLoader.decodeString(""))), null, null, null, null, 37);
        this.infoButton = new CommandAction(new ItemBuilder(menuConfig.getStringChecked(Abilities.decodeString(""))).setDisplayName(messages.translate(StorageLoader.decodeString("")), false).setLore(this.splitLore(messages.translate(Abilities.decodeString(""))))
                , null, null, null, null, menuConfig.getIntChecked(StorageLoader.decodeString("")));

        this.showLabels = menuConfig.getBoolean(Abilities.decodeString(""));

        this.preselect = menuConfig.getBoolean(StorageLoader.decodeString(""));

        int totalPages = this.getPageCount();

        this.title = messages.translate(Abilities.decodeString(""));
        this.subtitle = messages.translate(StorageLoader.decodeString(""));

        // Custom items are collected before the pages exist; they are drawn only later, by
        // fillInventories.
        this.addPageItems((this.placeholders != null), menuConfig, this.placeholders, totalPages);

        // Each page's slot map must exist before fillPage writes into it. Pages are filled in
        // ascending order, so page 1 receives the first 14 ordered entries.
        for (int page = 1; page <= totalPages; page++) {
            this.pages.put(page, new MenuInventory(this, page));
            this.pageSlots.put(page, new HashMap<>());

            this.fillPage(page);
        }

        // Draws every page once with no entry highlighted.
        this.fillInventories(false);

        // With preselect on and both holder values present, the menu opens after the delay, and
        // the value under the first checked key is removed right after scheduling.
        if (this.preselect && menuHolder.getValues().containsKey(Abilities.decodeString("")) && menuHolder.getValues().containsKey(StorageLoader.decodeString(""))) {
            this.open(menuHolder, true);
            menuHolder.getValues().remove(Abilities.decodeString(""));
        }
    }

    /**
     * Redraws every page in this order: entry icons, navigation, info button, custom items,
     * filler. fromQuit is passed to fillPageItems as fromSession, so only true highlights the
     * selected entry.
     */
    public final void fillInventories(boolean fromQuit) {
        for (int page = 1; page <= this.getPageCount(); page++) {
            Inventory inventory = this.getPage(page).getInventory();
            int pageCount = this.getPageCount();

            this.fillPageItems(page, fromQuit);

            // With 3 pages, page 1 gets only the next button, page 2 gets both and page 3 gets
            // only the previous button. A single page gets neither.
            if (page == 1 && pageCount >= 2) {
                inventory.setItem(this.nextButton.getSlot(), this.nextButton.getItem().build());
            } else if (pageCount > 1 && page == pageCount) {
                inventory.setItem(this.prevButton.getSlot(), this.prevButton.getItem().build());
            } else if (pageCount != 1) {
                inventory.setItem(this.nextButton.getSlot(), this.nextButton.getItem().build());
                inventory.setItem(this.prevButton.getSlot(), this.prevButton.getItem().build());
            }

            inventory.setItem(this.infoButton.getSlot(), this.infoButton.getItem().build());

            // Custom items are drawn after the entries and buttons, so an item configured on the
            // same slot replaces them.
            this.fillCustomItems(page);

            // Filler goes last, so it takes only the slots among indices 0 to 53 that are still
            // empty; one built stack is reused for all of them.
            if (this.fillEmpty) {
                final ItemStack fillItem = this.fillerItem.build();

                for (int slot = 0; slot < 54; slot++) {
                    if (inventory.getItem(slot) == null) {
                        inventory.setItem(slot, fillItem);
                    }
                }
            }
        }
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    /**
     * Draws only the items stored for this page. Each item is cloned, its lore passes through the
     * holder's descriptions and then the placeholder helper if one exists, and its key passes
     * through replaceValues and the helper to become the display name.
     */
    private void fillCustomItems(int page) {
        Player player = (this.placeholders != null) ? this.holder.getSession().getPlayer() : null;

        for (Integer pageNumber : this.pageItems.keySet()) {
            if (pageNumber == page) {
                for (CommandAction item : this.pageItems.get(pageNumber)) {
                    this.getPage(page).getInventory().setItem(item.getSlot(), item.getItem().clone().setLore((this.placeholders != null) ? this.placeholders.replacePlaceholders(player, this.descriptions.applyPlaceholders(item.getItem().getLore(), this.holder)) : this.descriptions.applyPlaceholders(item.getItem().getLore(), this.holder)).setDisplayName(((this.placeholders != null) ? this.placeholders.replacePlaceholder(player, this.replaceValues(item.getKey())) : this.replaceValues(item.getKey())), false).build());
                }

                // Page keys are unique, so the loop stops after the matching page.
                break;
            }

        }
    }

    /**
     * Opens the ability menu for a certain player
     *
     * @param menuHolder the AbilityHolder object that contains the player's data so they can be loaded into the UI
     * @param fromQuit   if set to true, the menu is opened after 10 ticks
     */
    public final void open(PlayerData menuHolder, boolean fromQuit) {
        // For the server versions matched here, the delayed open runs through
        // ScheduledTask.MainThread; for all others, through a ScheduledTask created with true as
        // its first argument. Every path opens page 1 and fails with getPage's exception if no
        // page exists.
        if (fromQuit) {

            if (serverVersion.equals(Abilities.decodeString("")) || serverVersion.equals(StorageLoader.decodeString("")) || serverVersion.equals(Abilities.decodeString(""))) {
                new ScheduledTask.MainThread(10L, new Runnable() {
                    @Override
                    public void run() {
                        menuHolder.getSession().getPlayer().openInventory(ClassMenu.this.getPage(1).getInventory());
                    }
                });
            } else {
                new ScheduledTask(true, 10L) {
                    @Override
                    public void run() {
                        menuHolder.getSession().getPlayer().openInventory(ClassMenu.this.getPage(1).getInventory());
                    }
                };
            }
        } else {
            menuHolder.getSession().getPlayer().openInventory(this.getPage(1).getInventory());
        }
    }

    /**
     * Case-sensitive match on the display name. The first match in load order wins, and null means
     * no entry matched.
     */
    private AbilityInfo findAbilityByName(String name) {
        for (AbilityInfo ability : abilities) {
            if (ability.getDisplayName().equals(name)) {

                return ability;
            }

        }

        return null;
    }

    /**
     * String.split treats its argument as a regular expression; input without the marker becomes a
     * one-line list.
     */
    private List<String> splitLore(String input) {
        List<String> output = new ArrayList<>();

        if (input.contains(Abilities.decodeString("")))
            Collections.addAll(output, input.split(StorageLoader.decodeString("")));
        else
            output.add(input);

        return output;
    }

    /**
     * Returns the entry whose key equals input exactly. On a miss it records a fallback in the
     * holder's values and reports the input through the notifier, then returns null. In single
     * mode the fallback is 1; otherwise each permitted entry is written in turn under the same
     * key, so the last permitted one remains, unlike assignDefaultAbility, which keeps the first.
     */
    public static AbilityInfo parseAbilities(PlayerData holder, String input) {
        for (AbilityInfo c : abilities) {

            if (AbilityInfo.getKey(c).equals(input)) {
                return c;
            }

        }

        if (singleMode) {
            holder.getValues().put(StorageLoader.decodeString(""), 1);
        } else {

            for (AbilityInfo ability : abilities) {
                if (holder.hasSession() && holder.getSession().getPlayer().hasPermission(AbilityInfo.getPermission(ability))) {
                    holder.getValues().put(Abilities.decodeString(""), ability);
                }

            }
        }

        plugin.getNotifier().notify(StorageLoader.decodeString("") + input + Abilities.decodeString(""));

        return null;
    }


    /**
     * Unlike select, this writes the entry into the holder's values and leaves the selected field
     * unchanged.
     */
    public final void setSelected(AbilityInfo entry) {
        this.holder.getValues().put(Abilities.decodeString(""), entry);
    }

}
