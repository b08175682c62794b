/*
 * Builds one game level from a map resource of comma-separated integer cell codes, filling a 32 by
 * 32 tile layer and creating the doors, pick-ups, scenery and monsters the codes name. Entities
 * share one array, and separate index lists record which slots hold doors, mobs and angels, so
 * other code such as FleeBehavior can walk doorIndices up to doorCount and cast those slots to
 * Door. The avatar passed in is only repositioned, never stored among the entities. All parsing
 * happens in the constructor; the getters afterwards only read the arrays.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * This will handle all creation of objects and parsing of maps
 */
public final class Level {
    
    /**
     * 32 columns by 32 rows of 32-pixel tiles, so the level spans 1024 by 1024 pixels.
     */
    public TiledLayer tiles;
    
    private String levelName;
    
    private String imagepath = "/net/sellenex/MobHack/gui/images/";
    
    /**
     * One code per map field, in row-major order; 1024 slots hold exactly one 32 by 32 map.
     */
    private int cellTypes[];
    
    /**
     * Every created entity, in map order; capacity 64, with slots from entityCount up left null.
     */
    private Entity entities[];
    
    public int entityCount;
    
    private Avatar owner;
    
    /**
     * Indices into entities of hostile-type monsters (codes 22 to 30); only the first mobCount are
     * valid, capacity 20.
     */
    public int mobIndices[];
    
    public int mobCount;
    
    /**
     * Indices into entities of Door objects (codes 10 and 11); only the first doorCount are valid,
     * capacity 10.
     */
    public int doorIndices[];
    
    public int doorCount;
    
    /**
     * Angels (code 21) get their own list rather than mobIndices, so code walking mobIndices does
     * not see them.
     */
    private int angelIndices[];
    
    private int angelCount;
    
    public Sprite arrowSprite;
    
