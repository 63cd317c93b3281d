/*
 * Callback that receives a slot index, a page number and the player's holder.
 */
package be.fenririo.advancedabilities;

public interface PositionCallback {

    void onResult(final int slot, final int page, final PlayerData holder);
}
