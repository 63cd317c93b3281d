package be.fenririo.advancedabilities;

public interface PluginAware {
    public Ability8 getPlugin();
}
