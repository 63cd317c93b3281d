/*
 * Target for any entity at a location; matches always returns true and isValid always returns
 * false.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public final class ProjectileTarget extends AbstractTarget {

   public ProjectileTarget(Location location, Entity entity) {
      super(BlockDropInfo.decodeString(""), location, entity);
   }

   @Override
   public final boolean matches() {
      return true;
   }

   @Override
   public final boolean isValid() {
      return false;
   }
}
