/*
 * Moves a monster one step toward a target and starts combat on contact. pursue works out a step
 * from the slope between the two sprites, backs it out on walls or closed doors, and passes a
 * touching hostile pair to CollisionResult. wander does nothing, and the state name "Approaching"
 * is what GameScreen compares to decide switches.
 */
package unnamed;

/**
 *
 *  An <code>Entity</code>'s approaching state implementation
 */
public final class ApproachingState implements Behavior {

    private String stateName;

    public ApproachingState() {

        stateName = "Approaching";
    }

    //##########################################################################
    /**
     * Moves <code>me</code> one step towards <code>target</code> and attacks
     * it when they touch
     */
    public final void pursue(Level level, Entity target, Entity me) {


        int distancex = 0;
        int distancey = 0;
        int[] d = level.doorIndices;

        int myx = me.sprite.getX();
        int hisx = target.sprite.getX();

        int myy = me.sprite.getY();
        int hisy = target.sprite.getY();

        // get the absolute distance
        float deltax = Math.abs(hisx - myx);  // absolute horizontal distance
        float deltay = Math.abs(hisy - myy);  // absolute vertical distance


        // Same column: a straight vertical step of 16 px, negative when the target is above.
        if (deltax == 0) {

            distancex = 0;
            distancey = 16;

            if (myy > hisy) {
                distancey = -16;
            }

        } //end_if_deltax_==_0

        else
            if (deltay == 0) {
                distancex = 16;
                distancey = 0;
                if (myx > hisx) {
                    distancex = -16;
                }
            } //end_else
            else {
                // The deltas are absolute, so m is the unsigned slope. For example, me at (0,0)
                // and target at (48,16) gives m = 16/48 and a step of (16, 5); a target at (16,64)
                // gives m = 4, clamped to 2, so the step is (16, 32).
                float m = deltay / deltax;  // get the slope

                // limit the slope in the y direction
                if (m > 2) {
                    m = 2;
                }
                if (m < -2) {
                    m = -2;
                }
                distancex = 16;
                distancey = (int) (distancex * m);
                if (myx > hisx) {
                    distancex = -distancex;
                }
                if (myy > hisy) {
                    distancey = -distancey;
                }
            } //end_else

        // Undo vector, used by every reverted move below.
        int xc = -distancex;
        int yc = -distancey;

        me.sprite.move(distancex, distancey);

        if (me.sprite.collidesWith(level.tiles, true)) {
            me.sprite.move(xc, yc);
        }
        // Only closed doors block; an open door is passed through.
        for (int h = 0; h < level.doorCount; h++) {
            Door door = (Door) level.getEntity(d[h]);

            if (!door.open) {
                if (me.sprite.collidesWith(level.getEntity(d[h]).sprite, true)) {
                    me.sprite.move(xc, yc);
                }
            }
        }

        // The casts require a hostile mover to be a Monster and the target an Avatar, and the
        // CollisionResult runs Combat with the monster attacking. The mover steps back either way,
        // so the two sprites never stay overlapped.
        if (me.sprite.collidesWith(target.sprite, true)) {
            HostileCheck h = new HostileCheck(me.image);

            if (h.hostile) {

                Monster mobDude = (Monster) me;
                Avatar hero = (Avatar) target;


                new CollisionResult(mobDude, hero);
            }

            me.sprite.move(xc, yc);
        }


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
