/*
 * A Chargeable that never charges: the balance is always 0, every cost is affordable, consume and
 * reset do nothing, and it always reports itself enabled.
 */
package be.fenririo.advancedabilities;

public final class NullAbility
  implements Chargeable
{
  @Override
  public final double getBalance(PlayerData player)
  {
    return 0.0D;
  }
  
  @Override
  public final boolean canAfford(PlayerData player, double cost)
  {
    // This returns true even for a negative or very large cost.
    return true;
  }
  
  @Override
  public final void consume(PlayerData player, double cost) {}
  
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
