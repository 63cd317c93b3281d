package be.fenririo.advancedabilities;

public final class NullAbility
  implements Chargeable
{
  @Override
  public final double getBalance(AbilityHolder2 player)
  {
    return 0.0D;
  }
  
  @Override
  public final boolean canAfford(AbilityHolder2 player, double cost)
  {
    return true;
  }
  
  @Override
  public final void consume(AbilityHolder2 player, double cost) {}
  
  @Override
  public final boolean isEnabled()
  {
    return true;
  }
  
  @Override
  public final String getDisplayName()
  {
    return AbilityBuilder.decodeString((Object)"");
  }
  
  @Override
  public final void reset() {}
}
