/*
 * Handles clicks in the plugin's chest menus for a registered player. It checks the
 * ability-management pages first, then the ability selection menu or, only when that menu type is
 * disabled, the class selection menu. Each branch finds the page whose DynamicInventory matches
 * the clicked inventory and cancels the click so items stay put. It then treats the slot as a
 * selectable entry, a page button, a confirm button or a per-page action. Toggling edits the
 * menu's selected state and redraws the slot in place; confirming validates the choice, applies it
 * through the level tracker, resets toggles and holograms, then reopens or closes the menu.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;
import be.fenririo.api.advancedabilities.classes.events.SelectClassEvent;

import java.util.ArrayList;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class MenuClickListener extends AbilityModule
{

    /**
     * Selectable slots are 19–25 and 28–34, the seven inner columns of the third and fourth rows
     * of a nine-wide chest, fourteen in all. A click on any other slot skips toggling and goes on
     * to the button and page-action checks.
     */
    private static final ArrayList<Integer> menuSlots = new ArrayList<Integer>();

    /**
     * These instance initialisers can read the static plugin field because the static block below
     * runs when the class is initialised, before any instance is built.
     */
    private final Settings settings = plugin.getSettings();

    private final SoundManager soundManager = plugin.getSoundManager();
    private static final AdvancedAbilities plugin;
    private static final boolean classesEnabled;
    private static final boolean checkPermissions, allowPartial, clearPurchases;
    private final PrefixMessenger messenger = plugin.getMessenger();
    private static final Messages messages;

    /**
     * The config flags and the message source are read once here into static finals, so later
     * configuration changes are not seen by this class. checkPermissions gates the permission test
     * on HANDLE abilities. allowPartial lets the close button accept fewer than the maximum.
     * clearPurchases removes the player from the buy command's buyers after a confirm.
     * classesEnabled is required for the class menu branch.
     */
    static
    {
        plugin = AdvancedAbilities.getInstance();
        messages = Config.messages;
        classesEnabled = Config.values
                .getBoolean(StringPool.decodeString(""));
        clearPurchases = Config.values.getBoolean(FileBackup.decode(""));
        allowPartial = Config.values.getBoolean(StringPool.decodeString(""));
        checkPermissions = Config.flags.getBoolean(FileBackup.decode(""));
        Collections.addAll(menuSlots,
                new Integer[] { 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34 });
    }

    /**
     * Returns early for a slot outside 0–54, for a non-chest inventory, for an unregistered player
     * and when no player data is available. Only after these checks are the player's menus
     * searched, in a fixed order.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public final void onInventoryClick(final InventoryClickEvent event)
    {

        // Ignore clicks outside the menu slot range.
        if (!(event.getSlot() >= 0 && event.getSlot() <= 54)) return;
        // getSlot is the index inside the clicked inventory, which may be the player's own.
        // getRawSlot, used below, counts across the whole view, so only raw slots below the top
        // inventory's size lie in the menu.
        final int slot = event.getSlot();

        // Get the clicked inventory.
        final Inventory inventory = event.getInventory();

        // Only chest menus are handled.
        if (inventory.getType() != InventoryType.CHEST) return;

        // Don't bother modifying unregistered player's inventories.
        if (!OnlinePlayerRegistry
                .isRegistered(event.getWhoClicked().getUniqueId(), event.getWhoClicked().getName()))
            return;

        // Get player and find out if it's cached.
        final PlayerData playerData = OnlinePlayerRegistry
                .getOrLoad(event.getWhoClicked().getUniqueId(), event.getWhoClicked().getName());
        // With no player data the click is left alone and not cancelled.
        if (playerData == null) return;

        // Check if player is managing active abilities.
        if (playerData.getInventory() != null)
        {
            // Pages are numbered from 1 up to and including getPageCount. Each page has its own
            // DynamicInventory, and only the one matching the open inventory handles the click.
            for (int page = 1; page <= playerData.getInventory().getPageCount(); page++)
            {
                // Get correct menu or continue.
                DynamicInventory dynamicInventory = playerData.getInventory().getSlot(page);

                final DynamicInventory virtual = dynamicInventory;
                if (!virtual.matches(inventory)) continue;
                // Clicks in the player's own inventory below the menu are cancelled too, which
                // stops items being moved into or out of the menu, for example by shift-clicking.
                if (event.getRawSlot() >= event.getInventory().getSize()) event.setCancelled(true);
                else
                {
                    event.setCancelled(true);
                    // Slots 45–53 form the bottom row of a 54-slot chest and act as controls: 45
                    // goes back a page, 53 goes forward, and the rest go to the page's button
                    // handlers. Slots 0–44 are ability slots.
                    if (slot > 44)
                    {
                        if (slot == 45)
                        {
                            // There is no previous page on page 1, so slot 45 is ignored there. On
                            // page 3, for example, it opens page 2 and plays a sound.
                            if (page != 1)
                            {
                                playerData.openPage(page - 1, false, false);
                                soundManager.playConfiguredSound(playerData,
                                        StringPool.decodeString(""));
                            }
                        }
                        else if (slot == 53)
                        {
                            // Likewise slot 53 does nothing on the last page: with 4 pages, a
                            // click on it from page 4 is ignored.
                            if (page != playerData.getInventory().getPageCount())
                            {
                                playerData.openPage(page + 1, false, false);
                                soundManager.playConfiguredSound(playerData,
                                        FileBackup.decode(""));
                            }
                        }
                        else
                        {
                            // Each button registered for this page receives the slot and page and
                            // decides itself whether the click concerns it. A page with no entry
                            // in the map has no buttons.
                            if (playerData.getInventory().getTracker().getPageItems().containsKey(page))
                            {
                                for (ActionButton item : playerData.getInventory().getTracker()
                                        .getPageItems().get(page))
                                {
                                    item.onResult(slot, page, playerData);
                                }
                            }
                        }
                    }
                    else
                    { // If this is an ability.

                        // Effectively final copy of the page for the task.
                        final int finalPage = page;

                        new ScheduledTask(true)
                        {
                            @Override
                            public void run()
                            {
                                // setState gets the page, the slot and whether the click type was
                                // exactly RIGHT. Shift-right, left and every other click type pass
                                // false.
                                playerData.getInventory().getAbilityList().setState(finalPage, // The
                                                                                           // menu
                                                                                           // page
                                                                                           // that
                                                                                           // was
                                                                                           // clicked.
                                        slot, // The slot that was last clicked.
                                        event.getClick() == ClickType.RIGHT // True if the player
                                                                            // right clicked.
                                );
                            }
                        };
                    }
                }
                // Once a management page has matched, the click is fully handled here, and the
                // selection and class menus further down are not consulted.
                return;
            }
        }

        // Check if player's ability menu is active.
        if (settings.isTypeEnabled(Settings.TYPES.ABILITIES))
        {
            // The selection menu is searched only when the player has one and a stored value
            // differs from a decoded constant. Otherwise the method ends without touching the
            // event.
            if (playerData.getSingleMenu() != null
                    && !playerData.getValues().get(StringPool.decodeString(""))
                            .equals(FileBackup.decode("")))
                for (int page = 1; page <= playerData.getSingleMenu().getPageCount(); page++)
                {
                    // Get correct menu or continue.
                    DynamicInventory dynamicInventory = playerData.getSingleMenu().getPage(page);

                    final DynamicInventory virtual = dynamicInventory;
                    // Pages are searched the same way as the management pages; a page whose
                    // inventory does not match is skipped.
                    if (!virtual.matches(inventory)) continue;
                    if (event.getRawSlot() >= event.getInventory().getSize())
                    {
                        // Click outside the menu.
                        event.setCancelled(true);
                        // A raw slot at or past the menu's size lies in the player's inventory, so
                        // the click is cancelled and handling stops.
                        return;
                    }
                    else
                    { // Main menu was clicked, cancel!
                        event.setCancelled(true);
                        final PagedMenu menu = playerData.getSingleMenu();
                        // Toggle ability when clicked.
                        if (menuSlots.contains(slot))
                        {
                            // A slot in menuSlots may still be empty on a page, for example on a
                            // last page holding fewer abilities than slots. Such a click changes
                            // nothing beyond the cancel.
                            if (menu.getPageSlots().get(page).containsKey(slot))
                            {
                                final Ability2 ability = menu.getPageSlots().get(page).get(slot);
                                final ItemStack newItem;
                                // Membership in the selected set decides the direction. A selected
                                // ability is turned off; any other is turned on, but only after
                                // the permission and limit checks.
                                if (menu.getSelected().contains(ability))
                                {
                                    // Toggle ability (was "on", set to "off").
                                    menu.getSelected().remove(ability);
                                    // The item is rebuilt with its unselected look and written
                                    // back to the same slot, so the open view updates without
                                    // reopening the menu.
                                    newItem = menu.createItem(ability, false).build();
                                    inventory.setItem(slot, newItem);
                                    soundManager.playConfiguredSound(playerData,
                                            StringPool.decodeString(""));

                                    // The message names the ability: CREATOR abilities take the
                                    // name from their AbilityDefinition configuration, and HANDLE
                                    // abilities use getDisplayName. Any other type gets no
                                    // message.
                                    switch (ability.getAbilityType())
                                    {
                                        case CREATOR:
                                            String customName;
                                            {
                                                // Resolve custom ability display name.
                                                customName = ((AbilityDefinition) ((AbilityCreator) ability)
                                                        .getConfiguration()).getName();

                                            }
                                            messenger.send(playerData.getSession().getPlayer(), ((Messages) messages)
                                                    .formatMessage(FileBackup.decode(""), customName));
                                            break;

                                        case HANDLE:
                                            messenger.send(playerData.getSession().getPlayer(),
                                                    ((Messages) messages)
                                                            .formatMessage(
                                                                    StringPool.decodeString(""),
                                                                    ((AbilityHandle) ability)
                                                                            .getDisplayName()));
                                            break;

                                    }

                                }
                                else
                                {
                                    // The value of getDescription(1) is checked as a permission
                                    // node only when checkPermissions is on and the ability is a
                                    // HANDLE with a non-null getDescription(1). A player without
                                    // that permission gets an error, and the ability stays
                                    // unselected.
                                    if (checkPermissions
                                            && ability.getAbilityType() == AbilityRegistry.AbilityType.HANDLE
                                            && ((AbilityHandle) ability).getDescription(1) != null
                                            && !playerData.getSession().getPlayer()
                                                    .hasPermission(((AbilityHandle) ability)
                                                            .getDescription(1)))
                                    {

                                        playerData.getSession().getPlayer().sendMessage(
                                                ((Messages) messages)
                                                        .translate(FileBackup.decode(""))
                                                        + StringPool.decodeString("")
                                                        + ((Messages) messages).formatMessage(
                                                                FileBackup.decode(""),
                                                                ((AbilityHandle) ability)
                                                                        .getDisplayName()));
                                        return;
                                    }
                                    // countAbilities is the cap. With a cap of 3 and three already
                                    // selected, a fourth pick is refused, and the message reports
                                    // the cap; deselecting one frees a place.
                                    if (menu.getSelected().size() >= menu.countAbilities())
                                    {
                                        // The maximum amount of abilities is already selected.
                                        playerData.getSession().getPlayer().sendMessage(
                                                ((Messages) messages)
                                                        .translate(StringPool.decodeString(""))
                                                        + FileBackup.decode("")
                                                        + ((Messages) messages).formatMessage(
                                                                StringPool.decodeString(""),
                                                                playerData.getSingleMenu()
                                                                        .countAbilities()));
                                        return;
                                    }

                                    // Toggle ability (was "off", set to "on").
                                    menu.getSelected().add(ability);
                                    soundManager.playConfiguredSound(playerData,
                                            FileBackup.decode(""));
                                    // createItem(ability, true) gives the selected look, and the
                                    // new item replaces the slot's item in place, as in the off
                                    // branch.
                                    newItem = menu.createItem(ability, true).build();
                                    inventory.setItem(slot, newItem);

                                    // Same name lookup per ability type as in the off branch, with
                                    // a different message key.
                                    switch (ability.getAbilityType())
                                    {
                                        case CREATOR:
                                            String customName;
                                            {
                                                // Resolve custom ability display name.
                                                customName = ((AbilityDefinition) ((AbilityCreator) ability)
                                                        .getConfiguration()).getName();

                                            }
                                            messenger.send(playerData.getSession().getPlayer(), ((Messages) messages)
                                                    .formatMessage(StringPool.decodeString(""), customName));
                                            break;

                                        case HANDLE:
                                            messenger.send(playerData.getSession().getPlayer(),
                                                    ((Messages) messages)
                                                            .formatMessage(
                                                                    FileBackup.decode(""),
                                                                    ((AbilityHandle) ability)
                                                                            .getDisplayName()));
                                            break;

                                    }

                                }
                            }
                        }
                        // When the close button is clicked.
                        else if (slot == menu.getCloseButton().getSlot())
                        {

                            // Check to make sure abilities have been selected, and fewer than or
                            // the max amount of abilities are selected.
                            if (menu.getSelected().size() <= 0)
                            {
                                // An empty selection cannot be confirmed. The message is formatted
                                // with the cap and the current count, which is 0 here.
                                playerData.getSession().getPlayer().sendMessage(
                                        ((Messages) messages)
                                                .translate(StringPool.decodeString(""))
                                                + FileBackup.decode("")
                                                + ((Messages) messages).formatMessage(
                                                        StringPool.decodeString(""),
                                                        menu.countAbilities(),
                                                        menu.getSelected().size()));
                                return;
                            }
                            // A selection larger than the cap is refused as well, with the same
                            // two counts in the message.
                            if (menu.getSelected().size() > menu.countAbilities())
                            {
                                playerData.getSession().getPlayer().sendMessage(
                                        ((Messages) messages)
                                                .translate(FileBackup.decode(""))
                                                + StringPool.decodeString("")
                                                + ((Messages) messages).formatMessage(
                                                        FileBackup.decode(""),
                                                        menu.countAbilities(),
                                                        menu.getSelected().size()));
                                return;
                            }
                            // Fewer than the cap passes only with allowPartial. With a cap of 3,
                            // two selected abilities are accepted when the flag is on and refused
                            // when it is off. A selection equal to a non-zero cap passes all three
                            // checks.
                            if (menu.getSelected().size() < menu.countAbilities() && !allowPartial)
                            {
                                playerData.getSession().getPlayer().sendMessage(
                                        ((Messages) messages)
                                                .translate(StringPool.decodeString("")) + FileBackup
                                                .decode("") + ((Messages) messages).formatMessage(
                                                        StringPool.decodeString(""),
                                                        menu.countAbilities(),
                                                        menu.getSelected().size()));
                                return;
                            }


                            // Reset the item state of each selected ability.
                            for (final Ability2 ability : menu.getSelected())
                            {
                                menu.createItem(ability, false);
                            }

                            // Unregister player from the tracker.
                            if (plugin.getSessionManager().getEffectManager().isTypeEnabled())
                            {
                                // The effect manager's level is reset for this player only when
                                // its type is enabled.
                                plugin.getSessionManager().getEffectManager().resetLevel(playerData);
                            }

                            // Stores the cap from countAbilities, not the number actually chosen.
                            // setEntries and the count message below both read getSelected, so
                            // they come before refreshSelected further down.
                            playerData.getValues().put(FileBackup.decode(""),
                                    menu.countAbilities());

                            // Run the commands assigned to each ability.
                            playerData.getLevelTracker().setEntries(menu.getSelected(), true);
                            // A stored entry is removed once the selected entries have been
                            // applied.
                            playerData.getValues().remove(StringPool.decodeString(""));

                            // Reset the toggle statuses.
                            playerData.getInventory().getAbilityList().reset();

                            // Inform the player how many abilities were selected.
                            playerData.getSession().getPlayer()
                                    .sendMessage(((Messages) messages)
                                            .translate(FileBackup.decode(""))
                                            + StringPool.decodeString("") + ((Messages) messages)
                                                    .formatMessage(FileBackup.decode(""),
                                                            menu.getSelected().size()));

                            // Clear enabled abilities.
                            menu.refreshSelected();

                            // Holograms are skipped when there is no hologram manager. Otherwise
                            // the player's instances are refreshed, unless a stored entry under
                            // the checked key is present, in which case they are deactivated.
                            if (plugin.getHologramManager() != null)
                            {
                                if (!playerData.getValues()
                                        .containsKey(StringPool.decodeString("")))
                                {
                                    plugin.getHologramManager().refreshInstances(playerData, true);
                                }
                                else
                                {
                                    plugin.getHologramManager().deactivate(playerData);
                                }
                            }

                            // A reversed menu sends the player back to page 1 through openPage;
                            // otherwise the inventory is closed.
                            if (menu.isReversed())
                            {
                                playerData.openPage(1, true, true);
                            }
                            else
                            {
                                playerData.getSession().getPlayer().closeInventory();
                            }

                            soundManager.playConfiguredSound(playerData, FileBackup.decode(""));

                            // With clearPurchases set, a successful confirm also removes the
                            // player's id from AbilityCommand.buyAbility.buyers. Every refusal
                            // above returns before this point, so a refused confirm leaves the
                            // buyers unchanged.
                            if (clearPurchases)
                            {
                                AbilityCommand.buyAbility.buyers
                                        .remove(playerData.getPlayerId());
                            }

                        }
                        else if (page != 1 && slot == menu.getPrevButton().getSlot())
                        {
                            // Navigation here uses openMenu. Because of the page guard, on page 1
                            // a click on the previous-button slot fails this test and falls
                            // through to the per-page actions below. The same happens for the next
                            // button on the last page.
                            playerData.openMenu(page - 1, false, false);
                            soundManager.playConfiguredSound(playerData, StringPool.decodeString(""));
                        }
                        else if (page != menu.getPageCount()
                                && slot == menu.getNextButton().getSlot())
                        {
                            playerData.openMenu(page + 1, false, false);
                            soundManager.playConfiguredSound(playerData, FileBackup.decode(""));

                        }
                        else
                        {
                            // Any other slot is offered to each CommandAction registered for this
                            // page, which gets the slot and page and decides whether it applies.
                            if (menu.getItemsByPage().containsKey(page))
                            {
                                for (CommandAction item : menu.getItemsByPage().get(page))
                                {
                                    item.onResult(slot, page, playerData);
                                }
                            }
                        }
                    }
                }

        }
        else if (this.settings.isTypeEnabled(Settings.TYPES.CLASSES) && classesEnabled
                && playerData.getGroupMenu() != null)
        {
            // Reached only when the ability menu type is disabled, since this branch is the else
            // of that check. It also needs the CLASSES type, classesEnabled and an existing group
            // menu. Page matching and cancelling work as in the ability menu.
            for (int page = 1; page <= playerData.getGroupMenu().getPageCount(); page++)
            {
                // Get correct menu or continue.
                DynamicInventory dynamicInventory = playerData.getGroupMenu().getPage(page);

                final DynamicInventory virtual = dynamicInventory;
                if (!virtual.matches(inventory)) continue;
                if (event.getRawSlot() >= event.getInventory().getSize())
                { // Cancel
                    event.setCancelled(true);
                    return;
                }
                else
                { // Main menu was clicked, cancel!
                    event.setCancelled(true);

                    final ClassMenu groupStore = playerData.getGroupMenu();

                    // Toggle class when clicked.
                    if (menuSlots.contains(slot))
                    {
                        if (groupStore.getPageSlots().get(page).containsKey(slot))
                        {
                            // Info for the class drawn at this slot on this page.
                            final ClassMenu.AbilityInfo slotGroup = groupStore.getPageSlots().get(page).get(slot);
                            ItemStack groupItem;
                            // Classes are compared by AbilityInfo.getKey, not by reference, so the
                            // click counts as the selected class whenever the two keys are equal.
                            if (groupStore.getSelected() != null
                                    && ClassMenu.AbilityInfo.getKey(groupStore.getSelected()).equals(ClassMenu.AbilityInfo.getKey(slotGroup)))
                            {
                                // Unselect selected group.
                                groupStore.select((ClassMenu.AbilityInfo) null);
                                // Redrawn with its unselected look in the same slot, as in the
                                // ability menu.
                                groupItem = groupStore.createItem(slotGroup, false).build();
                                inventory.setItem(slot, groupItem);
                                soundManager.playConfiguredSound(playerData, StringPool.decodeString(""));
                                messenger.send(playerData.getSession().getPlayer(), ((Messages) messages).formatMessage(
                                        FileBackup.decode(""),
                                        slotGroup.getDisplayName(false)));
                            }
                            else
                            {
                                // Only one class can be chosen. If a different class is already
                                // selected, the click is refused with a message and nothing
                                // changes, so the player must deselect it first.
                                if (groupStore.getSelected() != null)
                                {
                                    playerData.getSession().getPlayer()
                                            .sendMessage(((Messages) messages).translate(StringPool
                                                    .decodeString(""))
                                                    + FileBackup.decode("")
                                                    + ((Messages) messages).translate(StringPool
                                                            .decodeString("")));
                                    return;
                                }
                                // With nothing selected, the clicked class becomes the selection;
                                // then the sound, the selected look and the message follow.
                                groupStore.select(slotGroup);
                                // Toggle on (was toggled off).
                                soundManager.playConfiguredSound(playerData,
                                        FileBackup.decode(""));
                                groupItem = groupStore.createItem(slotGroup, true).build();
                                inventory.setItem(slot, groupItem);
                                messenger.send(playerData.getSession().getPlayer(), ((Messages) messages).formatMessage(
                                        StringPool.decodeString(""),
                                        slotGroup.getDisplayName(false)));
                            }
                        }

                    }
                    else if (slot == groupStore.getConfirmButton().getSlot())
                    {

                        // Check to make sure a class has been selected.
                        if (groupStore.getSelected() == null)
                        {
                            // Confirming with no class selected is refused with a message.
                            playerData.getSession().getPlayer()
                                    .sendMessage(((Messages) messages)
                                            .translate(FileBackup.decode(""))
                                            + StringPool.decodeString("")
                                            + ((Messages) messages).translate(FileBackup.decode("")));
                            return;
                        }

                        // The event carries the player, the new class's display name and the
                        // previous class's name from a stored entry, or null when that entry is
                        // absent. It is built before any player state changes.
                        SelectClassEvent scevent = new SelectClassEvent(
                                playerData.getSession().getPlayer(),
                                groupStore.getSelected().getDisplayName(false),
                                (playerData.getValues().get(StringPool.decodeString("")) == null ? null
                                        : ((ClassMenu.AbilityInfo) playerData.getValues()
                                                .get(FileBackup.decode("")))
                                                        .getDisplayName(false)));
                        // Bukkit's callEvent runs the registered listeners synchronously before
                        // the code below continues.
                        Bukkit.getServer().getPluginManager().callEvent(scevent);

                        // Unregister player from the tracker.
                        if (plugin.getSessionManager().getEffectManager().isTypeEnabled())
                        {
                            // The redraw, storing the choice, applying the class's abilities and
                            // the confirmation message all read getSelected, so they come before
                            // refreshSelected below.
                            plugin.getSessionManager().getEffectManager().resetLevel(playerData);
                        }

                        // Reset the item state of the selected group.
                        groupStore.createItem(groupStore.getSelected(), false);

                        // Store the selected class.
                        playerData.getGroupMenu().setSelected(groupStore.getSelected());

                        // Run the commands assigned to each ability.
                        playerData.getLevelTracker().setEntries(groupStore.getSelected().getAbilities(), true);
                        // As in the ability menu, a stored entry is removed after the class's
                        // abilities are applied.
                        playerData.getValues().remove(StringPool.decodeString(""));

                        // Reset the toggle statuses.
                        playerData.getInventory().getAbilityList().reset();

                        // Inform the player which class was selected.
                        playerData.getSession().getPlayer().sendMessage(
                                ((Messages) messages).translate(FileBackup.decode(""))
                                        + StringPool.decodeString("")
                                        + ((Messages) messages).formatMessage(FileBackup.decode(""),
                                                groupStore.getSelected().getDisplayName(false)));

                        // Clear the selection.
                        groupStore.refreshSelected();

                        // The hologram refresh or deactivation, reopening or closing, the sound
                        // and the purchase clearing follow the same rules as the ability menu's
                        // close button.
                        if (plugin.getHologramManager() != null)
                        {
                            if (!playerData.getValues().containsKey(StringPool.decodeString("")))
                            {
                                plugin.getHologramManager().refreshInstances(playerData, true);
                            }
                            else
                            {
                                plugin.getHologramManager().deactivate(playerData);
                            }
                        }

                        if (groupStore.isReversed())
                        {
                            playerData.openPage(1, true, true);
                        }
                        else
                        {
                            playerData.getSession().getPlayer().closeInventory();
                        }

                        soundManager.playConfiguredSound(playerData, FileBackup.decode(""));

                        if (clearPurchases)
                        {
                            AbilityCommand.buyAbility.buyers
                                    .remove(playerData.getPlayerId());
                        }

                    }
                    else if (page != 1 && slot == groupStore.getPrevButton().getSlot())
                    {
                        // Navigation uses the same guards as the ability menu: there is no
                        // previous page on page 1 and no next page on the last page.
                        playerData.openMenu(page - 1, false, false);
                        soundManager.playConfiguredSound(playerData, StringPool.decodeString(""));
                    }
                    else if (page != groupStore.getPageCount()
                            && slot == groupStore.getNextButton().getSlot())
                    {
                        playerData.openMenu(page + 1, false, false);
                        soundManager.playConfiguredSound(playerData, FileBackup.decode(""));
                    }
                    else if (groupStore.getItemsByPage().containsKey(page))
                    {
                        // Remaining slots go to each CommandAction on this page; a page missing
                        // from the map has none.
                        for (CommandAction item : groupStore.getItemsByPage().get(page))
                        {
                            item.onResult(slot, page, playerData);
                        }
                    }
                }

            }
        }

    }
}
