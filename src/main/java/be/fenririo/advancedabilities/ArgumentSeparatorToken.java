/*
 * Ordered token that passes the fixed order value 7 to AbstractOrdered.
 */
package be.fenririo.advancedabilities;

public class ArgumentSeparatorToken extends AbstractOrdered
{
    public ArgumentSeparatorToken() {
        super(7);
    }
}
