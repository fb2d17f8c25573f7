package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An item card, e.g. one of a shop's cards.
 */
public final class Card {
    public int id;
    public int level;
    public Image image;
    public String name;
    public byte rarity;
    public byte type;
    public short cost;
    /** 1 while the card is chosen to buy. */
    public byte state;
    public CardStats stats;
}
