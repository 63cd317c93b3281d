/*
 * Builds one player's multi-page ability menu and keeps its pages drawn. The constructor queues
 * abilities: the configured order comes first, then every other registered ability, skipping
 * handles that fail isValid. It works out 14 abilities per page, loads extra config items per
 * page, creates one MenuInventory per page and hands abilities out to slots, then draws everything
 * through refresh. fillPages writes ability icons, navigation, close button, config items and
 * optional filler into each page, and openMenu shows page 1 either at once or after a 10-tick
 * task. abilityQueue is used up by distribute, while pageSlots and itemsByPage keep what each page
 * shows.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;
import be.fenririo.api.advancedabilities.economy.EconomyHook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Extends ParameterMap so that getValues() gives a mutable map; nextFreeSlot and distribute use it
 * as scratch storage while slots are assigned.
 */
public final class PagedMenu extends ParameterMap {
    /**
     * Filled in the constructor and emptied by distribute, which removes each ability once it is
     * placed; after construction it is empty.
     */
    private final List<Ability2> abilityQueue;
    /**
     * Keyed by page number starting at 1; getPage throws for any key not present.
     */
    private final HashMap<Integer, MenuInventory> pages = new HashMap<>();
    private final String title;
    private final CommandAction closeButton;
    /**
     * An empty array, so the emptySlots loop in nextFreeSlot never returns a slot.
     */
    private static final int[] emptySlots;
    private final String label;
    private final CommandAction prevButton;
    private final PlayerData menuHolder;
    private final PlaceholderHelper priceHook;
    /**
     * Resolved once in the static block; every instance shares it.
     */
    private static final AdvancedAbilities plugin;
    /**
     * Page number to inventory slot to the ability drawn there; distribute fills it and
     * fillPageItems reads it.
     */
    private final HashMap<Integer, HashMap<Integer, Ability2>> pageSlots;
    /**
     * When true, nextFreeSlot first checks the reserved and empty slot arrays before it computes a
     * slot.
     */
    private static final boolean slotReuse;
    /**
     * Only used for unselected HANDLE abilities in createItem, to pick a lore line by the player's
     * permission.
     */
    private static final boolean permissionCheck;
    /**
     * Server version string from the adapter; openMenu compares it to choose which scheduler opens
     * the menu.
     */
    private static final String headerText;
    private final boolean autoRefresh;
    private final AbilityDescriptions menuConfig;
    private static final int[] reservedSlots = {};
    /**
     * Extra items read from config, keyed by page; renderPage draws only the keys that match an
     * existing page.
     */
    private final Map<Integer, ArrayList<CommandAction>> itemsByPage = new HashMap<>();
    private static final HandlerRegistry handlerRegistry;
    private final ItemBuilder fillerItem;
    /**
     * Number of pages, equal to the ceiling of the queued ability count divided by 14; it is 0
     * when no ability qualifies.
     */
    private final int pageCount;
    private final CommandAction nextButton;
    private final boolean fillEmpty;
    private static final ItemBuilder placeholderItem;
    private static final Messages formatter;
    private final boolean reversed;
    /**
     * Grows as fillPageItems finds selected abilities; nothing in this class removes entries.
     */
    private final Set<Ability2> selected = new HashSet<>();
    /**
     * Gates refreshSelected; when false that method does nothing.
     */
    private static final boolean mainThreadOpen;

    static {
        emptySlots = new int[]{};
        plugin = AdvancedAbilities.getInstance();
        // Fallback item for config entries that lack required keys; loadAbilities places it with a
        // null key at slot 1.
        placeholderItem = new ItemBuilder(Material.BEDROCK, 1, (short) 0).setDisplayName(EconomyHook.decode(""), true)
                .addLoreLines(CommandStrings.decode(""));
        handlerRegistry = plugin.getPlayerStates();
        formatter = Config.messages;
        slotReuse = Config.mainConfig.getBoolean(EconomyHook.decode(""));
        mainThreadOpen = Config.secondaryConfig.getBoolean(CommandStrings.decode(""));
        headerText = plugin.getServerAdapter().getVersion();
        permissionCheck = Config.mainConfig.getBoolean(EconomyHook.decode(""));
    }

