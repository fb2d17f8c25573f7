/*
 * Requests an image set by sending one index byte. The reply is read whatever its status: a
 * decoded image, then a raw data blob. Each part is skipped when its length is 0 or less, which
 * keeps the earlier value.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageSyncPacket extends SaveRecord {

    public final void write(DataOutputStream out) throws IOException {
        out.writeByte(GameContext.imageSet.index);
    }

    public final void read(DataInputStream in, Long ts) throws IOException {
        // First field: primary image; second field: raw data blob.
        int len = in.readInt();
        if (len > 0) {
            byte[] data = readBytes(in, len);
            GameContext.image = Image.createImage(data, 0, data.length);
        }

        len = in.readInt();
        if (len > 0) {
            GameContext.imageData = readBytes(in, len);
        }
    }
}
