/*
 * A gold pickup whose amount is drawn once, at creation.
 */
package unnamed;

import java.util.Random;

/**
 *
 * An entity of type Gold
 *
 */
public final class Gold extends Prop {

    public int gold;

    public Gold(String image) {
        super(image);


        Random r = new Random();
        // nextInt(400) gives 0–399, so the amount is 100 to 499.
        gold = 100 + r.nextInt(400);
        

    }
}
