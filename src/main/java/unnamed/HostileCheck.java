/*
 * Flags an entity as hostile when the image path it was built from exactly equals one of nine
 * fixed resource paths; any other path, such as the angel image Level uses, leaves the flag false.
 */
package unnamed;

/**
 * function to determine if monster is hostile or not
 */
public final class HostileCheck {
    
    /*
     * hostile flag which determines if es will get aggressive or not
     */
    public boolean hostile = false;
    
    public HostileCheck(String imagename) {
        // imagename must be non-null because equals is called on it; a path differing only in case
        // or separators does not match.
        if(imagename.equals("/net/sellenex/MobHack/entity/images/minotaur.png") ||
            imagename.equals("/net/sellenex/MobHack/entity/images/ogre.png") ||
            imagename.equals("/net/sellenex/MobHack/entity/images/ogre_berserker.png") ||
            imagename.equals("/net/sellenex/MobHack/entity/images/ogre_king.png") ||
            imagename.equals("/net/sellenex/MobHack/entity/images/skeleton.png") ||
            imagename.equals("/net/sellenex/MobHack/entity/images/skeleton_knight.png") ||
            imagename.equals("/net/sellenex/MobHack/entity/images/skeleton_king.png") ||
            imagename.equals("/net/sellenex/MobHack/entity/images/vampire.png") ||
            imagename.equals("/net/sellenex/MobHack/entity/images/skeleton_dragon.png")
          ) {
            hostile = true;
        }
    }
}
