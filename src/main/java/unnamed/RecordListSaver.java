package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Writes the local player and roster count; reads the record list.
 */
public final class RecordListSaver extends SaveRecord {

    public final void write(DataOutputStream out) throws IOException {
        out.writeUTF(TextUtil.orDefault(GameContext.currentPlayer.name, ""));
        out.writeInt(GameContext.currentPlayer.id);
        // The roster count is written as a short, so it must fit in 16 bits.
        out.writeShort(controller.world.getRoster().count());
    }

    public final void read(DataInputStream in, Long ts) throws IOException {
        // Records are read only while replyStatus is 1. Otherwise the stream is left unread.
        if (controller.replyStatus == 1) {
            if (GameContext.records == null)
                GameContext.records = new Vector();
            else
                GameContext.records.removeAllElements();

            // Each entry is int id, UTF name, byte level, int score, in that order. A count of 0
            // leaves an empty list.
            int count = in.readInt();

            for (int i = 0; i < count; i++) {
                RecordEntry entry = new RecordEntry();
                entry.id = in.readInt();
                entry.name = in.readUTF();
                entry.level = in.readByte();
                entry.score = in.readInt();
                GameContext.records.addElement(entry);
            }
        }
    }
}
