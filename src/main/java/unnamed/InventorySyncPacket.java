/*
 * Requests one inventory tab by sending the player's name and id, the tab byte and a fixed byte
 * 10. A reply with status 1 stores a version byte and replaces the item list with the items read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class InventorySyncPacket extends SaveRecord {

    public final void write(DataOutputStream out) throws IOException {
        out.writeUTF(TextUtil.orDefault(GameContext.currentPlayer.name, ""));
        out.writeInt(GameContext.currentPlayer.id);
        out.writeByte(GameContext.inventoryTab);
        out.writeByte(10);
    }

    public final void read(DataInputStream in, Long ts) throws IOException {
        switch (controller.replyStatus) {

            case 1:
                GameContext.inventoryVersion = in.readByte();

                // Clears the list before reading, so a count of 0 leaves it empty instead of
                // keeping stale items.
                GameContext.playerState.clearItems();

                int cnt = in.readInt();
                for (int i = 0; i < cnt; i++) {
                    // Each item is read in a fixed order, from id through the equipped flag, and
                    // the order must match the sender.
                    InventoryItem item = new InventoryItem();
                    item.id = in.readInt();
                    item.quantity = in.readInt();
                    item.itemName = in.readUTF();
                    item.itemType = in.readByte();
                    item.description = in.readUTF();
                    item.iconName = in.readUTF();
                    item.rarity = in.readByte();
                    item.level = in.readByte();
                    item.slot = in.readByte();
                    item.equipped = in.readBoolean();
                    GameContext.playerState.addItem(item);
                }
                break;

        }
    }
}
