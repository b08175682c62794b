/*
 * Base for non-creature entities such as Door and Gold; it adds nothing to Entity.
 */
package unnamed;

public class Prop extends Entity {

    public Prop(String image) {
        super(image);


    }
}
