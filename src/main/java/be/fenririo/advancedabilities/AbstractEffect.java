/*
 * Base class for effects. It holds the manager that owns the effect, its argument definition, and
 * a level that starts at zero and can be changed. getPlugin, getArguments and getAbility all
 * return the same definition object.
 */
package be.fenririo.advancedabilities;

public abstract class AbstractEffect implements PluginAware {

    private AbilityManager owner;

    private final AbilityArguments definition;
    private int level = 0;

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public AbstractEffect(AbilityManager owner, AbilityArguments definition) {
        this.owner = owner;
        this.definition = definition;
    }

    @Override
    public final AbilityArguments getPlugin() {
        return definition;
    }

    public final AbilityArguments getArguments() {
        return definition;
    }

    public final AbilityArguments getAbility() {
        return definition;
    }

    /**
     * Each subclass decides what the args object must be; CancelEventAction, for example, expects
     * a Cancellable.
     */
    public abstract void apply(Object args);

    public final AbilityManager getOwner() {
        return owner;
    }
}
