package be.fenririo.advancedabilities;

import java.util.List;

public interface AbilityDefinition
{
  public abstract String getName();

  public abstract List<AbstractEffect> getTriggers();

  public abstract List<Condition> getConditions();

  public abstract List<AbstractAbilityHandler> getChildren();
}
