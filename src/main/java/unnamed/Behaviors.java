package unnamed;

public final class Behaviors {

    public InactiveState inactive;
    public ApproachingState approaching;
    /**
     * attacking holds a FleeBehavior. GameScreen switches to it when energy drops below 25.
     */
    public FleeBehavior attacking;
    public RoamingState roaming;

    public Behaviors() {
        inactive = new InactiveState();
        approaching = new ApproachingState();
        attacking = new FleeBehavior();
        roaming = new RoamingState();

    }
}
