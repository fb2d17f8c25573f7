package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A vertical scrollbar beside a list or a text. The track is trackHeight pixels for content
 * contentHeight pixels high; the thumb is as long as the visible share of the track.
 */
public class Scrollbar {

    private static final int WIDTH = 4;

    private int trackHeight;
    private int thumbHeight;

    public Scrollbar(int trackHeight, int contentHeight) {
        this.trackHeight = trackHeight;
        this.thumbHeight = trackHeight * trackHeight / contentHeight;
        if (thumbHeight < 4) {
            thumbHeight = 4;
        }
    }

    /**
     * Draws the track with its top left at x, y and the thumb offset pixels below the top of the
     * track. offset is in track pixels: the callers add track / rows for each row (or line)
     * scrolled. The thumb is kept inside the track.
     */
    public void paint(Graphics g, int x, int y, int offset) {
        if (offset > trackHeight - thumbHeight) {
            offset = trackHeight - thumbHeight;
        }
        if (offset < 0) {
            offset = 0;
        }
        Painter.fillRect(g, 0x3A2F23, x, y, WIDTH, trackHeight);
        Painter.fillRect(g, 0xA08860, x, y + offset, WIDTH, thumbHeight);
    }
}
