package unnamed;

import java.util.Random;

/**
 *
 * Controls Combat between <code>Entity</code> Types
 */
public final class Combat {

    /**
     * The damage roll is attack / 2 plus a random 0 to attack - 1.
     */
    private static int hitDivisor = 2;

    /**
     *
     * Retrieves statistics for the <code>Avatar</code> and the
     * <code>Entity</code> Type to determine if the hero, <code>Avatar</code>,
     * should hits the target, <code>Monster</code>
     *
     * @param hero: the avatar in the game
     * @param target: an <code>Entity</code> collided with
     * @param result: the <code>CollisionResult</code> that receives the message
     */
    public Combat(Avatar hero, Monster target, CollisionResult result) {
        boolean hit = false;
        // A hit needs attack - defence to exceed the roll, so defence of at least half the attack
        // always misses.
        int attackValue = (hero.attack - target.defence);
        Random r = new Random();

        // Example: attack 100 and defence 30 give attackValue 70 and a roll of 50 to 149. Only
        // rolls 50 to 69 hit, for that many points. nextInt needs attack above 0, or it throws
        // IllegalArgumentException.
        int damage = hero.attack / hitDivisor + r.nextInt(hero.attack);
        if (attackValue > damage) {
            hit = true;
        }
        if (hit) {

            target.energy -= damage;
            result.message = ("Hit " + target.name + " for " + damage + " points. ");

        } else {
            result.message = ("Missed " + target.name + ".");

        }
    }

    //##########################################################################
    /**
     *
     * Retrieves statistics for the <code>Avatar</code> and the
     * <code>Entity</code> Type to determine if some other creature,
     * <code>Monster</code>, hits the target, <code>Avatar</code>
     *
     * @param me: the attacking <code>Monster</code>
     * @param target: an <code>Entity</code> which <code>me</code> has collided
     * with
     */
    public Combat(Monster me, Avatar target) {
        boolean hit = false;
        int attackValue = (me.attack - target.defence);
        Random r = new Random();

        int damage = me.attack / hitDivisor + r.nextInt(me.attack);

        if (attackValue > damage) {

            hit = true;

        }

        if (hit) {
            if (me.name.equals("A Vampire")) {
                // Heals a quarter of the damage, e.g. 60 damage gives 15. The message shows the
                // vampire's new energy.
                int drainedEnergy = damage / 4;
                int health = me.energy + drainedEnergy;
                me.energy = health;
                target.energy -= damage;
                me.lastMessage = ("Drained " + damage + " points." + "Vampire received " + health);
                // Returns so the generic hit below is not applied as well.
                return;
            }

            if (me.name.equals("A Skeleton Dragon")) {
                // A 1-in-4 chance of extra damage equal to attack - defence. That message shows
                // the avatar's remaining energy.
                int throwDown = r.nextInt(4);
                if (throwDown == 1) {
                    target.energy = target.energy - attackValue - damage;
                    me.lastMessage = ("Dragon petrified Avatar for an additional" + (target.energy) + " points");
                } else {
                    target.energy -= damage;
                    me.lastMessage = ("Dragon crushed Avatar for " + damage + " points");
                }
                return;
            }

            target.energy -= damage;
            me.lastMessage = ("Hit Avatar for " + damage + " points");
        } else {
            me.lastMessage = ("Missed Avatar.");

        }
    }

    //##########################################################################
}
