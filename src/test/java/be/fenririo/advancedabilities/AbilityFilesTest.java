package be.fenririo.advancedabilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Loading: with the first commit's empty names the ability folder is the data folder itself, and every entry
 * in it is an ability file. Each test sees only its own files there: what other tests left is moved aside meanwhile.
 */
class AbilityFilesTest extends ServerFixture {
    private Path aside;

    @BeforeEach
    void setDataFolderAside() throws IOException {
        aside = Files.createTempDirectory("t1-aside");
        for (final File entry : plugin.getDataFolder().listFiles()) {
            Files.move(entry.toPath(), aside.resolve(entry.getName()));
        }
    }

    @AfterEach
    void restoreDataFolder() throws IOException {
        for (final File entry : plugin.getDataFolder().listFiles()) {
            Files.delete(entry.toPath());
        }
        for (final File entry : aside.toFile().listFiles()) {
            Files.move(entry.toPath(), plugin.getDataFolder().toPath().resolve(entry.getName()));
        }
        Files.delete(aside);
    }

    private static boolean ranThrough(final Throwable error, final Class<?> type, final String method) {
        return Arrays.stream(error.getStackTrace())
                .anyMatch(frame -> frame.getClassName().equals(type.getName()) && frame.getMethodName().equals(method));
    }

    @Test
    void loadingAndReloadingStopWhereAnAbilityFirstReadsConfig() throws IOException {
        Files.writeString(new File(plugin.getDataFolder(), "t1-files").toPath(),
                "enabled: true\nlevels: 1\ntriggers:\n  a:\n    type: BlockBreakEvent\n    effects:\n    - 'HEAL:2'\n");
        final int abilities = AbilityRegistry.getAbilities().size();
        final int before = log.size();

        // the loader lists the data folder and builds an AbilityHandle of the file; the handle's item
        // (CommandStrings -> ItemBuilder) reads Config, whose initialiser failed at the start
        final NoClassDefFoundError error = assertThrows(NoClassDefFoundError.class, () -> AbilityRegistry.load(plugin.getPluginLogger()));
        assertTrue(ranThrough(error, AbilityHandle.class, "<init>"));
        assertTrue(ranThrough(error, CommandStrings.class, "<init>"));
        assertTrue(ranThrough(error, AbilityLoader.class, "loadAbilities"));
        assertTrue(log.subList(before, log.size()).stream()
                .anyMatch(r -> r.getLevel() == Level.INFO && String.valueOf(r.getMessage()).endsWith("t1-files")), "the loader named the file it read");
        assertNull(AbilityRegistry.getAbility("t1-files"));
        assertEquals(abilities, AbilityRegistry.getAbilities().size());

        // the reload (ReloadCommand.reloadAll) stops before its first line: its base SubCommand reads Config
        assertThrows(NoClassDefFoundError.class, ReloadCommand::reloadAll);
        assertNull(AbilityRegistry.getAbility("t1-files"));
        assertEquals(abilities, AbilityRegistry.getAbilities().size());
    }

    @Test
    void withNoAbilityFileTheLoaderAsksTheHostForDefaultsNamedEmpty() {
        final int abilities = AbilityRegistry.getAbilities().size();

        // nothing loaded: the loader saves its bundled defaults, whose names are "", which the host refuses
        final IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> AbilityRegistry.load(plugin.getPluginLogger()));
        assertTrue(ranThrough(error, JavaPlugin.class, "saveResource"));
        assertTrue(ranThrough(error, AbilityLoader.class, "loadAbilities"));
        assertEquals(0, plugin.getDataFolder().list().length, "no default file was written");
        assertEquals(abilities, AbilityRegistry.getAbilities().size());
    }
}
