package be.fenririo.advancedabilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.fenririo.api.advancedabilities.ability.event.custom.CreatorEvent;
import be.fenririo.api.advancedabilities.ability.event.custom.TargetType;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.stub.StubPlayer;
import org.junit.jupiter.api.Test;

/** Custom triggers: another plug-in registers a trigger and calls it through the API class AbilityEvents. */
class CustomTriggerTest extends ServerFixture {
    /** The other plug-in. */
    public static final class TriggerPlugin extends JavaPlugin {
    }

    @Test
    void anotherPluginRegistersATriggerAndCallsIt() {
        final Plugin other = server.loadPlugin("T1TriggerPlugin", "1.0", TriggerPlugin.class.getName());
        server.getPluginManager().enablePlugin(other);
        final List<CreatorEvent> heard = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onCreatorEvent(final CreatorEvent event) {
                heard.add(event);
            }
        }, other);
        final int before = log.size();

        AbilityEvents.registerEvent("t1Trigger", new TargetType[] {TargetType.ENTITY}, null, other);
        final AbilityInfo info = CustomTriggerRegistry.findAbility("t1Trigger");
        assertSame(other, info.getPlugin());
        assertArrayEquals(new TargetType[] {TargetType.ENTITY}, info.getTargetTypes());
        assertTrue(log.subList(before, log.size()).stream().anyMatch(r -> r.getLevel() == Level.INFO
                && String.valueOf(r.getMessage()).contains("T1TriggerPlugin") && String.valueOf(r.getMessage()).contains("t1Trigger")), "the registration is logged");

        // the event reaches the server's listeners; no ability of the plug-in carries the trigger (abilities do not
        // load, see AbilityFilesTest), so nothing of it acts on the player or the event
        final StubPlayer player = (StubPlayer) server.join("T1Carol");
        player.clearMessages();
        final CreatorEvent event = new CreatorEvent("t1Trigger", player, null, null);
        AbilityEvents.callEvent(event);
        assertEquals(List.of(event), heard);
        assertFalse(event.isCancelled());
        assertTrue(player.getMessages().isEmpty());
        assertEquals(player.getMaxHealth(), player.getHealth());

        // a trigger registered with empty target types and aliases is listed too
        AbilityEvents.registerEvent("t1BareTrigger", new TargetType[0], new String[0], other);
        assertTrue(CustomTriggerRegistry.getNames().stream().anyMatch(name -> name.contains("t1BareTrigger")));
    }
}
