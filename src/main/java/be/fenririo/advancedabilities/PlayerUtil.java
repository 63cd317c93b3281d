/*
 * Provides a string transform that depends on its caller, and a lookup of online players that
 * falls back to walking the worlds.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;

public final class PlayerUtil {

    // XORs the characters from the end backwards with two keys and the calling method and class name
    public static String decodeWithCallerName(Object encoded) {
        // Stack element 1 is the method that called this one, so the output depends on that
        // method's name and class, and moving the call elsewhere changes the result.
        final StackTraceElement element = new LinkageError().getStackTrace()[1];
        final String name = new StringBuffer(element.getMethodName()).append(element.getClassName()).toString();
        final int lastNameIndex = name.length() - 1;
        final String text = (String) encoded;
        final int length = text.length();
        final char[] chars = new char[length];
        final int secondKey = 2 << 3 ^ 3;
        final int firstKey = 1 << 3 ^ (2 ^ 5);
        int nameIndex = lastNameIndex;
        int index = length - 1;
        // Each pair of characters from the end shares one name character, taken backwards and
        // wrapping to the end. For a text of length 5 and a name of length 3, offsets 4 and 3 use
        // name[2], 2 and 1 use name[1], and 0 uses name[0].
        while (index >= 0) {
            chars[index] = (char) (firstKey ^ (text.charAt(index) ^ name.charAt(nameIndex)));
            index--;
            if (index < 0) break;
            chars[index] = (char) (secondKey ^ (text.charAt(index) ^ name.charAt(nameIndex)));
            index--;
            nameIndex--;
            if (nameIndex < 0) {
                nameIndex = lastNameIndex;
            }
        }
        return new String(chars);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        // Any exception from the direct call switches to a new list built world by world.
        try {
            return Bukkit.getOnlinePlayers();
        } catch (Exception ex) {
            // Fall back to collecting the players world by world
            final List<Player> list = new ArrayList<>();
            for (World world : Bukkit.getWorlds()) {
                list.addAll(world.getPlayers());
            }
            return list;
        }
    }
}
