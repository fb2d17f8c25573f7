package unnamed;

import java.util.Vector;

/**
 * The log of sent private messages.
 */
public final class TradeLog {
    /** Logged messages (TradeData), oldest first. */
    public static Vector entries = new Vector();

    /** Logs a sent message on the channel (1 = private). */
    public static void save(byte channel, TradeData data) {
        data.channel = channel;
        entries.addElement(data);
    }
}
