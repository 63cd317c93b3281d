/*
 * Ordered token, passing 2 to AbstractOrdered, that carries the MathOperator it stands for.
 */
package be.fenririo.advancedabilities;

public class OperatorToken extends AbstractOrdered {


    public OperatorToken(final MathOperator target) {
        super(2);
        // A null operator is rejected here, and the field is final, so getTarget never returns
        // null.
        if (target == null) {
            throw new IllegalArgumentException(NamedOption.unscramble(""));
        }
        this.target = target;
    }

    /** The target. */
    private final MathOperator target;

    /**
     *
     * @return the target
     */
    public MathOperator getTarget() {
        return target;
    }
}
