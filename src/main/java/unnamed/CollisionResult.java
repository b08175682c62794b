/*
 * Settles what happens when the avatar touches an entity or a monster touches the avatar. The
 * image path picks the case, which may change the avatar's stats, hide the entity, run Combat and
 * set message. GameScreen copies blocked into its clear flag, so true keeps the avatar's step and
 * false undoes it; levelExit makes GameScreen load the next level.
 */
package unnamed;

/**
 *
 * Stores and processes the results of a collision instance
 */
public final class CollisionResult {

    public boolean blocked;
    public boolean levelExit;
    public String message = "";

    /**
     * Leaves blocked and levelExit false and message empty.
     */
    public CollisionResult() {
    }

    // If a hostile Mob has attacked something...
    public CollisionResult(Monster attacker, Avatar target) {
        new Combat(attacker, target);
    }

    // If the avatar has collided with something different...
    public CollisionResult(Avatar hero, Entity entity) {

        // The image checks are not exclusive: each matching block runs in order, so a later match
        // can overwrite blocked and message.
        if (entity.image.equals("/net/sellenex/MobHack/entity/images/gold.png")) {

            Gold gold = (Gold) entity;
            hero.gold += gold.gold;
            message = ("You have picked up " + gold.gold + " gold pieces.");
            entity.sprite.setVisible(false);
            blocked = true;
        }
        if (entity.image.equals("/net/sellenex/MobHack/entity/images/ham.png")) {
            Ham food = (Ham) entity;
            hero.energy += food.healing;
            message = ("You have eaten the food for " + food.healing + " points.");
            entity.sprite.setVisible(false);
            blocked = true;
        }
        if (entity.image.equals("/net/sellenex/MobHack/entity/images/door_wood.png") || entity.image.equals("/net/sellenex/MobHack/entity/images/door_skull.png")) {
            // An open door lets the step stand. A closed one shows its next frame and becomes open
            // while blocked stays false, so the avatar is put back and walks through on its next
            // push.
            Door door = (Door) entity;
            if (door.open) {
                blocked = true;
                door.open = true;
            }
            if (!door.open) {
                blocked = false;
                door.sprite.nextFrame();
                door.open = true;
                message = ("You have opened the door. ");
            }


        }
        if (entity.image.equals("/net/sellenex/MobHack/entity/images/shield_basic.png") || entity.image.equals("/net/sellenex/MobHack/entity/images/shield_greater.png") || entity.image.equals("/net/sellenex/MobHack/entity/images/shield_ancient.png")) {
            Shield shield = (Shield) entity;
            hero.defence += shield.armor;
            message = ("Your Defence Level has increased by " + shield.armor + " points");
            entity.sprite.setVisible(false);
            blocked = true;
        }
        if (entity.image.equals("/net/sellenex/MobHack/entity/images/sword_long.png") || entity.image.equals("/net/sellenex/MobHack/entity/images/sword_serrated.png") || entity.image.equals("/net/sellenex/MobHack/entity/images/sword_flaming.png")) {
            Sword sword = (Sword) entity;
            hero.attack += sword.damage;
            message = ("Your Attack Level has increased by " + sword.damage + " points");
            entity.sprite.setVisible(false);
            blocked = true;
        }
        if (entity.image.equals("/net/sellenex/MobHack/entity/images/stairs.png")) {
            levelExit = true;
            blocked = true;

        }
        // Any hostile entity must be a Monster here. The avatar attacks it, Combat writes the
        // message, and blocked false keeps the avatar where it was.
        HostileCheck h = new HostileCheck(entity.image);

        if (h.hostile) {
            Monster mobDude = (Monster) entity;
            new Combat(hero, mobDude, this);
            blocked = false;
        }
        // The angel adds its maxEnergy to the avatar's energy and vanishes, and the avatar's step
        // is undone.
        if (entity.image.equals("/net/sellenex/MobHack/entity/images/angel.png")) {
            Monster mobDude = (Monster) entity;
            message = ("Touched Angel. Energy Increased by " + mobDude.maxEnergy);
            blocked = false;
            hero.energy += mobDude.maxEnergy;
            mobDude.sprite.setVisible(false);
        }
    }
}
