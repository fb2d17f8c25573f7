/*
 * Sends the player's name, id and the current input text. A reply with status 1 stores the
 * returned experience and sets the player's syncState to 1.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ExpSyncPacket extends SaveRecord {

    public final void write(DataOutputStream out) throws IOException {
        out.writeUTF(TextUtil.orDefault(GameContext.currentPlayer.name, ""));
        out.writeInt(GameContext.currentPlayer.id);
        out.writeUTF(TextUtil.orDefault(GameContext.inputText, ""));
    }

    public final void read(DataInputStream in, Long ts) throws IOException {
        switch (controller.replyStatus) {

            case 1:
                GameContext.currentPlayer.experience = in.readInt();
                GameContext.currentPlayer.syncState = 1;
                break;

        }
    }
}
