package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 *
 * Main game class is a <code>GameCanvas</code> derivative class which must
 * minimally implement the <code>Runnable</code> interface.
 */
public final class GameScreen extends GameCanvas implements Runnable {

    private Display display;
    private volatile boolean stopped;
    private volatile Thread loop;
    private long frameDelay;
    private int idleTicks;
    private Player music;
    private int levelIndex;
    private LayerManager layers;
    private Level backgroundLevel;
    private Level level;
    private int viewX;
    private int viewY;
    /**
     * Indices of entities within 64 px of the avatar, with room for the 64 entities a level can
     * hold. handleInput tests the first nearbyCount slots.
     */
    private int[] nearbyEntities;
    private int nearbyCount;
    private String message;
    private boolean flashPending;

    public GameScreen(Display display) {
        // true suppresses key events, so input comes only from getKeyStates polling.
        super(true);
        this.display = display;
        // Sleep per loop in ms. Input is acted on only every 11th pass, so one move takes at least
        // about 110 ms.
        frameDelay = 10;
        idleTicks = 0;
        nearbyEntities = new int[64];
        message = "";
        levelIndex = 0;
    }
    //##########################################################################
    /**
     * Shows the canvas, loads the first level, starts the music and the game
     * thread
     */
    public final void start() {

        // Shown first. loadLevel then centres the view using this canvas's width and height.
        display.setCurrent(this);

        // startApp calls this again after a pause, which builds a new avatar with starting stats
        // and reloads level levelIndex.
        loadLevel(new Avatar("/net/sellenex/MobHack/entity/images/avatar.png"));

        try {
            music = Manager.createPlayer(this.getClass().getResourceAsStream("/net/sellenex/MobHack/sound/tracks/HomeByTheSea.mid"), "audio/midi");

            music.prefetch();

            // A loop count of -1 repeats the track indefinitely. Music errors are only logged, and
            // the game still starts.
            music.setLoopCount(-1);

            music.start();

        } catch (IOException e) {
            System.err.println(e.toString());
        } catch (MediaException e) {
            System.err.println(e.toString());
        }
        stopped = false;
        loop = new Thread(this);
        loop.start();
    }

    //##########################################################################
    /**
     * Stops the music and the game loop
     */
    public final void stop() {
        if (music != null) {
            music.close();
        }
        // run checks this flag at the top of each pass, so the loop ends after the current pass.
        stopped = true;
    }

