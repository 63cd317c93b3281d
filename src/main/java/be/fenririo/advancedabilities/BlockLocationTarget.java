/*
 * Target built from a location and an entity; both matches and isValid always return false. The
 * first value passed to AbstractTarget comes from ConfigKeyFilter.xorText.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public final class BlockLocationTarget extends AbstractTarget {

   @Override
   public final boolean matches() {
      return false;
   }

   @Override
   public final boolean isValid() {
      return false;
   }

   public BlockLocationTarget(Location location, Entity entity) {
      super(ConfigKeyFilter.xorText(""), location, entity);
   }
}
