package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Save record whose state is only read.
 */
public final class MailStateSerializer extends SaveRecord
{
    /**
     * Writes nothing, so this record adds no bytes.
     */
    public final void writeState(DataOutputStream out) throws IOException {}

    /**
     * Reads only in phase 1: four UTF strings in this fixed order, then the mailbox refresh.
     */
    public final void readState(DataInputStream in, Long timestamp) throws IOException
    {
        if(game.phase == 1)
        {
            GameContext.playerProfile = new PlayerProfile();
            GameContext.playerProfile.name = in.readUTF();
            GameContext.playerProfile.guild = in.readUTF();
            GameContext.playerProfile.rank = in.readUTF();
            GameContext.playerProfile.region = in.readUTF();
            game.refreshMailbox();
        }
    }
}
