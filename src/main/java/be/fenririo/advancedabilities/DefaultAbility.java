package be.fenririo.advancedabilities;

public class DefaultAbility extends AbstractOrdered {

    public DefaultAbility() {
        super(4);
    }
}
