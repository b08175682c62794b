/*
 * A hostile creature with combat stats, a display name, a per-turn message and its own Behaviors
 * set. behavior holds the current state, which GameScreen reads by name on each turn to choose the
 * next one.
 */
package unnamed;

/**
 *
 * An entity of type Monster
 *
 */
public final class Monster extends Mob {

    public int energy;
    public int maxEnergy;
    public int attack;
    public int defence;
    public int regen;
    public boolean dead;
    public boolean engaged;
    public String name;
    public String lastMessage;
    public Behavior behavior;
    public Behaviors behaviors;

    public Monster(String image, String name, int   energy, int maxEnergy, int attack, int defence, int regen) {
        super(image);
        this.behaviors = new Behaviors();
        this.behavior = behaviors.inactive;
        this.name = name;
        this.energy = energy;
        this.maxEnergy = maxEnergy;
        this.attack = attack;
        this.defence = defence;
        this.regen = regen;
    }

    /**
     * Sets the state and takes one step at once. This overload pursues the target; the
     * three-argument one wanders instead.
     */
    public final void switchBehavior(Behavior b, Level w, Entity target, Entity me) {
        behavior = b;
        b.pursue(w, target, me);
    }
    
    public final void switchBehavior(Behavior b, Level w, Entity me) {
        behavior = b;
        b.wander(w, me);
    }
  
}
