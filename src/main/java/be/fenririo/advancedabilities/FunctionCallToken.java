/*
 * Wraps a NamedOption as a token, passing 3 to the AbstractOrdered constructor.
 */
package be.fenririo.advancedabilities;

public class FunctionCallToken extends AbstractOrdered {
   private final NamedOption function;

   public FunctionCallToken(final NamedOption function) {
      super(3);
      this.function = function;
   }

   public NamedOption getFunction() {
      return this.function;
   }
}
