/*
 * Spawns a fireball for the caster and passes it to the listener. The argument array holds the
 * target context, the caster Player, the AbilityListener and an Integer level, in the order
 * packArguments builds it. The plugin's computeTarget supplies the spawn location and later the
 * flight direction. Its first two configured arguments, resolved per target, caster and level, set
 * the incendiary flag and the explosion yield. The fireball is then tracked, tagged with ability
 * metadata and reported through fireEvent.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.event.target.Target;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public final class FireballAbility extends AbstractAbilityHandler {
  public FireballAbility(final HandlerLineFactory factory, final AbilityArguments arguments) {
    super(factory, arguments);
  }

  @Override
  public void execute(final Object arguments) {
    try {
      // With a null vector argument, the result is used as a Location; any other type fails the
      // cast and is reported by the catch.
      final Object target = getPlugin().computeTarget(((AbstractTarget) ((Object[]) arguments)[0]).getLocation(), (AbstractTarget) ((Object[]) arguments)[0], (Player) ((Object[]) arguments)[1], (Integer) ((Object[]) arguments)[3], null, true);
      final Location targetLoc = (Location) target;
      // Location.add changes targetLoc in place, and target is the same object, so the later
      // computeTarget call receives the location already moved 1.5 blocks along its facing.
      final Fireball fireball = (Fireball) targetLoc.getWorld().spawnEntity(targetLoc.add(targetLoc.getDirection().multiply(1.5f)), EntityType.FIREBALL);
      // Boolean.valueOf yields true only for the text "true" in any letter case; any other
      // resolved text makes a non-incendiary fireball.
      final boolean incendiary = Boolean.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) arguments)[0], (Player) ((Object[]) arguments)[1], (Integer) ((Object[]) arguments)[3]));
      fireball.setIsIncendiary(incendiary);
      // Passing the fireball's current direction makes computeTarget return a Vector here, which
      // replaces that direction.
      fireball.setDirection((Vector) getPlugin().computeTarget((Location) target, (AbstractTarget) ((Object[]) arguments)[0], (Player) ((Object[]) arguments)[1], (Integer) ((Object[]) arguments)[3], fireball.getDirection(), true));
      // Non-numeric text throws NumberFormatException, and the catch reports it after the fireball
      // has already been spawned, leaving it without a yield or shooter.
      final Float yield = Float.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), (AbstractTarget) ((Object[]) arguments)[0], (Player) ((Object[]) arguments)[1], (Integer) ((Object[]) arguments)[3]));
      fireball.setYield(yield);
      fireball.setShooter((Player) ((Object[]) arguments)[1]);
      getPlugin().startFollowing(fireball, true);
      ((AbilityListener) ((Object[]) arguments)[2]).setAbilityMetadata(fireball, getPlugin().getDisplayName(), getPlugin().getPrefix(), ((Player) ((Object[]) arguments)[1]).getName(), (Integer) ((Object[]) arguments)[3]);
      ((AbilityListener) ((Object[]) arguments)[2]).fireEvent(getPlugin().getDisplayName(), getPlugin().getPrefix(), Target.decodeString(""), (Player) ((Object[]) arguments)[1], new Entity[] {fireball}, null, 0.0, null, null, 0.0, null, null, null, null, (Integer) ((Object[]) arguments)[3], getPlugin().isSilent());
    } catch (final Exception e) {
      // Errors are reported and not rethrown, so a failed cast never stops the caller.
      super.getOwner().getNotifier().report(e);
    }
  }

  public final Object packArguments(final AbstractTarget context, final Player caster, final AbilityListener eventDispatcher, final int level) {
    return new Object[] {context, caster, eventDispatcher, level};
  }
}
