/*
 * Loads a player profile from a data stream: read fills four profile strings and refreshes the
 * mailbox only when the controller's replyStatus is 1.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MailStateSerializer extends SaveRecord
{
    /**
     * Writes nothing, so this record sends no outgoing data.
     */
    public final void write(DataOutputStream out) throws IOException {}

    /**
     * Reads only when replyStatus is 1: four UTF strings in this fixed order, then the refresh.
     */
    public final void read(DataInputStream in, Long timestamp) throws IOException
    {
        if(controller.replyStatus == 1)
        {
            GameContext.playerProfile = new PlayerProfile();
            GameContext.playerProfile.name = in.readUTF();
            GameContext.playerProfile.guild = in.readUTF();
            GameContext.playerProfile.rank = in.readUTF();
            GameContext.playerProfile.region = in.readUTF();
            controller.refreshMailbox();
        }
    }
}
