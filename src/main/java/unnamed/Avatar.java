/*
 * The player's entity, starting with 50 energy, 100 gold, 100 attack and 25 defence; pickups raise
 * these and Combat lowers energy.
 */
package unnamed;

/**
 *
 * An entity of type Avatar
 *
 */
public final class Avatar extends Mob {

    public int energy;
    public int gold;
    public int attack;
    public int defence;

    public Avatar(String image) {
        super(image);
        energy = 50;
        gold = 100;
        attack = 100;
        defence = 25;

    }
}
