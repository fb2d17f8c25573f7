package unnamed;

/**
 * A piece of equipment: the id a request names, and its level, label and card from the reply.
 */
public final class Equipment {
    public int id;
    public int level;
    public String label;
    public Card card;
}
