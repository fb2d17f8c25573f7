package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animation layers. A layer plays one animation: setLayer sets its animation and frame,
 * paintLayer paints that frame and answers true once the last frame has been painted. The frames
 * are placeholders of one flat colour.
 */
public final class Screens {
    /** Frames in every animation. */
    public static final int FRAME_COUNT = 4;

    /** Layer id → int[] { animation, frame }. */
    private static Hashtable layers = new Hashtable();
    private static Image frameImage;

    public static void setLayer(int layer, byte animation, int frame) {
        layers.put(new Integer(layer), new int[] { animation, frame });
    }

    public static boolean paintLayer(Graphics g, int layer, int x, int y) {
        int[] state = (int[]) layers.get(new Integer(layer));
        if (state == null) {
            return true;
        }
        if (frameImage == null) {
            frameImage = Image.createImage(32, 32);
            Graphics frameGraphics = frameImage.getGraphics();
            frameGraphics.setColor(0xC0C0C0);
            frameGraphics.fillRect(0, 0, 32, 32);
        }
        if (state[1] < FRAME_COUNT) {
            g.drawImage(frameImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
        return state[1] >= FRAME_COUNT - 1;
    }
}
