// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.permissions;

public class Permission {
    private final String name;
    private final String description;

    public Permission(final String name) {
        this(name, "");
    }

    public Permission(final String name, final String description) {
        this.name = name;
        this.description = description == null ? "" : description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
