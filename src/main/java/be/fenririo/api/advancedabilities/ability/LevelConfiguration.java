/*
 * Per-level setters for price, price type identifier, description lines and xp, with one instance
 * per level of an ability.
 */
package be.fenririo.api.advancedabilities.ability;

import java.util.List;

public interface LevelConfiguration {

    void setPrice(double parseDouble);

    void setDescription(List<String> description);

    void setPriceType(String identifier);

    void setXp(double parseDouble);
}
