package unnamed;

import java.util.Random;

/**
 * Battle globals: the random source and the receiver of effect events.
 */
public final class GameState {
    public static Random random = new Random();
    public static BuffEvents events = new BuffEvents();
}
