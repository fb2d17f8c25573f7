package unnamed;

/**
 * One of the eight item slots.
 */
public final class ItemSlot {
    public byte index;
}
