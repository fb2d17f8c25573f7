package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Save record that writes the saved name and gold amount; reading does nothing.
 */
public final class CharacterSaveData extends SaveRecord {
    /**
     * Fields are written name first, then gold. writeUTF adds a two-byte length and fails for
     * strings over 65535 encoded bytes.
     */
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeUTF(TextUtil.orDefault(GameContext.currentPlayer.name, ""));
        stream.writeInt(GameContext.currentPlayer.gold);
    }

    public final void read(DataInputStream stream, Long ts) throws IOException {
    }
}
