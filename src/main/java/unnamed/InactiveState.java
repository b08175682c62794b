/*
 * A behavior that does nothing: pursue and wander are empty, so a monster in this state stays put,
 * and its state name reads "Inactive". GameScreen assigns it to monsters that are out of range or
 * dead.
 */
package unnamed;

/**
 *
 *  An <code>Entity</code>'s inactive state implementation
 */
public final class InactiveState implements Behavior {

    private String stateName;

    public InactiveState() {

        stateName = "Inactive";

    }

    //##########################################################################
    public final void pursue(Level level, Entity target, Entity me) {

    }
    //##########################################################################
    public final void wander(Level level, Entity me) {

    }
    //##########################################################################
    public final String getStateName() {

        return stateName;

    }
    //##########################################################################
}
