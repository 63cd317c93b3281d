/*
 * Ordered token for an opening parenthesis, passing 4 to AbstractOrdered.
 */
package be.fenririo.advancedabilities;

public class OpenParenthesisToken extends AbstractOrdered {

    public OpenParenthesisToken() {
        super(4);
    }
}
