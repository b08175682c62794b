package unnamed;

/**
 * Heals player (wow, isn't that obvious?
 */
public final class Ham extends Prop {
    /**
     * Every ham heals 100, whatever image path it is given.
     */
    public int healing = 100;
    
    public Ham(String imagepath) {
        super(imagepath);
    }
}
