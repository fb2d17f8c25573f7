package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes local player state.
 */
public final class PlayerStateSaver extends SaveRecord {

    /**
     * Field order is account name, id, gold. A reader must use the same order.
     */
    public final void writeData(DataOutputStream out) throws IOException {
        out.writeUTF(TextUtil.orDefault(GameContext.localPlayer.accountName, ""));
        out.writeInt(GameContext.localPlayer.id);
        out.writeInt(GameContext.stats.gold);
    }

    /**
     * Nothing is read back for this record.
     */
    public final void readData(DataInputStream in, Long key) throws IOException {
    }
}
