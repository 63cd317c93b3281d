/*
 * Abstract module, built with priorities ORDER_THREE and ORDER_SEVEN, whose subclasses react to
 * PlayerData being added or removed.
 */
package be.fenririo.advancedabilities;

public abstract class PlayerDataHandler extends AbilityModule2 {

	public PlayerDataHandler() {
		super(PRIORITY.ORDER_THREE, PRIORITY.ORDER_SEVEN);
	}

	public abstract void onAdd(PlayerData pd);

	public abstract void onRemove(PlayerData pd);

}