    public Level(String levelname, Avatar avatar) {
        int itemCount = 0;
        levelName = levelname;
        owner = avatar;
        cellTypes = new int[1024];
        entities = new Entity[64];
        entityCount = 0;
        mobIndices = new int[20];
        doorIndices = new int[10];
        angelIndices = new int[5];
        try {
            // TiledLayer arguments are columns, rows, source image and tile width and height; tile
            // index 0 is an empty cell, and the nonzero indices set below select 32-pixel tiles
            // from the graphics image.
            tiles = new TiledLayer(32,32,Image.createImage(imagepath + "graphics.png"),32,32);
            arrowSprite = new Sprite(Image.createImage("/net/sellenex/MobHack/entity/images/arrow_up.png"),32,32);
        } catch (IOException e) {
            // On failure tiles stays null, so the first setCell in the parse loop throws and the
            // outer catch ends parsing.
            System.err.println("Failed loading images!");
        }
        // getResourceAsStream returns null for a missing resource; the first read then throws, and
        // both catches below absorb it, leaving an empty level.
        InputStream input = this.getClass().getResourceAsStream(imagepath + levelName + ".map");
        try {
            // Loop through the comma-separated map cells
            int itemTemp = 0;
            int itemX = 0;
            int itemY = 0;
            // Runs until read returns -1, the end of the stream, seen either in the field reader
            // or in the padding skip at the loop's end.
            while (itemTemp != -1) {
                StringBuffer curValue = new StringBuffer();
                // Reads one field up to a comma or end of stream (-1). After each comma the
                // next character is dropped, so the map needs one padding character, such as a
                // space, after every comma.
                while (itemTemp != ',' && itemTemp != -1) {
                    itemTemp = input.read();
                    if (itemTemp != ',' && itemTemp != -1) {
                        curValue.append((char)itemTemp);
                    }
                }
                // trim drops the padding and any line breaks; an empty field, such as one after a
                // trailing comma, makes parseInt throw and ends parsing through the outer catch.
                String cell = curValue.toString().trim();
                // A map with more than 1024 fields overruns cellTypes, which likewise ends
                // parsing.
                cellTypes[itemCount] = Integer.parseInt(cell);
                // Row-major split: itemCount 70 gives itemX = 70 % 32 = 6 and itemY = (70 - 6) /
                // 32 = 2.
                itemX = itemCount % 32;
                itemY = (itemCount - itemX) / 32;
                // Codes above 7 stand for objects, so the cell under them gets the floor tile of
                // the named level (1, 2 or 3); any other level name leaves the cell empty. Code 8
                // gets that floor tile but creates no entity.
                if (cellTypes[itemCount] > 7) {
                    if (levelName == "level0") {
                        tiles.setCell(itemX,itemY,1);
                    } else if (levelName == "level1") {
                        tiles.setCell(itemX,itemY,2);
                    } else if (levelName == "level2") {
                        tiles.setCell(itemX,itemY,3);
                    }
                } else {
                    tiles.setCell(itemX,itemY,cellTypes[itemCount]);
                }
                // Cell to pixel coordinates for placeAt: cell (6,2) becomes (192,64).
                itemX = itemX * 32;
                itemY = itemY * 32;
                // Each entity case fills the next free slot and advances entityCount; codes with
                // no case (0 to 8) create nothing. Going past 64 entities, 10 doors, 20 mobs or 5
                // angels throws and ends parsing.
                switch (cellTypes[itemCount]) {
                    case 9:
                        entities[entityCount] = new Scenery("/net/sellenex/MobHack/entity/images/stairs.png");
                        entities[entityCount].placeAt(itemX,itemY);
                        entityCount++;
                        break;
                    case 10:
                        entities[entityCount] = new Door("/net/sellenex/MobHack/entity/images/door_skull.png");
                        entities[entityCount].placeAt(itemX,itemY);
                        // The entity index recorded here is what FleeBehavior casts back to Door.
                        doorIndices[doorCount] = entityCount;
                        entityCount++;
                        doorCount++;
                        break;
                    case 11:
                        entities[entityCount] = new Door("/net/sellenex/MobHack/entity/images/door_wood.png");
                        entities[entityCount].placeAt(itemX,itemY);
                        doorIndices[doorCount] = entityCount;
                        entityCount++;
                        doorCount++;
                        break;
                    case 12:
                        entities[entityCount] = new Ham("/net/sellenex/MobHack/entity/images/ham.png");
                        entities[entityCount].placeAt(itemX,itemY);
                        entityCount++;
                        break;
                    case 13:
                        entities[entityCount] = new Gold("/net/sellenex/MobHack/entity/images/gold.png");
                        entities[entityCount].placeAt(itemX,itemY);
                        entityCount++;
                        break;
                    case 14:
                        entities[entityCount] = new Shield("/net/sellenex/MobHack/entity/images/shield_basic.png");
                        entities[entityCount].placeAt(itemX,itemY);
                        entityCount++;
                        break;
                    case 15:
                        entities[entityCount] = new Shield("/net/sellenex/MobHack/entity/images/shield_greater.png");
                        entities[entityCount].placeAt(itemX,itemY);
                        entityCount++;
                        break;
                    case 16:
                        entities[entityCount] = new Shield("/net/sellenex/MobHack/entity/images/shield_ancient.png");
                        entities[entityCount].placeAt(itemX,itemY);
                        entityCount++;
                        break;
                    case 17:
                        entities[entityCount] = new Sword("/net/sellenex/MobHack/entity/images/sword_long.png");
                        entities[entityCount].placeAt(itemX,itemY);
                        entityCount++;
                        break;
                    case 18:
                        entities[entityCount] = new Sword("/net/sellenex/MobHack/entity/images/sword_serrated.png");
                        entities[entityCount].placeAt(itemX,itemY);
                        entityCount++;
                        break;
                    case 19:
                        entities[entityCount] = new Sword("/net/sellenex/MobHack/entity/images/sword_flaming.png");
                        entities[entityCount].placeAt(itemX,itemY);
                        entityCount++;
                        break;
                    case 20:
                        // Code 20 moves the avatar to this cell and uses no entity slot; if
                        // several fields carry it, the last one wins.
                        owner.placeAt(itemX,itemY);
                        break;
                    case 21:
                        // Angels go into entities and angelIndices but not mobIndices.
                        entities[entityCount] = new Monster("/net/sellenex/MobHack/entity/images/angel.png","An Angel",100,100,0,0,0);
                        entities[entityCount].placeAt(itemX,itemY);
                        angelIndices[angelCount] = entityCount;
                        entityCount++;
                        angelCount++;
                        break;
                    case 22:
                        entities[entityCount] = new Monster("/net/sellenex/MobHack/entity/images/minotaur.png","A Minotaur",600,600,150,100,2);
                        entities[entityCount].placeAt(itemX,itemY);
                        mobIndices[mobCount] = entityCount;
                        entityCount++;
                        mobCount++;
                        break;
                    case 23:
                        entities[entityCount] = new Monster("/net/sellenex/MobHack/entity/images/ogre.png","An Ogre",75,75,60,35,1);
                        entities[entityCount].placeAt(itemX,itemY);
                        mobIndices[mobCount] = entityCount;
                        entityCount++;
                        mobCount++;
                        break;
                    case 24:
                        entities[entityCount] = new Monster("/net/sellenex/MobHack/entity/images/ogre_berserker.png","An Ogre Berserker",100,100,75,15,2);
                        entities[entityCount].placeAt(itemX,itemY);
                        mobIndices[mobCount] = entityCount;
                        entityCount++;
                        mobCount++;
                        break;
                    case 25:
                        entities[entityCount] = new Monster("/net/sellenex/MobHack/entity/images/ogre_king.png","An Ogre King",200,200,60,30,3);
                        entities[entityCount].placeAt(itemX,itemY);
                        mobIndices[mobCount] = entityCount;
                        entityCount++;
                        mobCount++;
                        break;
                    case 26:
                        entities[entityCount] = new Monster("/net/sellenex/MobHack/entity/images/skeleton.png","A Skeleton",50,50,25,25,50);
                        entities[entityCount].placeAt(itemX,itemY);
                        mobIndices[mobCount] = entityCount;
                        entityCount++;
                        mobCount++;
                        break;
                    case 27:
                        entities[entityCount] = new Monster("/net/sellenex/MobHack/entity/images/skeleton_knight.png","A Skeleton Knight",100,100,75,75,25);
                        entities[entityCount].placeAt(itemX,itemY);
                        mobIndices[mobCount] = entityCount;
                        entityCount++;
                        mobCount++;
                        break;
                    case 28:
                        entities[entityCount] = new Monster("/net/sellenex/MobHack/entity/images/skeleton_king.png","A Skeleton King",200,200,150,100,25);
                        entities[entityCount].placeAt(itemX,itemY);
                        mobIndices[mobCount] = entityCount;
                        entityCount++;
                        mobCount++;
                        break;
                    case 29:
                        entities[entityCount] = new Monster("/net/sellenex/MobHack/entity/images/vampire.png","A Vampire",300,300,250,100,30);
                        entities[entityCount].placeAt(itemX,itemY);
                        mobIndices[mobCount] = entityCount;
                        entityCount++;
                        mobCount++;
                        break;
                    case 30:
                        entities[entityCount] = new Monster("/net/sellenex/MobHack/entity/images/skeleton_dragon.png","A Skeleton Dragon",500,500,300,200,60);
                        entities[entityCount].placeAt(itemX,itemY);
                        mobIndices[mobCount] = entityCount;
                        entityCount++;
                        mobCount++;
                        break;
                }
                // Counts every parsed field, including those that create nothing, so cell
                // positions stay aligned with map order.
                itemCount++;
                // skip the character following the separator
                itemTemp = input.read();
            }
        } catch (Exception e) {
            // Catches every exception, so a failure anywhere keeps the entities and tiles built
            // before it and drops the rest of the map.
            System.out.println("Unable to create stream");
        } finally {
            try {
                // close on a null stream throws, which this empty catch absorbs.
                input.close();
            } catch (Exception e) {
            }
        }
    }
    
    public final Avatar getOwner() {
        return owner;
    }
    
    /**
     * loc is not checked against entityCount: an index from entityCount to 63 returns null, and 64
     * or more throws.
     */
    public final Entity getEntity(int loc) {
        return entities[loc];
    }
    
    /**
     * Throws NullPointerException for an empty slot, as the slot's sprite is read directly.
     */
    public final Sprite getSprite(int loc) {
        return entities[loc].sprite;
	}
}
