/*
 * Merges two YAML files line by line and writes the result over the first. loadConfig reads the
 * target file both as a YamlConfiguration with its top-level keys and as raw lines, and
 * loadOtherConfig does the same for the second file. Both must run before writeMerged, which uses
 * ConfigKeyFilter to map key positions, filter lines and expand them, then writes through TextFile
 * to the file given to loadConfig. reset clears only the source file and the second file's lines.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;

public final class ConfigMerger {
    private File sourceFile;
    private List<String> configLines;
    private List<String> otherConfigLines;
    private YamlConfiguration config;
    private YamlConfiguration otherConfig;
    private Set<String> configKeys;
    private Set<String> otherConfigKeys;

    public final ConfigMerger loadConfig(File file) {
        this.sourceFile = file;
        this.config = YamlConfiguration.loadConfiguration(file);
        this.configKeys = this.config.getKeys(false);
        // A read failure is printed and swallowed, leaving configLines as it was (null on a first
        // call), so a later writeMerged works without those lines.
        try {
            this.configLines = Files.readAllLines(file.toPath(), Charset.forName(ConfigFile.unscramble("")));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    // XOR-decodes a string with a key built from the calling class and method name
    public static String decodeString(Object o) {
        StackTraceElement caller = new LinkageError().getStackTrace()[1];
        // The key is the method name with the class name inserted in front, giving
        // class-then-method order; the backward pair walk below matches the other decoders.
        String key = new StringBuffer(caller.getMethodName()).insert(0, caller.getClassName()).toString();
        int lastKeyIndex = key.length() - 1;
        int reservedMask = 4 << 3 ^ 5;
        String input = (String) o;
        int length = input.length();
        char[] chars = new char[length];
        int secondMask = 4 << 4 ^ (3 << 2 ^ 3);
        int firstMask = 4 << 3 ^ 1;
        int keyIndex = lastKeyIndex;
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (firstMask ^ (input.charAt(index) ^ key.charAt(keyIndex)));
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (secondMask ^ (input.charAt(index) ^ key.charAt(keyIndex)));
            index--;
            keyIndex--;
            if (keyIndex < 0) {
                keyIndex = lastKeyIndex;
            }
        }
        return new String(chars);
    }

    public final void reset() {
        this.sourceFile = null;
        this.otherConfigLines = null;
    }

    public final ConfigMerger writeMerged(String comment, String ... keys) {
        ConfigKeyFilter lineProcessor = new ConfigKeyFilter(keys);
        Map<String, Integer> keyPositions = lineProcessor.buildKeyMap(this.otherConfigKeys, this.configKeys, this.otherConfig, this.otherConfigLines);
        // Fresh ArrayList copies of both key sets are passed, so changes filterConfigKeys makes to
        // those lists do not reach the sets held here.
        List filtered = lineProcessor.filterConfigKeys(this.configLines, this.config, new ArrayList(this.otherConfigKeys), new ArrayList(this.configKeys));
        List resultLines = lineProcessor.expandList(filtered, keyPositions);
        TextFile ioHelper = new TextFile(this.sourceFile);
        ioHelper.writeLines(new ArrayList<String>(resultLines));
        // After writing, the line found by a decoded marker is replaced with the comment placed
        // between two decoded pieces.
        ioHelper.replaceLinesAt(Abilities.decodeString(""), true, new String[]{ConfigFile.unscramble("") + comment + Abilities.decodeString("")});
        // Clearing the intermediate collections does not touch what was written, because
        // writeLines received its own ArrayList copy of resultLines.
        keyPositions.clear();
        filtered.clear();
        resultLines.clear();
        return this;
    }

    public final ConfigMerger loadOtherConfig(File file) {
        this.otherConfig = YamlConfiguration.loadConfiguration(file);
        this.otherConfigKeys = this.otherConfig.getKeys(false);
        try {
            this.otherConfigLines = Files.readAllLines(file.toPath(), Charset.forName(Abilities.decodeString("")));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }
}
