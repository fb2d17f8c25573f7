package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The detail panel of the shop's selected card: its name (in the colour of its rarity), level,
 * type, cost, rarity and the stat values it has (zero stats are left out), one per line. Lines that
 * do not fit scroll: * (scroll(true)) goes up a line, # (scroll(false)) down a line, and a
 * new selection (reset) starts at the top again.
 */
public class ItemHighlight {

    /** Width kept for the text, clear of the * and # buttons at the right edge. */
    private static final int TEXT_WIDTH = 200;

    private int firstLine;

    public ItemHighlight() {
    }

    public void reset() {
        firstLine = 0;
    }

    /** true scrolls up one line, false down one line. */
    public void scroll(boolean up) {
        if (up) {
            if (firstLine > 0) {
                firstLine--;
            }
        } else {
            firstLine++;
        }
    }

    /** Draws the lines of card that fit between top and bottom, starting at the scrolled line. */
    public void draw(MainCanvas canvas, Graphics g, Card card, int x, int top, int bottom) {
        Vector lines = new Vector();
        lines.addElement("LV " + card.level);
        lines.addElement("TYPE " + card.type);
        lines.addElement("COST " + card.cost);
        lines.addElement("RARITY " + card.rarity);
        CardStats s = card.stats;
        if (s != null) {
            addStat(lines, "ATTACK", s.attack);
            addStat(lines, "DEFENSE", s.defense);
            addStat(lines, "HEALTH", s.health);
            addStat(lines, "POWER", s.power);
            addStat(lines, "SPEED", s.speed);
            addStat(lines, "MANA", s.mana);
            addStat(lines, "AGILITY", s.agility);
            addStat(lines, "LUCK", s.luck);
            addStat(lines, "BONUS", s.bonus);
            addStat(lines, "REACH", s.reach);
            addStat(lines, "ARMOR", s.armor);
            addStat(lines, "RANGE", s.range);
            addStat(lines, "FOCUS", s.focus);
            addStat(lines, "UPKEEP", s.cost);
            addStat(lines, "DURATION", s.duration);
        }

        int step = Fonts.fontPlain.height + Fonts.fontPlain.leading;
        int visible = (bottom - top) / step;
        int count = lines.size() + 1;
        if (firstLine > count - visible) {
            firstLine = count - visible;
        }
        if (firstLine < 0) {
            firstLine = 0;
        }
        int y = top;
        for (int i = firstLine; i < count && i < firstLine + visible; i++) {
            if (i == 0) {
                Fonts.fontForRarity(card.rarity).drawClippedLine(g, card.name, x, y, x, TEXT_WIDTH,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                Fonts.fontPlain.draw(g, (String) lines.elementAt(i - 1), x, y, Graphics.TOP | Graphics.LEFT);
            }
            y += step;
        }
    }

    private static void addStat(Vector lines, String label, int value) {
        if (value != 0) {
            lines.addElement(label + " " + value);
        }
    }
}
