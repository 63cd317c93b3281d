/*
 * Mutable settings for one ability level: a price, a price type, an XP amount and description
 * lines. It defaults to zero price, zero XP, the type "vault" and an empty list.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.LevelConfiguration;

import java.util.ArrayList;
import java.util.List;

public final class LevelSettings implements LevelConfiguration {
  private double price;
  private String priceType;
  private double xp;
  /**
   * getDescription returns this list itself, so changes a caller makes to it change the stored
   * description.
   */
  private List<String> description = new ArrayList<String>();

  @Override
  public final void setXp(final double xp) {
    this.xp = xp;
  }

  public final List<String> getDescription() {
    return description;
  }

  public final String getPriceType() {
    return priceType;
  }

  public final double getXp() {
    return xp;
  }

  @Override
  public void setPriceType(final String priceType) {
    this.priceType = priceType;
  }

  public LevelSettings() {
    price = 0.0;
    xp = 0.0;
    priceType = "vault";
  }

  @Override
  public final void setDescription(final List<String> description) {
    // Stores the given reference without copying it, and a null list is accepted.
    this.description = description;
  }

  @Override
  public final void setPrice(final double price) {
    this.price = price;
  }

  public final double getPrice() {
    return price;
  }
}
