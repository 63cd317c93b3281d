/*
 * Checks command handling after the plug-in's failed start. The host rejects both a player's and
 * the console's command because the plug-in is disabled. The command keeps the plug-in as its
 * executor and has no tab completer, because the command registry could not be built.
 */
package be.fenririo.advancedabilities;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.logging.LogRecord;

import org.bukkit.command.CommandException;
import org.bukkit.command.PluginCommand;
import org.bukkit.stub.StubPlayer;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerFixture {
    @Test
    void typedCommandIsRefusedByTheHostBecauseThePluginIsDisabled() {
        final StubPlayer player = (StubPlayer) server.join("CmdT2");
        assertFalse(server.performCommand(player, "abilities"));
        final List<String> received = player.getMessages();
        // The player sees only the host's generic error line, so only the last message received is
        // checked.
        assertTrue(received.get(received.size() - 1).contains("An internal error occurred"));
        final int before = log.size();
        assertFalse(server.performCommand(server.getConsoleSender(), "aa"));
        boolean refused = false;
        // Only records logged after `before` are scanned, so failures left in the shared log by
        // earlier steps cannot satisfy the check.
        for (final LogRecord record : log.subList(before, log.size())) {
            refused |= record.getThrown() instanceof CommandException && record.getThrown().getMessage().contains("plugin is disabled");
        }
        assertTrue(refused, "the host refuses the command of a disabled plug-in before any executor runs");
    }

    @Test
    void registryStopsAtConfigBeforeAnySubCommandOrExecutorExists() {
        // initialize() stopped at Settings, before `new AbilitiesCommand()`: the host's default executor is the plug-in
        final PluginCommand command = plugin.getCommand("abilities");
        assertNotNull(command);
        assertNull(plugin.getAbilitiesCommand());
        // creating the registry as initialize() does stops at its first sub-command, whose messages come from Config
        assertThrows(NoClassDefFoundError.class, AbilitiesCommand::new);
        // Read after the failed constructor, this shows that a half-built registry did not replace
        // the executor.
        assertSame(plugin, command.getExecutor());
        assertNull(command.getTabCompleter());
    }
}
