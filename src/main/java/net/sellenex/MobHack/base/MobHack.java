package net.sellenex.MobHack.base;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

/**
 *
 * Main MIDlet class
 *
 * Loads the MIDlet and instantiates a <code>GameCanvas</code> derivative class to perform all data routines
 *
 */
public class MobHack extends MIDlet implements CommandListener {

    /**
     * Created on the first startApp call only and kept across pause and resume; it is null until
     * then.
     */
    private GameScreen game;

    //##########################################################################
    /**
     * Starts the MIDlet API
     */
    public void startApp() {

        // If the game canvas has not yet been started...
        if (game == null) {

            // Instantiate the game canvas derived class
            game = new GameScreen(Display.getDisplay(this));

            // Create a new command to exit the application.
            Command exit = new Command("Exit", Command.EXIT, 0);

            // Add the exit command to the canvas, as well as a listener for the exit command
            game.addCommand(exit);
            // This MIDlet handles the canvas commands, and commandAction acts only on EXIT-type
            // commands.
            game.setCommandListener(this);
        }

        // Start the game
        game.start();
    }
    //##########################################################################
    /**
     * On a pause routine
     */
    public void pauseApp() {
        // startApp starts the game again on resume.
        game.stop();
    }
    //##########################################################################
    /**
     * Destroys the MIDlet API
     */
    public void destroyApp(boolean unconditional) {
        // game is assigned only in startApp, which may not have run.
        if (game != null) {
            game.stop();
        }
    }
    //##########################################################################
    /**
     * Handles a command to exit the application
     *
     * @param c: an instance of the Command class
     * @param s: the <code>Displayable</code> for the exiting command
     */
    public void commandAction(Command c, Displayable s) {

        // If the command passed was Command.EXIT...
        if (c.getCommandType() == Command.EXIT) {

            // Destroy the MIDlet API
            destroyApp(true);

            // Notify the launcher that we are exiting
            this.notifyDestroyed();
        }
    }
    //##########################################################################
}
