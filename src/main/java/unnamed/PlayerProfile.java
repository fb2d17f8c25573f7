package unnamed;

/**
 * A player's profile: name, guild, rank and region.
 */
public final class PlayerProfile {
    public String name;
    public String guild;
    public String rank;
    public String region;
}
