/*
 * Drives the MobHack MIDlet end to end in MicroEmu's headless runner and checks what a player
 * sees: moving, picking things up, doors, stairs, combat, monster behaviour, winning, dying,
 * exiting and resuming. midlet starts the MIDlet when needed, get and set read and write private
 * fields of GameScreen and its Level by reflection, and press sends keys through MicroEmu's
 * DisplayAccess and then waits on the game's idleTicks counter. Every test begins with restart(0),
 * which stops the loop, sets levelIndex and calls startApp so a fresh level and avatar are built.
 * Tests then place entities, press keys and compare positions, stats and messages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import net.sellenex.MobHack.base.MobHack;

/**
 * The player's jobs, through the MIDlet as MicroEmu runs it: keys go in through MicroEmu's display and
 * the outcome is read from the game's own objects.
 */
public class GameTest {

    /** Starts the MIDlet in MicroEmu, once per JVM and again after a test has destroyed it. */
    static MobHack midlet() {
        // The current MIDlet is not a MobHack before the first launch and after the exit test
        // destroys it, so Headless only starts a new one then. The system class loader lets the
        // casts here and in the helpers below see the same game classes as the test.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof MobHack)) {
            Headless.main(new String[] {"--appclassloader", "system", MobHack.class.getName()});
        }
        return (MobHack) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * getDeclaredField only finds fields declared on the object's runtime class, not inherited
     * ones. Checked reflection errors are rethrown unchecked, so get can be used inside
     * expressions.
     */
    static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same lookup as get, but lets reflection errors reach the test.
     */
    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /**
     * Each accessor starts again from midlet(). After a restart, a resume or a step onto stairs it
     * therefore returns the current GameScreen's level and avatar, not a stale one.
     */
    static GameScreen game() {
        return (GameScreen) get(midlet(), "game");
    }

    static Level level() {
        return (Level) get(game(), "level");
    }

    static Avatar avatar() {
        return level().getOwner();
    }

    static String message() {
        return (String) get(game(), "message");
    }

    static boolean stopped() {
        return ((Boolean) get(game(), "stopped")).booleanValue();
    }

    static int ticks() {
        // idleTicks is the counter that press watches to learn that a key has been handled.
        return ((Integer) get(game(), "idleTicks")).intValue();
    }

    /** Stops the game loop and lets startApp load level n around a new avatar, as on a resume. */
    static void restart(int n) throws Exception {
        GameScreen game = game();
        // The level index must not change while a flash is still pending. The loop polls the flag
        // every 20 ms, then waits a little longer before levelIndex is written.
        game.stop();
        while (((Boolean) get(game, "flashPending")).booleanValue()) {
            Thread.sleep(20);
        }
        Thread.sleep(60);
        set(game, "levelIndex", Integer.valueOf(n));
        // startApp builds the level from the levelIndex just set, together with a new avatar.
        MIDletBridge.getMIDletAccess().startApp();
        Thread.sleep(60);
    }

    /** Places an entity on a cell of the map's inner 24x24 area, and lets the loop see it. */
    static void put(Entity e, int col, int row) throws Exception {
        // The inner area begins four cells in from the map's edge, and each cell is 32 pixels. For
        // example, col 10, row 0 gives (448, 128).
        e.placeAt((col + 4) * 32, (row + 4) * 32);
        Thread.sleep(40);
    }

