/*
 * Reads a mode name and a permissions flag from the settings config and reduces the name to one
 * representative TYPES constant per group. The check methods all ask isType whether a given
 * constant falls in the same group as the configured mode.
 */
package be.fenririo.advancedabilities;

public final class Settings {
    private final TYPES mode;
    private final String name;
    private final boolean permissions;

    public enum TYPES {
        STANDARD(0), ALL(0), ACTIVE(0), PLAYER(0), DEFAULT_ACTIVE(0),
        ALTERNATE(1), GROUP(1), GROUPED(1), CLASS(1), CLASSES(1), G(1), SPECIAL(1), JSON(1), SECONDARY(1), ALTERNATE_BLOCK_KEY(1),
        SINGLE(0), LIST(0), I(0), ABILITIES(0), PRIMARY(0),
        PERMISSIONS(3);

        private final int group;

        TYPES(final int group) {
            this.group = group;
        }

        /**
         * Returns the first declared constant with the same group number: STANDARD for group 0,
         * ALTERNATE for group 1 and PERMISSIONS for group 3. Example: CLASSES and GROUP both map
         * to ALTERNATE.
         */
        private TYPES getMode() {
            for (final TYPES type : values()) {
                if (type.group == this.group) {
                    return type;
                }
            }
            return this;
        }
    }

    /**
     * Each of these four returns its argument unchanged.
     */
    public static String decodeString(final String s) {
        return s;
    }

    public static String decode(final String s) {
        return s;
    }

    public static String getKey(final String s) {
        return s;
    }

    public static String getMessage(final String s) {
        return s;
    }

    public Settings() {
        this.name = Config.settings.getStringUnchecked(decodeString(""));
        TYPES found = null;
        for (final TYPES type : TYPES.values()) {
            // The match ignores case, so a configured value of classes selects CLASSES and stores
            // ALTERNATE as the mode.
            if (type.name().equalsIgnoreCase(name)) {
                found = type.getMode();
                break;
            }
        }
        // no selection and no classes when the name is none of the modes
        this.mode = found;
        this.permissions = Config.settings.getBoolean(decodeString(""));
    }

    /**
     * Returns the raw configured name, or the text null when none was set.
     */
    public final String getMode() {
        return String.valueOf(name);
    }

    public final TYPES getType() {
        return mode;
    }

    /**
     * PERMISSIONS is answered by the separate boolean alone. Any other type compares group
     * representatives. With mode ALTERNATE, isType(GROUP) is true and isType(SINGLE) is false,
     * because SINGLE maps to STANDARD. With a null mode, all such checks are false.
     */
    public final boolean isType(final TYPES type) {
        return type == TYPES.PERMISSIONS ? permissions : type.getMode() == mode;
    }

    public final boolean isTypeEnabled(final TYPES type) {
        return isType(type);
    }

    public final boolean isEnabled(final TYPES type) {
        return isType(type);
    }

    public final boolean matches(final TYPES type) {
        return isType(type);
    }

    public final boolean isFeatureEnabled(final TYPES type) {
        return isType(type);
    }
}
