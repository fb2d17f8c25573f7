package unnamed;

/**
 * The player's progress as the login request sends it.
 */
public final class Progress {
    public int stage;
    public boolean unlocked;
}
