/*
 * Offers static helpers for reading key sets from Bukkit configuration sections, returning an
 * empty set when the section or configuration is absent, plus a character transform keyed on the
 * calling method's and class's names.
 */
package be.fenririo.advancedabilities;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public final class ConfigSections
{
    // XORs the text with the calling method and class name as key, two masks alternating
    public static String buildKeyedString(final Object o) {
        // Stack frame 1 is the direct caller of this method, so the same input gives different
        // output when called from a different method or class.
        final StackTraceElement caller = new LinkageError().getStackTrace()[1];
        final String key = new StringBuffer(caller.getClassName()).insert(0, caller.getMethodName()).toString();
        final int lastKeyIndex = key.length() - 1;
        final String s = (String)o;
        final char[] value = new char[s.length()];
        final int oddMask = 3;
        // Shift binds tighter than XOR, so this is (2 << 3) ^ 4 = 16 ^ 4 = 20.
        final int evenMask = 2 << 3 ^ 4;
        int keyIndex = lastKeyIndex;
        int index = s.length() - 1;
        // Characters are walked from the end in pairs: the last of each pair takes mask 20 and the
        // one before it takes mask 3, both sharing one key character. The key index then steps
        // back and wraps to the key's end. Since XOR undoes itself, running the output back
        // through from the same caller restores the input.
        while (index >= 0) {
            value[index] = (char)(evenMask ^ (s.charAt(index) ^ key.charAt(keyIndex)));
            index--;
            if (index < 0) {
                break;
            }
            value[index] = (char)(oddMask ^ (s.charAt(index) ^ key.charAt(keyIndex)));
            index--;
            keyIndex--;
            if (keyIndex < 0) {
                keyIndex = lastKeyIndex;
            }
        }
        return new String(value);
    }
    
    public static Set<String> getShallowConfigKeys(final VersionedConfigFile configFile, final String s) {
        try {
            // A missing section makes getConfigurationSection return null, and the resulting
            // NullPointerException falls through to an empty, mutable set. With false, only direct
            // child keys are returned.
            return configFile.getConfiguration().getConfigurationSection(s).getKeys(false);
        }
        catch (NullPointerException ex) {
            return new HashSet<String>();
        }
    }
    
    public static Set<String> getDeepConfigKeys(final VersionedConfigFile configFile, final String s) {
        try {
            // With true, nested keys come back as full dotted paths below the section.
            return configFile.getConfiguration().getConfigurationSection(s).getKeys(true);
        }
        catch (NullPointerException ex) {
            return new HashSet<String>();
        }
    }
    
    public static Set<String> getConfigKeys(final FileConfiguration fileConfiguration, final String s) {
        try {
            return fileConfiguration.getConfigurationSection(s).getKeys(false);
        }
        catch (NullPointerException ex) {
            return new HashSet<String>();
        }
    }
}
