package unnamed;

/**
 * One entry of the record list: id, name, level and score.
 */
public final class RecordEntry {
    public int id;
    public String name;
    public byte level;
    public int score;
}
