/*
 * Base for modules that add themselves to AbilityRegistry2.abilities when constructed and keep an
 * enable and a disable priority. disable() and enable() each run a fixed sequence of hooks that do
 * nothing here, so subclasses override only the hooks they need.
 */
package be.fenririo.advancedabilities;

public abstract class AbilityModule2 {
    public final PRIORITY enablePriority;
    public final PRIORITY disablePriority;

    public enum PRIORITY {
        HIGHEST, HIGH, NORMAL, LOW, LOWEST;

        /**
         * The aliases name the same constants, so EARLY == I == HIGHEST and LATE == G == LOWEST.
         */
        public static final PRIORITY EARLY = HIGHEST, I = HIGHEST, ORDER_THREE = HIGH, ORDER_FOUR = NORMAL,
                ORDER_SEVEN = LOW, LATE = LOWEST, G = LOWEST;
    }

    public static String decode(final String s) {
        return s;
    }

    public static String decodeString(final String s) {
        return s;
    }

    /**
     * The disable priority comes first in the parameter list.
     */
    public AbilityModule2(final PRIORITY disablePriority, final PRIORITY enablePriority) {
        this.enablePriority = enablePriority;
        this.disablePriority = disablePriority;
        // Runs before any subclass constructor body, so an instance is registered even if its
        // subclass constructor then throws.
        AbilityRegistry2.abilities.add(this);
    }

    /** The start hooks: the start ends in AbilityRegistry2.disableAll. */
    public void disable() {
        registerListeners();
        registerEvents2();
        onEnable();
        onInit();
        init();
        load();
    }

    /** The stop hooks: the stop runs AbilityRegistry2.enableAll. */
    public void enable() {
        reset();
        unregisterListeners();
        onDisable();
        release();
        removeAllPermissions();
        unloadAllPlayers();
    }

    public void registerListeners() {
    }

    public void registerEvents2() {
    }

    public void onEnable() {
    }

    public void onInit() {
    }

    public void init() {
    }

    public void load() {
    }

    public void reset() {
    }

    public void unregisterListeners() {
    }

    public void onDisable() {
    }

    public void release() {
    }

    public void removeAllPermissions() {
    }

    public void unloadAllPlayers() {
    }
}
