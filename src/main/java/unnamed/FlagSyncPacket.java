/*
 * Sends the player's name, id, the flag entry's id and boolean value, and the pending text. The
 * reply body is ignored.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class FlagSyncPacket extends SaveRecord {

    public final void write(DataOutputStream out) throws IOException {
        out.writeUTF(TextUtil.orDefault(GameContext.currentPlayer.name, ""));
        out.writeInt(GameContext.currentPlayer.id);
        out.writeInt(GameContext.flagEntry.id);
        out.writeBoolean(GameContext.flagEntry.value);
        out.writeUTF(GameContext.pendingText.text);
    }

    public final void read(DataInputStream in, Long ts) throws IOException {
    }
}
