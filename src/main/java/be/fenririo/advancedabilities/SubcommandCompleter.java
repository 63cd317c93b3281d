/*
 * Tab-completion for the abilities command: for each argument position it builds candidate words
 * and returns those starting with the word being typed, sorted. The constructor maps each
 * subcommand's first alias to its description, which hasAliasPermission uses as the permission
 * node to check. The first word offers subcommand aliases, and later words offer player names,
 * page numbers, hologram levels, ability ids or fixed option words, depending on the earlier words
 * and the sender's permissions. Only players and the console get suggestions; hasSenderPermission
 * and hasAliasPermission let every non-player pass.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class SubcommandCompleter implements TabCompleter {
    /**
     * Assigned in the static block and used only to list holograms for the third argument.
     */
    private static final AdvancedAbilities plugin;
    private final AbilitiesCommand commands;
    /**
     * One shared instance returned to ineligible senders; a caller that changes it changes what
     * later calls return.
     */
    private final List<String> emptyList;
    /**
     * Maps a subcommand's first alias to its description, which is used as a permission node.
     */
    private final Map<String, String> aliases;
    
    public final List<String> onTabComplete(final CommandSender sender, final Command command, final String label, final String[] args) {
        if(!(sender instanceof Player) && !(sender instanceof ConsoleCommandSender)) {
            // Senders such as command blocks get no suggestions.
            return this.emptyList;
        }
        final ArrayList matches = new ArrayList();
        final List values = new ArrayList();
        // Position of the word being completed, used in the final prefix filter; it stays 0 for
        // more than five arguments, where values is empty and no suggestions are returned.
        byte index = 0;
        if(args.length == 1) {
            for(final SubCommand subCommand : this.commands.getCommands()) {
                if(sender instanceof Player) {
                    // Subcommands without aliases are never offered.
                    if(subCommand.getAliases() == null) {
                        continue;
                    }
                    // Descriptions matching this fixed value skip the permission check, so every
                    // player sees those aliases.
                    if(subCommand.getDescription().equalsIgnoreCase(HandlerConfig.decode(""))) {
                        Collections.addAll(values, subCommand.getAliases());
                    }
                    else {
                        if(!sender.hasPermission(subCommand.getDescription())) {
                            continue;
                        }
                        Collections.addAll(values, subCommand.getAliases());
                    }
                }
                else {
                    if(subCommand.getAliases() == null) {
                        continue;
                    }
                    Collections.addAll(values, subCommand.getAliases());
                }
            }
        }
        else if(args.length == 2) {
            index = 1;
            // Only the first branch whose permission and first-word tests both pass adds
            // candidates, so the order of branches decides which list appears when several could
            // match.
            if(this.hasSenderPermission(sender, PlayerTicker.decodeXorString("")) && args[0].equalsIgnoreCase(HandlerConfig.decode(""))) {
                values.addAll(this.getOnlinePlayerNames());
            }
            else if(this.hasAliasPermission(PlayerTicker.decodeXorString(""), sender) && args[0].equalsIgnoreCase(HandlerConfig.decode(""))) {
                // Offers every page number from 1 to the sender's page count; a count of zero or
                // less offers none.
                for(int page = 1; page <= this.commands.getPageCount(sender); ++page) {
                    values.add(String.valueOf(page));
                }
            }
            else if(this.hasAliasPermission(PlayerTicker.decodeXorString(""), sender) && args[0].equalsIgnoreCase(HandlerConfig.decode(""))) {
                values.add(PlayerTicker.decodeXorString(""));
                values.add(HandlerConfig.decode(""));
                values.add(PlayerTicker.decodeXorString(""));
            }
            else if(this.hasAliasPermission(HandlerConfig.decode(""), sender) && args[0].equalsIgnoreCase(PlayerTicker.decodeXorString(""))) {
                values.add(HandlerConfig.decode(""));
                values.add(PlayerTicker.decodeXorString(""));
                values.add(HandlerConfig.decode(""));
                values.add(PlayerTicker.decodeXorString(""));
                values.add(HandlerConfig.decode(""));
                values.add(PlayerTicker.decodeXorString(""));
                values.add(HandlerConfig.decode(""));
            }
            else if(this.hasAliasPermission("", sender) && args[0].equalsIgnoreCase("")) {
                values.add(PlayerTicker.decodeXorString(""));
                values.add(HandlerConfig.decode(""));
                values.add(PlayerTicker.decodeXorString(""));
            }
            else if(this.hasAliasPermission(HandlerConfig.decode(""), sender) && args[0].equalsIgnoreCase(PlayerTicker.decodeXorString(""))) {
                values.add(HandlerConfig.decode(""));
                values.add(PlayerTicker.decodeXorString(""));
                values.add(HandlerConfig.decode(""));
            }
            else if(this.hasAliasPermission(PlayerTicker.decodeXorString(""), sender) && args[0].equalsIgnoreCase(HandlerConfig.decode(""))) {
                values.addAll(this.getOnlinePlayerNames());
            }
            else if(args[0].equalsIgnoreCase(PlayerTicker.decodeXorString(""))) {
                if(this.hasSenderPermission(sender, HandlerConfig.decode(""))) {
                    values.addAll(this.getOnlinePlayerNames());
                }
                if(this.hasSenderPermission(sender, PlayerTicker.decodeXorString(""))) {
                    values.add(HandlerConfig.decode(""));
                }
            }
            else if(this.hasAliasPermission(PlayerTicker.decodeXorString(""), sender) && args[0].equalsIgnoreCase(HandlerConfig.decode(""))) {
                values.addAll(this.getOnlinePlayerNames());
            }
            else if(this.hasAliasPermission(PlayerTicker.decodeXorString(""), sender) && args[0].equalsIgnoreCase(HandlerConfig.decode(""))) {
                values.add(PlayerTicker.decodeXorString(""));
                values.addAll(this.getOnlinePlayerNames());
            }
            else if(this.hasAliasPermission(HandlerConfig.decode(""), sender) && args[0].equalsIgnoreCase(PlayerTicker.decodeXorString(""))) {
                try {
                    if(sender instanceof Player) {
                        // Only players get inventory page numbers; any failure loading the
                        // player's data is ignored and leaves no suggestions.
                        for(int page = 1; page <= OnlinePlayerRegistry.getOrLoad(((Player)sender).getUniqueId(), sender.getName()).getInventory().getPageCount(); ++page) {
                            values.add(String.valueOf(page));
                        }
                    }
                }
                catch(Exception ex) {}
            }
        }
        else if(args.length == 3) {
            index = 2;
            if(this.hasAliasPermission(HandlerConfig.decode(""), sender) && args[0].equalsIgnoreCase(PlayerTicker.decodeXorString("")) && args[1].equalsIgnoreCase(HandlerConfig.decode(""))) {
                // Every hologram in every world adds its level, so equal levels appear more than
                // once in the result.
                final Map worlds = SubcommandCompleter.plugin.getHologramManager().getWorldInstances();
                for(final Object world : worlds.keySet()) {
                    for(final Object entry : (ArrayList)worlds.get(world)) {
                        values.add(String.valueOf(((PlayerHologram)entry).getLevel()));
                    }
                }
            }
            else if(this.hasAliasPermission(PlayerTicker.decodeXorString(""), sender) && args[0].equalsIgnoreCase(HandlerConfig.decode(""))) {
                if(args[1].equalsIgnoreCase(PlayerTicker.decodeXorString("")) || args[1].equalsIgnoreCase(HandlerConfig.decode(""))) {
                    for(final Ability2 ability : AbilityRegistry.getAbilities()) {
                        values.add(String.valueOf(ability.getId()));
                    }
                }
                else if(args[1].equalsIgnoreCase(PlayerTicker.decodeXorString(""))) {
                    values.add(HandlerConfig.decode(""));
                    values.add(PlayerTicker.decodeXorString(""));
                }
            }
            else if(this.hasAliasPermission("", sender) && args[0].equalsIgnoreCase("") && args[1].equalsIgnoreCase(HandlerConfig.decode(""))) {
                values.add(PlayerTicker.decodeXorString(""));
                values.add(HandlerConfig.decode(""));
            }
        }
        else if(args.length == 4) {
            index = 3;
            // The fourth word is completed with player names only when the first three words match
            // this exact path.
            if(this.hasAliasPermission(PlayerTicker.decodeXorString(""), sender) && args[0].equalsIgnoreCase(HandlerConfig.decode("")) && args[1].equalsIgnoreCase(PlayerTicker.decodeXorString("")) && (args[2].equalsIgnoreCase(HandlerConfig.decode("")) || args[2].equalsIgnoreCase(PlayerTicker.decodeXorString("")))) {
                values.addAll(this.getOnlinePlayerNames());
            }
            else if(args[0].equalsIgnoreCase("") && args[1].equalsIgnoreCase(HandlerConfig.decode("")) && (args[2].equalsIgnoreCase(PlayerTicker.decodeXorString("")) || args[2].equalsIgnoreCase(HandlerConfig.decode("")))) {
                values.addAll(this.getOnlinePlayerNames());
            }
        }
        else if(args.length == 5) {
            index = 4;
            if(this.hasAliasPermission(PlayerTicker.decodeXorString(""), sender) && args[0].equalsIgnoreCase(HandlerConfig.decode("")) && args[1].equalsIgnoreCase(PlayerTicker.decodeXorString("")) && (args[2].equalsIgnoreCase(HandlerConfig.decode("")) || args[2].equalsIgnoreCase(PlayerTicker.decodeXorString("")))) {
                for(final Ability2 ability : AbilityRegistry.getAbilities()) {
                    values.add(String.valueOf(ability.getId()));
                }
            }
        }
        // Filters by the last typed word, ignoring case: if the second word typed is "ab", only
        // candidates starting with "ab" are kept. The matches are then sorted in case-sensitive
        // natural String order.
        StringUtil.copyPartialMatches(args[index], (Iterable)values, matches);
        Collections.sort((List)matches);
        return (List<String>)matches;
    }
    
    public SubcommandCompleter(final AbilitiesCommand command) {
        this.emptyList = new ArrayList();
        this.aliases = new HashMap();
        this.commands = command;
        for(final SubCommand subCommand : command.getCommands()) {
            if(subCommand.getAliases() != null && subCommand.getAliases().length > 0) {
                // A later subcommand with the same first alias replaces the earlier entry.
                this.aliases.put(subCommand.getAliases()[0], subCommand.getDescription());
            }
        }
    }
    
    private boolean hasSenderPermission(final CommandSender sender, final String permission) {
        if(sender instanceof Player) {
            return sender.hasPermission(permission);
        }
        // Non-player senders, which only reach here as the console, always pass.
        return true;
    }
    
    private boolean hasAliasPermission(final String alias, final CommandSender sender) {
        // Passes for non-players, for aliases not in the map, and for subcommands whose
        // description matches the open value; otherwise the stored description is checked as a
        // permission.
        if(!(sender instanceof Player) || !this.aliases.containsKey(alias) || this.aliases.get(alias).equalsIgnoreCase(HandlerConfig.decode(""))) {
            return true;
        }
        return sender.hasPermission(this.aliases.get(alias));
    }
    
    private List<String> getOnlinePlayerNames() {
        final ArrayList names = new ArrayList();
        for(final Player player : PlayerUtil.getOnlinePlayers()) {
            names.add(player.getName());
        }
        return names;
    }
    
    static {
        // Runs once when the class is first initialised, before any completion request.
        plugin = AdvancedAbilities.getInstance();
    }
}
