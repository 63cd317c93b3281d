// Stand-in for the Towny API (not the real plug-in): only what the plug-in calls.
package com.palmergames.bukkit.towny.exceptions;

public class TownyException extends Exception {
    public TownyException(final String message) {
        super(message);
    }
}
