/*
 * Setters for an ability's display data (its logo item, description lines and name), implemented
 * elsewhere.
 */
package be.fenririo.api.advancedabilities.ability;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public interface Configuration {

    void setLogo(ItemStack is);

    void setDescription(List<String> description);

    void setName(String name);
}
