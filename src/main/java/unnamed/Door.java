/*
 * A prop that starts closed; a collision opens it, and only closed doors block movement.
 */
package unnamed;

public final class Door extends Prop {

    public boolean open;

    public Door(String image) {
        super(image);
        open = false;
    }
}
