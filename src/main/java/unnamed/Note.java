package unnamed;

/**
 * A short text with a type: a character's note, or the text a request sends
 * (GameContext.pendingText).
 */
public final class Note {
    public byte type;
    public String text;
}
