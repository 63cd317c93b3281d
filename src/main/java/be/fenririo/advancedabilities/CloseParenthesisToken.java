/*
 * Closing-parenthesis token that passes the fixed value 5 to AbstractOrdered.
 */
package be.fenririo.advancedabilities;

public class CloseParenthesisToken extends AbstractOrdered {

   public CloseParenthesisToken() {
      super(5);
   }
}
