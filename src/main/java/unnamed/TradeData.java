package unnamed;

/**
 * A private message: sender and recipient, the typed text, and the channel it was logged on.
 */
public final class TradeData {
    public int playerId;
    public String playerName;
    public int partnerId;
    public String partnerName;
    public String message;
    public byte channel;
}
