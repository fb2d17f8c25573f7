package unnamed;

import javax.microedition.lcdui.Image;

public final class Tile {
    public byte col;
    public byte row;
    public byte kind;
    public byte layer;
    public int code;
    public boolean visible;
    public boolean walkable;
    public byte variant;
    public Image icon;
    public String label;
    public String caption;
}
