/*
 * Checks the rules the player-level tests rest on: each shipped map's cell codes against the Level
 * that GameScreen builds from it, Navigator's range and line of sight, and Combat's hits, misses,
 * drains, crushes and petrifications. It reuses GameTest's helpers and shares its running MIDlet,
 * restarting level 0 before each test. Combat is run by calling its constructors directly, and
 * outcomes are read from CollisionResult.message or a monster's lastMessage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on: Level's parsing of the shipped maps, Navigator's range and line of
 * sight, and Combat.
 */
public class RulesTest {

    private static final String IMAGES = "/net/sellenex/MobHack/entity/images/";

    /** The image of each object code from 9 on, as Level's switch names it; 20 is the avatar's start. */
    private static final String[] OBJECTS = {"stairs", "door_skull", "door_wood", "ham", "gold",
        "shield_basic", "shield_greater", "shield_ancient", "sword_long", "sword_serrated", "sword_flaming",
        "avatar", "angel", "minotaur", "ogre", "ogre_berserker", "ogre_king", "skeleton", "skeleton_knight",
        "skeleton_king", "vampire", "skeleton_dragon"};

    @Before
    public void freshGame() throws Exception {
        GameTest.restart(0);
    }

    /**
     * Reads the map resource into a buffer until the stream ends or the buffer is full. It decodes
     * it as ASCII, then trims and splits on a comma followed by one whitespace character.
     */
    private static String[] cells(String map) throws Exception {
        InputStream in = RulesTest.class.getResourceAsStream("/net/sellenex/MobHack/gui/images/" + map + ".map");
        byte[] text = new byte[8192];
        int length = 0;
        for (int n; (n = in.read(text, length, text.length - length)) > 0; ) {
            length += n;
        }
        in.close();
        return new String(text, 0, length, "US-ASCII").trim().split(",\\s");
    }

    @Test
    public void eachMapLoadsThroughGameScreenIntoTilesEntitiesAndIndices() throws Exception {
        int swords = 0;
        int shields = 0;
        for (int n = 0; n < 3; n++) {
            GameTest.restart(n);
            Level level = GameTest.level();
            Level background = (Level) GameTest.get(GameTest.game(), "backgroundLevel");
            String[] codes = cells("level" + n);
            // 32 x 32 cells in reading order: index i is column i % 32, row i / 32. For example,
            // 265 is (9, 8).
            assertEquals(1024, codes.length);
            int entity = 0;
            int mobs = 0;
            int doors = 0;
            for (int i = 0; i < 1024; i++) {
                int code = Integer.parseInt(codes[i]);
                int x = i % 32;
                int y = i / 32;
                // Every cell of the background layer holds tile n + 1 on level n.
                assertEquals(n + 1, background.tiles.getCell(x, y));
                // Codes above 7 leave the level layer's cell empty, so only walls block.
                assertEquals(code > 7 ? 0 : code, level.tiles.getCell(x, y));
                // Codes up to 8 make no entity, and code 8 also leaves the level layer empty.
                if (code < 9) {
                    continue;
                }
                // The avatar's start (20) is not in the entity list. Every other object code takes
                // the next entity slot in reading order.
                Entity e = code == 20 ? level.getOwner() : level.getEntity(entity++);
                assertEquals(IMAGES + OBJECTS[code - 9] + ".png", e.image);
                assertNotNull(e.sprite);
                assertEquals(x * 32, e.sprite.getX());
                assertEquals(y * 32, e.sprite.getY());
                // Both door codes are listed in doorIndices in reading order. Only codes above 21,
                // from the minotaur on, go into mobIndices, so the angel is an entity but not a
                // mob.
                if (code == 10 || code == 11) {
                    assertEquals(entity - 1, level.doorIndices[doors++]);
                } else if (code > 21) {
                    assertEquals(entity - 1, level.mobIndices[mobs++]);
                } else if (e instanceof Sword) {
                    swords += ((Sword) e).damage;
                } else if (e instanceof Shield) {
                    shields += ((Shield) e).armor;
                }
            }
            assertEquals(entity, level.entityCount);
            assertEquals(mobs, level.mobCount);
            assertEquals(doors, level.doorCount);
            // Every map's first object is gold. The door swap in GameTest relies on this.
            assertTrue(level.getEntity(0) instanceof Gold);
            assertNotNull(level.arrowSprite);
        }
        // Enough to hit the dragon (attack 400 and more) and to stand its blows (defence 150).
        assertTrue(100 + swords >= 700);
        assertTrue(25 + shields >= 150);
    }

