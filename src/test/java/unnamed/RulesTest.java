/*
 * Runs the combat formulas, text helpers, craft-skill listing, slot swapping and one effect
 * animation directly and checks their exact results. Each test builds bare Combatant objects, sets
 * stats by hand and attaches effects through fx, which registers a definition in a fresh
 * EffectRegistry and gives the combatant an instance of it. setUp installs that registry and seeds
 * the shared random source so rolls repeat from run to run. tearDown restores an unseeded source
 * and empties the shared buff list, since both are static and would otherwise carry over into
 * later tests.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.CombatFormulas.*;
import static unnamed.TextUtil.*;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Rules of CombatFormulas, TextUtil, CraftSkills and ItemSlots, called on the real classes. */
public class RulesTest {
    /**
     * A new registry per test: JUnit 4 builds a new RulesTest instance for each test method, so
     * definitions never leak between tests.
     */
    private EffectRegistry registry = new EffectRegistry();
    /**
     * Counter for definition ids; it restarts at 0 with each test instance, so the first fx call
     * in a test always registers id 1.
     */
    private int nextId;

    @Before
    public void setUp() {
        // Installs this test's registry so the formulas resolve effect ids against the definitions
        // fx registers.
        setRegistry(registry);
        // Seed 7 makes every roll in a test repeat, which is what lets single-roll assertions such
        // as the 25..26 case expect one exact value.
        GameState.random = new Random(7);
    }

    @After
    public void tearDown() {
        // Static state outlives the test, so the seeded source is replaced here rather than left
        // for other test classes.
        GameState.random = new Random();
        // tickEffects reads and prunes this shared vector, and the tick test fills it directly.
        GameContext.buffs.removeAllElements();
    }

    /** Registers an effect definition, puts an instance of it on c and returns the definition. */
    private ImageResource fx(Combatant c, int flags, int tier, int timer) {
        // The definition carries flags, tier and timer, while the instance added below only refers
        // to it by id, so callers can still change kind, rank or experience on the returned
        // definition after fx returns.
        ImageResource def = new ImageResource();
        def.id = ++nextId;
        def.flags = (byte) flags;
        def.tier = (byte) tier;
        def.timer = (short) timer;
        registry.register(def);
        // Value 0 and inactive, which several formulas need: the bonus-pair test shows that an
        // active instance is left out.
        instance(c, def.id, 0, false);
        return def;
    }

    /**
     * Adds an instance whether or not a definition with that id is registered, which the aura test
     * relies on to put an unknown id on a combatant.
     */
    private static ImageResource instance(Combatant c, int id, int value, boolean active) {
        ImageResource r = new ImageResource();
        r.id = id; r.value = value; r.active = active;
        c.addResource(r);
        return r;
    }

    private static Combatant unit(int type) {
        Combatant c = new Combatant();
        c.type = (byte) type;
        return c;
    }

    private static Combatant spread(int min, int max) {
        Combatant c = new Combatant();
        c.stats.minRange = min; c.stats.maxRange = max;
        return c;
    }

    private static int roll(Combatant s) {
        // A new empty target has no armor, so the result is the source's roll plus its own
        // bonuses.
        return rollDamage(s, new Combatant());
    }

    /**
     * Melee and ranged are checked with the same expected numbers, so every setup in the hit test
     * has to move both accuracy and evasion pairs together.
     */
    private static void assertHit(int taken, int blocked, Combatant s, Combatant t) {
        assertEquals(taken, computeMeleeDamageTaken(s, t));
        assertEquals(blocked, computeMeleeDamageRaw(s, t));
        assertEquals(taken, computeRangedDamageTaken(s, t));
        assertEquals(blocked, computeRangedDamageRaw(s, t));
    }

