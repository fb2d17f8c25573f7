package unnamed;

/**
 * The stat a skill's statIndex names: 1 attack, 2 power, 3 agility, 4 vitality, 5 wisdom,
 * 6 endurance; any other index adds nothing.
 */
public final class StatModifiers {

    public static int bonusFor(CombatStats stats, int statIndex) {
        switch (statIndex) {
            case 1:
                return stats.attack;
            case 2:
                return stats.power;
            case 3:
                return stats.agility;
            case 4:
                return stats.vitality;
            case 5:
                return stats.wisdom;
            case 6:
                return stats.endurance;
        }
        return 0;
    }
}
