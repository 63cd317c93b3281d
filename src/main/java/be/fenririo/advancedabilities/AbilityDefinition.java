/*
 * Holds an ability's display name, logo item and description lines for the Configuration
 * interface, with defaults of "Without name", a bedrock item and an empty list. The setters store
 * the given objects as they are, so each getter returns the same reference that was last set, and
 * changes made to it elsewhere show here too.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class AbilityDefinition
implements Configuration {
    private String name;
    private ItemStack logo = new ItemStack(Material.BEDROCK);
    private List<String> description = new ArrayList<String>();

    public final List<String> getDescription() {
        return this.description;
    }

    @Override
    public final void setDescription(List<String> description) {
        this.description = description;
    }

    @Override
    public final void setLogo(ItemStack item) {
        this.logo = item;
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    public final ItemStack getLogo() {
        return this.logo;
    }

    public final String getName() {
        return this.name;
    }

    public AbilityDefinition() {
        this.name = "Without name";
    }
}
