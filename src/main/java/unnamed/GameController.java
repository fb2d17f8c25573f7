package unnamed;

/**
 * Holds the battle session.
 */
public final class GameController {
    public static GameSession session = new GameSession();
}
