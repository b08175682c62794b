package unnamed;

/**
 *
 * Object which controls browsing and movement through a <code>Level</code>
 */
public final class Navigator {

    private Level level;

    /**
     * Create a new <code>Navigator</code> from a <code>Level</code>-derived
     * object
     *
     * @param level: a <code>Level</code>-derived object
     */
    public Navigator(Level level) {

        // hasLineOfSight moves this level's arrowSprite as a probe, so its position changes on
        // every call.
        this.level = level;
    }

    //##########################################################################
    /**
     * Checks if one <code>Entity</code> is within range of another
     *
     * @param a: an <code>Entity</code> object
     * @param b: another <code>Entity</code> object
     * @param x: the range in which <code>Entity</code> a needs to be from
     * <code>Entity</code> b
     * @return true if <code>Entity</code> b is within range of
     * <code>Entity</code> a, otherwise false
     */
    public static boolean isWithinRange(Entity a, Entity b, int x) {

        // Initialize the return value
        boolean inRange = false;

        // Calculate x and y difference between the entities
        double dx = a.sprite.getX() - b.sprite.getX();
        // Straight-line distance between the sprites' top-left corners, and the range test is
        // strict. For example, dx 30 and dy 40 give 50, which is inside a range of 64.
        double dy = a.sprite.getY() - b.sprite.getY();

        // Get the hypotenuse...
        double distance = Math.sqrt((dx * dx) + (dy * dy));

        // If the hypotenuse is less than supplied range necessary...
        if (distance < x) {

            // Set return value to true
            inRange = true;
        }

        // Return the state
        return inRange;
    }
    //##########################################################################
    /**
     * Moves a probe in a direct line from one <code>Entity</code> towards
     * another <code>Entity</code>
     *
     * @param a: the <code>Entity</code> the probe starts from
     * @param b: the <code>Entity</code> the probe moves towards
     * @return a boolean to tell if <code>Entity</code> a is directly in
     * "line of sight" with <code>Entity</code> b
     */
    public final boolean hasLineOfSight(Entity a, Entity b) {

        // Traces a ray with arrowSprite from a toward b. It returns false at the first wall or
        // closed door, and true once the probe is within 16 px of b on both axes.
        float moveX = 0, moveY = 0;

        // Whether the path is clear so far, and whether the target has been reached
        boolean pathClear = false, foundTarget = false;

        // the x and y values of entity a
        float xA = a.sprite.getX();
        int hisx = b.sprite.getX();
        float yA = a.sprite.getY();
        int hisy = b.sprite.getY();

        // Set the pointer entity to Entity a
        level.arrowSprite.setPosition((int) xA, (int) yA);

        // get the absolute difference between the two entities
        float deltax = Math.abs(hisx - xA);  // absolute horizontal difference
        float deltay = Math.abs(hisy - yA);  // absolute vertical difference

        // The slope...
        float slope = 0;
        if (deltax == 0) {
            // Entities are directly North or South of one another...

            moveX = 0;
            moveY = 8;

            if (yA > hisy) {
                moveY = -8;
            }
        } else {
            if (deltay == 0) {
                // Entities are directly West or East of one another...

                moveX = 8;
                moveY = 0;

                if (xA > hisx) {
                    moveX = -8;
                }
            } else {
                // Calculate the slope between the entities

                slope = deltay / deltax;  // get the slope

                // The deltas are absolute, so slope is positive. Above 4 the x step drops to 1 to
                // keep the y step short: slope 6 gives (1, 6), while slope 2 gives (8, 16).
                if (Math.abs(slope) > 4) {

                    moveX = 1;
                    moveY = moveX * slope;

                } else {

                    moveX = 8;
                    moveY = moveX * slope;

                }
                // Alter coordinates depending on the slope

                if (xA > hisx) {
                    moveX = -moveX;
                }

                if (yA > hisy) {
                    moveY = -moveY;
                }
            }
        }

        while (!foundTarget) {

            // The probe is tested before each move, so a blocked starting point fails immediately.
            pathClear = isPathClear();

            if (!pathClear) {
                return pathClear;
            }

            level.arrowSprite.setPosition((int) (xA + moveX), (int) (yA + moveY));

            yA += moveY;
            xA += moveX;

            float deltaX = Math.abs(hisx - xA);  // absolute horizontal difference

            float deltaY = Math.abs(hisy - yA);  // absolute vertical difference

            // The loop ends only when the probe arrives near b or is obstructed.
            if (deltaX < 16 && deltaY < 16) {
                foundTarget = true;
            }
        }
        return pathClear;
    }

    //##########################################################################
    /**
     * A minor loop which checks if the pathway to a given <code>Entity</code>
     * is clear
     *
     * @return true if no <code>Entity</code> obstructs the pathway, otherwise
     * false
     */
    private boolean isPathClear() {

        boolean pathClear = false;

        int[] door = level.doorIndices;

        // Uses bounding-box tests (pixelLevel false), unlike the pixel-level tests used for
        // monster steps.
        if (level.arrowSprite.collidesWith(level.tiles, false)) {
            return pathClear;
        }

        // Only closed doors block the ray.
        for (int i = 0; i < level.doorCount; i++) {

            Door d = (Door) level.getEntity(door[i]);

            if (!d.open) {
                if (level.arrowSprite.collidesWith(level.getEntity(door[i]).sprite, false)) {
                    return pathClear;
                }
            }
        }

        pathClear = true;
        return pathClear;
    }
    //##########################################################################
}
