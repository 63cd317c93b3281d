package be.fenririo.advancedabilities;

public class AbilityName extends AbstractOrdered {
   private final String name;

   public AbilityName(final String name) {
      super(6);
      this.name = name;
   }

   public String getName() {
      return this.name;
   }
}