    @Test
    public void hitChanceIsClampedAndSplitIntoUnblockedAndBlockedShares() {
        Combatant s = unit(3), t = unit(3);
        s.stats.meleeAccuracy = s.stats.rangedAccuracy = 700;
        s.stats.blockChance = s.stats.rangedArmor = 300;
        t.stats.meleeEvasion = t.stats.rangedEvasion = 200;
        // Accuracy 700 minus evasion 200 gives a 500 hit chance; block 300 leaves 500 * 700 / 1000
        // = 350 unblocked and 150 blocked.
        assertHit(350, 150, s, t);
        t.stats.meleeEvasion = t.stats.rangedEvasion = 5000;
        // 700 - 5000 falls below 10, so the hit chance becomes 10, which splits into 7 and 3 with
        // block 300.
        assertHit(7, 3, s, t);  // hit chance floor 10
        t.stats.meleeEvasion = t.stats.rangedEvasion = -5000;
        assertHit(693, 297, s, t);  // ceiling 990
        // melee: accuracy 29, block 31 and 7 (80 * 10 / 20), evasion 30 and 7 (180 * 10 / 20);
        // ranged: accuracy 35, armor 36, evasion 39 and 37 (x3)
        t.stats.meleeEvasion = t.stats.rangedEvasion = 200;
        // Melee traced: accuracy 700 + 100 = 800, evasion 200 + 210 + 90 = 500, giving a 300 hit
        // chance; block 300 + 60 + 40 = 400 then splits 300 into 180 and 120.
        fx(s, 29, 0, 100); fx(s, 31, 0, 60); fx(s, 7, 0, 10); fx(t, 30, 0, 210); fx(t, 7, 0, 10);
        // Ranged traced the same way: accuracy 800, armor 300 + 100 = 400, evasion 200 + 150 + 3 *
        // 50 = 500, so the split again comes to 180 and 120.
        fx(s, 35, 0, 100); fx(s, 36, 0, 100); fx(t, 39, 0, 150); fx(t, 37, 0, 50);
        assertHit(180, 120, s, t);
    }

    @Test
    public void damageFloorsAndRollRanges() {
        Combatant t = new Combatant();
        t.stats.armor = 250;
        // Flag 32 with timer 50 adds to the target's armor, making 300, so a 10 roll keeps 700 per
        // mille.
        fx(t, 32, 0, 50);
        assertEquals(7, rollDamage(spread(9, 10), t));  // 10 * 700 / 1000
        t.stats.armor = 1000;
        // Armor 1000 would cut the damage to 0, and rollDamage raises it to 1.
        assertEquals(1, rollDamage(spread(9, 10), t));  // floor 1
        t = new Combatant();
        t.stats.armor = -1000;
        // Negative armor increases damage: the raised roll of 1 times 2000 / 1000 gives 2.
        assertEquals(2, rollDamage(spread(1, 1), t));  // raw max - 1 = 0 raised to 1
        assertEquals(4, roll(spread(5, 5)));  // range 0: max - 1
        boolean low = false, high = false;
        // 300 seeded rolls are enough to see both ends; low and high prove that 6 and 10 can both
        // occur, so the roll runs from min + 1 to max inclusive.
        for (int i = 0; i < 300; i++) {
            int d = roll(spread(5, 10));
            assertTrue(d >= 6 && d <= 10);
            low |= d == 6; high |= d == 10;
            d = roll(spread(-5, 3));  // low end floored to 1
            assertTrue(d == 2 || d == 3);
            d = roll(spread(10, 5));  // negative range
            assertTrue(d >= 4 && d <= 8);
        }
        assertTrue(low && high);

        Ability a = new Ability();
        a.minValue = 9; a.maxValue = 10;
        Combatant s = new Combatant();
        s.stats.armor = 500;
        fx(s, 32, 0, 100);
        // Armor 500 plus flag 32 timer 100 is 600 on the source, so 10 * 400 / 1000 = 4.
        assertEquals(4, rollHitValue(s, a));  // the source's own cuts
        s.stats.armor = 1500;
        // 1500 + 100 armor is over 1000, so the product turns negative and is raised to 0, unlike
        // the melee roll, whose floor is 1.
        assertEquals(0, rollHitValue(s, a));  // floor 0
        s.stats.armor = 3000;
        a.maxValue = a.minValue = 0;  // raw -1 floored to 0
        assertEquals(0, rollHitValue(s, a));
        a.maxValue = 10; a.minValue = 9;
        t.stats.magicResist = 2000;
        // The caster is empty, so the spell value is the roll of 10; resist 2000 gives 10 * (1000
        // - 2000) / 1000 = -10, and the negative result is returned as it is.
        assertEquals(-10, computeSpellDamage(new Combatant(), t, a)); // no floor
    }

