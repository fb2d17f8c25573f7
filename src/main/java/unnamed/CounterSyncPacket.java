/*
 * Sends the current player's name (empty if null), id and counter value as one request, and
 * ignores any reply body.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CounterSyncPacket extends SaveRecord {

    public final void write(DataOutputStream out) throws IOException {
        out.writeUTF(TextUtil.orDefault(GameContext.currentPlayer.name, ""));
        out.writeInt(GameContext.currentPlayer.id);
        out.writeInt(GameContext.counters.value);
    }

    public final void read(DataInputStream in, Long ts) throws IOException {
    }
}
