package be.fenririo.advancedabilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

/**
 * The config holders are named "" in the first commit, so each lands on the data folder itself.
 */
class ConfigFilesTest extends ServerFixture {

    private static long archiveWarnings(final List<LogRecord> records, final String fileName) {
        return records.stream().filter(r -> r.getLevel() == Level.WARNING
                && String.valueOf(r.getMessage()).endsWith(fileName)).count();
    }

    private static void deleteAll(final File... files) {
        for (final File file : files) {
            file.delete();
        }
    }

    @Test
    void firstStartTriedToArchiveTheDataFolderIntoItselfAndLeftItInPlace() {
        final File folder = plugin.getDataFolder();
        int end = 0;
        while (end < log.size() && !(log.get(end).getThrown() instanceof ExceptionInInitializerError)) {
            end++;
        }
        assertTrue(end < log.size(), "the server reported the failed enable");
        // the settings, menu and abilities holders each found "their" file (the folder) out of date and archived it:
        // the move into a folder inside itself fails, then saveResource("") is refused and the holder stays unread
        assertEquals(3, archiveWarnings(log.subList(0, end), folder.getName()));
        assertTrue(folder.isDirectory());
        assertFalse(new File(folder, folder.getName()).exists());
    }

    @Test
    void secondStartRestoresFilesOntoThemselvesAndStopsAtConfig() throws IOException {
        assertFalse(plugin.isEnabled());
        final File folder = plugin.getDataFolder();
        final File file = new File(folder, "t3-kept.yml");
        final File dir = new File(folder, "t3-dir");
        final File inner = new File(dir, "t3-inner.yml");
        try {
            Files.writeString(file.toPath(), "a: 1\n");
            assertTrue(dir.mkdir());
            Files.writeString(inner.toPath(), "b: 2\n");
            final int from = log.size();

            server.getPluginManager().enablePlugin(plugin);

            // restoreFiles: the archive folder is "", the data folder itself, so each file is moved onto itself
            assertEquals("a: 1\n", Files.readString(file.toPath()));
            assertEquals("b: 2\n", Files.readString(inner.toPath()));
            // Config failed to initialise at the first start: the settings are not read again, nothing is archived
            final List<LogRecord> since = log.subList(from, log.size());
            final Throwable error = since.stream().map(LogRecord::getThrown).filter(t -> t instanceof NoClassDefFoundError)
                    .findFirst().orElse(null);
            assertNotNull(error);
            assertEquals(Settings.class.getName(), error.getStackTrace()[0].getClassName());
            assertEquals(0, archiveWarnings(since, folder.getName()));
            assertFalse(plugin.isEnabled());
            assertNull(plugin.getSettings());
        } finally {
            deleteAll(inner, dir, file);
        }
    }

    @Test
    void archivesAndBackupsLandBesideTheFileUnderTheFirstFreeNumber() throws IOException {
        final File folder = plugin.getDataFolder();
        final File file = new File(folder, "t3-archive.yml");
        final File first = new File(folder, "t3-archive.yml1");
        final File second = new File(folder, "t3-archive.yml2");
        final File third = new File(folder, "t3-archive.yml3");
        try {
            final int from = log.size();
            // archive (an out-of-date config, a reset): the archive and date folders are named "", so the file stays
            // in the data folder, renamed with a number because its own name is taken there
            Files.writeString(file.toPath(), "v: 1\n");
            assertEquals(first, new FileArchiver(file).archive().getFile());
            Files.writeString(file.toPath(), "v: 2\n");
            assertEquals(second, new FileArchiver(file).archive().getFile());
            assertEquals(2, archiveWarnings(log.subList(from, log.size()), file.getName()));
            // backup (the sound file, the language file): a copy under the next free number, then the original goes
            Files.writeString(file.toPath(), "v: 3\n");
            new FileArchiver(file).backup();

            assertFalse(file.exists());
            assertEquals("v: 1\n", Files.readString(first.toPath()));
            assertEquals("v: 2\n", Files.readString(second.toPath()));
            assertEquals("v: 3\n", Files.readString(third.toPath()));
        } finally {
            deleteAll(file, first, second, third);
        }
    }

    @Test
    void lineEditsReplaceWhatTheyNameAndLeaveAnUnreadableFileAsItIs() throws IOException {
        final File file = new File(plugin.getDataFolder(), "t3-lines.yml");
        try {
            Files.writeString(file.toPath(), "a\nb\nc\n");
            // the version line of an updated config: each insertion line takes the next line from the key on
            new TextFile(file).replaceLinesAt("a", true, new String[]{"x", "y"});
            assertEquals("x\ny\nc\n", Files.readString(file.toPath()));
            // not saved at once: the replacement waits in the lines for save()
            final TextFile edit = new TextFile(file);
            edit.replaceMatchingLine("c", false, false, "z");
            assertEquals("x\ny\nc\n", Files.readString(file.toPath()));
            edit.save();
            assertEquals("x\ny\nz\n", Files.readString(file.toPath()));
            // several lines go in in their own order, in place of the key or before it
            new TextFile(file).insertLinesAt("y", true, true, new String[]{"p", "q"});
            new TextFile(file).insertCollectionAt("z", true, false, List.of("m", "n"));
            assertEquals("x\np\nq\nm\nn\nz\n", Files.readString(file.toPath()));
            // a file that can't be read as UTF-8 is reported and not written over
            final byte[] unreadable = {'a', ':', ' ', (byte) 0xC3, '\n'};
            Files.write(file.toPath(), unreadable);
            new TextFile(file).replaceLine("a", "b");
            assertArrayEquals(unreadable, Files.readAllBytes(file.toPath()));
        } finally {
            deleteAll(file);
        }
    }
}
