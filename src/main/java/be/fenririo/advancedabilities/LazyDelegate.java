package be.fenririo.advancedabilities;

public abstract class LazyDelegate extends AbstractEffect
{

  /**
   * The pool the delegated effect is picked from
   */
  private final RandomPool provider;
  /**
   * The effect that was chosen
   */
  private AbstractEffect cached;

  /**
   * Returns the (possibly) cached value
   * @return may return <code>null</code>
   */
  public final AbstractEffect getCached()
  {
    return cached;
  }

  /**
   * Picks a new effect from the pool and caches it
   * @return the picked effect
   */
  public final AbstractEffect resolve()
  {
    return cached = (AbstractEffect) provider.pickRandom();
  }

  /**
   * Constructs a new delegation
   * @param manager The Ability manager
   * @param provider The Object that will produce the effect
   */
  public LazyDelegate(AbilityManager manager, RandomPool provider)
  {
    super(manager, null);
    this.provider = provider;
  }
}
