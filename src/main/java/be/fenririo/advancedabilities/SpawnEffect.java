package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public final class SpawnEffect extends AbstractTarget {

   public SpawnEffect(Location location, Entity entity) {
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
