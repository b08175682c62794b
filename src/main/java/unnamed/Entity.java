/*
 * Base for every game object: it keeps the image path, which other classes compare to tell entity
 * kinds apart, and a Sprite cut into 32×32 frames.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 *
 * Base class from which all other <code>Entity</code> types are derived
 */
public class Entity {

    public String image;
    public Sprite sprite;

    public Entity(String image) {
        this.image = image;
        try {
            sprite = new Sprite(Image.createImage(image), 32, 32);

        } catch (IOException e) {

            // After a load failure, sprite stays null, so placeAt and any later use of the sprite
            // throw NullPointerException.
            System.err.println("Failed loading images!");
        }
    }

    //##########################################################################
    public final void placeAt(int x, int y) {
        sprite.setPosition(x, y);

    }
}
