/*
 * Holds eight ItemSlot references in an array indexed by each slot's own index field. setSlot
 * stores a slot at that index, and swapSlots exchanges the contents of two positions.
 */
package unnamed;

/**
 * Fixed set of eight item slots.
 */
public final class ItemSlots {
    public byte primary;
    public byte secondary;
    public byte tertiary;
    private ItemSlot[] slots = new ItemSlot[8];

    public final ItemSlot getSlot(byte index) {
        return this.slots[index];
    }

    public final void setSlot(ItemSlot slot) {
        this.slots[slot.index] = slot;
    }

    public final void swapSlots(int index1, int index2) {
        ItemSlot temp = this.slots[index1];
        this.slots[index1] = this.slots[index2];
        this.slots[index2] = temp;
    }
}