    /** Holds a game key until the game has handled it and the monsters have had their turn. */
    static void press(int action) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        int key = game().getKeyCode(action);
        // Handling a key drops idleTicks. Each poll updates last, so a counter that only keeps
        // rising never ends the wait; after 3 seconds the test fails.
        int last = ticks();
        display.keyPressed(key);
        long end = System.currentTimeMillis() + 3000;
        while (ticks() >= last) {
            last = ticks();
            if (System.currentTimeMillis() > end) {
                fail("the key was not handled");
            }
            Thread.sleep(1);
        }
        // Next it waits until at least one idle tick has passed after handling, which is the
        // monsters' turn. A stopped game never ticks again, so stopping also ends the wait.
        while (ticks() < 1 && !stopped()) {
            Thread.sleep(1);
        }
        // The key stays down for the whole wait, so the game sees it held while it handles it.
        display.keyReleased(key);
    }

    /** The first entity in the map's reading order drawn with the named image. */
    static Entity named(String image) {
        // Entities are scanned in index order up to entityCount, matched on the end of their image
        // path. An AssertionError when none matches fails the calling test.
        for (int i = 0; i < level().entityCount; i++) {
            if (level().getEntity(i).image.endsWith("/" + image + ".png")) {
                return level().getEntity(i);
            }
        }
        throw new AssertionError("no " + image);
    }

    static Monster monster(String name) {
        // Only entities listed in mobIndices are searched, and their display names must match
        // exactly.
        for (int k = 0; k < level().mobCount; k++) {
            Monster m = (Monster) level().getEntity(level().mobIndices[k]);
            if (m.name.equals(name)) {
                return m;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Puts the avatar on the cell right of an entity and steps left onto it. */
    static void stepOnto(Entity e) throws Exception {
        // One cell (32 px) to the right, so the LEFT press moves the avatar into e and the game
        // handles the contact as a step.
        avatar().placeAt(e.sprite.getX() + 32, e.sprite.getY());
        Thread.sleep(40);
        press(Canvas.LEFT);
    }

    @Before
    public void freshGame() throws Exception {
        restart(0);
    }

    @Test
    public void startShowsLevelZeroAroundANewAvatar() {
        // The avatar starts at (256, 256), which is map cell (8, 8).
        Display display = Display.getDisplay(midlet());
        assertSame(game(), display.getCurrent());
        assertEquals(0, ((Integer) get(game(), "levelIndex")).intValue());
        Avatar a = avatar();
        assertEquals(256, a.sprite.getX());
        assertEquals(256, a.sprite.getY());
        assertEquals(50, a.energy);
        assertEquals(100, a.gold);
        assertEquals(100, a.attack);
        assertEquals(25, a.defence);
        assertFalse(stopped());
    }

    @Test
    public void arrowKeysMoveAvatarAndViewUntilAWall() throws Exception {
        int viewX = ((Integer) get(game(), "viewX")).intValue();
        press(Canvas.LEFT);
        assertEquals(224, avatar().sprite.getX());
        assertEquals(viewX - 32, ((Integer) get(game(), "viewX")).intValue());
        // Four steps up from y 256 reach 128 (256 - 4 * 32), the room's top row. The fifth press
        // meets the wall and changes neither y nor viewY.
        for (int i = 0; i < 4; i++) {
            press(Canvas.UP);
        }
        assertEquals(128, avatar().sprite.getY());
        int viewY = ((Integer) get(game(), "viewY")).intValue();
        press(Canvas.UP);
        assertEquals(128, avatar().sprite.getY());
        assertEquals(viewY, ((Integer) get(game(), "viewY")).intValue());

        // More than ten entities in range of the avatar.
        avatar().energy = 10000;
        for (int i = 0; i < 11; i++) {
            put(level().getEntity(i), 4, 1);
        }
        press(Canvas.LEFT);
        assertEquals(192, avatar().sprite.getX());
    }

    @Test
    public void pickUpsRaiseStatsAndVanish() throws Exception {
        Avatar a = avatar();
        Gold gold = (Gold) named("gold");
        int before = a.gold;
        stepOnto(gold);
        assertEquals(before + gold.gold, a.gold);
        assertEquals("You have picked up " + gold.gold + " gold pieces.", message());
        assertFalse(gold.sprite.isVisible());
        // A pick-up does not block: the avatar ends on the gold's own cell.
        assertEquals(gold.sprite.getX(), a.sprite.getX());

        Ham ham = (Ham) named("ham");
        before = a.energy;
        stepOnto(ham);
        assertEquals(before + 100, a.energy);
        assertEquals("You have eaten the food for 100 points.", message());
        assertFalse(ham.sprite.isVisible());

        Shield shield = (Shield) named("shield_basic");
        before = a.defence;
        stepOnto(shield);
        assertEquals(before + 25, a.defence);
        assertEquals("Your Defence Level has increased by 25 points", message());
        assertFalse(shield.sprite.isVisible());

        Sword sword = (Sword) named("sword_long");
        before = a.attack;
        stepOnto(sword);
        assertEquals(before + 30, a.attack);
        assertEquals("Your Attack Level has increased by 30 points", message());
        assertFalse(sword.sprite.isVisible());
    }

    @Test
    public void aClosedDoorHoldsTheAvatarAndOpens() throws Exception {
        Door door = (Door) named("door_wood");
        // A closed door blocks the step. The door opens and shows frame 1, while the avatar stays
        // one cell to its right. The second press walks onto it.
        stepOnto(door);
        assertTrue(door.open);
        assertEquals(1, door.sprite.getFrame());
        assertEquals("You have opened the door. ", message());
        assertEquals(door.sprite.getX() + 32, avatar().sprite.getX());
        press(Canvas.LEFT);
        assertEquals(door.sprite.getX(), avatar().sprite.getX());

        // The same, for a door that is the level's first entity.
        Level level = level();
        // Swaps the second door into index 0 and updates doorIndices, to check a door at index
        // zero. Entity 0 is a Gold (RulesTest checks this), so moving it into the door's old slot
        // leaves mobIndices valid.
        Entity[] entities = (Entity[]) get(level, "entities");
        door = (Door) entities[level.doorIndices[1]];
        entities[level.doorIndices[1]] = entities[0];
        entities[0] = door;
        level.doorIndices[1] = 0;
        // Here the avatar stands one cell above and presses DOWN. The door opens, but the avatar
        // stays above it.
        avatar().placeAt(door.sprite.getX(), door.sprite.getY() - 32);
        Thread.sleep(40);
        press(Canvas.DOWN);
        assertTrue(door.open);
        assertEquals(door.sprite.getY() - 32, avatar().sprite.getY());
    }

    @Test
    public void stairsLoadTheNextLevelAroundTheSameAvatar() throws Exception {
        Avatar a = avatar();
        // An unusual gold value shows that the same Avatar object, stats included, is carried into
        // level 1.
        a.gold = 777;
        Level before = level();
        stepOnto(named("stairs"));
        assertEquals(1, ((Integer) get(game(), "levelIndex")).intValue());
        assertNotSame(before, level());
        assertSame(a, avatar());
        assertEquals(777, a.gold);
        assertEquals(50, a.energy);
        // Level 1's start is the same cell as level 0's; the step onto the stairs goes on from it.
        assertEquals(224, a.sprite.getX());
        assertEquals(256, a.sprite.getY());
        // The view is centred on the avatar: its x minus half the canvas width.
        assertEquals(224 - game().getWidth() / 2, ((Integer) get(game(), "viewX")).intValue());
    }

    @Test
    public void theAvatarsBlowHitsOrMisses() throws Exception {
        // The high energy survives the ogre's replies, and regen 0 makes the avatar's blows the
        // only change to the ogre's energy. put(14, 0) is pixel (576, 128).
        avatar().energy = 10000;
        Monster ogre = monster("An Ogre");
        ogre.regen = 0;
        put(ogre, 14, 0);
        Pattern hit = Pattern.compile("Hit An Ogre for (\\d+) points. ");
        for (int i = 0; i < 200; i++) {
            int before = ogre.energy;
            // The avatar is placed again before every blow, so it always attacks from the ogre's
            // right. A blow can miss, so up to 200 tries are allowed, and a miss must leave the
            // ogre's energy unchanged.
            avatar().placeAt(ogre.sprite.getX() + 32, ogre.sprite.getY());
            Thread.sleep(40);
            press(Canvas.LEFT);
            Matcher m = hit.matcher(message());
            if (m.matches()) {
                assertEquals(before - Integer.parseInt(m.group(1)), ogre.energy);
                return;
            }
            assertEquals("Missed An Ogre.", message());
            assertEquals(before, ogre.energy);
        }
        fail("no hit in 200 blows");
    }

    @Test
    public void monstersApproachStrikeRoamFleeAndRest() throws Exception {
        Avatar a = avatar();
        a.energy = 10000;
        Monster ogre = monster("An Ogre");
        // The avatar waits in the top-left corner of the room east of the start, pressing up into
        // the wall.
        put(a, 10, 0);
        put(ogre, 13, 0);
        press(Canvas.UP);
        assertTrue(ogre.engaged);
        assertEquals("Approaching", ogre.behavior.getStateName());
        // An approaching monster moves 16 px, half a cell, per turn: 448 + 96 - 16 = 528.
        assertEquals(a.sprite.getX() + 96 - 16, ogre.sprite.getX());
        Pattern hit = Pattern.compile("Hit Avatar for (\\d+) points");
        // Turns go on until the ogre's first blow leaves a message, at most ten. A hit must take
        // exactly the reported points off the avatar.
        for (int i = 0; i < 10 && ogre.lastMessage.length() == 0; i++) {
            int before = a.energy;
            press(Canvas.UP);
            Matcher m = hit.matcher(ogre.lastMessage);
            if (m.matches()) {
                assertEquals(before - Integer.parseInt(m.group(1)), a.energy);
            } else if (ogre.lastMessage.length() > 0) {
                assertEquals("Missed Avatar.", ogre.lastMessage);
            }
        }
        assertTrue(ogre.lastMessage.length() > 0);

        // With 10 energy and no regeneration the ogre flees. From (512, 128) it must end further
        // right than 448 + 64.
        ogre.energy = 10;
        ogre.regen = 0;
        put(ogre, 12, 0);
        press(Canvas.UP);
        assertEquals("Fleeing", ogre.behavior.getStateName());
        assertTrue(ogre.sprite.getX() > a.sprite.getX() + 64);

        // Cell (23, 23), the far corner, is out of reach, so the ogre disengages and goes
        // inactive.
        put(ogre, 23, 23);
        press(Canvas.UP);
        assertFalse(ogre.engaged);
        assertEquals("Inactive", ogre.behavior.getStateName());

        // Out of sight, behind the wall west of the avatar, a monster that is neither approaching
        // nor fleeing roams.
        ogre.energy = 75;
        put(ogre, 8, 0);
        // Each roaming turn moves at most 16 px on each axis. Up to twenty turns are allowed until
        // it has moved at all.
        int moves = 0;
        for (int i = 0; i < 20 && moves == 0; i++) {
            int x = ogre.sprite.getX();
            int y = ogre.sprite.getY();
            press(Canvas.UP);
            assertEquals("Roaming", ogre.behavior.getStateName());
            int dx = Math.abs(ogre.sprite.getX() - x);
            int dy = Math.abs(ogre.sprite.getY() - y);
            assertTrue(dx <= 16 && dy <= 16);
            moves += dx + dy;
        }
        assertTrue(moves > 0);
    }

    @Test
    public void closedDoorsStopMonsterSteps() throws Exception {
        Level level = level();
        // The door between the start room and the room south of it, with a monster just above it.
        Door door = (Door) level.getEntity(level.doorIndices[1]);
        Monster ogre = monster("An Ogre");
        Avatar a = avatar();
        // Each mover starts from the cell just above the closed door, 300 times over. Approaching
        // aims at the avatar two cells below the door, and fleeing runs from the avatar two cells
        // above the ogre, so both are drawn toward the door. A pixel-level collision with the door
        // fails the test.
        for (int i = 0; i < 300; i++) {
            ogre.placeAt(door.sprite.getX(), door.sprite.getY() - 32);
            ogre.behaviors.roaming.wander(level, ogre);
            assertFalse(ogre.sprite.collidesWith(door.sprite, true));

            ogre.placeAt(door.sprite.getX(), door.sprite.getY() - 32);
            a.placeAt(door.sprite.getX(), door.sprite.getY() + 64);
            ogre.behaviors.approaching.pursue(level, a, ogre);
            assertFalse(ogre.sprite.collidesWith(door.sprite, true));

            ogre.placeAt(door.sprite.getX(), door.sprite.getY() - 32);
            a.placeAt(door.sprite.getX(), door.sprite.getY() - 96);
            ogre.behaviors.fleeing.pursue(level, a, ogre);
            assertFalse(ogre.sprite.collidesWith(door.sprite, true));
        }
    }

    @Test
    public void theAngelAddsItsMaxEnergy() throws Exception {
        Monster angel = (Monster) named("angel");
        stepOnto(angel);
        // 50 starting energy + 100 = 150. The angel then vanishes, but the avatar stays in its own
        // cell to the right.
        assertEquals(150, avatar().energy);
        assertEquals("Touched Angel. Energy Increased by 100", message());
        assertFalse(angel.sprite.isVisible());
        assertEquals(angel.sprite.getX() + 32, avatar().sprite.getX());
    }

    @Test
    public void killsHideMonstersAndTheDragonsDeathWins() throws Exception {
        avatar().attack = 1000;
        Monster skeleton = monster("A Skeleton");
        skeleton.energy = 1;
        skeleton.regen = 0;
        // Attack 1000 against 1 energy and no regeneration. Stepping on the skeleton repeats until
        // it is dead.
        for (int i = 0; i < 100 && !skeleton.dead; i++) {
            stepOnto(skeleton);
        }
        assertEquals("A Skeleton Killed", message());
        assertFalse(skeleton.sprite.isVisible());

        // Level 2 holds the dragon.
        restart(2);
        Avatar a = avatar();
        a.attack = 10000;
        a.defence = 1000;
        Monster dragon = monster("A Skeleton Dragon");
        for (int i = 0; i < 100 && !stopped(); i++) {
            stepOnto(dragon);
        }
        assertTrue(dragon.dead);
        assertEquals(" Well Done! Dragon Killed! Press On/Off to Exit", message());
        assertTrue(stopped());
        // Winning stops the loop: idleTicks does not change for a full second.
        int ticks = ticks();
        Thread.sleep(1000);
        assertEquals(ticks, ticks());
    }

    @Test
    public void theAvatarsDeathEndsTheGame() throws Exception {
        Avatar a = avatar();
        // With no energy and no defence, the berserker next to the avatar at (480, 128) only has
        // to land blows. Waiting turns repeat until the game stops.
        a.energy = 0;
        a.defence = 0;
        put(a, 10, 0);
        put(monster("An Ogre Berserker"), 11, 0);
        for (int i = 0; i < 100 && !stopped(); i++) {
            press(Canvas.UP);
        }
        assertTrue(a.energy < 0);
        assertEquals(" Avatar Died! Game Over. Press On/Off to Exit", message());
        assertTrue(stopped());
    }

    @Test
    public void exitStopsTheGameAndDestroysTheMidlet() throws Exception {
        MobHack midlet = midlet();
        GameScreen game = game();
        // Displayable's getCommands is not public in MicroEmu, so it is called by reflection. The
        // game's first command must be of type EXIT.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Command exit = (Command) ((Vector) commands.invoke(game)).elementAt(0);
        assertEquals(Command.EXIT, exit.getCommandType());
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(exit, game);
        assertTrue(((Boolean) get(game, "stopped")).booleanValue());
        // The MIDlet has been destroyed, so the next midlet() call, from the following test's
        // restart, launches a new one.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void resumeReloadsTheLevelAroundANewAvatar() throws Exception {
        Avatar old = avatar();
        Level before = level();
        old.gold = 999;
        // The avatar is moved and its gold changed first, so the checks below prove that pauseApp
        // followed by startApp rebuilds both level and avatar from their starting values.
        put(old, 0, 0);
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertNotSame(before, level());
        assertNotSame(old, avatar());
        assertEquals(100, avatar().gold);
        assertEquals(50, avatar().energy);
        assertEquals(256, avatar().sprite.getX());
        assertEquals(256, avatar().sprite.getY());
    }
}
