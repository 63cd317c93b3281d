/*
 * Adds a prefix to chat from registered online players. The listener reads the player's stored
 * ability selection and fills the module's template with its display name. It then puts that text
 * before the event's existing format.
 */
package be.fenririo.advancedabilities;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatFormatListener implements Listener {
    public final ChatFormatModule module;

    public ChatFormatListener(ChatFormatModule module) {
        this.module = module;
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onChat(AsyncPlayerChatEvent e) {
        // Chat from unregistered players is left untouched.
        if (e.getPlayer() != null && OnlinePlayerRegistry.isRegistered(e.getPlayer().getUniqueId(), e.getPlayer().getName())) {

            PlayerData holder = OnlinePlayerRegistry.getOrLoad(e.getPlayer().getUniqueId(), e.getPlayer().getName());
            String format = e.getFormat();

            ClassMenu.AbilityInfo selection = (ClassMenu.AbilityInfo) holder.getValues().get(KeyDecoder.decodeString(""));

            if (selection != null) {
                // The original format is appended after the prefix, so its own sender and message
                // placeholders still work.
                e.setFormat(String.format(ChatFormatModule.getFormat(module), selection.getDisplayName(false)) + format);
            }

        }
    }
}
