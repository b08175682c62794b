package unnamed;

/**
 *
 * An entity of type Scenery
 *
 */
public final class Scenery extends Prop {

    /**
     * Has no behaviour of its own, only a sprite made from the image path.
     */
    public Scenery(String image) {
        super(image);
    }
}
