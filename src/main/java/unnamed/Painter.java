package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Static drawing helpers.
 */
public final class Painter {

    public static int textWidth(TextFont font, String s) {
        return font.font.stringWidth(s);
    }

    /** Draws frame number frame of a sheet whose frames (frameW by frameH) lie framesAcross per row. */
    public static void drawTile(Graphics g, Image img, int x, int y, int framesAcross, int frameW, int frameH,
            int frame) {
        g.drawRegion(img, (frame % framesAcross) * frameW, (frame / framesAcross) * frameH, frameW, frameH,
                Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws img with its top left at x, y, turned by transform (a Sprite.TRANS_* value). */
    public static void drawImage(Graphics g, Image img, int x, int y, int transform) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * A panel: filled with fillRgb, with one border line per entry of borderColours from the outside
     * in, and the corner image (if any) in each corner, turned to face it.
     */
    public static void drawFrame(Graphics g, Image corner, int[] borderColours, int fillRgb, int x, int y,
            int w, int h) {
        fillRect(g, fillRgb, x, y, w, h);
        for (int i = 0; i < borderColours.length; i++) {
            g.setColor(borderColours[i]);
            g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
        }
        if (corner != null) {
            int cw = corner.getWidth();
            int ch = corner.getHeight();
            drawImage(g, corner, x, y, Sprite.TRANS_NONE);
            drawImage(g, corner, x + w - cw, y, Sprite.TRANS_MIRROR);
            drawImage(g, corner, x, y + h - ch, Sprite.TRANS_MIRROR_ROT180);
            drawImage(g, corner, x + w - cw, y + h - ch, Sprite.TRANS_ROT180);
        }
    }

    public static void fillRect(Graphics g, int rgb, int x, int y, int w, int h) {
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
    }
}
