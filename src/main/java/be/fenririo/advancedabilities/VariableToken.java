/*
 * Token carrying one variable name, passing the constant 6 to its ordered base.
 */
package be.fenririo.advancedabilities;

public class VariableToken extends AbstractOrdered {
   private final String name;

   public VariableToken(final String name) {
      super(6);
      this.name = name;
   }

   public String getName() {
      return this.name;
   }
}
