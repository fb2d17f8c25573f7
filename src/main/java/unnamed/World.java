package unnamed;

/**
 * The world the player is in: where the avatar stands (and the NPC there) and the roster of units.
 */
public final class World {
    /** The map node the player stands on. */
    public MapNode avatar = new MapNode();
    private Roster roster = new Roster();

    public Roster getRoster() {
        return roster;
    }

    /** The place the player is at; its owner is the NPC talked to or whose shop is open. */
    public MapNode getCurrent() {
        return avatar;
    }
}
