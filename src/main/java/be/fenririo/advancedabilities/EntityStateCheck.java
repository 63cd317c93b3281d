/*
 * Checks a living entity by calling a no-argument method on it through reflection, and passes when
 * the Boolean it returns differs from the ability's persistent flag. packArguments builds the
 * one-element array that check expects.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.LivingEntity;

public final class EntityStateCheck extends Condition {
  @Override
  public final boolean check(final Object arguments) {
    try {
      final LivingEntity entity = (LivingEntity) ((Object[]) arguments)[0];
      // The method name comes from AbilityTargets.decodeString. A missing method, a non-Boolean
      // result or a null result (through unboxing in the comparison) throws, and the catch turns
      // that into a report and false.
      final Boolean state = (Boolean) entity.getClass().getMethod(AbilityTargets.decodeString("")).invoke(entity);
      if (super.getArguments().isPersistent() != state) {
        return true;
      }
      return false;
    } catch (final Exception e) {
      super.getOwner().getNotifier().report(e);
      return false;
    }
  }

  public EntityStateCheck(final ConditionFactory factory, final AbilityArguments ability) {
    super(factory, ability);
  }

  public final Object packArguments(final LivingEntity entity) {
    return new Object[] {entity};
  }
}
