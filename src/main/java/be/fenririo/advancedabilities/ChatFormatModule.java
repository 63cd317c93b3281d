/*
 * Translates a chat prefix template once at construction and, on enable, registers a listener that
 * reads it through getFormat.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Bukkit;

public final class ChatFormatModule extends AbilityModule2 {
    private final String format;


    public ChatFormatModule(AbilityModule2.PRIORITY bootPriority, AbilityModule2.PRIORITY unloadPriority) {
        super(bootPriority, unloadPriority);
        // The template is resolved only here, so later changes need a new module instance.
        this.format = Config.messages.translate(AbilityTargets.decodeString(""));
    }

    /**
     * Registers the chat listener.
     */
    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(new ChatFormatListener(this), ClassMenu.getPlugin());
    }

    @Override
    public void onDisable() {
    }

    /**
     * This static accessor lets the listener read the private template of the given instance.
     */
    public static String getFormat(ChatFormatModule format) {
        return format.format;
    }
}
