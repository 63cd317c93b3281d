/*
 * Answers alliance and territory questions by calling a faction plugin through reflection, using
 * the class names from getAliases: index 0 a players registry, index 1 a board, index 2 a position
 * type built from a Location. areAllied compares the two players' factions or asks the first for
 * its relation to the second, and matchesLocation checks whether the value found at a location is
 * in the given list. Any reflective failure answers false.
 */
package be.fenririo.advancedabilities;

import java.lang.reflect.Method;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class FactionProtection implements ProtectionRule, AliasProvider
{
    @Override
    public final String[] getAliases() {
        return new String[] { FileArchiver.decode(""), FileArchiver.decode(""), FileArchiver.decode("") };
    }

    /**
     * Takes the first public method with the right name and argument count, ignoring parameter
     * types; a Class target is invoked statically with a null receiver.
     */
    private static Object call(final Object target, final String name, final Object... args) throws ReflectiveOperationException {
        final Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (final Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(target instanceof Class ? null : target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Calls a static accessor on the registry class, then a per-player lookup, then the player's
     * faction.
     */
    private Object getFaction(final Player player) throws ReflectiveOperationException {
        final Object players = call(Class.forName(this.getAliases()[0]), FileArchiver.decode(""));
        return call(call(players, FileArchiver.decode(""), player), FileArchiver.decode(""));
    }

    @Override
    public final boolean areAllied(final PlayerData user, final PlayerData target) {
        try {
            final Object first = this.getFaction(user.getSession().getPlayer());
            final Object second = this.getFaction(target.getSession().getPlayer());
            // Equal factions count as allied without the relation call; otherwise the relation
            // result is compared as a string.
            return first.equals(second) || String.valueOf(call(first, FileArchiver.decode(""), second)).equals(FileArchiver.decode(""));
        } catch (final ReflectiveOperationException e) {
            return false;
        }
    }

    @Override
    public final boolean matchesLocation(final Location location, final List<String> entries) {
        try {
            // The position object is built through a public constructor taking a Location, and the
            // board's result at that position is turned into a string before the list lookup.
            final Object board = call(Class.forName(this.getAliases()[1]), FileArchiver.decode(""));
            final Object position = Class.forName(this.getAliases()[2]).getConstructor(Location.class).newInstance(location);
            return entries.contains(String.valueOf(call(call(board, FileArchiver.decode(""), position), FileArchiver.decode(""))));
        } catch (final ReflectiveOperationException e) {
            return false;
        }
    }
}
