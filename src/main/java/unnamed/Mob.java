package unnamed;

/**
 * An enemy, monster or any movable entity
 */
public class Mob extends Entity {
    
    /**
     * Adds nothing to Entity; only forwards the image path.
     */
    public Mob(String imagepath) {
        super(imagepath);
    }
}
