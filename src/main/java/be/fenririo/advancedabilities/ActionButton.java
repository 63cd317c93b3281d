/*
 * Represents one clickable button in a paged inventory menu. When the clicked slot matches its
 * own, it runs an optional console command, an optional player command and an optional named
 * action. The action either closes the inventory or moves one page forward or back through
 * PlayerData.openPage. The constructor normalises both commands once and captures the server
 * adapter's getVersion value, which later decides whether closing is deferred.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.Bukkit;

public class ActionButton implements PositionCallback {
    /**
     * Chooses the slot in getSlot: values 1 to 7 map to slots 46 to 52, and anything outside that
     * range is clamped to one end.
     */
    private final int type;
    private final ItemBuilder owner;
    private final String label;
    private final String consoleCommand;
    private final String playerCommand;
    private final String action;
    /**
     * Holds plugin.getServerAdapter().getVersion(), read once at construction; onResult compares
     * it against decoded values to decide whether to delay the inventory close.
     */
    private final String pluginName;

    /**
     * Resolved during class initialisation, so AdvancedAbilities.getInstance() must already return
     * the running instance before the first ActionButton is loaded.
     */
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    public ActionButton(final ItemBuilder owner, final String label, final String playerCommand, final String consoleCommand,
                        final String action, final int type) {
        super();
        this.owner = owner;
        this.action = action;
        this.type = type;
        this.label = label;
        // When the console command starts with the decrypted prefix, exactly one leading character
        // is dropped by substring(1); a null command stays null, so onResult skips it.
        if (consoleCommand != null)
            this.consoleCommand = consoleCommand.startsWith(StringCipher.decrypt("")) ? consoleCommand.substring(1) : consoleCommand;
        else
            this.consoleCommand = null;
        // Applies the same one-character strip to the player command, using AbilityModule2.decode
        // for the prefix; null is kept so the player dispatch is skipped.
        if (playerCommand != null)
            this.playerCommand = playerCommand.startsWith(AbilityModule2.decode("")) ? playerCommand.substring(1) : playerCommand;
        else
            this.playerCommand = null;
        this.pluginName = plugin.getServerAdapter().getVersion();
    }

    /**
     * Examples: type 3 returns 48, while type 0 or any negative type returns 46 and type 9 returns
     * 52, so the result always falls between 46 and 52.
     */
    public int getSlot() {
        switch (this.type) {
            case 1: {
                return 46;
            }
            case 2: {
                return 47;
            }
            case 3: {
                return 48;
            }
            case 4: {
                return 49;
            }
            case 5: {
                return 50;
            }
            case 6: {
                return 51;
            }
            case 7: {
                return 52;
            }
            default: {
                if (this.type < 1) {
                    return 46;
                }
                return 52;
            }
        }
    }

    @Override
    public void onResult(final int slot, final int currentPage, final PlayerData holder) {
        // Every button can receive the same callback, but only the one whose slot equals the
        // clicked slot reacts.
        if (slot == this.getSlot()) {
            if (this.consoleCommand != null) {
                // Runs as the console sender, with every occurrence of the decrypted token
                // replaced by the clicking player's name.
                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), this.consoleCommand.replace(
                        StringCipher.decrypt(""), holder.getSession().getPlayer().getName()));
            }
            if (this.playerCommand != null) {
                // Runs as the player, so the player's own permissions apply, and no name
                // substitution is made.
                Bukkit.getServer().dispatchCommand(holder.getSession().getPlayer(), this.playerCommand);
            }
            if (this.action != null) {
                // Upper-casing makes the action match without regard to case; each branch returns,
                // so at most one action runs per click.
                String upperAction = this.action.toUpperCase();
                if (upperAction.equals(AbilityModule2.decode(""))) {
                    // For the four listed version values, the close is handed to a ScheduledTask
                    // with a 3L delay argument; any other version closes immediately.
                    if (this.pluginName.equals(StringCipher.decrypt("")) || this.pluginName.equals(AbilityModule2.decode(""))
                            || this.pluginName.equals(StringCipher.decrypt("")) || this.pluginName.equals(AbilityModule2.decode(""))) {
                        // The task instance is not kept, and its run() performs the close.
                        new ScheduledTask(false, 3L) {

                            @Override
                            public void run() {
                                holder.getSession().getPlayer().closeInventory();
                            }
                        };
                        return;
                    }
                    holder.getSession().getPlayer().closeInventory();
                    return;
                }
                if (upperAction.equals(StringCipher.decrypt(""))) {
                    // On the last page (currentPage equals getPageCount()) the click does nothing;
                    // otherwise page currentPage + 1 opens.
                    if (currentPage != holder.getInventory().getPageCount()) {
                        holder.openPage(currentPage + 1, false, false);
                        return;
                    }
                    return;
                }
                if (upperAction.equals(AbilityModule2.decode(""))) {
                    // Page 1 is the floor, so for example page 3 opens page 2, but page 1 stays
                    // where it is.
                    if (currentPage != 1) {
                        holder.openPage(currentPage - 1, false, false);
                        return;
                    }
                    return;
                }
            }
        }
    }

    public final ItemBuilder getOwner() {
        return this.owner;
    }

    public final String getLabel() {
        return this.label;
    }

}
