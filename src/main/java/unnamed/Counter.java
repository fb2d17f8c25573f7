package unnamed;

/**
 * One int value a request sends (GameContext.counters).
 */
public final class Counter {
    public int value;
}
