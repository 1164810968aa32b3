/*
 * An access rule whose evaluate answers YES for every request, whose clone returns the same
 * instance, and which ignores events.
 */
package GalsaVex;

final class AlwaysAcceptRule extends AccessRule
{
    public AlwaysAcceptRule(String expr)
    {
        super(expr);
    }
    
    @Override
    public Decision evaluate(AccessRequest req) {
        return Decision.YES;
    }

    @Override
    public Object clone() {
        return this;
    }

    @Override
    public void onEvent(AccessRequest req, Decision result) {
    }
}
