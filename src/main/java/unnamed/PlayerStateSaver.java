/*
 * Writes the local player's name, falling back to an empty string through TextUtil.orDefault, then
 * the id and gold in that order. read consumes nothing from the stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes local player state.
 */
public final class PlayerStateSaver extends SaveRecord {

    public final void write(DataOutputStream out) throws IOException {
        out.writeUTF(TextUtil.orDefault(GameContext.currentPlayer.name, ""));
        out.writeInt(GameContext.currentPlayer.id);
        out.writeInt(GameContext.currentPlayer.gold);
    }

    public final void read(DataInputStream in, Long ts) throws IOException {
    }
}
