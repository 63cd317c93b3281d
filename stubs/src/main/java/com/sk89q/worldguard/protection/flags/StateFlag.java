// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {
    public enum State { ALLOW, DENY }

    private final boolean def;

    public StateFlag(final String name, final boolean def) {
        super(name);
        this.def = def;
    }

    @Override
    public State getDefault() { return def ? State.ALLOW : null; }

    public static State combine(final State... states) {
        boolean allowed = false;
        for (final State state : states) {
            if (state == State.DENY) {
                return State.DENY;
            }
            if (state == State.ALLOW) {
                allowed = true;
            }
        }
        return allowed ? State.ALLOW : null;
    }
}