    private int healthCut(int flags, int tier, int timer) {
        // Level 10 makes the divisor 85 * 10 + 400 = 1250 plus the bonus itself.
        Combatant t = new Combatant();
        t.level = 10; t.stats.endurance = 200; t.stats.wisdom = 400;
        fx(t, flags, tier, timer);
        // spread(999, 1000) always rolls 1000 against a target with no armor of its own, so the
        // result is exactly the cut, in per mille.
        return 1000 - rollDamage(spread(999, 1000), t);
    }

    @Test
    public void rollDamageBonusSums() {
        // health: v * 1000 / (|v| + 85 * level + 400) at level 10, flag 32 unscaled
        assertEquals(74, healthCut(7, 0, 50));  // doubled to 100 first
        // Tier 1 uses the timer as the value: 100 * 1000 / (100 + 1250) = 74.
        assertEquals(74, healthCut(26, 1, 100));
        // Tier 2 takes 500 per mille of endurance 200, which is 100 again, so the result matches
        // the tier 1 case.
        assertEquals(74, healthCut(26, 2, 500));  // per mille of endurance 200
        // 500 per mille of wisdom 400 is 200, and 200 * 1000 / 1450 = 137 after integer division.
        assertEquals(137, healthCut(40, 2, 500));  // per mille of wisdom 400
        // Flag 32 skips the divisor, so its value of 100 is the cut itself.
        assertEquals(100, healthCut(32, 0, 100));
        // Tier 3 adds nothing, so the full roll of 1000 goes through.
        assertEquals(0, healthCut(26, 3, 100));

        // range ends: baseValue only with effects; 41 ratio vs ratioAlt; 42 primary and secondary
        Combatant c = spread(5, 5);
        c.stats.baseValue = 100;
        assertEquals(4, roll(c));  // no effects: no baseValue
        fx(c, 0, 0, 0);
        // With any effect present, baseValue is added to the range-0 result of 4.
        assertEquals(104, roll(c));
        c = spread(5, 5);
        c.stats.ratio = 40; c.stats.ratioAlt = 42;
        fx(c, 41, 2, 500);
        assertEquals(26, roll(c));  // 25 .. 26
        c = spread(5, 5);
        c.stats.primaryType = c.stats.secondaryType = 42;
        c.stats.primaryBonus = 10; c.stats.secondaryBonus = c.stats.secondaryBonusAlt = 20;
        c.stats.primaryBonusAlt = 11;
        fx(c, 42, 2, 1000);
        assertEquals(36, roll(c));  // 35 .. 36
        c = spread(5, 5);
        c.stats.elementType = 50;
        fx(c, 50, 1, 9);
        // The flag-50 effect counts only while its flag equals the combatant's elementType;
        // changing that type below drops the result back to the plain 4.
        assertEquals(13, roll(c));
        c.stats.elementType = 51;
        assertEquals(4, roll(c));
    }

