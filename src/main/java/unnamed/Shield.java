package unnamed;

/**
 * A pick-up that can be equipped
 */
public final class Shield extends Prop {
    
    /**
     * The amount of protection a shield provides
     */
    public int armor;
    
    /**
     * Armor is chosen by image path; any path other than these three leaves armor at 0.
     */
    public Shield(String imagepath) {
        super(imagepath);
        if (imagepath == "/net/sellenex/MobHack/entity/images/shield_basic.png") {
            armor = 25;
        }
        if (imagepath == "/net/sellenex/MobHack/entity/images/shield_greater.png") {
            armor = 50;
        }
        if (imagepath == "/net/sellenex/MobHack/entity/images/shield_ancient.png") {
            armor = 75;
        }
        
    }
}
