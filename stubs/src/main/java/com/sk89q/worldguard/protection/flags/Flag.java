// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {
    private final String name;

    protected Flag(final String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public abstract T getDefault();

    @Override
    public String toString() { return getClass().getSimpleName() + "{name='" + name + "'}"; }
}
