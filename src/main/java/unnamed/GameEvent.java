package unnamed;

/**
 * A server reply as the screens receive it: the id of the event that was posted.
 */
public final class GameEvent {

    public short id;

    public GameEvent(short id) {
        this.id = id;
    }
}
