package unnamed;

import java.util.Hashtable;

/**
 * Definitions of effects (ImageResource) and skills (Ability) by id, as the login reply registers
 * them; CombatFormulas looks effects up here. Registered battle units join the world's roster.
 */
public final class EffectRegistry {
    private Hashtable effects = new Hashtable();
    private Hashtable abilities = new Hashtable();

    /** The effect definition with this id, or null. */
    public ImageResource find(int id) {
        return (ImageResource) effects.get(new Integer(id));
    }

    public void register(ImageResource effect) {
        effects.put(new Integer(effect.id), effect);
    }

    public void register(Ability ability) {
        abilities.put(new Integer(ability.id), ability);
    }

    /** Adds a battle unit to the controller's world roster. */
    public void register(MainCanvas controller, Combatant unit) {
        controller.world.getRoster().add(unit);
    }
}
