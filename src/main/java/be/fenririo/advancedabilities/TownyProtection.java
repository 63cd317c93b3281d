/*
 * A protection rule backed by Towny. Two players are allied when their residents share a town, or
 * when both towns have nations that are the same or allied. A location matches when the town
 * owning its block is named in the entries. A NotRegisteredException from these lookups counts as
 * false.
 */
package be.fenririo.advancedabilities;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.TownBlock;
import com.palmergames.bukkit.towny.object.TownyUniverse;

import java.util.List;

import org.bukkit.Location;

public final class TownyProtection implements ProtectionRule
{
    /**
     * Three alias names under which this rule can be referred to.
     */
    public static String[] getAliases() {
        return new String[] { PotionUtil.decode(""), TextDecoder.decode(""), PotionUtil.decode("") };
    }

    @Override
    public final boolean areAllied(final PlayerData user, final PlayerData target) {
        try {
            // Each player's town is found through the resident registered under the player's name.
            final Town first = TownyUniverse.getDataSource().getResident(user.getSession().getPlayer().getName()).getTown();
            final Town second = TownyUniverse.getDataSource().getResident(target.getSession().getPlayer().getName()).getTown();
            // A shared town returns at once. For nation alliance, both towns must have a nation.
            if (first.equals(second)) {
                return true;
            }
            return first.hasNation() && second.hasNation()
                    && (first.getNation().equals(second.getNation()) || first.getNation().hasAlly(second.getNation()));
        } catch (final NotRegisteredException e) {
            // Any NotRegisteredException from the resident, town or nation lookups counts as not
            // allied.
            return false;
        }
    }

    @Override
    public final boolean matchesLocation(final Location location, final List<String> entries) {
        final TownBlock townBlock = TownyUniverse.getTownBlock(location);
        try {
            // A location with no town block never matches. The town name must appear in entries
            // exactly, since List.contains is case-sensitive.
            return townBlock != null && townBlock.getTown() != null && entries.contains(townBlock.getTown().getName());
        } catch (final NotRegisteredException e) {
            return false;
        }
    }
}
