/*
 * Tests a block location against a list of Towny keywords or town names, and offers two aliases
 * for itself.
 */
package be.fenririo.advancedabilities;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.TownBlock;
import com.palmergames.bukkit.towny.object.TownyUniverse;

import java.util.List;

import org.bukkit.Location;

public final class TownTargetFilter implements AliasProvider {
	@Override
    public final String[] getAliases() {
		return new String[] {
				PotionUtil.decode(""),
				TextDecoder.decode(""),
		};
    }

	/**
	 * Returns true on the first entry that matches, and false for an empty list or no match.
	 * Keywords ignore case and cover any town block, wilderness, a town with PVP on and a war
	 * zone. Any other entry must equal the town's name exactly, case included.
	 */
	public final boolean matchesLocation(final Location blockLocation, final List<String> targets) {
        final TownBlock townBlock = TownyUniverse.getTownBlock(blockLocation);
        for (final String s : targets) {
			if (s.equalsIgnoreCase(PotionUtil.decode(""))) {
                if (townBlock != null) {
                    return true;
                }
            } else if (s.equalsIgnoreCase(TextDecoder.decode(""))) {
                if (TownyUniverse.isWilderness(blockLocation.getBlock())) {
                    return true;
                }
            } else if (s.equalsIgnoreCase(PotionUtil.decode(""))) {
                // A block whose town is not registered throws NotRegisteredException; it is
                // swallowed so the next entry is still tried.
                try {
                    if (townBlock != null && townBlock.getTown() != null && townBlock.getTown().isPVP()) {
                        return true;
                    }
                } catch (NotRegisteredException ex) {
                }
            } else if (s.equalsIgnoreCase(TextDecoder.decode(""))) {
                if (townBlock != null && townBlock.isWarZone()) {
                    return true;
                }
            } else {
                try {
                    if (townBlock != null && townBlock.getTown() != null
                        && townBlock.getTown().getName().equals(s)) {
                        return true;
                    }
                } catch (final NotRegisteredException ignored) {
                }
            }
        }
        return false;
    }
}
