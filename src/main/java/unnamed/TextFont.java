package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A MIDP system font with a colour. Draws, measures and wraps text; y is the top of the text
 * unless the anchor asks for another vertical reference. A null text draws nothing.
 */
public class TextFont {

    public Font font;
    public int colour;
    /** Height of one line of text. */
    public int height;
    /** Gap between two lines. */
    public int leading;

    public TextFont(Font font, int colour) {
        this.font = font;
        this.colour = colour;
        this.height = font.getHeight();
        this.leading = 2;
    }

    /** Draws s at x, y; the anchor's horizontal part aligns it (LEFT, HCENTER, RIGHT). */
    public void draw(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= font.stringWidth(s) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= font.stringWidth(s);
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= height / 2;
        } else if ((anchor & Graphics.BASELINE) != 0) {
            y -= font.getBaselinePosition();
        }
        g.setFont(font);
        g.setColor(colour);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public int measure(char[] chars) {
        return font.charsWidth(chars, 0, chars.length);
    }

    /**
     * Splits s into lines no wider than width, breaking at spaces where it can and at '\n'. A word
     * wider than width is cut between characters.
     */
    public String[] wrap(String s, int width) {
        Vector lines = new Vector();
        if (s != null) {
            int n = s.length();
            int start = 0;
            while (start < n) {
                int end = start;
                int lastSpace = -1;
                while (end < n && s.charAt(end) != '\n'
                        && font.substringWidth(s, start, end - start + 1) <= width) {
                    if (s.charAt(end) == ' ') {
                        lastSpace = end;
                    }
                    end++;
                }
                if (end == n || s.charAt(end) == '\n' || s.charAt(end) == ' ') {
                    lines.addElement(s.substring(start, end));
                    start = end + 1;
                } else if (lastSpace > start) {
                    lines.addElement(s.substring(start, lastSpace));
                    start = lastSpace + 1;
                } else {
                    if (end == start) {
                        end++;
                    }
                    lines.addElement(s.substring(start, end));
                    start = end;
                }
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Draws s wrapped to width, one line under the other from y. */
    public void drawWrapped(Graphics g, String s, int x, int y, int width, int anchor) {
        String[] lines = wrap(s, width);
        for (int i = 0; i < lines.length; i++) {
            draw(g, lines[i], x, y + i * (height + leading), anchor);
        }
    }

    /**
     * Draws s as one line at x, y, cut to the columns x2 .. x2 + width: text wider than the space
     * is cut off, not wrapped.
     */
    public void drawClippedLine(Graphics g, String s, int x, int y, int x2, int width, int anchor) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x2, clipY, width, clipH);
        draw(g, s, x, y, anchor);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Draws s wrapped to width with its first line at y, but only the lines that lie wholly
     * between clipTop and clipTop + clipHeight (a text scrolled by moving y).
     */
    public void drawClipped(Graphics g, String s, int x, int y, int clipTop, int width, int clipHeight,
            int anchor) {
        String[] lines = wrap(s, width);
        for (int i = 0; i < lines.length; i++) {
            int lineY = y + i * (height + leading);
            if (lineY >= clipTop && lineY + height <= clipTop + clipHeight) {
                draw(g, lines[i], x, lineY, anchor);
            }
        }
    }
}