    @Test
    public void initiativeAndMoveRangeSumTheirFlagsAndFloorAtZero() {
        Combatant c = unit(0);
        c.stats.regen = 100;
        fx(c, 10, 0, 55); fx(c, 19, 1, 7); fx(c, 19, 2, 500);
        // Each of the three effects adds its own share to regen; the sum is written out in the
        // expected value.
        assertEquals(100 + 5 + 7 + 50, computeInitiative(c));
        c.stats.regen = -200;
        // -200 plus the same 62 from effects is still negative, so computeInitiative returns 0.
        assertEquals(0, computeInitiative(c));

        // The arrays run in step: types[i] uses flag10[i] as its result with only a flag-10
        // effect, and own[i] holds the tier-1 and tier-2 flags that count for that type.
        int[] types = {1, 3, 2, 0};
        int[] flag10 = {10, 30, 20, 10};  // adds 0, fixed 20, 50 / 5, 0
        int[][] own = {{17, 21}, {18, 22}, {16, 20}, {16, 20}};
        for (int i = 0; i < types.length; i++) {
            c = unit(types[i]);
            c.stats.meleeBase = c.stats.rangedBase = c.stats.baseSkill = 10;
            c.stats.vitality = 200;
            fx(c, 10, 0, 50);
            assertEquals(flag10[i], computeMoveRange(c));
            // Tier 1 with timer 5 adds 5 and tier 2 with 500 per mille of vitality 200 adds 100,
            // giving the +105 below.
            fx(c, own[i][0], 1, 5); fx(c, own[i][1], 2, 500);
            // (i + 1) % 3 always picks a row of another type, and the unchanged +105 shows that it
            // is ignored.
            fx(c, own[(i + 1) % 3][0], 1, 1000);  // another type's flag
            assertEquals(flag10[i] + 105, computeMoveRange(c));
        }
        // The last loop combatant is type 0; its negative base pushes the sum below zero, and the
        // result is clamped to 0.
        c.stats.baseSkill = -500;
        assertEquals(0, computeMoveRange(c));
    }

    /** Lowest and highest of 400 rolls of the spell damage (on a plain target) or of its raw variant. */
    private static int[] span(Combatant s, Ability a, boolean raw) {
        // Starts at the extreme ends of int, so the first roll sets both bounds.
        int[] span = {Integer.MAX_VALUE, Integer.MIN_VALUE};
        for (int i = 0; i < 400; i++) {
            int d = raw ? computeSpellDamageRaw(s, a) : computeSpellDamage(s, new Combatant(), a);
            span[0] = Math.min(span[0], d);
            span[1] = Math.max(span[1], d);
        }
        return span;
    }

    @Test
    public void spellDamageUsesKindStatRangeFlagsAndResist() {
        Combatant s = new Combatant(), t = new Combatant();
        s.stats.power = 100; s.stats.attack = 7;
        t.stats.magicResist = 500;
        Ability a = new Ability();
        a.minValue = 10; a.maxValue = 11; a.statIndex = 1;
        // The 110 + 1 + 7 sum is 118, and resist 500 halves it to 59.
        assertEquals(59, computeSpellDamage(s, t, a));  // (110 + 1 + 7) / 2
        a.kind = 2;
        assertEquals(34, computeSpellDamage(s, t, a));  // half power: 68 / 2
        a.kind = 3;
        // Kind 3 and a null ability both give 0 without rolling.
        assertEquals(0, computeSpellDamage(s, t, a));
        assertEquals(0, computeSpellDamage(s, t, null));
        a.kind = 0; a.maxValue = 10;
        assertEquals(58, computeSpellDamage(s, t, a));  // range 0: 110 - 1 + 7
        a.maxValue = 11; t.stats.magicResist = 0;
        fx(t, 37, 0, 50); fx(t, 38, 0, 100);  // resist 4 * 50 + 100
        // 300 resist from the two effects: 118 * 700 / 1000 = 82.
        assertEquals(82, computeSpellDamage(s, t, a));  // 118 * 700 / 1000

        // flag 33 (spell) and 34 (raw) add per mille of each end: 10..20 becomes 20..40
        a.maxValue = 20;
        fx(s, 33, 2, 1000); fx(s, 34, 1, 500);
        // 400 rolls find both ends of the spell range after the flag 33 and 34 bonuses and resist
        // 0 on the plain target.
        assertArrayEquals(new int[] {128, 147}, span(s, a, false));
        Combatant r = new Combatant();
        r.stats.attack = 100; r.stats.power = 7;
        a.statIndex = 2;
        // The flags are swapped relative to s, and statIndex 2 reads attack instead of power, yet
        // the raw span matches, so in the raw variant both flags count the same way.
        fx(r, 34, 2, 1000); fx(r, 33, 1, 500);
        assertArrayEquals(new int[] {128, 147}, span(r, a, true));
        a.kind = 2;
        // Kind 2 lowers both ends by 50, the same amount at each end.
        assertArrayEquals(new int[] {78, 97}, span(r, a, true));
        a.kind = 3;
        assertEquals(0, computeSpellDamageRaw(r, a));
    }

