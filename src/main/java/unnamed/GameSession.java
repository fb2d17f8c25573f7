package unnamed;

import java.util.Hashtable;

/**
 * The battle session: the player's battle profile and the skill and effect definitions the battle
 * reply brings, by id.
 */
public final class GameSession {
    private BattleProfile profile = new BattleProfile();
    public Hashtable abilities = new Hashtable();
    public Hashtable resources = new Hashtable();

    public BattleProfile getProfile() {
        return profile;
    }

    public void addAbility(Ability ability) {
        abilities.put(new Integer(ability.id), ability);
    }

    public void addResource(ImageResource resource) {
        resources.put(new Integer(resource.id), resource);
    }
}