    //##########################################################################
    /**
     * Implements Runnable's main routine.
     */
    public final void run() {
        Graphics dc = getGraphics();
        // Order per pass: gather nearby entities, handle input that uses them, show any kill
        // flash, then draw. A loop that start has replaced ends too.
        while (!stopped && loop == Thread.currentThread()) {
            findNearbyEntities();
            handleInput();
            flashFrame(dc);
            drawHud(dc);
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException ie) {
                System.err.println(ie.toString());
            }
        }
    }

    //##########################################################################
    /**
     * Draws the user interface to the screen
     *
     * @param g
     */
    private void drawHud(Graphics g) {
        // LayerManager scrolls through its view window. HUD lines are drawn over it, 16 px apart.
        layers.paint(g, 0, 0);

        String energy = "Energy = " + level.getOwner().energy;
        String gold = "Gold = " + level.getOwner().gold;
        String attack = "Attack = " + level.getOwner().attack;
        String defence = "Defence = " + level.getOwner().defence;

        g.setColor(255, 255, 255);
        g.drawString(energy, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawString(gold, 0, 16, Graphics.TOP | Graphics.LEFT);
        g.drawString(attack, 0, 32, Graphics.TOP | Graphics.LEFT);
        g.drawString(defence, 0, 48, Graphics.TOP | Graphics.LEFT);
        g.drawString(message, 0, 64, Graphics.TOP | Graphics.LEFT);
        for (int k = 0; k < level.mobCount; k++) {

            Monster monster = (Monster) level.getEntity(level.mobIndices[k]);
            if (monster.engaged) {
                // Converts the monster's world position to screen position. The label rows start
                // 16 px above the sprite.
                int mobviewx = monster.sprite.getX() - viewX;
                int mobviewy = monster.sprite.getY() - viewY - 16;
                g.drawString(monster.name, mobviewx, mobviewy, Graphics.TOP | Graphics.LEFT);
                g.drawString("E:" + monster.energy, mobviewx + 32, mobviewy + 16, Graphics.TOP | Graphics.LEFT);
                g.drawString(monster.behavior.getStateName(), mobviewx + 24, mobviewy + 40, Graphics.TOP | Graphics.LEFT);
                g.drawString(monster.lastMessage, mobviewx, mobviewy - 16, Graphics.TOP | Graphics.LEFT);

            }
        }

        flushGraphics();
    }

    //##########################################################################
    /**
     *
     * Loads the current <code>Level</code> and its background and sets up the
     * layers and the view around the avatar.
     *
     * @param avatar: the player's avatar
     */
    private void loadLevel(Avatar avatar) {
        // Load the background and level layout files.

        backgroundLevel = new Level("background" + levelIndex, avatar);
        // Files are named by index, e.g. "level0" and "background0". Both share the avatar, so its
        // stats carry over between levels.
        level = new Level("level" + levelIndex, avatar);

        // Create the layers manager.
        layers = new LayerManager();

        // Add the avatar.
        layers.append(level.getOwner().sprite);

        //create the  entities
        for (int i = 0; i < level.entityCount; i++) {
            // Append order is draw order, top first: avatar, then entities, then level tiles, with
            // background tiles underneath.
            layers.append(level.getSprite(i));

        }
        // Add the tiles.
        layers.append(level.tiles);
        layers.append(backgroundLevel.tiles);

        // Center the view on the avatar.
        viewX = level.getOwner().sprite.getX() - getWidth() / 2;
        // Centres the view on the avatar, so viewX and viewY can be negative near the map's
        // top-left.
        viewY = level.getOwner().sprite.getY() - getHeight() / 2;
        layers.setViewWindow(viewX, viewY, getWidth(), getHeight());

        level.getOwner().placeAt(level.getOwner().sprite.getX(), level.getOwner().sprite.getY());
    }

    //##########################################################################
    /**
     * Records the indices of the entities within range of the avatar
     */
    private void findNearbyEntities() {
        // Refills nearbyEntities from slot 0 each pass and records the count in nearbyCount.
        int count = 0;

        for (int k = 0; k < level.entityCount; k++) {
            // 64 px is two sprite widths.
            if (Navigator.isWithinRange(level.getOwner(), level.getEntity(k), 64)) {
                nearbyEntities[count] = k;
                count++;
            }
        }
        nearbyCount = count;
    }

    //##########################################################################
    /**
     *
     * Passes user key input to the aivatar and runs routines the avatar's
     * <code>Entity</code> collision box.
     */
    private void handleInput() {
        // Get the keys pressed since the last call to this method.
        int keyState = getKeyStates();
        // Increment our idle ticks counter.
        idleTicks++;
        // If enough idle time has passed, and the user is pressing some keys,
        // handle the input.
        if (idleTicks > 10 && keyState != 0) {
            int deltaX = 0;
            int deltaY = 0;
            boolean clear = true;
            message = "";

            // Move the view depending on the direction of input key press
            if ((keyState & LEFT_PRESSED) != 0) {
                // Moves are 32 px and may be diagonal. Left wins over right, and up over down.
                deltaX = -32;
            } else if ((keyState & RIGHT_PRESSED) != 0) {
                deltaX = 32;
            }

            if ((keyState & UP_PRESSED) != 0) {
                deltaY = -32;
            } else if ((keyState & DOWN_PRESSED) != 0) {
                deltaY = 32;
            }

            // Move the view and player, if necessary.
            if (deltaX != 0 || deltaY != 0) {
                // View and avatar move first and are reverted below if the move is not accepted.
                layers.setViewWindow(viewX + deltaX, viewY + deltaY, getWidth(), getHeight());
                level.getOwner().sprite.move(deltaX, deltaY);
            }


            // Check collision with tiles.
            if (level.getOwner().sprite.collidesWith(level.tiles, true)) {
                // Back up...
                clear = false;
            }

            // Check collision with entity sprites.

            for (int g = 0; g < nearbyCount; g++) {

                // Bounding-box test against each nearby entity. The last colliding entity decides
                // clear, overriding the tile test.
                if (level.getOwner().sprite.collidesWith(level.getSprite(nearbyEntities[g]), false)) {

                    CollisionResult c = new CollisionResult(level.getOwner(), level.getEntity(nearbyEntities[g]));
                    message = c.message;
                    clear = c.blocked;

                    if (c.levelExit) {
                        // The next level is loaded around the same avatar, then the pending step
                        // is reapplied to the new view. The other slots index the old level.
                        levelIndex++;
                        loadLevel(level.getOwner());
                        layers.setViewWindow(viewX + deltaX, viewY + deltaY, getWidth(), getHeight());
                        level.getOwner().sprite.move(deltaX, deltaY);
                        break;
                    }
                }
            }

            // When rejected, view and avatar go back and viewX and viewY stay unchanged.
            if (!clear) {
                // Put the view and player back to the original place.
                layers.setViewWindow(viewX, viewY, getWidth(), getHeight());
                level.getOwner().sprite.move(-deltaX, -deltaY);
            } else {
                // Record the new "real" view position
                viewX += deltaX;
                viewY += deltaY;
            }
            // Reset the number of idle ticks.
            idleTicks = 0;
            // Monsters act only after a handled key press, so each player move is one turn.
            updateMonsters();

        }
    }

    //##########################################################################
    /**
     *
     * Briefly shows the avatar's next frame after a kill
     *
     * @param g
     */
    private void flashFrame(Graphics g) {
        if (flashPending) {
            try {
                level.getOwner().sprite.nextFrame();
                drawHud(g);
                // Blocks the game thread for 800 ms, then the second nextFrame returns the avatar
                // to its earlier frame.
                Thread.sleep(800);
                level.getOwner().sprite.nextFrame();
                flashPending = false;
            } catch (InterruptedException ie) {
                System.err.println(ie.toString());

            }
        }
    }

    //##########################################################################
    /**
     *
     * Manages movement of Mobs
     */
    private void updateMonsters() {
        boolean nearby = false;
        boolean inSight = false;
        int[] mobIndices = level.mobIndices;

        for (int i = 0; i < level.mobCount; i++) {
            Monster mob = (Monster) level.getEntity(mobIndices[i]);
            mob.lastMessage = "";

            if (!mob.dead) {

                // Regenerates only below max, but can overshoot it. For example, energy 95, max
                // 100 and regen 10 give 105.
                if (mob.energy < mob.maxEnergy) {
                    mob.energy += mob.regen;
                }
                Navigator n = new Navigator(level);

                if (mob.name.equals("A Skeleton Dragon")) {
                    // The dragon engages from 5000 px away, and all others from 200 px.
                    nearby = n.isWithinRange(level.getOwner(), level.getEntity(mobIndices[i]), 5000);
                } else {
                    nearby = n.isWithinRange(level.getOwner(), level.getEntity(mobIndices[i]), 200);
                }
                if (nearby) {

                    mob.engaged = true;
                    // Line of sight from the avatar to the mob. inSight is true only if the ray is
                    // not blocked.
                    inSight = n.hasLineOfSight(level.getOwner(), level.getEntity(mobIndices[i]));
                    if (inSight) {
                        // A fleeing monster turns back to approach only when its energy is above
                        // 24.
                        if (mob.behavior.getStateName() != "Fleeing" || mob.energy > 24) {
                            mob.switchBehavior(mob.behaviors.approaching, level, level.getOwner(), level.getEntity(mobIndices[i]));
                        }

                        // Deaths are detected only here, for a monster in range with a clear line
                        // to the avatar.
                        if (mob.energy < 0) {
                            message = ((mob.name) + " Killed");
                            mob.behavior = mob.behaviors.inactive;
                            mob.sprite.setVisible(false);
                            mob.engaged = false;
                            mob.dead = true;
                            flashPending = true;
                            if (mob.name.equals("A Skeleton Dragon")) {
                                message = " Well Done! Dragon Killed! Press On/Off to Exit";
                                // Killing the dragon ends the game, and the break stops updating
                                // the remaining monsters.
                                stop();
                                break;
                            }
                        }
                    } else if (mob.behavior.getStateName() != "Approaching" && mob.behavior.getStateName() != "Fleeing") {
                        mob.switchBehavior(mob.behaviors.roaming, level, level.getEntity(mobIndices[i]));
                    }

                    // Below 25 energy the flee state runs its pursue step, after any approach step
                    // in the same turn.
                    if (mob.energy < 25) {
                        mob.switchBehavior(mob.behaviors.fleeing, level, level.getOwner(), level.getEntity(mobIndices[i]));
                    }

                } else {
                    // Out of range: HUD labels are hidden and the monster stops moving.
                    mob.engaged = false;
                    mob.behavior = mob.behaviors.inactive;
                }

            }
            // Checked after each monster, so a lethal hit stops the remaining updates at once.
            if (level.getOwner().energy < 0) {
                message = " Avatar Died! Game Over. Press On/Off to Exit";
                stop();
                break;
            }
        }
    }

    //##########################################################################


}
