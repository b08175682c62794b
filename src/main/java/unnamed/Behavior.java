package unnamed;

/**
 *
 * Base class from which all <code>Behavior</code> types are derived
 */
public interface Behavior {

    /**
     * pursue steps toward a target, and wander moves without one. getStateName labels the state
     * for the HUD and for state checks.
     */
    public void pursue(Level level, Entity target, Entity me);

    public void wander(Level level, Entity me);

    public String getStateName();
}
