package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Battle configuration: the battle data's path and bytes and the background.
 */
public final class BattleSetup {
    public String dataPath;
    public byte[] data;
    public Image background;
}
