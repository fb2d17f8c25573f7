/*
 * Turns a combatant's effect list into combat numbers: hit and block splits, damage rolls, spell
 * damage, initiative, move range, heals and aura modifiers. Each private sum walks the combatant's
 * effect instances and skips any whose active flag is set. It looks each remaining one up by id in
 * the shared registry and uses the definition's flags to pick the stat it feeds, its tier to pick
 * a flat amount or a per mille share, and sometimes its rank to add or subtract. The public
 * methods add these sums to base stats, roll with GameState.random and clamp. setRegistry must run
 * before any lookup.
 */
package unnamed;

public final class CombatFormulas {
    /**
     * Shared by every lookup in this class and null until setRegistry runs, so a method that calls
     * find before then throws a NullPointerException.
     */
    private static EffectRegistry registry;

    /**
     * The field is static, so this replaces the registry for every caller at once and all later
     * lookups use the new one.
     */
    public static void setRegistry(EffectRegistry registry) {
        CombatFormulas.registry = registry;
    }

    /**
     * Sums only flag 15 effects into a two-slot array. Slot 0 collects increases from rank 1 and
     * slot 1 collects decreases from rank 2, so slot 1 is zero or negative unless a term is itself
     * negative. A null source or one with no effects returns null rather than an array, so callers
     * must check for null. Tier, kind or rank values outside the handled cases add nothing.
     */
    public static int[] computeBonusPair(Combatant source, Combatant target) {
        if (source == null || source.getEffectCount() == 0) {
            return null;
        }

        // A new int array starts at zero, so a source whose effects are all active or carry other
        // flags still gets {0, 0}, not null.
        int[] bonuses = new int[2];

        for (int index = 0; index < source.getEffectCount(); index++) {
            // An effect with active set is skipped here and in every other sum; tickEffects clears
            // the flag on the next tick, and from then on the effect counts.
            if (source.getEffect(index).active) {
                continue;
            }

            // The combatant holds instances by id, and the registry holds the definition whose
            // flags, tier, kind, rank, timer and experience drive the formulas. The result is
            // dereferenced directly, so the id must resolve.
            ImageResource effect = registry.find(source.getEffect(index).id);

            if (effect.flags != 15) {
                continue;
            }

            // Every tier 1 branch and tier 2 kinds 2 and 3 divide by experience, so those flag 15
            // definitions need a nonzero experience or integer division throws. Tier 1 adds timer
            // flat, and tier 2 swaps it for agilityBonus.
            switch (effect.tier) {
                case 1:
                    switch (effect.kind) {
                        case 1:
                            switch (effect.rank) {
                                case 1:
                                    // Example: timer 12 with experience 4 adds 3 to slot 0.
                                    bonuses[0] = bonuses[0] + effect.timer / effect.experience;
                                    break;
                                case 2:
                                    bonuses[1] = bonuses[1] - effect.timer / effect.experience;
                                    break;
                            }
                            break;
                        case 2:
                            switch (effect.rank) {
                                case 1:
                                    // With attack 100, experience 5 and timer 3 this adds 100 / 10
                                    // + 3 = 13 to slot 0. Kind 3 is the same without the factor 2
                                    // and gives 23.
                                    bonuses[0] = bonuses[0] + (source.stats.attack / (2 * effect.experience) + effect.timer);
                                    break;
                                case 2:
                                    // Rank 2 of kinds 2 and 3 reads the target's power, not the
                                    // source's, so target must be non-null whenever such an effect
                                    // is present.
                                    bonuses[1] = bonuses[1] - (target.stats.power / (2 * effect.experience) + effect.timer);
                                    break;
                            }
                            break;
                        case 3:
                            switch (effect.rank) {
                                case 1:
                                    bonuses[0] = bonuses[0] + (source.stats.attack / effect.experience + effect.timer);
                                    break;
                                case 2:
                                    bonuses[1] = bonuses[1] - (target.stats.power / effect.experience + effect.timer);
                                    break;
                            }
                            break;
                    }
                    break;
                case 2:
                    // Computed once per tier 2 effect and shared by every kind below. Agility 400
                    // with timer 250 gives 100.
                    int agilityBonus = source.stats.agility * effect.timer / 1000;
                    switch (effect.kind) {
                        case 1:
                            switch (effect.rank) {
                                case 1:
                                    bonuses[0] = bonuses[0] + agilityBonus;
                                    break;
                                case 2:
                                    bonuses[1] = bonuses[1] - agilityBonus;
                                    break;
                            }
                            break;
                        case 2:
                            switch (effect.rank) {
                                case 1:
                                    bonuses[0] = bonuses[0] + (source.stats.attack / (2 * effect.experience) + agilityBonus);
                                    break;
                                case 2:
                                    bonuses[1] = bonuses[1] - (target.stats.power / (2 * effect.experience) + agilityBonus);
                                    break;
                            }
                            break;
                        case 3:
                            switch (effect.rank) {
                                case 1:
                                    bonuses[0] = bonuses[0] + (source.stats.attack / effect.experience + agilityBonus);
                                    break;
                                case 2:
                                    bonuses[1] = bonuses[1] - (target.stats.power / effect.experience + agilityBonus);
                                    break;
                            }
                            break;
                    }
                    break;
            }
        }

        return bonuses;
    }