    /** The pair for one effect of flags 15 (14 when exp is 0) with source attack 100, agility 300. */
    private int[] pair(int tier, int kind, int rank, int exp, int timer) {
        Combatant s = new Combatant(), t = new Combatant();
        s.stats.attack = 100; s.stats.agility = 300; t.stats.power = 60;
        // Flags 15 is used only when exp is above 0; experience is still set to at least 1 in both
        // cases, so only the flag decides whether the effect counts.
        ImageResource def = fx(s, exp == 0 ? 14 : 15, tier, timer);
        def.kind = (byte) kind; def.rank = (byte) rank; def.experience = Math.max(exp, 1);
        return computeBonusPair(s, t);
    }

    @Test
    public void bonusPairTierKindAndRankPaths() {
        // Both a null source and a null target give null rather than a pair.
        assertNull(computeBonusPair(null, null));
        assertNull(computeBonusPair(new Combatant(), null));
        // Rank 1 fills the first element and rank 2 a negated second element; the other stays 0.
        assertArrayEquals(new int[] {5, 0}, pair(1, 1, 1, 4, 20));
        assertArrayEquals(new int[] {0, -10}, pair(1, 1, 2, 2, 20));
        assertArrayEquals(new int[] {11, 0}, pair(1, 2, 1, 5, 1));  // attack / 10 + 1
        assertArrayEquals(new int[] {0, -12}, pair(1, 2, 2, 3, 2)); // target power / 6 + 2
        assertArrayEquals(new int[] {21, 0}, pair(1, 3, 1, 5, 1));
        assertArrayEquals(new int[] {0, -22}, pair(1, 3, 2, 3, 2));
        assertArrayEquals(new int[] {60, 0}, pair(2, 1, 1, 1, 200)); // agility per mille
        assertArrayEquals(new int[] {0, -80}, pair(2, 3, 2, 3, 200));
        assertArrayEquals(new int[] {0, 0}, pair(1, 1, 1, 0, 20));  // flags 14: not counted
        Combatant s = new Combatant();
        ImageResource def = fx(s, 15, 1, 20);
        def.kind = def.rank = 1;
        def.experience = 1;
        // Making the only instance active leaves it out of the pair, so both elements stay 0 even
        // though the target is null.
        s.getEffect(0).active = true;
        assertArrayEquals(new int[] {0, 0}, computeBonusPair(s, null));
    }

    @Test
    public void healRoundsHalfUpAndIsOnlyForTypeOne() {
        Combatant c = unit(1);
        // The comments give ten times the heal; the result is that value divided by 10, rounded
        // half up.
        assertEquals(5, computeHealAmount(c, true, 2));  // 50
        assertEquals(3, computeHealAmount(c, true, 0));  // 25 rounds up
        assertEquals(6, computeHealAmount(c, true, 3));  // 62 rounds down
        assertEquals(1, computeHealAmount(c, false, 1));  // 8
        assertEquals(4, computeHealAmount(c, false, 5));  // 41
        // A negative input is clamped to 0 before rounding.
        assertEquals(0, computeHealAmount(c, false, -3)); // -25 clamps
        c.stats.skillLevel = 10;
        assertEquals(3, computeHealAmount(c, true, 0));  // 180000 / 7200 = 25
        assertEquals(1, computeHealAmount(c, false, 20)); // 50000 / 3600 = 13
        // Any type other than 1 gets 0.
        assertEquals(0, computeHealAmount(unit(2), true, 2));
    }

