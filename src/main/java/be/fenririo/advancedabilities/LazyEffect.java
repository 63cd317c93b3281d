/*
 * Abstract handler built without arguments that draws its real handler from a RandomPool. Each
 * resolve call picks again and stores the pick, and getResolved returns the latest one, or null
 * before the first resolve.
 */
package be.fenririo.advancedabilities;

public abstract class LazyEffect extends AbstractAbilityHandler {
  private AbstractAbilityHandler resolved;
  private final RandomPool supplier;

  public final AbstractAbilityHandler getResolved() {
    return this.resolved;
  }

  public LazyEffect(HandlerLineFactory protoAbility, RandomPool src) {
    super(protoAbility, null);
    this.supplier = src;
  }

  public final AbstractAbilityHandler resolve() {
    this.resolved = ((AbstractAbilityHandler)this.supplier.pickRandom());

    return this.resolved;
  }
}
