package unnamed;

/**
 * An id with an on/off value a request sends (GameContext.flagEntry).
 */
public final class FlagEntry {
    public int id;
    public boolean value;
}
