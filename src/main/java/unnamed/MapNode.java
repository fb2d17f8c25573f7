package unnamed;

/**
 * A place on the world map with the points it links to; owner is the NPC found there.
 */
public final class MapNode {
    public int x;
    public int y;
    public String name;
    /** 1 town; 3, 4 and 5 are not drawn. */
    public byte type;
    public int[] linkX;
    public int[] linkY;
    public Combatant owner;
}
