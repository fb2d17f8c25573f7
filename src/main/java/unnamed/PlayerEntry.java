package unnamed;

/**
 * Data holder for a player list entry.
 */
public final class PlayerEntry {

    /**
     * Public fields that callers read and write directly.
     */
    public int code;
    public String label;
    public String detail;
}
