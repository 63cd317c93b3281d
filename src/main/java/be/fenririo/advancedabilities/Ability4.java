/*
 * Describes a named ability by its trigger effects, conditions and child handlers; decode returns
 * its argument unchanged.
 */
package be.fenririo.advancedabilities;

import java.util.List;

public interface Ability4
{
  public abstract String getName();

  public abstract List<AbstractEffect> getTriggers();

  public abstract List<Condition> getConditions();

  public abstract List<AbstractAbilityHandler> getChildren();

  public static String decode(final String s) {
    return s;
  }
}
