package be.fenririo.advancedabilities;

public class AbilityContext extends AbstractOrdered {


    public AbilityContext(final Ability6 target) {
        super(2);
        if (target == null) {
            throw new IllegalArgumentException(NamedOption.unscramble(""));
        }
        this.target = target;
    }

    /** The target. */
    private final Ability6 target;

    /**
     *
     * @return the target
     */
    public Ability6 getTarget() {
        return target;
    }
}
