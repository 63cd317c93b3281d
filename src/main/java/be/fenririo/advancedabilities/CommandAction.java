package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.economy.EconomyHook;

import org.bukkit.Bukkit;

/**
 * Menu slot that runs its configured commands and action when it is clicked.
 */
public final class CommandAction implements PositionCallback{
    /**
     * Returns the menu associated with this slot.
     * @return ItemBuilder menu.
     */
    public ItemBuilder getItem() {
        return this.menu;
    }

    private final ItemBuilder menu;

    private static final AdvancedAbilities
            plugin = AdvancedAbilities.getInstance();

    /**
     * Handles the menu interaction result
     * @param position the slot/position being clicked
     * @param page chosen page
     * @param holder The player
     */
    @Override
    public void onResult(int position, int page, PlayerData holder) {
        if (position == slot) {
            if (consoleCommand != null) {
                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),consoleCommand.replace(
                        (CommandTextDecoder.decodeString("")), holder.getSession().getPlayer().getName()));
            }
            if (playerCommand != null) {
                Bukkit.getServer().dispatchCommand(holder.getSession().getPlayer(), playerCommand);
            }
            if (action != null) {
                final String upperAction = action.toUpperCase();
                if (upperAction.equals(EconomyHook.decodeString(""))) {
                    // On these server types the inventory is closed from a delayed task
                    if (type.equals((CommandTextDecoder.decodeString(""))) ||
                            type.equals(EconomyHook.decodeString(""))
                            || type.equals(CommandTextDecoder.decodeString(""))
                            || type.equals(EconomyHook.decodeString(""))) {
                        new ScheduledTask(false, 3L) {
                            @Override
                            public void run() {
                                holder.getSession().getPlayer().closeInventory();
                            }
                        };
                    } else {
                        holder.getSession().getPlayer().closeInventory();
                    }
                } else if (upperAction.equals(CommandTextDecoder.decodeString(""))) {
                    if (page != holder.getInventory().getPageCount()) {
                        holder.openPage(page + 1, false, false);
                    }
                } else if (upperAction.equals(EconomyHook.decodeString(""))) {
                    if (page != 1) {
                        holder.openPage(page - 1, false, false);
                    }
                }
            }
        }
    }


    private final int slot;

    public final String getKey() {
        return key;
    }

    private final String key;

    private final String action;
    private final String type;

    private final String playerCommand;

    private final String consoleCommand;

    /**
     *
     * @param menu the menu of this slot
     * @param key the key of this slot
     * @param playerCommand command run by the player
     * @param consoleCommand command run by the console
     * @param action the action of this slot
     * @param slot the slot
     */
    public CommandAction(ItemBuilder menu, String key,
                         String playerCommand, String consoleCommand,
                         String action, int slot) {
        this.menu = menu;
        this.action = action;
        this.slot = slot;
        this.key = key;

        if (consoleCommand != null) {
            this.consoleCommand =
                    consoleCommand.startsWith((CommandTextDecoder.decodeString(""))) ?
                            consoleCommand.
                            substring(1, consoleCommand.length()) : consoleCommand;
        } else {
            this.consoleCommand = null;
        }

        if (playerCommand != null) {
            this.playerCommand = playerCommand.startsWith((EconomyHook.decodeString(""))) ?
                    playerCommand.
                            substring(1, playerCommand.length()) : playerCommand;
        } else {
            this.playerCommand = null;
        }
        type = plugin.getServerAdapter().getVersion();
    }

    public final int getSlot() {
        return slot;
    }
}
