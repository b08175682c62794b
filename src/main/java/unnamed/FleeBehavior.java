/*
 * Moves an entity one 32-pixel step directly away from a target on each pursue call, undoing the
 * step if it lands in a wall tile or a closed door; wander does nothing.
 */
package unnamed;

/**
 * Fleeing code
 */
public final class FleeBehavior implements Behavior {
    
    /**
     * Name reported by getStateName; set once in the constructor and never changed here.
     */
    private String state;
    
    public FleeBehavior() {
        state = "Fleeing";
    }
    
    public final void pursue(Level level, Entity target, Entity you) {
        int moveX = 0;
        int moveY = 0;
        int[] doors = level.doorIndices;
        int eX = you.sprite.getX();
        int pX = target.sprite.getX();
        int eY = you.sprite.getY();
        int pY = target.sprite.getY();
        float dX = Math.abs(pX - eX);
        float dY = Math.abs(pY - eY);
        // Same column: the step is purely vertical; with equal positions eY > pY is false, so
        // moveY stays 32.
        if (dX == 0) {
            moveX = 0;
                moveY = 32;
           		if(eY > pY) {
           			moveY = -32;
           		}
        } else if (dY == 0) {
            moveY = 0;
            moveX = 32;
            if(eX > pX) {
                moveX = -32;
            }
        } else { 
    			// Worked case: you at (0,0), target at (64,32) gives dX=64, dY=32, gradient 0.5,
    			// so moveX=32, moveY=16, and the entity moves (-32,-16), away from the target.
    			float gradient = dY / dX;
    			if (gradient > 2) {
    	    		gradient = 2;
    			}
    			if (gradient < -2) {
    	    		gradient = -2;
    			}
    			moveX = 32;
    			moveY = (int)(32 * gradient);
    			if(eX > pX) {
    				moveX = -32;
				}
           		if(eY > pY) {
           			moveY = -moveY;
           		}
		}
        // Negated so the entity flees; the signs above point toward the target.
        you.sprite.move(-moveX,-moveY);
        if (you.sprite.collidesWith(level.tiles,true)) {
            you.sprite.move(moveX,moveY);
        }
        // Each doorIndices entry below doorCount indexes an entity Level created as a Door, which
        // makes the cast hold.
        for (int counter = 0;counter < level.doorCount;counter++) {
            if (((Door)level.getEntity(doors[counter])).open == false) {
                if (you.sprite.collidesWith(level.getEntity(doors[counter]).sprite,true)) {
                    you.sprite.move(moveX, moveY);
                }
            }
        }
    }
    
    public final void wander(Level level, Entity you) {
    }
    
    public final String getStateName() {
        return state;
    }
}
