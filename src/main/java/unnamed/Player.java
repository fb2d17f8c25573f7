package unnamed;

/**
 * The local player's account: name, id, gold, union and rank in it, experience.
 */
public final class Player {
    public String name;
    public int id;
    public int gold;
    /** Non-zero while the player belongs to a union. */
    public int unionId;
    /** Rank in the union; rank 3 may not invite. */
    public byte rank;
    public int experience;
    public byte syncState;
}
