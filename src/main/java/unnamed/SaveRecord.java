package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request and its reply: MainCanvas.postEvent writes the request with write() and reads the
 * reply with read(), after it has stored the reply's status in controller.replyStatus.
 */
public abstract class SaveRecord {

    /** The canvas every record is joined to; set when the canvas is made. */
    public static MainCanvas controller;

    /** The id of the event the record is posted for; set by postEvent. */
    public short event;

    public abstract void write(DataOutputStream out) throws IOException;

    public abstract void read(DataInputStream in, Long ts) throws IOException;

    protected byte[] readBytes(DataInputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }
}
