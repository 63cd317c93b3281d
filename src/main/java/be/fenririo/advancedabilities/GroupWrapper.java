/*
 * A condition without arguments that delegates to a condition drawn from a RandomPool. getWrapped
 * draws a new one on every call and remembers it; getGroup returns the last draw, or null before
 * the first.
 */
package be.fenririo.advancedabilities;

public abstract class GroupWrapper extends Condition {
    private final RandomPool pool;
    private Condition group;

    public GroupWrapper(final ConditionFactory factory, final RandomPool pool) {
        super(factory, null);
        this.pool = pool;
    }

    public final Condition getGroup() {
        return this.group;
    }

    public final Condition getWrapped() {
        return this.group = (Condition) this.pool.pickRandom();
    }
}
