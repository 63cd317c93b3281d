// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.material;

import org.bukkit.block.BlockFace;

public interface Directional {
    void setFacingDirection(BlockFace face);

    BlockFace getFacing();
}
