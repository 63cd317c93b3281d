package be.fenririo.advancedabilities;

public class SizedAbility extends AbstractOrdered {

   public SizedAbility() {
      super(5);
   }
}
