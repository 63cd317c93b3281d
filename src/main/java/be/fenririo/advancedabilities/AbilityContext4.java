package be.fenririo.advancedabilities;

public interface AbilityContext4 {
    public AbilityStore getSettings();

    public AbilityContext3 getDatabase();

    public AbilityListener getRegistry();

    public String getPrefix();
}
