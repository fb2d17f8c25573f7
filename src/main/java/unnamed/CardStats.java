/*
 * Plain stat values of one card. The shop reply (2001) fills only attack, defense, speed and luck,
 * so the other fields stay zero on those cards.
 */
package unnamed;

/**
 * The stat block of a card.
 */
public final class CardStats {
    public byte attack;
    public byte defense;
    public short health;
    public short power;
    public byte speed;
    public byte mana;
    public byte agility;
    public byte luck;
    public short bonus;
    public byte reach;
    public byte armor;
    public byte range;
    public byte focus;
    public int cost;
    public int duration;
}
