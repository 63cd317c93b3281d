package be.fenririo.advancedabilities;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * This condition checks whether the context's location lies within the cuboid
 * spanned by two given corners
 */
public final class RegionAbility extends Condition {

	public RegionAbility(ConditionFactory obj, final AbilityArguments def) {
		super(obj, def);
	}
	
	/**
	 * Method that checks whether the condition is true
	 *
	 * @param obj an object that can be passed into the method
	 * @return true if the condition is true - else false
	 */
	@Override
	public final boolean check(Object obj) {
		
		double x1 = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), ((AbstractTarget) ((Object[]) obj)[0]),
				((Player) ((Object[]) obj)[1]), ((Integer) ((Object[]) obj)[2])));
		
		double y1 = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[1]), ((AbstractTarget) ((Object[]) obj)[0]),
				((Player) ((Object[]) obj)[1]), ((Integer) ((Object[]) obj)[2])));
		
		double z1 = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[2]), ((AbstractTarget) ((Object[]) obj)[0]),
				((Player) ((Object[]) obj)[1]), ((Integer) ((Object[]) obj)[2])));
		
		double x2 = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[3]), ((AbstractTarget) ((Object[]) obj)[0]),
				((Player) ((Object[]) obj)[1]), ((Integer) ((Object[]) obj)[2])));
		
		double y2 = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[4]), ((AbstractTarget) ((Object[]) obj)[0]),
				((Player) ((Object[]) obj)[1]), ((Integer) ((Object[]) obj)[2])));
		
		double z2 = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[5]), ((AbstractTarget) ((Object[]) obj)[0]),
				((Player) ((Object[]) obj)[1]), ((Integer) ((Object[]) obj)[2])));
		
		if (getArguments().isPersistent() != isWithinBounds(((AbstractTarget) ((Object[]) obj)[0]).getLocation(),
				new Location(((AbstractTarget) ((Object[]) obj)[0]).getLocation().getWorld(),x1,y1,z1),
				new Location(((AbstractTarget) ((Object[]) obj)[0]).getLocation().getWorld(),x2,y2,z2))){
			return true;
		}else{
			return false;
		}
	}
	
	private boolean isWithinBounds(Location target, Location zero, Location one){
		
		double[] x = new double[2];
		x[0] = zero.getX(); x[1] = one.getX();
		Arrays.sort(x);
		if (target.getX() > x[1] || target.getX()< x[0] ) return false;
		
		double[] z = new double[2];
		z[0] = zero.getZ(); z[1] = one.getZ();
		Arrays.sort(z);
		if (target.getZ() > z[1] || target.getZ()< z[0] ) return false;
		
		double[] y = new double[2];
		y[0] = zero.getY(); y[1] = one.getY();
		Arrays.sort(y);
		if (target.getY() > y[1] || target.getY()< y[0] ) return false;
		
		return true;
	}
	
	/**
	 * An internal method used to bundle multiple objects into a single object
	 *
	 * @return an appropriately constructed object array
	 */
	public final Object packArguments(AbstractTarget packArg, Player packArg0,
			int packArg1) {
		
		return new Object[]{packArg, packArg0, packArg1};
	}
}
