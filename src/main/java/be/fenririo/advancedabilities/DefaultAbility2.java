package be.fenririo.advancedabilities;

public class DefaultAbility2 extends AbstractOrdered
{
    public DefaultAbility2() {
        super(7);
    }
}
