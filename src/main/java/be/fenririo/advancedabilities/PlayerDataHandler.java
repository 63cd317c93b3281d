package be.fenririo.advancedabilities;

public abstract class PlayerDataHandler extends AbilityModule2 {

	public PlayerDataHandler() {
		super(PRIORITY.ORDER_THREE, PRIORITY.ORDER_SEVEN);
	}

	public abstract void onAdd(AbilityHolder2 pd);

	public abstract void onRemove(AbilityHolder2 pd);

}
