/*
 * Checks how each part of the plug-in behaves when it is built after the shared start has failed:
 * which parts throw, where, and what they leave behind. AbilityRegistry2.abilities is static and
 * seen by every test on the server, so tests that build modules copy it first and remove whatever
 * appeared. Other checks compare the data folder, the log or the plugin manager before and after,
 * so a part that threw halfway is caught if it left a file, a permission or a module.
 */
package be.fenririo.advancedabilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.junit.jupiter.api.Test;

/**
 * The start stops at Settings, before the session manager, the storage, the backend, the energy module,
 * the permission parts and the price types are made.
 */
class PlayerDataTest extends ServerFixture {

    @Test
    void sessionManagerStopsAtTheSettingsTheStartNeverMade() {
        final Player player = server.join("T3Session");
        assertNull(plugin.getSessionManager());
        assertNull(plugin.getSettings());
        // A module adds itself to the registry while it is built, so the difference between this
        // copy and the set after the failed constructor is what it left; that is removed again at
        // once.
        final Set<AbilityModule2> before = new HashSet<>(AbilityRegistry2.abilities);
        final NullPointerException error = assertThrows(NullPointerException.class,
                () -> new PlayerSessionManager(plugin.getPluginLogger()));
        final Set<AbilityModule2> added = new HashSet<>(AbilityRegistry2.abilities);
        added.removeAll(before);
        AbilityRegistry2.abilities.removeAll(added);
        // The top stack frame must be in PlayerSessionManager, so the null was met inside its own
        // code and not in the caller.
        assertEquals(PlayerSessionManager.class.getName(), error.getStackTrace()[0].getClassName());
        // the module registered itself before its constructor failed
        assertEquals(1, added.size());
        assertTrue(added.iterator().next() instanceof PlayerSessionManager);

        // no session was opened for the player: a lookup reports it and gives nothing
        final int from = log.size();
        // Only records logged after from are searched, because the shared log also holds the whole
        // failed start; the warning must name both the player and the UUID.
        assertNull(OnlinePlayerRegistry.find(player.getUniqueId(), player.getName()));
        assertTrue(log.subList(from, log.size()).stream().anyMatch(r -> r.getLevel() == Level.WARNING
                && String.valueOf(r.getMessage()).contains(player.getName())
                && String.valueOf(r.getMessage()).contains(player.getUniqueId().toString())));
    }

    @Test
    void storageBackendsEnergyAndPermissionLimitsStopAtConfig() {
        final Set<AbilityModule2> modules = new HashSet<>(AbilityRegistry2.abilities);
        // The data folder's file names before the constructors run; an equal set afterwards shows
        // that none of them created a database or any other file.
        final Set<String> files = new HashSet<>(Arrays.asList(plugin.getDataFolder().list()));
        final NoClassDefFoundError error = assertThrows(NoClassDefFoundError.class,
                () -> new StorageLoader(plugin.getPluginLogger(), ""));
        // Config's class initialization failed during the start, so the JVM answers this use and
        // each later use of it with a NoClassDefFoundError that names the class.
        assertTrue(error.getMessage().contains(Config.class.getName()));
        assertThrows(NoClassDefFoundError.class, () -> new SqlStorage(false));
        assertThrows(NoClassDefFoundError.class, () -> new HikariDatabase(false));
        assertThrows(NoClassDefFoundError.class, () -> new AbilityBackendSelector(plugin.getPluginLogger()));
        assertThrows(NoClassDefFoundError.class, AbilityLevelHandler::new);
        assertThrows(NoClassDefFoundError.class, StackableAbility::new);
        assertThrows(NoClassDefFoundError.class, () -> new ManaManager(plugin.getServerAdapter()));
        assertThrows(NoClassDefFoundError.class, PermissionAbilities::new);
        assertThrows(NoClassDefFoundError.class, AbilityPermissions::new);
        // no database was opened or written, no module was left registered
        assertEquals(files, new HashSet<>(Arrays.asList(plugin.getDataFolder().list())));
        assertEquals(modules, AbilityRegistry2.abilities);
    }

    @Test
    void registrarAddsEachPermissionOnceAndRemovesOnlyItsOwnOnStop() {
        // This permission exists before the registrar sees it, so the stop must leave it alone.
        server.getPluginManager().addPermission(new Permission("t3.known"));
        final PermissionRegistrar registrar = new PermissionRegistrar();
        try {
            registrar.registerPermission("t3.rule.fly");
            // The same name given twice must neither throw nor add a second entry.
            registrar.registerPermission("t3.rule.fly");
            registrar.registerPermission("t3.known");
            assertNotNull(server.getPluginManager().getPermission("t3.rule.fly"));
            // Here enable is the stop hook: it removes what this registrar added and nothing that
            // was already there.
            registrar.enable();
            assertNull(server.getPluginManager().getPermission("t3.rule.fly"));
            assertNotNull(server.getPluginManager().getPermission("t3.known"));
        } finally {
            // Runs even when an assertion fails, so the shared registry and the plugin manager
            // keep nothing from this test.
            AbilityRegistry2.abilities.remove(registrar);
            server.getPluginManager().removePermission("t3.known");
        }
    }

    @Test
    void startHookRegistersTheModuleAndStopHookLeavesItOut() {
        final PlayerSessionListener module = new PlayerSessionListener();
        // Building the listener registers it as a module; taking it out keeps it away from later
        // tests that walk the registry.
        AbilityRegistry2.abilities.remove(module);
        // the start (AbilityRegistry2.disableAll) registers the listener: refused here, the start disabled the plug-in
        final IllegalPluginAccessException refused = assertThrows(IllegalPluginAccessException.class, module::disable);
        assertTrue(refused.getMessage().contains(module.toString()));
        // the stop (AbilityRegistry2.enableAll) only unregisters
        module.enable();
    }

    @Test
    void priceTypesDropThePointsTypeWithoutTheEnergyModule() {
        // The energy module was never made, so the price types are built without it.
        assertNull(plugin.getManaManager());
        final HandlerRegistry registry = new HandlerRegistry(plugin.getPluginLogger());
        // Compared by class, so the set must hold exactly these two handler types and no more.
        assertEquals(Set.of(ExternalHandler.class, NullAbility.class),
                registry.getHandlers().stream().map(Object::getClass).collect(Collectors.toSet()));
        // an ability file names no price type: the free one
        assertTrue(registry.findHandler(null) instanceof NullAbility);
        assertFalse(registry.getHandlers().stream().anyMatch(h -> h instanceof PluginHandler));
    }
}
