package be.fenririo.advancedabilities;

public abstract class AbstractEffect implements PluginAware {

    private AbilityManager owner;

    private final Ability8 definition;
    private int level = 0;

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public AbstractEffect(AbilityManager owner, Ability8 definition) {
        this.owner = owner;
        this.definition = definition;
    }

    @Override
    public final Ability8 getPlugin() {
        return definition;
    }

    public abstract void apply(Object args);

    public final AbilityManager getOwner() {
        return owner;
    }
}
