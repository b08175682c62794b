package unnamed;

/**
 * A pick-up that can be equipped
 */
public final class Sword extends Prop {
    
    /**
     * The amount of damage a sword causes when used
     */
    public int damage;
    
    /**
     * Damage is chosen by image path; any path other than these three leaves damage at 0.
     */
    public Sword(String imagepath) {
        super(imagepath);
        if (imagepath == "/net/sellenex/MobHack/entity/images/sword_long.png") {
            damage = 30;
        }
        if (imagepath == "/net/sellenex/MobHack/entity/images/sword_serrated.png") {
            damage = 40;
        }
        if (imagepath == "/net/sellenex/MobHack/entity/images/sword_flaming.png") {
            damage = 50;
        }
        
    }
}
