package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A one-line text editor on the phone keypad. The digit keys type multi-tap letters in upper case
 * ('2' gives A, B, C, 2 on the following taps; '0' a space or 0; '1' . , - 1): another tap of the
 * same key within a second changes the last letter, a pause or another key keeps it. Clear, or the
 * right soft key while there is text (its label then reads CLEAR), deletes the last character.
 * Mode 0, the only one the game uses, is this letter mode.
 */
public class InputField {

    private static final String[] LETTERS = {
        " 0", ".,-1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"
    };

    private TextFont font;
    private StringBuffer text;
    private int maxLength;
    /** The digit key whose letter can still change, 0 when none. */
    private int lastKey;
    private int tap;
    private long lastTime;

    public InputField(TextFont font, String text, int maxLength, byte mode) {
        this.font = font;
        this.text = new StringBuffer(text);
        this.maxLength = maxLength;
    }

    public String getText() {
        return text.toString();
    }

    /** Returns true when the key was used: a digit, or a delete while there is text. */
    public boolean handleKey(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            String letters = LETTERS[keyCode - '0'];
            long now = System.currentTimeMillis();
            if (keyCode == lastKey && now - lastTime < 1000) {
                tap = (tap + 1) % letters.length();
                text.setCharAt(text.length() - 1, letters.charAt(tap));
            } else if (text.length() < maxLength) {
                tap = 0;
                text.append(letters.charAt(0));
            } else {
                lastKey = 0;
                return true;
            }
            lastKey = keyCode;
            lastTime = now;
            return true;
        }
        lastKey = 0;
        if ((keyCode == -8 || keyCode == -7) && text.length() > 0) {
            text.setLength(text.length() - 1);
            return true;
        }
        return false;
    }

    /** The releases of the digit keys belong to the field. */
    public boolean handleKeyReleased(int keyCode) {
        return keyCode >= '0' && keyCode <= '9';
    }

    /**
     * Draws the text left-aligned in the field x .. x + width (top at y) with a cursor after it; a
     * text too long for the field shows its end.
     */
    public void draw(Graphics g, int x, int y, int width, int anchor) {
        String s = text.toString();
        int w = Painter.textWidth(font, s);
        int textX = w + 2 > width ? x + width - 2 - w : x;
        font.drawClippedLine(g, s, textX, y, x, width, Graphics.TOP | Graphics.LEFT);
        g.setColor(font.colour);
        g.drawLine(textX + w + 1, y, textX + w + 1, y + font.height - 1);
    }
}
