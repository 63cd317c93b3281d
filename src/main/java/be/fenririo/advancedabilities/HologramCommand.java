/*
 * An admin sub-command that manages the stored hologram locations held by HologramManager, with
 * separate branches for players and the console. Each path first requires a config flag to be on
 * and the manager to exist, then dispatches on the second argument. The player branch can store a
 * location at the player's position, list holograms per world, or remove one by id. The console
 * branch can list and remove. Every change is written through the manager and followed by reload,
 * so the live holograms match the stored set.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public final class HologramCommand
extends SubCommand {
    /**
     * Looked up once, when the command object is created. It may be null, and both entry points
     * check for that before use.
     */
    private final HologramManager worldStore = AdvancedAbilities.getInstance().getHologramManager();

    /**
     * Builds one chat line for a world: the world name followed by the level value of each of its
     * holograms. The world must be a key in the manager's map, or the size lookup throws.
     */
    private String describeWorld(World world) {
        StringBuilder stringBuilder = new StringBuilder(PlayerTicker.decodeXorString("") + world.getName() + BlockDropInfo.decodeString(""));
        int index = 1;
        int size = this.worldStore.getWorldInstances().get((Object)world).size();
        for (PlayerHologram instance : this.worldStore.getWorldInstances().get((Object)world)) {
            if (index != size) {
                stringBuilder.append(PlayerTicker.decodeXorString("")).append(instance.getLevel()).append(BlockDropInfo.decodeString(""));
                continue;
            }
            stringBuilder.append(PlayerTicker.decodeXorString("")).append(instance.getLevel()).append(BlockDropInfo.decodeString(""));
        }
        return stringBuilder.toString();
    }

    public HologramCommand() {
        super(true, new String[]{PlayerTicker.decodeXorString("")}, BlockDropInfo.decodeString(""), PlayerTicker.decodeXorString(""), BlockDropInfo.decodeString(""));
    }

    @Override
    public final void executeConsole(ConsoleCommandSender consoleCommandSender, String ... sArray) {
        // If the config flag is off or the manager is missing, only an error message is sent and
        // nothing else runs.
        if (!Config.settings.getBoolean(PlayerTicker.decodeXorString("")) || this.worldStore == null) {
            this.sendMessage3((CommandSender)consoleCommandSender, this.getPrefix() + super.translate(BlockDropInfo.decodeString("")));
            return;
        }
        // A length of 1 means only the sub-command word was typed.
        if (sArray.length == 1) {
            this.sendMessage3((CommandSender)consoleCommandSender, this.getPrefix() + super.translate(PlayerTicker.decodeXorString("")));
            return;
        }
        if (sArray.length > 1) {
            // On the console path, this keyword only answers with a message and changes nothing.
            if (sArray[1].equalsIgnoreCase(BlockDropInfo.decodeString(""))) {
                this.sendMessage3((CommandSender)consoleCommandSender, this.getPrefix() + super.translate(PlayerTicker.decodeXorString("")));
                return;
            }
            if (sArray[1].equalsIgnoreCase(BlockDropInfo.decodeString(""))) {
                // Listing takes no further argument; if one is given, the error message below is
                // sent instead.
                if (sArray.length < 3) {
                    this.sendMessages((CommandSender)consoleCommandSender, PlayerTicker.decodeXorString(""), BlockDropInfo.decodeString(""), "");
                    // Sends one line per world key in the manager's map. Header lines come before
                    // the list and a footer line after it.
                    for (World world : this.worldStore.getWorldInstances().keySet()) {
                        this.sendMessage3((CommandSender)consoleCommandSender, this.describeWorld(world));
                    }
                    this.sendMessage3((CommandSender)consoleCommandSender, PlayerTicker.decodeXorString(""));
                    return;
                }
                this.sendMessage3((CommandSender)consoleCommandSender, this.getPrefix() + super.translate(BlockDropInfo.decodeString("")));
                return;
            }
            if (sArray[1].equalsIgnoreCase(PlayerTicker.decodeXorString(""))) {
                // Removal needs exactly one id. Length 2 reports that the id is missing, and
                // anything longer than 3 gets the error at the end of this branch.
                if (sArray.length == 2) {
                    this.sendMessage3((CommandSender)consoleCommandSender, this.getPrefix() + super.translate(BlockDropInfo.decodeString("")));
                    return;
                }
                if (sArray.length == 3) {
                    boolean found = false;
                    // Scans each world's holograms for one whose level equals the parsed id; a
                    // match sets found and jumps to the next world. For example, with levels 1 and
                    // 3 in one world and the argument "3", the second comparison sets found. A
                    // non-numeric id makes Integer.valueOf throw, and the catch sets found to
                    // false.
                    block1: for (World world : this.worldStore.getWorldInstances().keySet()) {
                        for (PlayerHologram instance : this.worldStore.getWorldInstances().get((Object)world)) {
                            try {
                                if (instance.getLevel() != Integer.valueOf(sArray[2])) continue;
                                found = true;
                                continue block1;
                            }
                            catch (NumberFormatException numberFormatException) {
                                found = false;
                                continue block1;
                            }
                        }
                    }
                    // An unknown id is reported and the store is left untouched.
                    if (!found) {
                        this.sendMessage3((CommandSender)consoleCommandSender, this.getPrefix() + super.translate(PlayerTicker.decodeXorString("")));
                        return;
                    }
                    // Runs the store's removal statement with the raw id text. reload then
                    // rebuilds the location map and every online player's holograms.
                    this.worldStore.executeStatement(sArray[2]);
                    this.worldStore.reload();
                    this.sendMessage3((CommandSender)consoleCommandSender, this.getHeader() + super.translate(BlockDropInfo.decodeString(""), sArray[2]));
                    return;
                }
                this.sendMessage3((CommandSender)consoleCommandSender, this.getPrefix() + super.translate(PlayerTicker.decodeXorString("")));
                return;
            }
            // Any other second argument gets a generic error.
            this.sendMessage3((CommandSender)consoleCommandSender, this.getPrefix() + super.translate(BlockDropInfo.decodeString("")));
            return;
        }
        // Reached only when the argument array is empty.
        this.sendUsage((CommandSender)consoleCommandSender);
    }

    @Override
    public final void execute(PlayerData abilityHolder2, String ... sArray) {
        // The same guard as the console path, inverted: the body runs inside it, and the trailing
        // else sends the error.
        if (Config.settings.getBoolean(PlayerTicker.decodeXorString("")) && this.worldStore != null) {
            if (sArray.length == 1) {
                this.sendMessage3(abilityHolder2.getSession().getPlayer(), this.getPrefix() + super.translate(PlayerTicker.decodeXorString("")));
                return;
            }
            if (sArray.length > 1) {
                // This keyword takes no further argument. It stores the player's current location,
                // and reload spawns holograms from the updated set.
                if (sArray[1].equalsIgnoreCase(BlockDropInfo.decodeString(""))) {
                    if (sArray.length < 3) {
                        this.worldStore.saveLocation(abilityHolder2.getSession().getPlayer().getLocation());
                        this.worldStore.reload();
                        this.sendMessage3(abilityHolder2.getSession().getPlayer(), this.getHeader() + super.translate(PlayerTicker.decodeXorString("")));
                        return;
                    }
                    this.sendMessage3(abilityHolder2.getSession().getPlayer(), this.getPrefix() + super.translate(BlockDropInfo.decodeString("")));
                    return;
                }
                if (sArray[1].equalsIgnoreCase(PlayerTicker.decodeXorString(""))) {
                    if (sArray.length < 3) {
                        // Unlike the console path, an empty map produces a message instead of an
                        // empty list.
                        if (this.worldStore.getWorldInstances().isEmpty()) {
                            this.sendMessage3(abilityHolder2.getSession().getPlayer(), this.getPrefix() + super.translate(BlockDropInfo.decodeString("")));
                            return;
                        }
                        this.sendMessages(abilityHolder2.getSession().getPlayer(), PlayerTicker.decodeXorString(""), BlockDropInfo.decodeString(""), "");
                        for (World world : this.worldStore.getWorldInstances().keySet()) {
                            this.sendMessage3(abilityHolder2.getSession().getPlayer(), this.describeWorld(world));
                        }
                        this.sendMessage3(abilityHolder2.getSession().getPlayer(), PlayerTicker.decodeXorString(""));
                        return;
                    }
                    this.sendMessage3(abilityHolder2.getSession().getPlayer(), this.getPrefix() + super.translate(BlockDropInfo.decodeString("")));
                    return;
                }
                if (sArray[1].equalsIgnoreCase(PlayerTicker.decodeXorString(""))) {
                    if (sArray.length == 2) {
                        this.sendMessage3(abilityHolder2.getSession().getPlayer(), this.getPrefix() + super.translate(BlockDropInfo.decodeString("")));
                        return;
                    }
                    // The same id scan as the console path; here the not-found message also
                    // includes the id that was typed.
                    if (sArray.length == 3) {
                        boolean found = false;
                        block1: for (World world : this.worldStore.getWorldInstances().keySet()) {
                            for (PlayerHologram instance : this.worldStore.getWorldInstances().get((Object)world)) {
                                try {
                                    if (instance.getLevel() != Integer.valueOf(sArray[2])) continue;
                                    found = true;
                                    continue block1;
                                }
                                catch (NumberFormatException numberFormatException) {
                                    found = false;
                                    continue block1;
                                }
                            }
                        }
                        if (!found) {
                            this.sendMessage3(abilityHolder2.getSession().getPlayer(), this.getPrefix() + super.translate(PlayerTicker.decodeXorString(""), sArray[2]));
                            return;
                        }
                        this.worldStore.executeStatement(sArray[2]);
                        this.worldStore.reload();
                        this.sendMessage3(abilityHolder2.getSession().getPlayer(), this.getHeader() + super.translate(BlockDropInfo.decodeString(""), sArray[2]));
                        return;
                    }
                    this.sendMessage3(abilityHolder2.getSession().getPlayer(), this.getPrefix() + super.translate(PlayerTicker.decodeXorString("")));
                    return;
                }
                this.sendMessage3(abilityHolder2.getSession().getPlayer(), this.getPrefix() + super.translate(BlockDropInfo.decodeString("")));
                return;
            }
            // Reached only when the argument array is empty.
            this.sendUsage(abilityHolder2.getSession().getPlayer());
            return;
        }
        this.sendMessage3(abilityHolder2.getSession().getPlayer(), this.getPrefix() + super.translate(BlockDropInfo.decodeString("")));
    }
}
