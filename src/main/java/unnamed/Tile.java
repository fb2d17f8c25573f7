/*
 * Mutable data holder for a tile's column, row, level, class id, id, two flags, variant, icon and
 * two text fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Tile {
    public byte col;
    public byte row;
    public byte level;
    public byte classId;
    public int id;
    public boolean visible;
    public boolean online;
    public byte variant;
    public Image icon;
    public String name;
    public String area;
}
