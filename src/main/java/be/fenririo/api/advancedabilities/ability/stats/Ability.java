package be.fenririo.api.advancedabilities.ability.stats;

/**
 * This class represents an ability <br>
 * You can get an Ability with the {@link PlayerStats}
 */
public final class Ability {
    private final String id;
    private final boolean api;
    private final String name;

    public final String getName() {
        return this.name;
    }

    public final boolean isAPI() {
        return this.api;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * La classe Ability représente une talent d'un joueur
     *
     * @param id   - L'Id du talen
     * @param name - Le nom du talent
     * @param api  - si le talent a été créé avec cet API
     */
    public Ability(String id, String name, boolean api) {
        this.id = id;
        this.name = name;
        this.api = api;
    }

    /**
     * Precondition: o must be a String; any other type throws ClassCastException and null throws
     * NullPointerException. An empty input returns an empty string.
     */
    public static String decryptString(Object o) {
        // The key is the calling class name followed by the calling method name
        StackTraceElement caller = new LinkageError().getStackTrace()[1];
        // Frame 0 is this method, so frame 1 is the direct caller. Calling this from a different
        // method or class changes the key and therefore the result.
        String key = new StringBuffer(caller.getMethodName()).insert(0, caller.getClassName()).toString();
        int lastKeyIndex = key.length() - 1;
        int unusedMask = (2 ^ 5) << 4;
        String str;
        int length = (str = (String) o).length();
        char[] chars = new char[length];
        int secondMask = 5 << 4 ^ (3 << 2 ^ 3);
        int firstMask = 5 << 3 ^ (3 ^ 5);
        int keyIndex = lastKeyIndex;
        int keyReset = lastKeyIndex;
        int index;
        int loopIndex = index = length - 1;
        String keyString = key;
        // Decode from the end, two characters per key character
        for (; loopIndex >= 0; loopIndex = index) {
            int current = index;
            index--;
            // Characters at even offsets from the end use firstMask and the rest use secondMask.
            // For length 5, indices 4, 2 and 0 take firstMask, 3 and 1 take secondMask, and
            // indices 4 and 3 share the last key character.
            chars[current] = (char) (firstMask ^ (str.charAt(current) ^ keyString.charAt(keyIndex)));
            // An odd length ends here after index 0, which has no partner character.
            if (index < 0) {
                break;
            }
            int previous = index;
            char c = (char) (secondMask ^ (str.charAt(previous) ^ keyString.charAt(keyIndex)));
            index--;
            keyIndex--;
            chars[previous] = c;
            // The key wraps back to its end, so inputs longer than twice the key length reuse it.
            if (keyIndex < 0) {
                keyIndex = keyReset;
            }
        }
        return new String(chars);
    }
}
