/*
 * Abstract base for plugin subcommands. The constructor stores names, aliases and flags,
 * translates usage, header and prefix text through the message catalog, and logs the registration.
 * Subclasses implement execute for players and executeConsole for the console, and the helpers
 * send colour-translated messages. The plugin instance and Config.messages are read once when the
 * class initializes, so both must exist before the first subclass loads.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public abstract class SubCommand {
    private final String[] aliases;
    private final String usage;
    private final String description;
    private static final Messages translator;
    private final String prefix;
    private final String name;
    private static final AdvancedAbilities plugin;
    private final boolean playerOnly;
    private final String header;

    public final String[] getAliases() {
        return this.aliases;
    }

    public final void sendPrefixed(CommandSender sender, String msg) {
        this.sendMessage3(sender, this.getPrefix() + this.translate(Ability4.decode(""), msg));
    }

    public abstract void executeConsole(ConsoleCommandSender sender, String... args);

    /**
     * True when the holder's value map has no entry under the expected argument key.
     */
    public final boolean lacksArgument(PlayerData holder) {
        return !holder.getValues().containsKey(PlayerTicker.decodeXorString(""));
    }

    public final boolean isPlayerOnly() {
        return this.playerOnly;
    }

    public final void sendUsage(CommandSender sender) {
        // The first alias fills the usage template, and an empty string is used when there are no
        // aliases, so an empty alias array does not throw.
        this.sendMessage3(sender, this.getPrefix() + this.translate(PlayerTicker.decodeXorString(""), this.aliases.length > 0 ? this.aliases[0] : ""));
    }

    public final String translate(String key, Object... args) {
        return translator.formatMessage(key, args);
    }

    public SubCommand(boolean playerOnly, String[] aliases, String name, String description, String usage) {
        this.aliases = aliases;
        this.name = name;
        this.description = description;
        this.playerOnly = playerOnly;
        // Usage goes through Config.messages directly at construction, while header and prefix go
        // through the translator cached at class initialization.
        this.usage = Config.messages.translate(usage);
        this.header = translator.translate(PlayerTicker.decodeXorString(""));
        this.prefix = translator.translate(Ability4.decode(""));
        plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, (new StringBuilder()).insert(0, PlayerTicker.decodeXorString("")).append(name).append(Ability4.decode("")).toString());
    }

    public abstract void execute(PlayerData holder, String... args);

    public final String getUsage() {
        return this.usage;
    }

    public final String getName2() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getPrefix() {
        // The suffix is added on every call instead of being stored, so the prefix field keeps the
        // raw translated text.
        return (new StringBuilder()).insert(0, this.prefix).append(PlayerTicker.decodeXorString("")).toString();
    }

    public final void sendMessages(CommandSender sender, String... messages) {
        int count = messages.length;

        for(int i = 0; i < count; ++i) {
            String message = messages[i];
            // Bukkit's ChatColor turns '&' colour codes into chat colours before each message is
            // sent, giving one chat line per argument.
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        }

    }

    public static void sendMessage3(CommandSender sender, String msg) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
    }

    public final String getHeader() {
        return (new StringBuilder()).insert(0, this.header).append(Ability4.decode("")).toString();
    }

    static {
        plugin = AdvancedAbilities.getInstance();
        translator = Config.messages;
    }
}
