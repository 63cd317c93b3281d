/*
 * Maps a sound name onto a constant of one of ten version-specific Sound enums and caches the
 * result per instance. lookupSound and lookupSoundIn first try the resolved map, then ask
 * matchesSound, adapter by adapter in a fixed order, which enum accepts the name. The first hit is
 * converted with valueOf, and its first alias goes to resolveSound. resolveSound picks the enum
 * for the version the handler reports, stores the converted name in resolved and returns it. The
 * static tables and helpers compare names across all ten enums by ordinal.
 */
package be.fenririo.advancedabilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class SoundResolver {

    public static final Map<String, String> globalCache = new HashMap();
    /**
     * Source of the version string that resolveSound compares against.
     */
    private final ServerAdapter handler;
    /**
     * Per-instance cache from an input name to its converted name; written only by resolveSound
     * and read by both public lookups.
     */
    private final Map<String, String> resolved = new HashMap();

    /**
     * Compares the version with one decoded string per adapter, from ServerAdapter10 down to
     * ServerAdapter1, and the first equal one wins. Only these matching branches write to
     * resolved, keyed by the name passed in.
     */
    private String resolveSound(String sound) {
        if (BlockDropInfo.decodeString("")
                .equals(this.handler.getVersion())) {
            String str = ServerAdapter10.Sound.lookup(sound).name();
            this.resolved.put(sound, str);
            return str;
        }
        if (AbilityInfo.xorReverse("")
                .equals(this.handler.getVersion())) {
            String str = ServerAdapter9.Sound.find(sound).name();
            this.resolved.put(sound, str);
            return str;
        }
        if (BlockDropInfo.decodeString("")
                .equals(this.handler.getVersion())) {
            String str = ServerAdapter8.Sound.find(sound).name();
            this.resolved.put(sound, str);
            return str;
        }
        if (AbilityInfo.xorReverse("")
                .equals(this.handler.getVersion())) {
            String str = ServerAdapter7.Sound.lookup(sound).name();
            this.resolved.put(sound, str);
            return str;
        }
        if (BlockDropInfo.decodeString("")
                .equals(this.handler.getVersion())) {
            String str = ServerAdapter6.Sound.find(sound).name();
            this.resolved.put(sound, str);
            return str;
        }
        if (AbilityInfo.xorReverse("")
                .equals(this.handler.getVersion())) {
            String str = ServerAdapter5.Sound.lookup(sound).name();
            this.resolved.put(sound, str);
            return str;
        }
        if (BlockDropInfo.decodeString("")
                .equals(this.handler.getVersion())) {
            String str = ServerAdapter4.Sound.find(sound).name();
            this.resolved.put(sound, str);
            return str;
        }
        if (AbilityInfo.xorReverse("")
                .equals(this.handler.getVersion())) {
            String str = ServerAdapter3.Sound.find(sound).name();
            this.resolved.put(sound, str);
            return str;
        }
        if (BlockDropInfo.decodeString("")
                .equals(this.handler.getVersion())) {
            String str = ServerAdapter2.Sound.lookup(sound).name();
            this.resolved.put(sound, str);
            return str;
        }
        if (AbilityInfo.xorReverse("")
                .equals(this.handler.getVersion())) {
            String str = ServerAdapter1.Sound.find(sound).name();
            this.resolved.put(sound, str);
            return str;
        }
        // No version matched: returns a decoded default without caching it, so this case is
        // recomputed on every call.
        return BlockDropInfo.decodeString("");
    }

    /**
     * Uses str only to pick an adapter and sound only as the name to test. The hash switch narrows
     * str to one candidate and equals confirms it, since different strings can share a hash; j
     * runs from 9 for ServerAdapter1 to 0 for ServerAdapter10.
     */
    private boolean matchesSound(String sound, String str) {
        int c = str.hashCode();
        int j = -1;

        switch (c) {
            case 48570:
                if (str.equals(BlockDropInfo.decodeString("")))
                    j = 9;
                break;
            case 48571:
                if (str.equals(AbilityInfo.xorReverse("")))
                    j = 8;
                break;
            case 48572:
                if (str.equals(BlockDropInfo.decodeString("")))
                    j = 7;
                break;
            case 1505532:
                if (str.equals(AbilityInfo.xorReverse("")))
                    j = 6;
                break;
            case 1505533:
                if (str.equals(BlockDropInfo.decodeString("")))
                    j = 5;
                break;
            case 1505534:
                if (str.equals(AbilityInfo.xorReverse("")))
                    j = 4;
                break;
            case 1505535:
                if (str.equals(BlockDropInfo.decodeString("")))
                    j = 3;
                break;
            case 1505536:
                if (str.equals(AbilityInfo.xorReverse("")))
                    j = 2;
                break;
            case 1505537:
                if (str.equals(BlockDropInfo.decodeString("")))
                    j = 1;
                break;
            case 1505538:
                if (str.equals(AbilityInfo.xorReverse("")))
                    j = 0;
                break;
        }


        // Each branch asks that adapter's Sound enum, through find or lookup, about the name; an
        // unmatched str leaves j at -1 and yields false.
        switch (j) {

            case 0:
                for (; ; )
                    if (0 == 0)
                        return ServerAdapter10.Sound.find(sound);
            case 1:
                return ServerAdapter9.Sound.lookup(sound);
            case 2:
                return ServerAdapter8.Sound.lookup(sound);
            case 3:
                return ServerAdapter7.Sound.find(sound);
            case 4:
                return ServerAdapter6.Sound.lookup(sound);
            case 5:
                return ServerAdapter5.Sound.find(sound);
            case 6:
                return ServerAdapter4.Sound.lookup(sound);
            case 7:
                return ServerAdapter3.Sound.lookup(sound);
            case 8:
                return ServerAdapter2.Sound.find(sound);
            case 9:
                return ServerAdapter1.Sound.lookup(sound);
        }
        return false;
    }

    public SoundResolver(ServerAdapter helper) {
        this.handler = helper;
    }

    /**
     * Ten tables in one fixed order, so index i means the same adapter in every call to aliasesOf.
     */
    private static final Enum<?>[][] tables = { ServerAdapter1.Sound.values(), ServerAdapter2.Sound.values(), ServerAdapter3.Sound.values(),
            ServerAdapter4.Sound.values(), ServerAdapter5.Sound.values(), ServerAdapter6.Sound.values(), ServerAdapter7.Sound.values(),
            ServerAdapter8.Sound.values(), ServerAdapter9.Sound.values(), ServerAdapter10.Sound.values() };

    // The names one sound has in the tables of all versions, the oldest first.
    static String[] aliasesOf(final Enum<?> sound) {
        // Relies on every enum listing its sounds at matching ordinals; a table shorter than
        // sound.ordinal() + 1 throws ArrayIndexOutOfBoundsException. For ordinal 4, aliases[i] is
        // the name of tables[i][4], which gives ten names.
        final String[] aliases = new String[tables.length];
        for (int i = 0; i < tables.length; i++) {
            aliases[i] = tables[i][sound.ordinal()].name();
        }
        return aliases;
    }

    /**
     * Exact, case-sensitive name scan over the given constants; an empty array gives false.
     */
    static boolean isNamed(final Enum<?>[] sounds, final String name) {
        for (final Enum<?> sound : sounds) {
            if (sound.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first constant, in array order, whose ten cross-version names include name, so a
     * name from any version maps to this enum's constant. Each test rebuilds the alias array, and
     * a miss throws IllegalArgumentException carrying the name.
     */
    static <E extends Enum<E>> E byAlias(final E[] sounds, final String name) {
        for (final E sound : sounds) {
            if (Arrays.asList(aliasesOf(sound)).contains(name)) {
                return sound;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * The cache key is the sound with a decoded prefix in front. On a miss the chain tries
     * adapters from ServerAdapter10 down to ServerAdapter1 and stops at the first whose
     * matchesSound is true, even if that branch then returns nothing.
     */
    public final String lookupSound(String sound) {
        if (this.resolved.containsKey(new StringBuilder().insert(0, AbilityInfo.xorReverse(""))
                .append(sound).toString())) {
            return this.resolved.get(new StringBuilder().insert(0, BlockDropInfo.decodeString(""))
                    .append(sound).toString());
        }

        if (matchesSound(sound, AbilityInfo.xorReverse(""))) {
            // valueOf throws IllegalArgumentException if sound is not a constant name of this
            // enum, even after matchesSound accepted it.
            ServerAdapter10.Sound foundSound = ServerAdapter10.Sound.valueOf(sound);
            // Only the first alias is converted; null aliases skip conversion and fall through to
            // the default return.
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, BlockDropInfo.decodeString(""))) {
            ServerAdapter9.Sound foundSound = ServerAdapter9.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, AbilityInfo.xorReverse(""))) {
            ServerAdapter8.Sound foundSound = ServerAdapter8.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, BlockDropInfo.decodeString(""))) {
            ServerAdapter7.Sound foundSound = ServerAdapter7.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, AbilityInfo.xorReverse(""))) {
            ServerAdapter6.Sound foundSound = ServerAdapter6.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, BlockDropInfo.decodeString(""))) {
            ServerAdapter5.Sound foundSound = ServerAdapter5.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, AbilityInfo.xorReverse(""))) {
            ServerAdapter4.Sound foundSound = ServerAdapter4.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, BlockDropInfo.decodeString(""))) {
            ServerAdapter3.Sound foundSound = ServerAdapter3.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, AbilityInfo.xorReverse(""))) {
            ServerAdapter2.Sound foundSound = ServerAdapter2.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, BlockDropInfo.decodeString(""))) {
            ServerAdapter1.Sound foundSound = ServerAdapter1.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        }
        // Reached when no adapter matched or the matching constant had no aliases; this default is
        // not cached.
        return AbilityInfo.xorReverse("");
    }

    /**
     * Runs the same chain as lookupSound, but the caller picks the cache key and it is checked as
     * given, with no prefix.
     */
    public final String lookupSoundIn(String sound, String cacheKey) {
        // resolveSound stores its result under the alias it converts, not under cacheKey, so this
        // hit depends on which key the caller passes.
        if (this.resolved.containsKey(cacheKey))
            return this.resolved.get(cacheKey);


        // The adapter order matches lookupSound, from ServerAdapter10 down to ServerAdapter1,
        // though the decoded string passed at each step differs; a branch with null aliases falls
        // through to the return below.
        if (matchesSound(sound, BlockDropInfo.decodeString(""))) {
            ServerAdapter10.Sound foundSound = ServerAdapter10.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, AbilityInfo.xorReverse(""))) {
            ServerAdapter9.Sound foundSound = ServerAdapter9.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, BlockDropInfo.decodeString(""))) {
            ServerAdapter8.Sound foundSound = ServerAdapter8.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, AbilityInfo.xorReverse(""))) {
            ServerAdapter7.Sound foundSound = ServerAdapter7.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, BlockDropInfo.decodeString(""))) {
            ServerAdapter6.Sound foundSound = ServerAdapter6.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, AbilityInfo.xorReverse(""))) {
            ServerAdapter5.Sound foundSound = ServerAdapter5.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, BlockDropInfo.decodeString(""))) {
            ServerAdapter4.Sound foundSound = ServerAdapter4.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, AbilityInfo.xorReverse(""))) {
            ServerAdapter3.Sound foundSound = ServerAdapter3.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, BlockDropInfo.decodeString(""))) {
            ServerAdapter2.Sound foundSound = ServerAdapter2.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        } else if (matchesSound(sound, AbilityInfo.xorReverse(""))) {
            ServerAdapter1.Sound foundSound = ServerAdapter1.Sound.valueOf(sound);
            if (foundSound.getAliases() != null)
                return resolveSound(foundSound.getAliases()[0]);
        }
        // Default for no match or no aliases; nothing is stored under cacheKey here.
        return BlockDropInfo.decodeString("");
    }
}
