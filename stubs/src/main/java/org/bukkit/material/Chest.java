// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Chest extends MaterialData implements Directional {
    public Chest() {
        super(Material.CHEST);
    }

    public Chest(final BlockFace direction) {
        this();
        setFacingDirection(direction);
    }

    @Override
    public void setFacingDirection(final BlockFace face) {
        final byte data;
        switch (face) {
            case NORTH:
                data = 0x2;
                break;
            case EAST:
                data = 0x5;
                break;
            case WEST:
                data = 0x4;
                break;
            case SOUTH:
            // Unknown faces become 0x3 (south), and getFacing reads unknown data as south, while
            // Bukkit's DirectionalContainer defaults to east (0x5) in both.
            default:
                data = 0x3;
        }
        setData(data);
    }

    @Override
    public BlockFace getFacing() {
        switch (getData()) {
            case 0x2:
                return BlockFace.NORTH;
            case 0x4:
                return BlockFace.WEST;
            case 0x5:
                return BlockFace.EAST;
            case 0x3:
            default:
                return BlockFace.SOUTH;
        }
    }

    @Override
    public String toString() { return super.toString() + " facing " + getFacing(); }

    @Override
    public Chest clone() { return (Chest) super.clone(); }
}
