/*
 * Rewrites a properties-format file in place, replacing the value of each line whose key appears
 * in the given Properties and copying every other line unchanged. Each line is parsed on its own,
 * and toLine builds the replacement with Properties.store so escaping follows that format.
 */
package be.fenririo.advancedabilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class ConfigFileUpdater {

    public static void rewriteWithProperties(final Properties values, final File file) throws IOException {
        final List<String> lines = new ArrayList<>();
        for (final String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            final Properties parsed = new Properties();
            // Comment and blank lines load no key, so they fall through to the original line.
            parsed.load(new StringReader(line));
            final String key = parsed.isEmpty() ? null : parsed.stringPropertyNames().iterator().next();
            // Keys absent from values keep their original line text, spacing and escapes included.
            lines.add(key != null && values.containsKey(key) ? toLine(key, values.getProperty(key)) : line);
        }
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }

    private static String toLine(final String key, final String value) throws IOException {
        final Properties single = new Properties();
        single.setProperty(key, value);
        final StringWriter writer = new StringWriter();
        // store writes a timestamp comment before the entry; the loop keeps the last line not
        // starting with '#', which is the key=value line.
        single.store(writer, null);
        String result = null;
        final BufferedReader reader = new BufferedReader(new StringReader(writer.toString()));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (!line.startsWith(String.valueOf('#'))) {
                result = line;
            }
        }
        return result;
    }
}
