package unnamed;

/**
 * A character's combat values, as CombatFormulas reads them.
 */
public final class CombatStats {
    public int attack;
    public int power;
    public int agility;
    public int vitality;
    public int wisdom;
    public int endurance;
    public int armor;
    public int magicResist;
    public int regen;
    public int meleeAccuracy;
    public int meleeEvasion;
    public int blockChance;
    public int rangedAccuracy;
    public int rangedArmor;
    public int rangedEvasion;
    public int meleeBase;
    public int rangedBase;
    public int baseSkill;
    public int skillLevel;
    public int minRange;
    public int maxRange;
    public int baseValue;
    public int ratio;
    public int ratioAlt;
    public int elementType;
    public int primaryType;
    public int primaryBonus;
    public int primaryBonusAlt;
    public int secondaryType;
    public int secondaryBonus;
    public int secondaryBonusAlt;
    /** The gold the shop shows: the shop (2001) and buy (2003) replies copy the player's gold here. */
    public int gold;
}
