/*
 * Requests an ability list by sending the player's name and id and slotCounter + 1. A reply with
 * status 1 clears the player's abilities and reloads them from the stream, each with an optional
 * image.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ItemListSyncPacket extends SaveRecord {

    public final void write(DataOutputStream out) throws IOException {
        out.writeUTF(TextUtil.orDefault(GameContext.currentPlayer.name, ""));
        out.writeInt(GameContext.currentPlayer.id);
        // For example, a slotCounter of 0 sends 1. writeByte keeps only the low 8 bits, so 255
        // would send 0.
        out.writeByte(GameContext.slotCounter + 1);
    }

    public final void read(DataInputStream in, Long ts) throws IOException {
        switch (controller.replyStatus) {

            case 1:
                // Cleared before reading, so a count of 0 or less leaves no abilities.
                GameContext.playerState.clearAbilities();

                int cnt = in.readInt();
                for (int i = 0; i < cnt; i++) {
                    Ability ability = new Ability();
                    ability.id = in.readInt();
                    ability.kind = in.readByte();
                    ability.tier = in.readByte();
                    ability.name = in.readUTF();
                    ability.category = in.readByte();

                    int len = in.readInt();
                    // A length of 0 or less means no image bytes follow and ability.image stays
                    // unset.
                    if (len > 0) {
                        byte[] data = readBytes(in, len);
                        ability.image = Image.createImage(data, 0, data.length);
                    }

                    ability.rank = in.readByte();
                    ability.level = in.readByte();
                    ability.cost = in.readByte();
                    ability.cooldown = in.readShort();
                    ability.power = in.readByte();
                    ability.description = in.readUTF();

                    GameContext.playerState.addAbility(ability);
                }

                break;
        }
    }
}
