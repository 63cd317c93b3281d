/*
 * Builds a 54-slot Bukkit inventory titled from a ClassMenu or PagedMenu and a page number, and
 * recognises that inventory again through matches, which compares by equals.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.inventory.Inventory;

public final class MenuInventory implements DynamicInventory {

    private final Inventory inventory;

    public MenuInventory(final ClassMenu menu, final int page) {
        this(menu.getTitle(), menu.getSubtitle(), menu.getPageCount(), page);
    }

    public MenuInventory(final PagedMenu menu, final int page) {
        this(menu.getLabel(), menu.getSubtitle(), menu.getPageCount(), page);
    }

    private MenuInventory(final String title, final String subtitle, final int pageCount, final int page) {
        // The subtitle is added only when there is more than one page. '&' colour codes are
        // translated before String.format inserts the page, and the result is cut to 32
        // characters.
        String name = ChatColor.translateAlternateColorCodes('&', pageCount > 1 ? title + subtitle : title);
        name = String.format(name, page);
        if (name.length() > 32) {
            name = name.substring(0, 32);
        }
        this.inventory = Bukkit.createInventory(null, 54, name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public boolean matches(final Inventory other) {
        return inventory.equals(other);
    }
}
