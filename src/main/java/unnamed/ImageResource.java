package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An effect (buff): its definition (image, kind, rank, tier, flags, timer, label, ...) as the
 * registry holds it, or an instance on a character (id, remaining value, active flag).
 */
public final class ImageResource {
    public int id;
    public Image image;
    public byte kind;
    public short width;
    public byte rank;
    public byte level;
    public int experience;
    public byte state;
    public byte flags;
    public short timer;
    public byte tier;
    public String label;
    /** Remaining fights, seconds or rounds; -1 is no limit. */
    public int value;
    /** Unit of value: 2 fights, 3 seconds, other rounds. */
    public byte valueUnit;
    /** Set on a new effect; cleared on its first tick. */
    public boolean active;
}
