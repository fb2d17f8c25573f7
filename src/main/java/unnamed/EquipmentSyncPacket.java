/*
 * Requests the current player's equipment by sending the name, id and equipment id. A reply with
 * status 1 fills in level, label and an optional card. Reads must follow the exact field order of
 * the stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class EquipmentSyncPacket extends SaveRecord {

    public final void write(DataOutputStream out) throws IOException {
        out.writeUTF(TextUtil.orDefault(GameContext.currentPlayer.name, ""));
        out.writeInt(GameContext.currentPlayer.id);
        out.writeInt(GameContext.equipment.id);
    }

    public final void read(DataInputStream in, Long ts) throws IOException {
        // Only status 1 carries a body, so any other status reads nothing.
        switch (controller.replyStatus) {

            case 1:
                GameContext.equipment.level = in.readInt();
                GameContext.equipment.label = in.readUTF();

                // Optional card object — only present when the leading flag is true.
                boolean present = in.readBoolean();
                // When the flag is false, the previously stored card is kept rather than cleared.
                if (present) {
                    Card card = new Card();

                    card.id = in.readInt();
                    card.level = in.readInt();

                    // Card bitmap — present only when its length field is positive.
                    int len = in.readInt();
                    // A length of 0 or less means no image bytes follow, and card.image stays
                    // unset.
                    if (len > 0) {
                        byte[] data = readBytes(in, len);
                        card.image = Image.createImage(data, 0, data.length);
                    }

                    card.name = in.readUTF();
                    card.type = in.readByte();
                    card.cost = in.readByte();

                    GameContext.equipment.card = card;
                }
                break;


        }
    }
}
