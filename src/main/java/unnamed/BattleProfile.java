package unnamed;

/**
 * The player's side in a battle: its character and score.
 */
public final class BattleProfile {
    public Combatant battle = new Combatant();
    public int score;

    public int getScore() {
        return score;
    }
}