    @Test
    public void tickCountsDownInOrderAndExpiresConsecutiveEffects() {
        Combatant c = new Combatant();
        // Value 1 expires on this tick; the next instance also expires, which checks that removing
        // one effect does not skip its neighbor.
        instance(c, 1, 1, false);
        instance(c, 2, 1, false);  // right after an expiring one
        ImageResource three = instance(c, 3, 3, false);
        ImageResource four = instance(c, 4, 1, true);
        ImageResource five = instance(c, 5, -1, false);
        for (int id = 1; id <= 4; id++) {
            // Buffs 1 to 4 match the ids on c; only those whose effect expires on this tick are
            // dropped.
            GameContext.buffs.addElement(instance(new Combatant(), id, 0, false));
        }
        // true lets expiry touch the shared buffs list; the second call below passes false, and
        // the list size stays 2.
        tickEffects(c, true);
        assertEquals(3, c.getEffectCount());
        assertSame(three, c.getEffect(0));
        assertEquals(2, three.value);
        assertFalse(four.active);
        assertEquals(1, four.value);  // the first tick only clears active
        // A negative value is left as it is and never expires.
        assertEquals(-1, five.value);
        assertEquals(2, GameContext.buffs.size()); // buffs 1 and 2 dropped
        tickEffects(c, false);  // four expires without the event
        assertEquals(2, c.getEffectCount());
        assertSame(five, c.getEffect(1));
        assertEquals(2, GameContext.buffs.size());

        Ability cool = new Ability(), fresh = new Ability(), done = new Ability();
        cool.cooldown = fresh.cooldown = 2;
        fresh.active = true;
        c.addAbility(cool); c.addAbility(fresh); c.addAbility(done);
        // Cooldowns count down by 1 unless the ability is active; an active one only has its flag
        // cleared this tick, and 0 stays at 0.
        tickAbilities(c);
        assertEquals(1, cool.cooldown);
        assertEquals(2, fresh.cooldown);
        assertFalse(fresh.active);
        assertEquals(0, done.cooldown);
    }

    @Test
    public void aurasAddOnRankOneSubtractOnRankTwoAndStatusNeedsFlag57() {
        Combatant c = new Combatant();
        int[] timers = {30, 100, 20, 200};  // rank/tier 1/1, 1/2, 2/1, 2/2
        for (int i = 0; i < 4; i++) {
            // i % 2 picks tier 1 or 2 and i / 2 picks rank 1 or 2, matching the order of timers.
            fx(c, 47, 1 + i % 2, timers[i]).rank = (byte) (1 + i / 2);
            fx(c, 48, 1 + i % 2, timers[i] * 2).rank = (byte) (1 + i / 2);
        }
        // Tier 2 timers are per mille of 2000 (100 becomes 200, 200 becomes 400); rank 1 adds and
        // rank 2 subtracts.
        assertEquals(30 + 200 - 20 - 400, computeAuraBonus(c, 2000));
        assertEquals(60 + 400 - 40 - 800, computeAuraPenalty(c, 2000));

        Combatant s = new Combatant();
        instance(s, 999, 0, false);  // unregistered: skipped
        fx(s, 47, 1, 50).rank = 1;
        // The flag-57 definition is the third instance on s, so index 2 refers to it.
        fx(s, 57, 0, 0);
        s.getEffect(2).active = true;
        assertEquals(50, computeAuraBonus(s, 0));
        // hasStatusEffect is true only while that instance is inactive.
        assertFalse(hasStatusEffect(s));
        s.getEffect(2).active = false;
        assertTrue(hasStatusEffect(s));
    }

    @Test
    public void formatScaledCases() {
        // Each expected string pairs with the args row at the same index: value, decimals, signed
        // flag.
        String[] expected = {"0", "+5", "-5", "5", "12%", "+12.3%", "-12.3%", "0.5%", "12.05%", "-12.34%", "+"};
        int[][] args = {{0, 1, 1}, {5, 0, 1}, {-5, 0, 1}, {-5, 0, 0}, {12, 1, 0}, {123, 2, 1}, {-123, 2, 1},
            {5, 2, 0}, {1205, 3, 0}, {-1234, 3, 1}, {7, 9, 1}};
        for (int i = 0; i < args.length; i++) {
            assertEquals(expected[i], formatScaled(args[i][0], (byte) args[i][1], args[i][2] == 1));
        }
    }

