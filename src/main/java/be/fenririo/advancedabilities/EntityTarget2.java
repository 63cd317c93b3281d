package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public final class EntityTarget2 extends AbilityContext2 {

   @Override
   public final boolean matches() {
      return false;
   }

   @Override
   public final boolean isValid() {
      return false;
   }

   public EntityTarget2(Location location, Entity entity) {
      super(ConfigKeyFilter.xorText(""), location, entity);
   }
}
