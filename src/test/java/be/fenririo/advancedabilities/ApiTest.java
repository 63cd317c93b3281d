/*
 * Checks how the public API behaves for a player the plug-in never loaded: stats and mana calls
 * give zero or null and change nothing, and each call sends one console notice and nothing to the
 * player. It also checks that building an economy hook fails inside EconomyHookRegistrar without
 * any console notice.
 */
package be.fenririo.advancedabilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.fenririo.api.advancedabilities.ability.Abilities;
import be.fenririo.api.advancedabilities.ability.stats.PlayerStats;
import be.fenririo.api.advancedabilities.economy.EconomyHook;
import be.fenririo.api.advancedabilities.mana.Mana;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.stub.StubPlayer;
import org.junit.jupiter.api.Test;

class ApiTest extends ServerFixture {

    @Test
    void callsForAPlayerThePluginNeverLoadedAreRefusedWithAConsoleNotice() {
        // the start stopped before the ability registry was loaded and before any join listener: no abilities,
        // and a joined player is not among the plug-in's loaded players
        final Collection<Ability2> abilities = new Abilities().getLoadAbilities();
        assertTrue(abilities.isEmpty());
        // The returned collection is unmodifiable, so adding fails even though it is empty.
        assertThrows(UnsupportedOperationException.class, () -> abilities.add(null));
        final StubPlayer player = (StubPlayer) server.join("T4ApiUser");
        final int seen = player.getMessages().size();
        final int notices = server.getConsoleSender().getMessages().size();
        PlayerStats.setLevel(player, "t4ability", 3);
        PlayerStats.enableAbility(player, "t4ability");
        assertEquals(0, PlayerStats.getLevel(player, "t4ability"));
        assertEquals(0.0, PlayerStats.getExp(player, "t4ability"));
        assertEquals(0, PlayerStats.getMaxAbilitiesLimit(player));
        assertNull(PlayerStats.getSelectedAbilities(player));
        assertEquals(0.0, PlayerStats.getMana(player));
        Mana.addMana(player, 5);
        Mana.subtractMana(player, 2);
        Mana.showMana(player);
        assertEquals(0.0, Mana.getMana(player));
        // each call told the console once; the player was told nothing
        assertEquals(notices + 11, server.getConsoleSender().getMessages().size());
        assertEquals(seen, player.getMessages().size());
    }

    @Test
    void economyHookRegistrationFailsBecauseTheStartNeverBuiltTheHandlerRegistry() {
        assertNull(plugin.getPlayerStates());
        final int notices = server.getConsoleSender().getMessages().size();
        // Constructing the anonymous subclass is enough to start registration; the overridden
        // money methods are never reached.
        final NullPointerException error = assertThrows(NullPointerException.class, () -> new EconomyHook(plugin, "t4coins") {
            @Override
            public int playerMoney(final UUID uuid) {
                return 10;
            }

            @Override
            public void withdrawMoney(final UUID uuid, final double value) {
            }
        });
        // The top stack frame pins the NullPointerException to EconomyHookRegistrar rather than to
        // the subclass or the test.
        assertEquals(EconomyHookRegistrar.class.getName(), error.getStackTrace()[0].getClassName());
        // The failure is thrown, not reported, so the console count stays where it was.
        assertEquals(notices, server.getConsoleSender().getMessages().size());
    }
}
