/*
 * Holds one instance of each behavior state; each Monster builds its own set and switches among
 * these fields.
 */
package unnamed;

public final class Behaviors {

    public InactiveState inactive;
    public ApproachingState approaching;
    /**
     * GameScreen switches to fleeing when energy drops below 25.
     */
    public FleeBehavior fleeing;
    public RoamingState roaming;

    public Behaviors() {
        inactive = new InactiveState();
        approaching = new ApproachingState();
        fleeing = new FleeBehavior();
        roaming = new RoamingState();

    }
}
