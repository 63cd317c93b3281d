package be.fenririo.advancedabilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.stub.StubPlayer;
import org.junit.jupiter.api.Test;

class MenusTest extends ServerFixture {
    @Test
    void everyMenuStopsAtConfigBeforeItExists() {
        // the failed start registered no session listener: a joining player gets no data, no menu and no bound item
        final StubPlayer player = (StubPlayer) server.join("MenuT2");
        assertFalse(OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()));
        for (final ItemStack item : player.getInventory().getContents()) {
            assertNull(item);
        }
        // the holder creates and opens the ability, class and selection menus; the class menu's start step;
        // the bound item: each reads Config first
        assertThrows(NoClassDefFoundError.class, () -> new PlayerData(player.getUniqueId(), player.getName()));
        assertThrows(NoClassDefFoundError.class, ClassMenu::registerChatModule);
        assertThrows(NoClassDefFoundError.class, BoundItemAbility::createItem);
        // the modules step stops at MenuClickListener (menu clicks), before BoundItemAbility; only the session module
        // it created first is left for enabling, and nothing reaches the server
        final Set<AbilityModule2> before = new HashSet<>(AbilityRegistry2.abilities);
        assertThrows(NoClassDefFoundError.class, () -> AbilityModule.initialize(plugin.getPluginLogger()));
        final Set<AbilityModule2> added = new HashSet<>(AbilityRegistry2.abilities);
        added.removeAll(before);
        AbilityRegistry2.abilities.removeAll(added);
        assertEquals(1, added.size());
        assertTrue(added.iterator().next() instanceof PlayerSessionListener);
        for (final HandlerList handlers : HandlerList.getHandlerLists()) {
            for (final RegisteredListener listener : handlers.getRegisteredListeners()) {
                assertFalse(added.contains(listener.getListener()));
            }
        }
    }
}
