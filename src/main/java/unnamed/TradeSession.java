package unnamed;

/**
 * A trade with another player.
 */
public final class TradeSession {
    /** True on the side that asked for the trade. */
    public boolean initiator;
    public int partnerId;
    public String partnerName;

    /** Ends the session. */
    public void close() {
        initiator = false;
        partnerId = 0;
        partnerName = null;
    }
}
