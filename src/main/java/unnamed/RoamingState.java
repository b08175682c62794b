/*
 * Moves a monster one random step in one of eight directions on each call and undoes the step if
 * it hits a wall or a closed door. pursue is empty, and the state name reads "Roaming". A new
 * Random is made per call.
 */
package unnamed;

import java.util.Random;

/**
 *
 * An <code>Entity</code>'s roaming state implementation
 */
public final class RoamingState implements Behavior {

    private String stateName;

    public RoamingState() {

        stateName = "Roaming";

    }

    //##########################################################################
    public final void pursue(Level level, Entity target, Entity me) {

    }

    //##########################################################################
    /**
     * Moves the entity one step in a random direction, undoing the step if it
     * runs into a wall or a closed door
     */
    public final void wander(Level level, Entity me) {

        int index = 0;
        int walkx = 0;
        int walky = 0;
        int[] d = level.doorIndices;

        Random r = new Random();
        // nextInt(8) yields 0–7, so index runs from 1 to 8 and every case below can occur.
        index = 1 + r.nextInt(8);

        // The cases go clockwise from straight up, since screen y grows downward: 1 up, 2
        // up-right, 3 right, and so on to 8 up-left, each moving 16 px on each axis it uses.
        switch (index) {

            case 1:
                walkx = 0;
                walky = -16;
                break;

            case 2:
                walkx = 16;
                walky = -16;
                break;
            case 3:
                walkx = 16;
                walky = 0;
                break;

            case 4:
                walkx = 16;
                walky = 16;
                break;

            case 5:
                walkx = 0;
                walky = 16;
                break;

            case 6:
                walkx = -16;
                walky = 16;
                break;

            case 7:
                walkx = -16;
                walky = 0;
                break;
            case 8:
                walkx = -16;
                walky = -16;
                break;

        }

        // Undo vector for a blocked step.
        int xc = -walkx;
        int yc = -walky;

        me.sprite.move(walkx, walky);

        if (me.sprite.collidesWith(level.tiles, true)) {
            me.sprite.move(xc, yc);
        }
        // Only closed doors count as obstacles; the monster may walk over an open one.
        for (int h = 0; h < level.doorCount; h++) {
            Door door = (Door) level.getEntity(d[h]);

            if (!door.open) {
                if (me.sprite.collidesWith(level.getEntity(d[h]).sprite, true)) {
                    me.sprite.move(xc, yc);
                }
            }
        }
    }
    //##########################################################################
    public final String getStateName() {

        return stateName;

    }
    //##########################################################################
}
