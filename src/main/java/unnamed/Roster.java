package unnamed;

import java.util.Vector;

/**
 * The battle units (Combatant) registered in the world.
 */
public final class Roster {
    private Vector units = new Vector();

    public void add(Combatant unit) {
        units.addElement(unit);
    }

    public Combatant get(int index) {
        return (Combatant) units.elementAt(index);
    }

    public int count() {
        return units.size();
    }
}
