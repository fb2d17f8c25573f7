package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A one-line text panel. Text wider than the panel scrolls slowly to its end and back, a step per
 * paint, with a pause at both ends.
 */
public class ItemInfoPanel {

    private TextFont font;
    private String text;
    /** Scroll position in pixels; negative and past-the-end values are the pauses. */
    private int offset = -20;

    /** screenW and screenH are the screen size; the panel takes its width when drawn. */
    public ItemInfoPanel(TextFont font, String text, int screenW, int screenH) {
        this.font = font;
        this.text = text;
    }

    public void draw(Graphics g, int x, int y, int width) {
        int overflow = Painter.textWidth(font, text) - width;
        if (overflow <= 0) {
            font.draw(g, text, x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        offset += 2;
        if (offset > overflow + 40) {
            offset = -20;
        }
        int shift = offset < 0 ? 0 : (offset > overflow ? overflow : offset);
        font.drawClippedLine(g, text, x - shift, y, x, width, Graphics.TOP | Graphics.LEFT);
    }
}