    /**
     * Goes through every handler name, builds a key by putting a prefix and suffix around the id,
     * and swaps that key for the holder's balance. Whole balances print without decimals, so 5.0
     * becomes "5"; other values go through RoundingUtil.roundToTwoDecimals. Colour codes are
     * translated inside the loop, so when no handler names are registered the message comes back
     * untranslated.
     */
    private String replaceVariables(String message) {
        for (String id : handlerRegistry.getNames()){
            final String key = CommandStrings.decode("")+id+EconomyHook.decode("");
            message = ChatColor.translateAlternateColorCodes('&', message);
            if (message.contains(key)){
                double value = handlerRegistry.findHandler(id).getBalance(menuHolder);
                message = message.replace(key, value % 1 == 0 ? String.valueOf((int)value) : String.valueOf(RoundingUtil.roundToTwoDecimals(value)));
            }
        }
        return message;
    }

    /**
     * Opens the menu in the player's inventory view
     *
     * @param holder The player state
     * @param refreshMenuFromMain If set to true, the menu is opened by a task scheduled 10 ticks later
     */
    @SuppressWarnings("deprecation")
    public final void openMenu(PlayerData holder, boolean refreshMenuFromMain){
        // Without the delayed path, page 1 opens on the calling thread at once.
        if (!refreshMenuFromMain){
            holder.getSession().getPlayer().openInventory(getPage(1).getInventory());
            return;
        }
        // The version string picks the task type; either one waits 10 ticks before opening page 1.
        if (headerText.equals(CommandStrings.decode("")) || headerText.equals(EconomyHook.decode(""))
                || headerText.equals(CommandStrings.decode(""))){
            new ScheduledTask.MainThread(10L, new Runnable() {
                @Override
                public void run() {
                    holder.getSession().getPlayer().openInventory(getPage(1).getInventory());
                }
            });
        } else {
            // The true flag and the run override are handed to ScheduledTask as they are; what the
            // flag does is defined there.
            new ScheduledTask(true, 10L){
                @Override
                public void run() {
                    holder.getSession().getPlayer().openInventory(getPage(1).getInventory());
                }
            };
        }
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Returns the live set itself, so callers' changes show up here too.
     */
    public final Set<Ability2> getSelected() {
        return selected;
    }

    /**
     * Creates the graphical representation of the given ability
     *
     * @param entry The ability to translate
     * @param selected Whether the ability is shown as selected
     * @return The graphical representation
     */
    public final ItemBuilder createItem(Ability2 entry, boolean selected) {
        // Each known type starts from a cloned base item, so the icon stored for the ability is
        // not changed. Selected icons get the selected name format, the description lore, two
        // extra lines and a protection enchantment. Unselected icons get the unselected format and
        // their enchantments cleared.
        switch (entry.getAbilityType()) {
            case CREATOR:
                ItemBuilder item = new ItemBuilder(((AbilityDefinition)((AbilityCreator) entry).getConfiguration()).getLogo()).clone();
                if (selected){
                    item.setDisplayName(formatter.formatMessage(EconomyHook.decode(""), ((AbilityDefinition)((AbilityCreator) entry).getConfiguration()).getName()), false);
                    item.setLore(((AbilityDefinition)((AbilityCreator) entry).getConfiguration()).getDescription());
                    item.addLoreLines(CommandStrings.decode(""));
                    item.addLoreLines(formatter.translate(EconomyHook.decode("")));
                    // An enchantment failure is swallowed, so a selected icon may simply show no
                    // glint.
                    try {
                        item.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                    } catch (Exception ignored) {}
                } else {
                    item.setDisplayName(formatter.formatMessage(CommandStrings.decode(""), ((AbilityDefinition)((AbilityCreator) entry).getConfiguration()).getName()), false);
                    item.setLore(((AbilityDefinition)((AbilityCreator) entry).getConfiguration()).getDescription());
                    item.addLoreLines(EconomyHook.decode(""));
                    item.addLoreLines(formatter.translate(CommandStrings.decode("")));
                    item.getEnchantments().clear();
                }
                return item;
            // HANDLE icons take their item and lore lines from the level handler, not from a
            // configuration logo.
            case HANDLE:
                AbilityHandle ability = (AbilityHandle) entry;
                ItemBuilder item2 = ability.getLevelHandler().getItem().clone();
                if (!selected){
                    item2.setDisplayName(formatter.formatMessage(CommandStrings.decode(""), ability.getDisplayName()), false);
                    item2.setLore(ability.getLevelHandler().getLines());
                    item2.addLoreLines(EconomyHook.decode(""));
                    // Only when permissionCheck is on, description level 1 is not null, and the
                    // holder lacks that permission does the icon get the alternative lore line.
                    if (permissionCheck && ability.getDescription(1) != null && !menuHolder.getSession().getPlayer().hasPermission(ability.getDescription(1))){
                        item2.addLoreLines(formatter.translate(EconomyHook.decode("")));
                    } else {
                        item2.addLoreLines(formatter.translate(CommandStrings.decode("")));
                    }
                    item2.getEnchantments().clear();
                } else {
                    item2.setDisplayName(formatter.formatMessage(CommandStrings.decode(""), ability.getDisplayName()), false);
                    item2.setLore(ability.getLevelHandler().getLines());
                    item2.addLoreLines(EconomyHook.decode(""));
                    item2.addLoreLines(formatter.translate(CommandStrings.decode("")));
                    try {
                        item2.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                    } catch (Exception ignored){}
                }
                return item2;
        }
        // Any type other than CREATOR or HANDLE ends up here and throws.
        throw new NullPointerException(EconomyHook.decode(""));
    }

    public final CommandAction getNextButton() {
        return nextButton;
    }

    /**
     * Redraws every page; reRender is passed on as the flag that decides whether the holder's
     * selected abilities are drawn as selected.
     */
    public final void refresh(boolean reRender){
        fillPages(reRender);
    }

    public final boolean isReversed() {
        return reversed;
    }

    public final boolean isAutoRefresh() {
        return autoRefresh;
    }

    /**
     * Runs every registered ability through the holder's action handler with a zero value
     */
    public final void refreshSelected(){
        // Sets amount to 0.0 and level to 0 for every registered ability, but only when the
        // secondary config flag is on.
        if (!mainThreadOpen)
            return;
        for (Ability2 ability : AbilityRegistry.getAbilities()){
            menuHolder.getLevelTracker().setAmount(ability, 0d, true);
            menuHolder.getLevelTracker().setLevel(ability, 0, true);
        }
    }

    public final HashMap<Integer, HashMap<Integer, Ability2>> getPageSlots() {
        return pageSlots;
    }

    public final CommandAction getCloseButton() {
        return closeButton;
    }

    /**
     * Draws pages in order 1..pageCount. Ability icons go first, then navigation and close
     * buttons, then config items from renderPage, which can overwrite earlier slots, and last the
     * filler for slots that are still empty.
     */
    private void fillPages(boolean inventoryOpen){
        for (int i = 1; i <= getPageCount(); i++){
            MenuInventory page = getPage(i);
            Inventory inventory = page.getInventory();
            // Shadows the field with the same value.
            int pageCount = getPageCount();
            fillPageItems(i, inventoryOpen);
            // With 3 pages: page 1 gets only next, page 3 only prev, page 2 both. A single page
            // gets neither button.
            if (i == 1 && pageCount >= 2){
                inventory.setItem(nextButton.getSlot(), nextButton.getItem().build());
            } else if (pageCount > 1 && i == pageCount){
                inventory.setItem(prevButton.getSlot(), prevButton.getItem().build());
            } else if (pageCount != 1){
                inventory.setItem(prevButton.getSlot(), prevButton.getItem().build());
                inventory.setItem(nextButton.getSlot(), nextButton.getItem().build());
            }
            inventory.setItem(this.closeButton.getSlot(), this.closeButton.getItem().build());
            renderPage(i);

            if (fillEmpty){
                ItemStack item = fillerItem.build();
                // Assumes a 54-slot inventory, six rows of nine, and fills every slot still null.
                for (int slot = 0; slot < 54; slot++){
                    if (inventory.getItem(slot) == null){
                        inventory.setItem(slot, item);
                    }
                }
            }

        }
    }

    /**
     * Returns the current page menu
     * @param page The page number
     * @return The page object
     */
    public final MenuInventory getPage(int page){
        // Valid keys run from 1 to pageCount. With zero abilities no page exists, so even
        // getPage(1) logs an error and throws.
        if (pages.containsKey(page)){
            return pages.get(page);
        }
        plugin.getPluginLogger().log(PluginLogger.LoggerType.ERROR, EconomyHook.decode("")+page+CommandStrings.decode(""));
        throw new NullPointerException(EconomyHook.decode("")+page+CommandStrings.decode(""));
    }

    public final int countAbilities() {
        // Reads a stored integer from the holder's data; the constructor saves this value into the
        // metadata when the key is missing.
        return menuHolder.getInteger(CommandStrings.decode(""));
    }

    /**
     * Determines whether the string is an integer
     *
     * @param number The string to evaluate
     * @return true if the string is numeric
     */
    private boolean isInteger(String number) {
        // "3" and "-1" give true. "3a" and null give false, because Integer.valueOf throws
        // NumberFormatException for both.
        try {
            Integer.valueOf(number);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Converts the YML config entries to graphical representations
     *
     * @param placeholders If set to true, placeholders are replaced for the menu's player
     * @param config The YML configuration file
     * @param playerInterface The placeholder API object
     * @param pages The number of pages required to store all abilities
     */
    private void loadAbilities(boolean placeholders, VersionedConfigFile config, PlaceholderHelper playerInterface, int pages){
        // The player is only looked up when placeholders will be replaced; otherwise user stays
        // null.
        Player user = placeholders ? this.menuHolder.getSession().getPlayer() : null;
        // Nothing is loaded unless the top config section has at least one key.
        if (!ConfigSections.getShallowConfigKeys(config, EconomyHook.decode("")).isEmpty()){
            for (String section : ConfigSections.getShallowConfigKeys(config, CommandStrings.decode(""))) {
                // The shared section adds each of its entries to every page 1..pages, so each page
                // holds its own CommandAction for that key.
                if (section.equals(EconomyHook.decode(""))) {
                    // Entries in this section are added to every page
                    for (String key : ConfigSections.getShallowConfigKeys(config, CommandStrings.decode(""))) {
                        for (int i = 1; i <= pages; i++){
                            // These three optional strings become null when their path is missing,
                            // and they are passed through either way.
                            String activeObject = config.getConfiguration().get(EconomyHook.decode("")+key+CommandStrings.decode("")) != null ? config.getStringChecked(EconomyHook.decode("")+key+CommandStrings.decode("")) : null;
                            String value = config.getConfiguration().get(EconomyHook.decode("")+key+CommandStrings.decode("")) != null ? config.getStringChecked(EconomyHook.decode("")+key+CommandStrings.decode("")) : null;
                            String condition = config.getConfiguration().get(EconomyHook.decode("")+key+CommandStrings.decode("")) != null ? config.getStringChecked(EconomyHook.decode("")+key+CommandStrings.decode("")) : null;
                            if (!itemsByPage.containsKey(i)){
                                itemsByPage.put(i, new ArrayList<>());
                            }
                            // All four paths must be present to build a real item from material,
                            // name, lore and slot; otherwise the bedrock placeholder goes at slot
                            // 1.
                            if (config.getConfiguration().get(EconomyHook.decode("")+key+CommandStrings.decode("")) != null
                                    && config.getConfiguration().get(EconomyHook.decode("")+key+CommandStrings.decode("")) != null
                                    && config.getConfiguration().get(EconomyHook.decode("")+key+CommandStrings.decode("")) != null
                                    && config.getConfiguration().get(EconomyHook.decode("")+key+CommandStrings.decode("")) != null){
                                itemsByPage.get(i).add(new CommandAction(new ItemBuilder(config.getStringChecked(EconomyHook.decode("")+key+CommandStrings.decode("")))
                                        .setDisplayName(placeholders ? playerInterface.replacePlaceholder(user, config.getString(EconomyHook.decode("")+key+CommandStrings.decode(""))) : config.getString(EconomyHook.decode("")+key+CommandStrings.decode("")), true)
                                        .setLore(placeholders ? playerInterface.replacePlaceholders(user, config.getStringList(EconomyHook.decode("")+key+CommandStrings.decode(""))) : config.getStringList(EconomyHook.decode("")+key+CommandStrings.decode(""))),
                                        config.getString(EconomyHook.decode("")+key+CommandStrings.decode("")), activeObject, value, condition,
                                        config.getInt(EconomyHook.decode("")+key+CommandStrings.decode(""))));
                            } else {
                                itemsByPage.get(i).add(new CommandAction(placeholderItem, null, activeObject, value, condition, 1));
                            }
                        }
                    }
                    continue;
                }
                // A numeric section such as "2" only feeds page 2. A number above pageCount is
                // stored but never drawn, since fillPages only renders pages that exist.
                if (isInteger(section)) {
                    // Entries in a numbered section belong to that page only
                    for (String key : ConfigSections.getShallowConfigKeys(config, EconomyHook.decode("")+section)) {
                        String activeObject = config.getConfiguration().get(CommandStrings.decode("")+section+EconomyHook.decode("")+key+CommandStrings.decode("")) != null ? config.getStringChecked(EconomyHook.decode("")+section+CommandStrings.decode("")+key+EconomyHook.decode("")) : null;
                        String value = config.getConfiguration().get(CommandStrings.decode("")+section+EconomyHook.decode("")+key+CommandStrings.decode("")) != null ? config.getStringChecked(EconomyHook.decode("")+section+CommandStrings.decode("")+key+EconomyHook.decode("")) : null;
                        if (!itemsByPage.containsKey(Integer.valueOf(section))){
                            itemsByPage.put(Integer.valueOf(section), new ArrayList<>());
                        }
                        String condition = config.getConfiguration().get(CommandStrings.decode("")+section+EconomyHook.decode("")+key+CommandStrings.decode("")) != null ? config.getStringChecked(EconomyHook.decode("")+section+CommandStrings.decode("")+key+EconomyHook.decode("")) : null;
                        if (config.getConfiguration().get(CommandStrings.decode("")+section+EconomyHook.decode("")+key+CommandStrings.decode("")) != null
                                && config.getConfiguration().get(EconomyHook.decode("")+section+CommandStrings.decode("")+key+EconomyHook.decode("")) != null
                                && config.getConfiguration().get(CommandStrings.decode("")+section+EconomyHook.decode("")+key+CommandStrings.decode("")) != null
                                && config.getConfiguration().get(EconomyHook.decode("")+section+CommandStrings.decode("")+key+EconomyHook.decode("")) != null){
                            itemsByPage.get(Integer.valueOf(section)).add(new CommandAction(new ItemBuilder(config.getStringChecked(CommandStrings.decode("")+section+EconomyHook.decode("")+key+CommandStrings.decode("")))
                                    .setDisplayName(placeholders ? playerInterface.replacePlaceholder(user, config.getString(EconomyHook.decode("")+section+CommandStrings.decode("")+key+EconomyHook.decode(""))) : config.getString(CommandStrings.decode("")+section+EconomyHook.decode("")+key+CommandStrings.decode("")), true)
                                    .setLore(placeholders ? playerInterface.replacePlaceholders(user, config.getStringList(EconomyHook.decode("")+section+CommandStrings.decode("")+key+EconomyHook.decode(""))) : config.getStringList(CommandStrings.decode("")+section+EconomyHook.decode("")+key+CommandStrings.decode(""))),
                                    config.getString(EconomyHook.decode("")+section+CommandStrings.decode("")+key+EconomyHook.decode("")), activeObject, value, condition,
                                    config.getInt(CommandStrings.decode("")+section+EconomyHook.decode("")+key+CommandStrings.decode(""))));
                            // Skips the placeholder add below once a complete item has been
                            // stored.
                            continue;
                        }
                        itemsByPage.get(Integer.valueOf(section)).add(new CommandAction(placeholderItem, null, activeObject, value, condition, 1));
                    }
                }
            }
        }
    }

    /**
     * Splits the lore found in the given string
     * @param value The string or single lore line
     *
     * @return The string array
     */
    private List<String> splitLore(String value) {
        // String.split reads the separator as a regex. A value without the separator becomes a
        // one-line list; the close button lore is built this way.
        ArrayList<String> result = new ArrayList<>();
        if (value.contains(EconomyHook.decode(""))) {
            Collections.addAll(result, value.split(CommandStrings.decode("")));
            return result;
        }
        result.add(value);
        return result;
    }

    public final Map<Integer, ArrayList<CommandAction>> getItemsByPage() {
        return itemsByPage;
    }

    /**
     * Fills the pageSlots field with abilities (abilities collected from the abilityQueue field)
     * @param page The page to add entries to
     * @param pageCount The total number of pages
     */
    private void distribute(int page, int pageCount) {
        // A fresh copy of the queue is made on each call, so index 0 is always the first ability
        // not yet placed. One page takes everything. Earlier pages take exactly 14. The last page
        // is detected when pageSlots already has pageCount entries, and it takes what is left. For
        // 30 abilities, pages 1 and 2 take 14 each and page 3 takes 2.
        int currentIndex = 0;
        List<Ability2> abilities = new ArrayList<>(abilityQueue);
        if (pageCount == 1){
            // The index doubles as the slot index, so a single page never holds more than 14
            // abilities, because pageCount would be 2 otherwise.
            int remaining = this.abilityQueue.size(), queue = 0;
            while (queue < remaining){
                pageSlots.get(1).put(nextFreeSlot(queue), abilities.get(queue));
                abilityQueue.remove(abilities.get(queue++));
            }
        } else if (pageSlots.keySet().size() == pageCount){
            int i = this.abilityQueue.size();
            // By this point the queue holds at most 14, so this loop changes nothing. With 28
            // abilities the last page gets exactly 14.
            while (i > 14){
                i -= 14;
            }
            while (currentIndex < i){
                pageSlots.get(page).put(nextFreeSlot(currentIndex), abilities.get(currentIndex));
                abilityQueue.remove(abilities.get(currentIndex++));
            }
        } else {
            // Fewer than 14 queued abilities here would make abilities.get go out of range; the
            // page count calculation stops that from happening.
            while (currentIndex < 14){
                pageSlots.get(page).put(nextFreeSlot(currentIndex), abilities.get(currentIndex));
                abilityQueue.remove(abilities.get(currentIndex++));
            }
        }
        // Drops a scratch entry from the inherited values map after each page's placement.
        this.getValues().remove(EconomyHook.decode(""));
    }

    /**
     * Iterates over the to-be-displayed objects and renders them on the same page
     * @param page The page to render
     */
    @SuppressWarnings("deprecation")
    private void renderPage(int page){
        // The player is only needed when the placeholder helper exists.
        Player p = priceHook != null ? menuHolder.getSession().getPlayer() : null;
        for (Integer currentPage : itemsByPage.keySet()){
            if (currentPage != page){
                continue;
            }
            Iterator<CommandAction> items = itemsByPage.get(currentPage).iterator();
            while (items.hasNext()){
                CommandAction data = items.next();
                // Lore passes through the ability descriptions first and then the placeholder
                // helper; the name uses the item's key with balances swapped in. Both are set on a
                // cloned builder before build.
                this.getPage(page).getInventory().setItem(data.getSlot(),
                      data.getItem().clone().setLore(priceHook != null ? priceHook.replacePlaceholders(p, menuConfig.applyPlaceholders(data.getItem().getLore(), menuHolder)) : menuConfig.applyPlaceholders(data.getItem().getLore(), menuHolder))
                              .setDisplayName(priceHook != null ? priceHook.replacePlaceholder(p, replaceVariables(data.getKey())) : replaceVariables(data.getKey()), false).build());

            }
            // Each page number appears once as a key, so the search stops after the match.
            break;
        }
    }

    /**
     * Maps a page-local index to a chest slot. Indices 0 to 6 become 19 to 25, and 7 to 13 become
     * 28 to 34; index 9 gives 30. This covers columns 1 to 7 of rows 2 and 3 and keeps the edge
     * columns and the button row at 37 and 43 free.
     */
    private int nextFreeSlot(int current){
        if (slotReuse){
            if (!this.getValues().containsKey(CommandStrings.decode(""))){
                this.getValues().put(EconomyHook.decode(""), new ArrayList<>());
            }
            if (current < 7) {
                // reservedSlots is empty, so this loop never returns.
                for (int i : reservedSlots) {
                    if (!((ArrayList<Integer>) this.getValues().get(CommandStrings.decode(""))).contains(i)){
                        ((ArrayList<Integer>)this.getValues().get(EconomyHook.decode(""))).add(i);
                        return i;
                    }
                }
            } else {
                for (int i : emptySlots) {
                    if (!((ArrayList<Integer>) this.getValues().get(CommandStrings.decode(""))).contains(i)){
                        ((ArrayList<Integer>)this.getValues().get(EconomyHook.decode(""))).add(i);
                        return i;
                    }
                }
            }
        }
        // Indices from 14 on would go past 34 and into the button row; distribute never passes
        // more than 13.
        if (current >= 7){
            return 28 + (current - 7);
        }
        return 19 + current;
    }

    public final CommandAction getPrevButton() {
        return prevButton;
    }

    private void fillPageItems(int currentPage, boolean inventoryOpen) {
        for (int i : pageSlots.get(currentPage).keySet()){
            // An icon is shown as selected only when drawing was asked for with inventoryOpen and
            // the holder's tracker lists that ability; those abilities are also added to the
            // selected set.
            if (inventoryOpen && menuHolder.getLevelTracker().getSelectedItems().contains(pageSlots.get(currentPage).get(i))){
                //The entry that needs to be checked
                getSelected().add(pageSlots.get(currentPage).get(i));
                this.getPage(currentPage).getInventory().setItem(i, this.createItem(pageSlots.get(currentPage).get(i), true).build());
            } else {
                this.getPage(currentPage).getInventory().setItem(i, this.createItem(pageSlots.get(currentPage).get(i), false).build());
            }
        }
    }

    /**
     * Creates a new menu
     * @param playerState The player's user configuration
     */
    public PagedMenu(PlayerData playerState) {
        // Steps run in a fixed order: the ability queue, then the page count, the buttons, the
        // config items and the per-page slot data, and finally rendering. Each step reads what the
        // one before it produced.
        this.menuHolder = playerState;
        VersionedConfigFile c = Config.mainConfig;
        Messages f = Config.messages;
        pageSlots = new HashMap<>();
        abilityQueue = new ArrayList<>();
        this.priceHook = plugin.getPlaceholderHelper();
        this.menuConfig = (AbilityDescriptions) playerState.getMetadata().get(CommandStrings.decode(""));
        this.fillEmpty = c.getBoolean(EconomyHook.decode(""));
        this.fillerItem = new ItemBuilder(c.getStringChecked(CommandStrings.decode("")));
        // The effect manager may be absent; its level is only reset when it exists and its type is
        // enabled.
        if (plugin.getSessionManager().getEffectManager() != null && plugin.getSessionManager().getEffectManager().isTypeEnabled()){
            plugin.getSessionManager().getEffectManager().resetLevel(playerState);
        }
        // Configured ids come first so they keep their order. Unknown ids are skipped, and HANDLE
        // abilities must pass isValid.
        for (String id : Config.abilitiesConfig.getStringListChecked(EconomyHook.decode(""))) {
            Ability2 ab = AbilityRegistry.getAbility(id);
            if (ab == null){
                continue;
            }
            switch (ab.getAbilityType()){
                case CREATOR:
                    abilityQueue.add(ab);
                    break;
                case HANDLE:
                    if (((AbilityHandle)ab).isValid())
                        abilityQueue.add(ab);
                    break;
            }
        }
        // The contains check stops abilities already queued from the configured list from being
        // added a second time.
        for (Ability2 ab : AbilityRegistry.getAbilities()){
            if (!abilityQueue.contains(ab)){
                switch (ab.getAbilityType()){
                    case CREATOR:
                        abilityQueue.add(ab);
                        break;
                    case HANDLE:
                        if (((AbilityHandle)ab).isValid())
                            abilityQueue.add(ab);
                        break;
                }
            }
        }
        // Ceiling division by 14: 15 abilities gives 1 after one pass and -13 after two, so 2
        // pages; 0 abilities gives 0 pages.
        int pageAmount = 0, val = this.abilityQueue.size();
        while (val > 0) {
            val -= 14;
            pageAmount++;
        }
        this.pageCount = pageAmount;
        // Stores the holder's ability count the first time a menu is built for them.
        if (!playerState.getMetadata().containsKey(CommandStrings.decode(""))){
            playerState.getMetadata().put(EconomyHook.decode(""), countAbilities());
        }
        String forward = f.translate(CommandStrings.decode("")), back = f.translate(EconomyHook.decode(""));
        final Player p = priceHook != null ? playerState.getSession().getPlayer() : null;
        // Next sits in slot 43 and prev in slot 37, both fixed; the close slot comes from config.
        this.nextButton = new CommandAction(new ItemBuilder(c.getStringChecked(CommandStrings.decode(""))).setDisplayName(priceHook != null ? priceHook.replacePlaceholder(p, forward) : forward, false)
                .setLore(priceHook != null ? priceHook.replacePlaceholders(p, c.getStringListChecked(EconomyHook.decode(""))) : c.getStringListChecked(CommandStrings.decode(""))), null, null, null, null, 43);
        this.prevButton = new CommandAction(new ItemBuilder(c.getStringChecked(EconomyHook.decode(""))).setDisplayName(priceHook != null ? priceHook.replacePlaceholder(p, back) : back, false)
                .setLore(priceHook != null ? priceHook.replacePlaceholders(p, c.getStringListChecked(CommandStrings.decode(""))) : c.getStringListChecked(EconomyHook.decode(""))), null, null, null, null, 37);
        this.closeButton = new CommandAction(new ItemBuilder(c.getStringChecked(CommandStrings.decode(""))).setDisplayName(f.translate(EconomyHook.decode("")), false).setLore(splitLore(f.translate(CommandStrings.decode("")))), null, null, null, null, c.getIntChecked(EconomyHook.decode("")));
        this.reversed = c.getBoolean(CommandStrings.decode(""));
        this.autoRefresh = c.getBoolean(EconomyHook.decode(""));
        this.label = f.translate(CommandStrings.decode(""));
        this.title = f.translate(EconomyHook.decode(""));
        // Runs before the pages exist because it only fills itemsByPage; placeholders are replaced
        // only when the helper is present.
        this.loadAbilities(this.priceHook != null, c, this.priceHook, pageCount);
        // Each page's pageSlots entry must exist before distribute runs for it.
        for (int i = 1; i <= pageCount; i++){
            pages.put(i, new MenuInventory(this, i));
            pageSlots.put(i, new HashMap<>());
            distribute(i, pageCount);
        }
        // Draws all pages at once, with selected abilities marked.
        this.refresh(true);
        // Only opens automatically when auto refresh is on and the holder's metadata has the right
        // mix of present and absent keys; one key is removed after the delayed open is scheduled.
        if (this.autoRefresh && !this.menuHolder.getMetadata().containsKey(CommandStrings.decode("")) && this.menuHolder.getMetadata().containsKey(EconomyHook.decode("")) && this.menuHolder.getMetadata().containsKey(CommandStrings.decode(""))) {
            this.openMenu(playerState, true);
            this.menuHolder.getMetadata().remove(EconomyHook.decode(""));
        }
    }

    /**
     * Returns the translated title.
     */
    public final String getSubtitle() {
        return title;
    }
}
