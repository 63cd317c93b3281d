/*
 * Provides a UTF-8, line-based view of one text file. It keeps a cached list filled by reload, and
 * its edits either work on a fresh read that is written straight back, or change the cache for a
 * later save. readLines reports an IOException to the notifier and returns null, and every editing
 * method stops silently on null. replaceMatchingLine and replaceLine always start from disk,
 * whatever the cache holds.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public final class TextFile extends ParameterMap
{
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
    private final java.io.File file;
    /**
     * Empty until reload is called, and set to null if that read failed; save writes this list
     * back.
     */
    private java.util.ArrayList<String> lines = new ArrayList<>();

    public final java.io.File getFile() {
        return file;
    }

    public void reload() {
        this.lines = this.readLines();
    }

    /**
     * Wraps the result in a new ArrayList so callers can set and add lines; returns null after
     * reporting an IOException.
     */
    private java.util.ArrayList<String> readLines() {
        try {
            return new java.util.ArrayList<>(Files.readAllLines(this.file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            plugin.getNotifier().report(new RuntimeException(StringCipher.decrypt("") + this.file.getAbsolutePath() + AbilityTargets.decodeString(""), e));
            return null;
        }
    }

    /**
     * Replaces every matching line, matched by contains or by equals. With save false, the cache
     * is replaced by this fresh read, which discards any edits to the cache that were never saved.
     */
    public final void replaceMatchingLine(final String match, final boolean contains, final boolean save, final String replacement) {
        var lines = this.readLines();
        if (lines == null)
            return;

        for (int i = 0; i < lines.size(); i++) {
            if (contains) {
                if (lines.get(i).contains(match))
                    lines.set(i, replacement);
            } else {
                if (lines.get(i).equals(match))
                    lines.set(i, replacement);
            }
        }

        if (save)
            this.writeLines(lines);
        else
            this.lines = lines;
    }

    /**
     * With noReadIn true, it reads from disk and writes back; with false, it edits the cache in
     * place. Only the first exact match is used. Example: [a,K,b] with [x,y] gives [a,x,y,b] when
     * replaceEntry is true, and [a,x,y,K,b] when it is false.
     */
    public final void insertLinesAt(final String positionKey, final boolean noReadIn, final boolean replaceEntry, final String[] insertion) {
        var lines = noReadIn ? this.readLines() : this.lines;
        if (lines == null)
            return;

        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).equals(positionKey)) {
                if (replaceEntry) {
                    var replaced = false;
                    for (var insertLine : insertion) {
                        if (!replaced) {
                            lines.set(i, insertLine);
                            replaced = true;
                        } else
                            lines.add(++i, insertLine);
                    }
                } else {
                    for (var insertLine : insertion)
                        lines.add(i++, insertLine);
                }
                break;
            }
        }

        if (noReadIn) {
            this.writeLines(lines);
        } else {
            this.lines = lines;
        }
    }

    /**
     * Overwrites consecutive lines starting at the first exact match; for example [a,K,b,c] with
     * [x,y] gives [a,x,y,c]. The insertion must fit in the remaining lines, because set throws
     * IndexOutOfBoundsException past the end.
     */
    public final void replaceLinesAt(final String positionKey, final boolean noReadIn, final String[] insertion) {
        var lines = noReadIn ? this.readLines() : this.lines;
        if (lines == null)
            return;

        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).equals(positionKey)) {
                //start replacement at this location
                for (var insertLine : insertion) {
                    lines.set(i++, insertLine);
                }
                break;
            }
        }

        if (noReadIn) {
            this.writeLines(lines);
        } else {
            this.lines = lines;
        }
    }

    /**
     * Replaces the whole file content with the given list; an IOException is reported and not
     * rethrown.
     */
    public final void writeLines(java.util.ArrayList<String> nlines) {
        try {
            Files.write(this.file.toPath(), nlines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            plugin.getNotifier().report(new RuntimeException(StringCipher.decrypt("") + this.file.getAbsolutePath() + AbilityTargets.decodeString(""), e));
        }
    }

    public TextFile(final File file) {
        super();
        this.file = file;
    }

    /**
     * Works like insertLinesAt, but takes a Collection, matches with contains and ignores a null
     * insertion; the lines are inserted in the collection's iteration order. readIn true reads
     * from and writes to disk.
     */
    public final void insertCollectionAt(final String position, final boolean readIn, final boolean replaceEntry
            , final java.util.Collection<String> insertion) {
        if (insertion == null) {
            return;
        }

        var lines = readIn ? this.readLines() : this.lines;
        if (lines == null)
            return;

        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).contains(position)) {
                //start insertion at this location
                if (replaceEntry) {
                    boolean replaced = false;
                    //replace entry with first line of insertion
                    for (String insertLine : insertion) {
                        if (!replaced) {
                            lines.set(i, insertLine);
                            replaced = true;
                        } else {
                            lines.add(++i, insertLine);
                        }
                    }
                } else {
                    //insert at this point
                    for (String insertLine : insertion) {
                        //but no replace!
                        lines.add(i++, insertLine);
                    }
                }
                break;
            }
        }

        if (readIn) {
            this.writeLines(lines);
        } else {
            this.lines = lines;
        }
    }

    /**
     * Always reads from disk, replaces every exact match and writes back at once, leaving the
     * cache unchanged.
     */
    public final void replaceLine(final String match, final String newLine) {
        var lines = this.readLines();
        if (lines == null)
            return;

        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).equals(match)) {
                lines.set(i, newLine);
            }
        }

        this.writeLines(lines);
    }

    /**
     * Writes the cached lines, including any edits made with noReadIn or readIn false.
     */
    public final void save() {
        try {
            Files.write(this.file.toPath(), this.lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            plugin.getNotifier().report(new RuntimeException(StringCipher.decrypt("") + this.file.getAbsolutePath() + AbilityTargets.decodeString(""), e));
        }
    }

}