    @Test
    public void formatSignedCases() {
        // With format 0 or 1 the sign flag has no effect on these values: 0 is shown as "+0"
        // either way.
        for (byte f = 0; f <= 1; f++) {
            assertEquals("+0", formatSigned(f, true, 0));
            assertEquals("-5", formatSigned(f, true, -5));
            assertEquals("-5", formatSigned(f, false, -5));
        }
        String[] expected = {"+0.7%", "0.7%", "+12%", "12%", "+12.3%", "12.3%", "-0.7%", "-0.7%",
            "-12%", "-12%", "-12.3%", "-12.3%"};
        int[] values = {7, 120, 123, -7, -120, -123};
        for (int i = 0; i < 12; i++) {
            // Even i asks for a sign and odd i does not; only positive values lose the "+".
            assertEquals(expected[i], formatSigned((byte) 2, i % 2 == 0, values[i / 2]));
        }
    }

    @Test
    public void nameChecks() {
        assertTrue(isBlank(null) && isBlank("  ") && isBlank(" null "));
        assertFalse(isBlank("a"));
        assertTrue(isDigits("0123"));
        assertFalse(isDigits("-1") || isDigits(""));
        assertTrue(isSafeName("Ab-_.9"));
        assertFalse(isSafeName("a b") || isSafeName(null));
        assertTrue(startsWithLetter("Z1"));
        assertFalse(startsWithLetter("1a") || startsWithLetter(""));
        assertEquals("x", orDefault(" x ", "d"));
        assertEquals("d", orDefault("null", "d"));
    }

    @Test
    public void skillNamesAreListedInOrderAndNullWhenAllAreKnown() {
        CraftSkills k = new CraftSkills();
        assertEquals("", k.getSkillNames());
        k.tailoring = true;
        assertEquals("TAILORING", k.getSkillNames());
        k.blacksmithing = k.enchanting = k.jewelcrafting = k.leatherworking = true;
        // Names follow alphabetical order, not the order in which the fields were set.
        assertEquals("BLACKSMITHING, ENCHATING, JEWELCRAFTING, LEATHERWORKING, TAILORING", k.getSkillNames());
        k.alchemy = true;
        // With all six skills set, the result is null rather than a full list.
        assertNull(k.getSkillNames());
        k.tailoring = k.enchanting = k.jewelcrafting = k.leatherworking = false;
        assertEquals("ALCHEMY, BLACKSMITHING", k.getSkillNames());
    }

    @Test
    public void swapSlotsExchangesSlots() {
        ItemSlots slots = new ItemSlots();
        ItemSlot a = new ItemSlot(), b = new ItemSlot();
        b.index = 3;
        slots.setSlot(a);
        slots.setSlot(b);
        slots.swapSlots(0, 3);
        assertSame(b, slots.getSlot((byte) 0));
        assertSame(a, slots.getSlot((byte) 3));
        // Swapping with an empty slot moves the item there and leaves the old index empty.
        slots.swapSlots(3, 5);
        assertNull(slots.getSlot((byte) 3));
        assertSame(a, slots.getSlot((byte) 5));
    }

    @Test
    public void effectAnimationPlaysItsFramesOnceThenReportsDone() throws Exception {
        // Harness.start is needed before drawing so the display classes exist.
        Harness.start();
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(240, 300);
        EffectAnimation animation = new EffectAnimation((byte) 2);
        int frames = 1;
        // drawEffectFrame returns true on the last frame, so frames ends up counting every drawn
        // frame, including the last.
        while (!animation.drawEffectFrame(image.getGraphics(), 0, 0)) {
            frames++;
        }
        assertEquals(Screens.FRAME_COUNT, frames);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0xC0C0C0, pixel[0] & 0xFFFFFF);
        // Once finished, further calls keep reporting done.
        assertTrue(animation.drawEffectFrame(image.getGraphics(), 0, 0));
    }
}
