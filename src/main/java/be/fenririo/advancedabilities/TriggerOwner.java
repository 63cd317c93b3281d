/*
 * Accessors that an ability owner offers to triggers: the settings store, a helper, the listener
 * registry and a prefix.
 */
package be.fenririo.advancedabilities;

public interface TriggerOwner {
    public AbilityStore getSettings();

    public WorldEffectHelper getDatabase();

    public AbilityListener getRegistry();

    public String getPrefix();
}