    /**
     * Feeds computeInitiative. Flag 10 gives a tenth of timer. Flag 19 gives timer flat at tier 1,
     * or regen times timer per mille at tier 2: regen 200 with timer 150 adds 30. Other flags add
     * nothing.
     */
    private static int sumInitiativeBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 10:
                    // Integer division truncates, so timers from 1 to 9 add nothing here and 25
                    // adds 2.
                    sum = sum + divideByTen(effect.timer);
                    break;
                case 19:
                    switch (effect.tier) {
                        case 1:
                            sum = sum + effect.timer;
                            break;
                        case 2:
                            sum = sum + combatant.stats.regen * effect.timer / 1000;
                            break;
                    }
                    break;
            }
        }

        return sum;
    }

    /**
     * computeMoveRange calls this only for combatant types other than 1 and 3.
     */
    private static int sumBaseSkillBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            // The same flag 10 also feeds the meleeBase and rangedBase sums through
            // moveRangeForType. Each of those sums has its own pair of flag numbers for flat or
            // per mille vitality.
            switch (effect.flags) {
                case 10:
                    // On this path the type is never 1 or 3, so flag 10 gives a fifth of timer for
                    // types 2, 4, 5 and 6 and nothing for any other type.
                    sum = sum + moveRangeForType(combatant.type, effect.timer);
                    break;
                case 16:
                case 20:
                    switch (effect.tier) {
                        case 1:
                            sum = sum + effect.timer;
                            break;
                        case 2:
                            // Example: vitality 300 with timer 200 adds 60.
                            sum = sum + combatant.stats.vitality * effect.timer / 1000;
                            break;
                    }
                    break;
            }
        }

        return sum;
    }

    /**
     * computeMoveRange calls this only for type 1. moveRangeForType returns 0 for that type, so
     * flag 10 adds nothing here and only flags 17 and 21 count.
     */
    private static int sumMeleeBaseBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 10:
                    sum = sum + moveRangeForType(combatant.type, effect.timer);
                    break;
                case 17:
                case 21:
                    switch (effect.tier) {
                        case 1:
                            sum = sum + effect.timer;
                            break;
                        case 2:
                            sum = sum + combatant.stats.vitality * effect.timer / 1000;
                            break;
                    }
                    break;
            }
        }

        return sum;
    }

    /**
     * computeMoveRange calls this only for type 3. On that path moveRangeForType returns a fixed
     * 20 for each flag 10 effect whatever its timer, while flags 18 and 22 scale as in the other
     * move sums.
     */
    private static int sumRangedBaseBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 10:
                    sum = sum + moveRangeForType(combatant.type, effect.timer);
                    break;
                case 18:
                case 22:
                    switch (effect.tier) {
                        case 1:
                            sum = sum + effect.timer;
                            break;
                        case 2:
                            sum = sum + combatant.stats.vitality * effect.timer / 1000;
                            break;
                    }
                    break;
            }
        }

        return sum;
    }

    /**
     * Adds the timer of each flag 29 effect to the accuracy side of both melee hit formulas.
     */
    private static int sumMeleeAccuracyBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            if (effect.flags == 29) {
                sum = sum + effect.timer;
            }
        }

        return sum;
    }

    /**
     * rollDamage reads this sum from the target and rollHitValue from the source. Flags 7, 26 and
     * 40 go through scaleByLevel, which keeps each term below 1000 in size for levels of 0 or
     * more. Flag 32 is added flat with no scaling.
     */
    private static int sumArmorBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 7:
                    // Flag 7 doubles timer before scaling: timer 50 at level 2 gives 100 * 1000 /
                    // (100 + 170 + 400) = 149.
                    sum = sum + scaleByLevel(doubleValue(effect.timer), combatant.level);
                    break;
                case 26:
                    switch (effect.tier) {
                        case 1:
                            sum = sum + scaleByLevel(effect.timer, combatant.level);
                            break;
                        case 2:
                            // The per mille share of endurance is taken before scaling; wisdom
                            // plays the same part for flag 40 below.
                            sum = sum + scaleByLevel(combatant.stats.endurance * effect.timer / 1000, combatant.level);
                            break;
                    }
                    break;
                case 32:
                    sum = sum + effect.timer;
                    break;
                case 40:
                    switch (effect.tier) {
                        case 1:
                            sum = sum + scaleByLevel(effect.timer, combatant.level);
                            break;
                        case 2:
                            sum = sum + scaleByLevel(combatant.stats.wisdom * effect.timer / 1000, combatant.level);
                            break;
                    }
                    break;
            }
        }

        return sum;
    }

    /**
     * Both melee formulas call this on the target and subtract it from the attacker's accuracy.
     */
    private static int sumMeleeEvasionBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            // Flag 7 also feeds sumBlockBonus through blockChanceForType. Flag 30 is added
            // flat.
            switch (effect.flags) {
                case 7:
                    // Example: type 1, level 5, timer 10 gives 50 * 10 / 25 = 20.
                    sum = sum + meleeEvasionForType(combatant.type, combatant.level, effect.timer);
                    break;
                case 30:
                    sum = sum + effect.timer;
                    break;
            }
        }

        return sum;
    }

    /**
     * Both melee formulas read this from the source, not the target, and use it to split the
     * clamped hit chance.
     */
    private static int sumBlockBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 7:
                    sum = sum + blockChanceForType(combatant.type, combatant.level, effect.timer);
                    break;
                case 31:
                    sum = sum + effect.timer;
                    break;
            }
        }

        return sum;
    }

    /**
     * Adds flat flag 35 timers to the ranged accuracy used by both ranged formulas.
     */
    private static int sumRangedAccuracyBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            if (effect.flags == 35) {
                sum = sum + effect.timer;
            }
        }

        return sum;
    }

    /**
     * Only computeSpellDamage reads this, from the target, alongside magicResist. A flag 37 timer
     * of 25 adds 100, and flag 38 adds timer flat.
     */
    private static int sumResistBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                // Flag 37 feeds both this sum and the ranged evasion one. It is counted four times
                // here and three times in sumRangedEvasionBonus.
                case 37:
                    sum = sum + quadruple(effect.timer);
                    break;
                case 38:
                    sum = sum + effect.timer;
                    break;
            }
        }

        return sum;
    }

    /**
     * Both ranged formulas subtract this from ranged accuracy. A flag 37 timer of 25 adds 75 here,
     * and flag 39 adds timer flat.
     */
    private static int sumRangedEvasionBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 37:
                    sum = sum + triple(effect.timer);
                    break;
                case 39:
                    sum = sum + effect.timer;
                    break;
            }
        }

        return sum;
    }

    /**
     * Both ranged formulas read this from the source, where it splits the clamped hit chance as
     * block does for melee. Flag 8 scales by type and level, and flag 36 is flat.
     */
    private static int sumRangedArmorBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 8:
                    sum = sum + rangedArmorForType(combatant.type, combatant.level, effect.timer);
                    break;
                case 36:
                    sum = sum + effect.timer;
                    break;
            }
        }

        return sum;
    }

    /**
     * Feeds lowerEnd for rollDamage. baseValue is included only once the combatant has at least
     * one effect, even if all of them are active. With no effects the early return gives 0 and
     * baseValue is not added. Flag 41 at tier 2 scales with ratio.
     */
    private static int sumMinRangeBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        // Starting here means baseValue is added on top of minRange inside lowerEnd.
        int sum = combatant.stats.baseValue;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 41:
                    switch (effect.tier) {
                        case 1:
                            sum = sum + effect.timer;
                            break;
                        case 2:
                            sum = sum + combatant.stats.ratio * effect.timer / 1000;
                            break;
                    }
                    break;
                case 42:
                    // The primary and secondary checks are separate ifs, so when both types equal
                    // the flag the effect counts twice, once against each bonus. Tier 2 timer 100
                    // with primaryBonus 50 and secondaryBonus 30 adds 5 + 3 = 8.
                    if (combatant.stats.primaryType == 42) {
                        sum = sum + effectValue(effect, combatant.stats.primaryBonus);
                    }
                    if (combatant.stats.secondaryType == 42) {
                        sum = sum + effectValue(effect, combatant.stats.secondaryBonus);
                    }
                    break;
                case 43:
                    if (combatant.stats.primaryType == 43) {
                        sum = sum + effectValue(effect, combatant.stats.primaryBonus);
                    }
                    if (combatant.stats.secondaryType == 43) {
                        sum = sum + effectValue(effect, combatant.stats.secondaryBonus);
                    }
                    break;
                case 44:
                    if (combatant.stats.primaryType == 44) {
                        sum = sum + effectValue(effect, combatant.stats.primaryBonus);
                    }
                    if (combatant.stats.secondaryType == 44) {
                        sum = sum + effectValue(effect, combatant.stats.secondaryBonus);
                    }
                    break;
                case 45:
                    if (combatant.stats.primaryType == 45) {
                        sum = sum + effectValue(effect, combatant.stats.primaryBonus);
                    }
                    if (combatant.stats.secondaryType == 45) {
                        sum = sum + effectValue(effect, combatant.stats.secondaryBonus);
                    }
                    break;
                case 46:
                    if (combatant.stats.primaryType == 46) {
                        sum = sum + effectValue(effect, combatant.stats.primaryBonus);
                    }
                    if (combatant.stats.secondaryType == 46) {
                        sum = sum + effectValue(effect, combatant.stats.secondaryBonus);
                    }
                    break;
                case 49:
                    // Flags 49 to 55 count only when elementType equals the flag, and they take
                    // their per mille share of baseValue rather than of a bonus field.
                    if (combatant.stats.elementType == 49) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
                case 50:
                    if (combatant.stats.elementType == 50) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
                case 51:
                    if (combatant.stats.elementType == 51) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
                case 52:
                    if (combatant.stats.elementType == 52) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
                case 53:
                    if (combatant.stats.elementType == 53) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
                case 54:
                    if (combatant.stats.elementType == 54) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
                case 55:
                    if (combatant.stats.elementType == 55) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
            }
        }

        return sum;
    }

    /**
     * This mirrors sumMinRangeBonus but uses ratioAlt and the Alt bonuses for the primary and
     * secondary terms.
     */
    private static int sumMaxRangeBonus(Combatant combatant) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        // Starts from the same baseValue as the min side, so with effects present baseValue moves
        // both ends of the rollDamage range alike and leaves its width unchanged.
        int sum = combatant.stats.baseValue;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 41:
                    switch (effect.tier) {
                        case 1:
                            sum = sum + effect.timer;
                            break;
                        case 2:
                            sum = sum + combatant.stats.ratioAlt * effect.timer / 1000;
                            break;
                    }
                    break;
                case 42:
                    if (combatant.stats.primaryType == 42) {
                        sum = sum + effectValue(effect, combatant.stats.primaryBonusAlt);
                    }
                    if (combatant.stats.secondaryType == 42) {
                        sum = sum + effectValue(effect, combatant.stats.secondaryBonusAlt);
                    }
                    break;
                case 43:
                    if (combatant.stats.primaryType == 43) {
                        sum = sum + effectValue(effect, combatant.stats.primaryBonusAlt);
                    }
                    if (combatant.stats.secondaryType == 43) {
                        sum = sum + effectValue(effect, combatant.stats.secondaryBonusAlt);
                    }
                    break;
                case 44:
                    if (combatant.stats.primaryType == 44) {
                        sum = sum + effectValue(effect, combatant.stats.primaryBonusAlt);
                    }
                    if (combatant.stats.secondaryType == 44) {
                        sum = sum + effectValue(effect, combatant.stats.secondaryBonusAlt);
                    }
                    break;
                case 45:
                    if (combatant.stats.primaryType == 45) {
                        sum = sum + effectValue(effect, combatant.stats.primaryBonusAlt);
                    }
                    if (combatant.stats.secondaryType == 45) {
                        sum = sum + effectValue(effect, combatant.stats.secondaryBonusAlt);
                    }
                    break;
                case 46:
                    if (combatant.stats.primaryType == 46) {
                        sum = sum + effectValue(effect, combatant.stats.primaryBonusAlt);
                    }
                    if (combatant.stats.secondaryType == 46) {
                        sum = sum + effectValue(effect, combatant.stats.secondaryBonusAlt);
                    }
                    break;
                case 49:
                    if (combatant.stats.elementType == 49) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
                case 50:
                    if (combatant.stats.elementType == 50) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
                case 51:
                    if (combatant.stats.elementType == 51) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
                case 52:
                    if (combatant.stats.elementType == 52) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
                case 53:
                    if (combatant.stats.elementType == 53) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
                case 54:
                    if (combatant.stats.elementType == 54) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
                case 55:
                    if (combatant.stats.elementType == 55) {
                        sum = sum + effectValue(effect, combatant.stats.baseValue);
                    }
                    break;
            }
        }

        return sum;
    }

    /**
     * Feeds minDamage in computeSpellDamage. Only flag 33 counts, scaled on ability.minValue at
     * tier 2. ability must be non-null, which computeSpellDamage checks before calling.
     */
    private static int sumLowerRangeBonus(Combatant combatant, Ability ability) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 33:
                    sum = sum + effectValue(effect, ability.minValue);
                    break;
            }
        }

        return sum;
    }

    /**
     * Partner of sumLowerRangeBonus for maxDamage. The same flag 33 effects are scaled on
     * ability.maxValue, so a tier 2 effect widens both ends in proportion.
     */
    private static int sumUpperRangeBonus(Combatant combatant, Ability ability) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 33:
                    sum = sum + effectValue(effect, ability.maxValue);
                    break;
            }
        }

        return sum;
    }

    /**
     * Flag 34 counterpart for the lower end in computeSpellDamageRaw, scaled on ability.minValue.
     */
    private static int sumLowerAltBonus(Combatant combatant, Ability ability) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 34:
                    sum = sum + effectValue(effect, ability.minValue);
                    break;
            }
        }

        return sum;
    }

    /**
     * Flag 34 counterpart for the upper end in computeSpellDamageRaw, scaled on ability.maxValue.
     */
    private static int sumUpperAltBonus(Combatant combatant, Ability ability) {
        if (combatant == null || combatant.getEffectCount() == 0) {
            return 0;
        }

        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 34:
                    sum = sum + effectValue(effect, ability.maxValue);
                    break;
            }
        }

        return sum;
    }

    /**
     * Returns the part of the clamped hit chance, per mille, that falls outside the source's block
     * chance. Accuracy 700, target evasion 200 and block 100 give hit 500 and a result of 500 *
     * 900 / 1000 = 450. computeMeleeDamageRaw returns the other part, 50, so the pair sums to the
     * hit chance less rounding.
     */
    public static int computeMeleeDamageTaken(Combatant source, Combatant target) {
        int accuracy = source.stats.meleeAccuracy + sumMeleeAccuracyBonus(source);
        int blockChance = source.stats.blockChance + sumBlockBonus(source);
        // Accuracy and block come from source, while evasion comes from target.
        int hitChance = accuracy - (target.stats.meleeEvasion + sumMeleeEvasionBonus(target));

        // The clamp holds the chance between 10 and 990 per mille, so no matchup is a certain hit
        // or a certain miss.
        if (hitChance < 10) {
            hitChance = 10;
        } else if (hitChance > 990) {
            hitChance = 990;
        }

        return hitChance * (1000 - blockChance) / 1000;
    }

    /**
     * Builds the same clamped hit chance as computeMeleeDamageTaken but returns the share inside
     * the block chance.
     */
    public static int computeMeleeDamageRaw(Combatant source, Combatant target) {
        int accuracy = source.stats.meleeAccuracy + sumMeleeAccuracyBonus(source);
        int blockChance = source.stats.blockChance + sumBlockBonus(source);
        int hitChance = accuracy - (target.stats.meleeEvasion + sumMeleeEvasionBonus(target));

        if (hitChance < 10) {
            hitChance = 10;
        } else if (hitChance > 990) {
            hitChance = 990;
        }

        return hitChance * blockChance / 1000;
    }

    /**
     * Rolls physical damage between the source's lowerEnd and upperEnd, then reduces it by the
     * target's armor. Each call with unequal ends draws one value from GameState.random, so the
     * call order changes later rolls.
     */
    public static int rollDamage(Combatant source, Combatant target) {
        int minValue = lowerEnd(source);
        int maxValue = upperEnd(source);
        // Both ends are at least 1 because of lowerEnd and upperEnd. The range may be zero or
        // negative when the max side is below the min side.
        int range = maxValue - minValue;
        int offset = 0;

        if (range != 0) {
            // Math.abs makes the dividend non-negative, and Java's % keeps the dividend's sign, so
            // offset runs from 0 to one less than the size of range for either sign of range.
            offset = Math.abs(GameState.random.nextInt()) % range;
        }

        int rawDamage;
        // Positive range: ends 3 and 8 give offset 0 to 4 and damage 4 to 8. Equal ends, say 5 and
        // 5, take the else branch with offset 0 and give 4.
        if (range > 0) {
            rawDamage = minValue + offset + 1;
        } else {
            rawDamage = maxValue + offset - 1;
        }

        // Raises the roll to at least 1 before armor, so the reduction below always starts from a
        // positive number.
        if (rawDamage < 1) {
            rawDamage = 1;
        }

        // Armor and the armor bonus are per mille reductions. For raw 10, armor 250 and bonus 50:
        // 10 * 700 / 1000 = 7. If the reductions reach 1000 or more, the product is zero or
        // negative and the floor below applies.
        int result = rawDamage * (1000 - target.stats.armor - sumArmorBonus(target)) / 1000;

        if (result < 1) {
            result = 1;
        }

        return result;
    }

    /**
     * Ranged counterpart of computeMeleeDamageTaken: hit chance comes from ranged accuracy and
     * evasion, and the source's ranged armor takes the splitting part that block chance plays in
     * melee. Hit 600 with armor 200 gives 600 * 800 / 1000 = 480.
     */
    public static int computeRangedDamageTaken(Combatant source, Combatant target) {
        int accuracy = source.stats.rangedAccuracy + sumRangedAccuracyBonus(source);
        int armor = source.stats.rangedArmor + sumRangedArmorBonus(source);
        int hitChance = accuracy - (target.stats.rangedEvasion + sumRangedEvasionBonus(target));

        if (hitChance < 10) {
            hitChance = 10;
        } else if (hitChance > 990) {
            hitChance = 990;
        }

        return hitChance * (1000 - armor) / 1000;
    }

    /**
     * Returns the share of the clamped ranged hit chance inside the source's ranged armor; hit 600
     * with armor 200 gives 120.
     */
    public static int computeRangedDamageRaw(Combatant source, Combatant target) {
        int accuracy = source.stats.rangedAccuracy + sumRangedAccuracyBonus(source);
        int armor = source.stats.rangedArmor + sumRangedArmorBonus(source);
        int hitChance = accuracy - (target.stats.rangedEvasion + sumRangedEvasionBonus(target));

        if (hitChance < 10) {
            hitChance = 10;
        } else if (hitChance > 990) {
            hitChance = 990;
        }

        return hitChance * armor / 1000;
    }

    /**
     * Returns 0 for a null ability or for kind 3. Kind 2 halves the source's power, and every
     * other kind uses it whole. There is no floor, so the result can be zero or negative when the
     * target's resistance total reaches 1000 or the roll falls below 1.
     */
    public static int computeSpellDamage(Combatant source, Combatant target, Ability ability) {
        if (ability == null) {
            return 0;
        }

        int base = source.stats.power;

        switch (ability.kind) {
            case 2:
                base = base / 2;
                break;
            case 3:
                return 0;
        }

        // The two bonus sums may differ, so range can be zero or negative. The ±1 step below
        // follows the same sign rule as rollDamage.
        int minDamage = base + ability.minValue + sumLowerRangeBonus(source, ability);
        int maxDamage = base + ability.maxValue + sumUpperRangeBonus(source, ability);
        int range = maxDamage - minDamage;
        int offset = 0;

        if (range != 0) {
            offset = Math.abs(GameState.random.nextInt()) % range;
        }

        // Power 40 with kind 2 gives base 20, and ability values 10 and 20 give ends 30 and 40
        // with offset 0 to 9. A stat bonus of 5 plus the step below makes the roll 36 to 45.
        int rawDamage = minDamage + offset + StatModifiers.bonusFor(source.stats, ability.statIndex);

        if (range > 0) {
            rawDamage = rawDamage + 1;
        } else {
            rawDamage = rawDamage - 1;
        }

        // Resistance 200 keeps 800 per mille, so a roll of 36 becomes 28.
        return rawDamage * (1000 - target.stats.magicResist - sumResistBonus(target)) / 1000;
    }

    /**
     * Rolls within the ability's own minValue and maxValue, using the same ±1 step as rollDamage,
     * and ignores the flag 33 and 34 sums. Negative values are raised to 0, not 1, both before and
     * after the armor reduction.
     */
    public static int rollHitValue(Combatant source, Ability ability) {
        int minValue = ability.minValue;
        int maxValue = ability.maxValue;
        int range = maxValue - minValue;
        int offset = 0;

        if (range != 0) {
            offset = Math.abs(GameState.random.nextInt()) % range;
        }

        int rawDamage;
        if (range > 0) {
            rawDamage = minValue + offset + 1;
        } else {
            // Equal ends, say 4 and 4, give 3 here.
            rawDamage = maxValue + offset - 1;
        }

        // The floor here is 0, so unlike rollDamage this roll can come out as zero.
        if (rawDamage < 0) {
            rawDamage = 0;
        }

        // The reduction here comes from the source's own armor and armor bonus, not from a
        // target's.
        int result = rawDamage * (1000 - source.stats.armor - sumArmorBonus(source)) / 1000;

        if (result < 0) {
            result = 0;
        }

        return result;
    }

    /**
     * Low end for rollDamage: minRange plus the min range sums, raised to 1 if lower.
     */
    private static int lowerEnd(Combatant combatant) {
        int value = combatant.stats.minRange + sumMinRangeBonus(combatant);

        if (value < 1) {
            return 1;
        }
        return value;
    }

    /**
     * High end for rollDamage: maxRange plus the max range sums, raised to 1. It can still be
     * below lowerEnd, which rollDamage handles in its non-positive range branch.
     */
    private static int upperEnd(Combatant combatant) {
        int value = combatant.stats.maxRange + sumMaxRangeBonus(combatant);

        if (value < 1) {
            return 1;
        }
        return value;
    }

    /**
     * Follows computeSpellDamage but starts from the source's attack, adds the flag 34 sums and
     * applies no resistance, so it needs no target. A null ability or kind 3 returns 0, and kind 2
     * halves attack.
     */
    public static int computeSpellDamageRaw(Combatant source, Ability ability) {
        if (ability == null) {
            return 0;
        }

        int base = source.stats.attack;

        switch (ability.kind) {
            case 2:
                base = base / 2;
                break;
            case 3:
                return 0;
        }

        int minDamage = base + ability.minValue + sumLowerAltBonus(source, ability);
        int maxDamage = base + ability.maxValue + sumUpperAltBonus(source, ability);
        int range = maxDamage - minDamage;
        int offset = 0;

        if (range != 0) {
            offset = Math.abs(GameState.random.nextInt()) % range;
        }

        // The stat bonus is added after the ±1 step; the order does not change the total.
        int statBonus = StatModifiers.bonusFor(source.stats, ability.statIndex);

        if (range > 0) {
            return minDamage + offset + 1 + statBonus;
        }
        return minDamage + offset - 1 + statBonus;
    }

    /**
     * Regen plus the initiative sums, floored at 0. Regen 100 with a flag 10 effect of timer 45
     * gives 104.
     */
    public static int computeInitiative(Combatant combatant) {
        int initiative = combatant.stats.regen + sumInitiativeBonus(combatant);

        if (initiative < 0) {
            return 0;
        }
        return initiative;
    }

    public static int computeMoveRange(Combatant combatant) {
        int moveRange = 0;

        // Type 1 and type 3 use their own base stat and flag set. Every other type uses baseSkill
        // with flags 16 and 20. The result is floored at 0.
        switch (combatant.type) {
            case 1:
                moveRange = combatant.stats.meleeBase + sumMeleeBaseBonus(combatant);
                break;
            case 3:
                moveRange = combatant.stats.rangedBase + sumRangedBaseBonus(combatant);
                break;
            default:
                moveRange = combatant.stats.baseSkill + sumBaseSkillBonus(combatant);
                break;
        }

        if (moveRange < 0) {
            return 0;
        }

        return moveRange;
    }

    /**
     * Only type 1 gets a heal; every other type falls through with 0. mode picks one of two
     * rational curves in skillLevel. Each is computed with one extra decimal digit and then
     * rounded half up.
     */
    public static int computeHealAmount(Combatant combatant, boolean mode, int power) {
        int healAmount = 0;

        switch (combatant.type) {
            case 1:
                if (mode) {
                    int levelTerm = 5 * combatant.stats.skillLevel * combatant.stats.skillLevel;
                    int linearTerm = 1600 * combatant.stats.skillLevel;
                    int numerator = (levelTerm + linearTerm + 1500 + power * 750) * 10;
                    int denominator = 2 * combatant.stats.skillLevel * combatant.stats.skillLevel
                            + 640 * combatant.stats.skillLevel
                            + 600;
                    // Example: skillLevel 1 and power 1 give numerator (5 + 1600 + 1500 + 750) *
                    // 10 = 38550 over denominator 1242, so result 31 and heal 3.
                    int result = numerator / denominator;
                    // result carries one extra decimal digit, used to round half up
                    healAmount = result / 10;
                    if (result % 10 >= 5) {
                        healAmount = healAmount + 1;
                    }
                } else {
                    // This denominator is exactly half the one in the mode branch. Example:
                    // skillLevel 0 and power 3 give 7500 / 300 = 25, so heal 2 rounds up to 3.
                    int levelTerm = combatant.stats.skillLevel * combatant.stats.skillLevel;
                    int linearTerm = 320 * combatant.stats.skillLevel;
                    int result = power * 2500 / (levelTerm + linearTerm + 300);
                    healAmount = result / 10;
                    if (result % 10 >= 5) {
                        healAmount = healAmount + 1;
                    }
                }
                break;
        }

        // A negative result, for example from negative power, is floored here; the rounding step
        // never rounds it up because % keeps the negative sign.
        if (healAmount < 0) {
            return 0;
        }
        return healAmount;
    }

    private static int doubleValue(int v) {
        return v * 2;
    }

    /**
     * Gives diminishing returns: the denominator grows with the size of v, so for levels of 0 or
     * more the result stays below 1000 in size and nears it as v grows. v 400 at level 0 gives
     * 400000 / 800 = 500.
     */
    private static int scaleByLevel(int v, int level) {
        return v * 1000 / (Math.abs(v) + 85 * level + 400);
    }

    /**
     * Type 3 returns a fixed 20 whatever v is. Types 2, 4, 5 and 6 take a truncated fifth of v, so
     * 50 gives 10. Type 1 and any other type give 0.
     */
    private static int moveRangeForType(byte type, int v) {
        switch (type) {
            case 1:
                return 0;
            case 2:
                return v / 5;
            case 3:
                return 20;
            case 4:
                return v / 5;
            case 5:
                return v / 5;
            case 6:
                return v / 5;
        }
        return 0;
    }

    private static int divideByTen(int v) {
        return v / 10;
    }

    /**
     * Each type has its own coefficient over 20 plus level, so the same timer gives less at higher
     * levels. Type 3 at level 10 with v 10 gives 1800 / 30 = 60. Unlisted types give 0.
     */
    private static int meleeEvasionForType(byte type, int level, int v) {
        switch (type) {
            case 1:
                return 50 * v / (20 + level);
            case 2:
                return 20 * v / (20 + level);
            case 3:
                return 180 * v / (20 + level);
            case 4:
                return 20 * v / (20 + level);
            case 5:
                return 40 * v / (20 + level);
            case 6:
                return 30 * v / (20 + level);
        }
        return 0;
    }

    private static int blockChanceForType(byte type, int level, int v) {
        switch (type) {
            case 1:
                return 50 * v / (20 + level);
            case 2:
                return 20 * v / (20 + level);
            case 3:
                // This matches meleeEvasionForType except that type 3 uses 80 instead of 180.
                return 80 * v / (20 + level);
            case 4:
                return 20 * v / (20 + level);
            case 5:
                return 40 * v / (20 + level);
            case 6:
                return 30 * v / (20 + level);
        }
        return 0;
    }

    private static int quadruple(int v) {
        return v * 4;
    }

    private static int triple(int v) {
        return v * 3;
    }

    /**
     * Example: type 2, level 5, v 20 gives 50 * 20 / 25 = 40. Unlisted types give 0.
     */
    private static int rangedArmorForType(byte type, int level, int v) {
        switch (type) {
            // Types 1 and 3 get no ranged armor from flag 8.
            case 1:
                return 0;
            case 2:
                return 50 * v / (20 + level);
            case 3:
                return 0;
            case 4:
                return 50 * v / (20 + level);
            case 5:
                return 40 * v / (20 + level);
            case 6:
                return 30 * v / (20 + level);
        }
        return 0;
    }

    // tier 1 is a flat amount, tier 2 is per mille of the base
    private static int effectValue(ImageResource res, int base) {
        // Tiers other than 1 and 2 yield 0. Tier 2 with base 200 and timer 150 gives 30.
        int result = 0;

        switch (res.tier) {
            case 1:
                result = res.timer;
                break;
            case 2:
                result = base * res.timer / 1000;
                break;
        }

        return result;
    }

    /**
     * Advances each of the combatant's effects by one tick. An active effect has its flag cleared
     * and is not counted down this tick. Otherwise a positive value drops by one, and the effect
     * is removed when it reaches 0. An effect whose value is already 0 or less is left as it is
     * and never removed here.
     */
    public static void tickEffects(Combatant combatant, boolean reportRemoval) {
        for (int index = 0; index < combatant.getEffectCount(); index++) {
            // This is the combatant's own instance and is changed in place, unlike the registry
            // definitions the sums read. The local res stays usable after removal, so its id can
            // still be reported.
            ImageResource res = combatant.getEffect(index);

            if (res.active) {
                res.active = false;
                continue;
            }

            if (res.value > 0) {
                res.value = res.value - 1;
                if (res.value == 0) {
                    combatant.removeEffect(index);
                    // The next effect moves down into this index, so look at the index again.
                    index--;
                    // The effect is removed whether or not reportRemoval is set. The flag only
                    // controls whether the removal event is raised.
                    if (reportRemoval) {
                        GameState.events.onEffectRemoved(res.id);
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as one non-active effect has a flag 57 definition. Ids that find no
     * definition are skipped.
     */
    public static boolean hasStatusEffect(Combatant combatant) {
        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }
            ImageResource effect = registry.find(combatant.getEffect(index).id);
            if (effect != null && effect.flags == 57) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums flag 47 effects: rank 1 adds and rank 2 subtracts, tier 1 uses timer flat and tier 2 a
     * per mille share of base. Base 1000 with a rank 2, tier 2 effect of timer 50 gives -50. Other
     * rank or tier values add nothing, and ids with no definition are skipped.
     */
    public static int computeAuraBonus(Combatant combatant, int base) {
        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            if (effect == null) {
                continue;
            }

            if (effect.flags != 47) {
                continue;
            }

            switch (effect.rank) {
                case 1:
                    switch (effect.tier) {
                        case 1:
                            sum = sum + effect.timer;
                            break;
                        case 2:
                            sum = sum + base * effect.timer / 1000;
                            break;
                    }
                    break;
                case 2:
                    switch (effect.tier) {
                        case 1:
                            sum = sum - effect.timer;
                            break;
                        case 2:
                            sum = sum - base * effect.timer / 1000;
                            break;
                    }
                    break;
            }
        }

        return sum;
    }

    /**
     * Same arithmetic as computeAuraBonus for flag 48 definitions. The lookup result is
     * dereferenced directly, so every non-active effect's id must resolve.
     */
    public static int computeAuraPenalty(Combatant combatant, int base) {
        int sum = 0;

        for (int index = 0; index < combatant.getEffectCount(); index++) {
            if (combatant.getEffect(index).active) {
                continue;
            }

            ImageResource effect = registry.find(combatant.getEffect(index).id);

            switch (effect.flags) {
                case 48:
                    switch (effect.rank) {
                        case 1:
                            switch (effect.tier) {
                                case 1:
                                    sum = sum + effect.timer;
                                    break;
                                case 2:
                                    sum = sum + base * effect.timer / 1000;
                                    break;
                            }
                            break;
                        case 2:
                            switch (effect.tier) {
                                case 1:
                                    sum = sum - effect.timer;
                                    break;
                                case 2:
                                    sum = sum - base * effect.timer / 1000;
                                    break;
                            }
                            break;
                    }
                    break;
            }
        }

        return sum;
    }

    /**
     * Advances the combatant's abilities by one tick. An active ability has its flag cleared and
     * keeps its cooldown this tick. Otherwise the cooldown drops by one and stops at 0.
     */
    public static void tickAbilities(Combatant combatant) {
        for (int index = 0; index < combatant.getAbilityCount(); index++) {
            Ability ability = combatant.getAbility(index);
            if (ability.active) {
                ability.active = false;
                continue;
            }
            if (ability.cooldown > 0) {
                ability.cooldown = ability.cooldown - 1;
            }
        }
    }
}