    @Test
    public void navigatorRangeIsStrictAndSightStopsAtWallsAndClosedDoors() throws Exception {
        Level level = GameTest.level();
        Avatar a = level.getOwner();
        Monster ogre = GameTest.monster("An Ogre");
        Navigator navigator = new Navigator(level);
        a.placeAt(0, 0);
        ogre.placeAt(32, 32);
        // At (0, 0) and (32, 32) the two are in range of 64, but exactly 64 apart is not, so the
        // bound is strict.
        assertTrue(Navigator.isWithinRange(a, ogre, 64));
        ogre.placeAt(64, 0);
        assertFalse(Navigator.isWithinRange(a, ogre, 64));

        // The first wooden door stands in the wall east of the start room.
        Door door = (Door) GameTest.named("door_wood");
        // The avatar and the ogre stand on either side of the closed door: no sight until the door
        // opens. One row up, the wall blocks sight even with the door open.
        a.placeAt(door.sprite.getX() - 32, door.sprite.getY());
        ogre.placeAt(door.sprite.getX() + 32, door.sprite.getY());
        assertFalse(navigator.hasLineOfSight(a, ogre));
        door.open = true;
        assertTrue(navigator.hasLineOfSight(a, ogre));
        a.placeAt(door.sprite.getX() - 32, door.sprite.getY() - 32);
        ogre.placeAt(door.sprite.getX() + 32, door.sprite.getY() - 32);
        assertFalse(navigator.hasLineOfSight(a, ogre));

        // A long, shallow line across the room east of the start.
        a.placeAt(448, 160);
        ogre.placeAt(768, 192);
        assertTrue(navigator.hasLineOfSight(a, ogre));
    }

    @Test
    public void aBlowHitsOnlyWhenAttackLessDefenceBeatsTheRoll() {
        Avatar hero = GameTest.avatar();
        Monster ogre = GameTest.monster("An Ogre");
        // Against defence 50, the avatar's starting attack of 100 misses all 200 times and leaves
        // the ogre at 75. At defence 0 a hit does 50 to 99 points.
        ogre.defence = 50;
        for (int i = 0; i < 200; i++) {
            CollisionResult result = new CollisionResult();
            new Combat(hero, ogre, result);
            assertEquals("Missed An Ogre.", result.message);
        }
        assertEquals(75, ogre.energy);
        ogre.defence = 0;
        Pattern hit = Pattern.compile("Hit An Ogre for (\\d+) points. ");
        for (int i = 0; i < 200 && ogre.energy == 75; i++) {
            CollisionResult result = new CollisionResult();
            new Combat(hero, ogre, result);
            Matcher m = hit.matcher(result.message);
            if (m.matches()) {
                int damage = Integer.parseInt(m.group(1));
                assertTrue(damage >= 50 && damage < 100);
                assertEquals(75 - damage, ogre.energy);
            } else {
                assertEquals("Missed An Ogre.", result.message);
            }
        }
        assertTrue(ogre.energy < 75);
    }

    @Test
    public void theVampireDrainsAndTheDragonCrushesOrPetrifies() {
        Avatar hero = GameTest.avatar();
        hero.defence = 0;
        Monster vampire = new Monster(IMAGES + "vampire.png", "A Vampire", 300, 300, 250, 100, 30);
        Pattern drained = Pattern.compile("Drained (\\d+) points.Vampire received (\\d+)");
        // Blows repeat until the first drain. The avatar loses the damage, and the vampire gains a
        // quarter of it, so 100 damage takes it from 300 to 325. The second number in the message
        // is the vampire's new energy.
        for (int i = 0; i < 200 && vampire.energy == 300; i++) {
            int before = hero.energy;
            new Combat(vampire, hero);
            Matcher m = drained.matcher(vampire.lastMessage);
            if (m.matches()) {
                int damage = Integer.parseInt(m.group(1));
                assertEquals(before - damage, hero.energy);
                assertEquals(300 + damage / 4, vampire.energy);
                assertEquals(vampire.energy, Integer.parseInt(m.group(2)));
            } else {
                assertEquals("Missed Avatar.", vampire.lastMessage);
            }
        }
        assertTrue(vampire.energy > 300);

        Monster dragon = new Monster(IMAGES + "skeleton_dragon.png", "A Skeleton Dragon", 500, 500, 300, 200, 60);
        Pattern crushed = Pattern.compile("Dragon crushed Avatar for (\\d+) points");
        boolean crush = false;
        boolean petrify = false;
        // Up to 1000 blows, until both a crush and a petrification are seen. A crush takes exactly
        // the reported points. A petrification takes 300 plus 150 to 299 more, and its message
        // gives the avatar's energy after the blow.
        for (int i = 0; i < 1000 && !(crush && petrify); i++) {
            int before = hero.energy;
            new Combat(dragon, hero);
            Matcher m = crushed.matcher(dragon.lastMessage);
            if (m.matches()) {
                crush = true;
                assertEquals(before - Integer.parseInt(m.group(1)), hero.energy);
            } else if (dragon.lastMessage.startsWith("Dragon petrified")) {
                petrify = true;
                int damage = before - 300 - hero.energy;
                assertTrue(damage >= 150 && damage < 300);
                assertEquals("Dragon petrified Avatar for an additional" + hero.energy + " points", dragon.lastMessage);
            } else {
                assertEquals("Missed Avatar.", dragon.lastMessage);
                assertEquals(before, hero.energy);
            }
        }
        assertTrue(crush && petrify);
    }
}
