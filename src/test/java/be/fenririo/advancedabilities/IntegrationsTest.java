package be.fenririo.advancedabilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.TownBlock;
import com.palmergames.bukkit.towny.object.TownyUniverse;
import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.stub.StubWorld;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IntegrationsTest extends ServerFixture {
    private static World world;

    @BeforeAll
    static void standIns() {
        // the WorldGuard stand-in, loaded and enabled under its real name as the server would
        if (server.getPluginManager().getPlugin("WorldGuard") == null) {
            server.loadPlugin("WorldGuard", "6.2", "com.sk89q.worldguard.bukkit.WorldGuardPlugin");
        }
        server.getPluginManager().enablePlugin(server.getPluginManager().getPlugin("WorldGuard"));
        world = server.createWorld("t4_world");
        WGBukkit.getRegionManager(world).addRegion(new ProtectedCuboidRegion("t4arena", new Vector(0, 0, 0), new Vector(10, 255, 10)));
        final Town town = TownyUniverse.getDataSource().newTown("T4vale");
        final TownBlock block = TownyUniverse.getDataSource().getWorld("t4_world").newTownBlock(0, 0);
        block.setTown(town);
    }

    private static List<LogRecord> logSince(final int from) {
        return log.subList(from, log.size());
    }

    @Test
    void regionHooksStayOffBecauseTheyAreLookedUpUnderEmptyPluginNames() {
        final Location inArena = new Location(world, 5, 64, 5);
        final ProtectionChecker checker = new ProtectionChecker(plugin.getPluginLogger());
        // WorldGuard is enabled, but the checker asks the host for the plug-ins named "" (which no plug-in can be
        // called), so no region, town or faction hook is set up and only the world list can exclude a place
        assertTrue(server.getPluginManager().isPluginEnabled("WorldGuard"));
        assertFalse(server.getPluginManager().isPluginEnabled(""));
        assertFalse(checker.isInRegion(null, inArena, "t4arena"));
        assertFalse(checker.isExcluded(null, inArena, Collections.singletonList("t4arena")));
        assertFalse(checker.areAllied(null, null));
    }

    @Test
    void regionAndTownRulesMatchByRegionIdAndTownName() {
        final Location inArena = new Location(world, 5, 64, 5);
        final Location outside = new Location(world, 40, 64, 40);
        // the WorldGuard 6 region hook: applicable regions at a place, matched by id; "" means "in any region"
        final TargetFilter regions = new WorldGuardRegionHook().init();
        assertTrue(regions.matches(null, regions.toTarget(inArena), Collections.singletonList("t4arena")));
        assertFalse(regions.matches(null, regions.toTarget(inArena), Collections.singletonList("t4other")));
        assertFalse(regions.matches(null, regions.toTarget(outside), Collections.singletonList("t4arena")));
        assertTrue(regions.matches(null, regions.toTarget(inArena), Collections.singletonList("")));
        assertFalse(regions.matches(null, regions.toTarget(outside), Collections.singletonList("")));
        // the legacy hook looks the region query up by reflection under the method name "": no target, refused
        final int from = log.size();
        final WorldGuardHook legacy = new WorldGuardHook();
        legacy.hook();
        assertNull(legacy.toTarget(inArena));
        assertFalse(legacy.matches(null, null, Collections.singletonList("t4arena")));
        assertTrue(logSince(from).stream().anyMatch(r -> r.getLevel() == Level.WARNING));
        // Towny: a claimed block of the town matches its name; "" matches any claimed block; wilderness none
        final TownTargetFilter towns = new TownTargetFilter();
        assertTrue(towns.matchesLocation(inArena, Collections.singletonList("T4vale")));
        assertFalse(towns.matchesLocation(inArena, Collections.singletonList("T4other")));
        assertFalse(towns.matchesLocation(outside, Collections.singletonList("T4vale")));
        assertTrue(towns.matchesLocation(inArena, Collections.singletonList("")));
        assertFalse(towns.matchesLocation(outside, Collections.singletonList("")));
        assertTrue(new TownyProtection().matchesLocation(inArena, Arrays.asList("T4other", "T4vale")));
        assertFalse(new TownyProtection().matchesLocation(outside, Collections.singletonList("T4vale")));
        // factions: the classes it reaches by reflection are named "": refused, not thrown
        assertFalse(new FactionProtection().matchesLocation(inArena, Collections.singletonList("T4vale")));
    }

    @Test
    void hologramPointsStopWhereThePacketSpawnerReadsTheServerVersion() {
        // HolographicDisplays is looked up under "" too, so the provider sends holograms as packets; the packet
        // spawner takes the version after the last "" of the server package, one past its end
        final HologramFactory provider = new HologramFactory(plugin.getPluginLogger());
        assertTrue(provider.isActive());
        final Location point = new Location(world, 1, 70, 1);
        final int entities = world.getEntities().size();
        final Throwable error = assertThrows(Throwable.class, () -> provider.create(point, 1));
        assertTrue(error instanceof ExceptionInInitializerError || error instanceof NoClassDefFoundError, error.toString());
        if (error instanceof ExceptionInInitializerError) {
            assertTrue(error.getCause() instanceof StringIndexOutOfBoundsException);
        }
        assertThrows(NoClassDefFoundError.class, () -> provider.create(point, 2));
        assertEquals(entities, world.getEntities().size());
    }

    @Test
    void versionAdapterServesItemsAndEntityTypesWhilePacketTitlesTakeTheirFailurePath() {
        final Player player = server.join("T4Adapter");
        final ServerAdapter adapter = plugin.getServerAdapter();
        final ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        player.setItemInHand(sword);
        assertEquals(sword, adapter.getItemInHand(player));
        assertEquals(Material.AIR, adapter.getOffHandItem(player).getType());
        assertTrue(adapter.isEntityType("ZOMBIE"));
        assertFalse(adapter.isEntityType("zombie"));
        assertEquals("CLICK", adapter.translate("CLICK"));
        // title packets are built by reflection on the server's internals, which the stand-in does not have:
        // the factory reports the error and hands back ""
        final int from = log.size();
        assertEquals("", new TitlePacketFactory(adapter).execute("&aTitle", "&7Sub"));
        assertTrue(logSince(from).stream().anyMatch(r -> r.getLevel() == Level.SEVERE
                && String.valueOf(r.getMessage()).contains(PacketSendException.class.getName())));
    }

    @Test
    void soundFileNamedEmptyIsTheDataFolderSoTheSoundManagerStopsAtTheRefusedResource() {
        final File folder = plugin.getDataFolder();
        final File copy = new File(folder, folder.getName());
        final boolean copyExisted = copy.exists();
        try {
            // the sounds file resolves to the data folder itself: it cannot be read, the check against the bundled
            // defaults asks for a reset, the "backup" copies the folder into itself, and saveResource("") is refused
            final IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                    () -> new SoundManager(plugin.getServerAdapter(), plugin.getPluginLogger()));
            assertEquals("saveResource", error.getStackTrace()[0].getMethodName());
            assertTrue(folder.isDirectory());
            assertTrue(copy.isDirectory());
        } finally {
            if (!copyExisted) {
                copy.delete();
            }
        }
    }

    @Test
    void fireworksAreSpawnedMarkedAndTheirDamageCancelled() {
        final Player player = server.join("T4Firework");
        final Location at = new Location(world, 3, 65, 3);
        server.markEnabled(plugin);
        try {
            FireworkSpawner.registerDamageListener();
            new FireworkSpawner().spawnFirework(at);
            final Firework firework = (Firework) world.getEntities().stream()
                    .filter(e -> e instanceof Firework && e.getLocation().distance(at) < 0.01).findFirst().orElseThrow();
            assertEquals(1, firework.getFireworkMeta().getPower());
            assertEquals(1, firework.getFireworkMeta().getEffects().size());
            final EntityDamageByEntityEvent marked = new EntityDamageByEntityEvent(firework, player, DamageCause.ENTITY_EXPLOSION, 4);
            server.getPluginManager().callEvent(marked);
            assertTrue(marked.isCancelled());
            final Entity plain = world.spawn(at, Firework.class);
            final EntityDamageByEntityEvent unmarked = new EntityDamageByEntityEvent(plain, player, DamageCause.ENTITY_EXPLOSION, 4);
            server.getPluginManager().callEvent(unmarked);
            assertFalse(unmarked.isCancelled());
        } finally {
            server.getPluginManager().disablePlugin(plugin);
        }
        assertFalse(plugin.isEnabled());
    }

    @Test
    void effectsArePlayedByNameAndUnknownNamesRefused() {
        final Location at = new Location(world, 7, 66, 7);
        final EffectPlayer effects = new EffectPlayer(plugin.getServerAdapter());
        assertTrue(effects.canPlayEffect("SMOKE"));
        assertFalse(effects.canPlayEffect("T4_NO_EFFECT"));
        assertFalse(effects.isValidEffect("T4_NO_EFFECT"));
        effects.playEffect2(at, "SMOKE");
        final List<StubWorld.Played> played = ((StubWorld) world).getPlayedEffects();
        assertEquals("SMOKE", played.get(played.size() - 1).name);
        assertSame(world, played.get(played.size() - 1).location.getWorld());
        // an unknown name is reported, nothing is played
        final int from = log.size();
        effects.playEffect2(at, "T4_NO_EFFECT");
        assertEquals(played.size(), ((StubWorld) world).getPlayedEffects().size());
        assertTrue(logSince(from).stream().anyMatch(r -> r.getLevel() == Level.WARNING));
    }
}
