/*
 * Plain data for one inventory entry, with its id, count, names, type, rarity, level, slot and
 * equipped flag as public fields.
 */
package unnamed;

/**
 * An inventory entry.
 */
public final class InventoryItem {
    public int id;
    public int quantity;
    public String itemName;
    public byte itemType;
    public String description;
    public String iconName;
    public byte rarity;
    public byte level;
    public byte slot;
    public boolean equipped;
}
