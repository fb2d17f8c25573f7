package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** NPC talk, shop, buffs and world map, from the home menu against the stand-in. */
public class NpcTest {

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static int get(Object o, String name) throws Exception {
        return ((Number) field(o, name)).intValue();
    }

    static int px(Image img, int x, int y) {
        int[] p = new int[1];
        img.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xFFFFFF;
    }

    /** Pixels of colour rgb in the rectangle. */
    static int count(Image img, int rgb, int x, int y, int w, int h) {
        int n = 0;
        for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) if (px(img, i, j) == rgb) n++;
        return n;
    }

    /**
     * Whether s in font f is drawn at x, y: its box on img is s drawn on ref (img painted without
     * s), or, when ref is img, on the plain colour at the box's corner.
     */
    static boolean textAt(Image img, Image ref, TextFont f, String s, int x, int y, int anchor) {
        int w = f.font.stringWidth(s) + 2;
        int left = (anchor & Graphics.HCENTER) != 0 ? x - w / 2 : (anchor & Graphics.RIGHT) != 0 ? x - w + 1 : x - 1;
        Image r = Image.createImage(240, 300);
        Graphics g = r.getGraphics();
        if (ref == img) Painter.fillRect(g, px(img, left, y), 0, 0, 240, 300); else g.drawImage(ref, 0, 0, 0);
        f.draw(g, s, x, y, anchor);
        for (int j = y; j < y + f.height; j++) {
            for (int i = left; i < left + w; i++) if (px(r, i, j) != px(img, i, j)) return false;
        }
        return true;
    }

    static void assertText(Image img, TextFont f, String s, int x, int y, int anchor) {
        assertTrue(s + " at " + x + "," + y, textAt(img, img, f, s, x, y, anchor));
    }

    static void hold(final int key, final boolean down) throws Exception {
        onUiThread(new Runnable() {
            public void run() {
                if (down) canvas.keyPressed(key); else canvas.keyReleased(key);
            }
        });
    }

    @Test
    public void talkShowsTheNpcMessageScrollsItLineByLineAndOkCloses() throws Exception {
        home(3);
        TextDialogScreen t = (TextDialogScreen) canvas.modal;
        Combatant npc = canvas.world.getCurrent().owner;
        assertEquals("OLD MARTA", npc.name);
        String[] lines = Fonts.fontCaption.wrap(npc.message, 160);
        assertEquals(11, lines.length);  // 11 lines of 14 px; the box shows 7 (108..206)
        Image img = paint();
        assertText(img, Fonts.fontLarge, "OLD MARTA", 38, 94, Graphics.LEFT);
        assertText(img, Fonts.fontCaption, lines[0], 38, 108, Graphics.LEFT);
        assertEquals(0xA08860, px(img, 199, 108));  // scrollbar thumb at the top of its track
        press(DOWN);
        assertEquals(-14, get(t, "scrollOffset"));
        img = paint();
        assertText(img, Fonts.fontCaption, lines[1], 38, 108, Graphics.LEFT);
        assertEquals(0x3A2F23, px(img, 199, 110));  // the thumb moved down by track / lines
        assertEquals(0xA08860, px(img, 199, 116));
        press(DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(-56, get(t, "scrollOffset"));  // stops with the last line at the bottom
        assertText(paint(), Fonts.fontCaption, lines[10], 38, 192, Graphics.LEFT);
        press(UP, UP, UP, UP, UP);
        assertEquals(0, get(t, "scrollOffset"));
        assertEquals(0, get(t, "scrollPos"));
        press(SELECT);
        assertNull(canvas.modal);
        home(3);
        onUiThread(() -> {  // an NPC with no message says the default text
            canvas.world.getCurrent().owner.message = null;
            canvas.modal = new TextDialogScreen(canvas);
        });
        assertText(paint(), Fonts.fontCaption, "What can I help you?", 38, 108, Graphics.LEFT);
        press(SELECT);
    }

    @Test
    public void shopPagesMovesShowsDetailsBuysAndLeaves() throws Exception {
        home(4);
        ShopScreen s = (ShopScreen) canvas.modal;
        Combatant shop = canvas.world.getCurrent().owner;
        assertEquals(101, shop.cardAt(0).id);
        assertEquals(1, GameContext.shopPage);  // the shop's page and page count
        assertEquals(2, GameContext.shopPageCount);
        Image img = paint();
        assertText(img, Fonts.fontLarge, "OLD MARTA's shop items(1/2)", 120, 16, Graphics.HCENTER);
        for (int k = 0; k < 24; k++) {  // 4 x 6 cells of 38 x 30 from (6, 61), each image centred
            assertEquals(px(shop.cardAt(k).image, 13, 13), px(img, 25 + 38 * (k % 6), 76 + 30 * (k / 6)));
        }
        assertEquals(0x8A6A3A, px(img, 7, 62));
        assertEquals(0x4A3C2C, px(img, 45, 62));
        assertText(img, Fonts.fontPlain, String.valueOf(GameContext.currentPlayer.gold), 235, 41, Graphics.RIGHT);
        // details of FIRE IMP between 214 and 250: two lines, * and # scroll them
        assertText(img, Fonts.fontForRarity((byte) 0), "FIRE IMP", 10, 214, Graphics.LEFT);
        assertText(img, Fonts.fontPlain, "LV 1", 10, 228, Graphics.LEFT);
        assertEquals(200 * 32, count(img, 0x241D16, 10, 182, 200, 32));
        assertEquals(200 * 16, count(img, 0x241D16, 10, 250, 200, 16));
        press('#');
        img = paint();
        assertText(img, Fonts.fontPlain, "LV 1", 10, 214, Graphics.LEFT);
        assertText(img, Fonts.fontPlain, "TYPE 0", 10, 228, Graphics.LEFT);
        press('*', '*');
        assertText(paint(), Fonts.fontPlain, "LV 1", 10, 228, Graphics.LEFT);
        // arrows: Left/Right one cell, Up/Down one row of 6, within the cards
        int[] keys = {LEFT, RIGHT, DOWN, UP, UP, DOWN, DOWN, DOWN, DOWN, RIGHT, LEFT};
        int[] want = {0, 1, 7, 1, 1, 7, 13, 19, 19, 20, 19};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            assertEquals(want[i], get(s, "selected"));
        }
        img = paint();
        assertEquals(0x8A6A3A, px(img, 7 + 38, 62 + 90));
        assertText(img, Fonts.fontForRarity(shop.cardAt(19).rarity), shop.cardAt(19).name, 10, 214, Graphics.LEFT);
        // 3 loads the next page, 1 the previous one
        press('3');
        assertEquals(2, GameContext.shopPage);
        assertEquals(6, shop.cardCount());
        assertEquals(125, shop.cardAt(0).id);
        assertEquals(0, get(s, "selected"));
        img = paint();
        assertText(img, Fonts.fontLarge, "OLD MARTA's shop items(2/2)", 120, 16, Graphics.HCENTER);
        assertEquals(0x3A2F23, px(img, 25, 106));  // second row empty
        press('3', DOWN);  // no page 3; no row below
        assertEquals(2, GameContext.shopPage);
        assertEquals(0, get(s, "selected"));
        press('1', RIGHT);
        assertEquals(1, GameContext.shopPage);
        assertEquals(24, shop.cardCount());
        // select opens the buy screen for the selected card; back leaves it, select buys (2003)
        Card card = shop.cardAt(1);
        int gold = GameContext.currentPlayer.gold;
        press(SELECT);
        assertTrue(canvas.actionScreen instanceof ActionScreen);
        assertEquals(card, GameContext.selectedCard);
        press(SOFT_RIGHT);
        assertEquals(gold, GameContext.currentPlayer.gold);
        press(SELECT, SELECT);
        assertNull(canvas.actionScreen);
        assertEquals(gold - card.cost, GameContext.currentPlayer.gold);
        assertEquals("YOU BOUGHT " + card.name + ".", field(canvas.nextScreen, "text"));
        assertText(paint(), Fonts.fontPlain, String.valueOf(gold - card.cost), 235, 41, Graphics.RIGHT);
        press(SOFT_LEFT);
        assertNull(canvas.nextScreen);
        assertTrue(canvas.modal == s);
        press(SOFT_RIGHT);
        assertNull(canvas.modal);
        assertEquals(1, GameContext.shopPageCount);
        assertEquals(0, shop.cardCount());
    }

    @Test
    public void aRefusedShopPagePutsTheOldOneBackWithTheFailureNotice() throws Exception {
        home(4);
        Combatant shop = canvas.world.getCurrent().owner;
        stopServer();
        try {
            press('3');
            assertEquals(1, GameContext.shopPage);
            assertEquals(24, shop.cardCount());
            assertEquals(101, shop.cardAt(0).id);
            assertEquals(Transition.textFor((byte) -1), field(canvas.nextScreen, "text"));
            press(SOFT_LEFT);
            assertTrue(canvas.modal instanceof ShopScreen);
            assertText(paint(), Fonts.fontLarge, "OLD MARTA's shop items(1/2)", 120, 16, Graphics.HCENTER);
        } finally {
            startServer();
        }
        press(SOFT_RIGHT);
        assertNull(canvas.modal);
    }

    @Test
    public void buffListsTheHeroBuffsAndMovesWithTheArrows() throws Exception {
        home(5);
        BuffScreen b = (BuffScreen) canvas.modal;
        assertEquals(6, GameContext.buffs.size());
        String[] remain = {"REMAIN FIGHT TIMES: 3", "REMAIN TIME: 0:2:0", "REMAIN ROUNDS: 4", "NO ROUND LIMIT",
                "REMAIN FIGHT TIMES: 5", "REMAIN TIME: 0:0:45"};
        int[] keys = {0, RIGHT, DOWN, LEFT, LEFT, DOWN, RIGHT, UP, RIGHT, RIGHT, RIGHT};
        int[] want = {0, 1, 1, 0, 0, 5, 5, 0, 1, 2, 3};
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != 0) press(keys[i]);
            int k = want[i];
            assertEquals(k, get(b, "selectedBuff"));
            Image img = paint();
            assertText(img, Fonts.fontLarge, "HERO", 36, 51, Graphics.LEFT);
            for (int j = 0; j < 6; j++) {  // icons 5 a row from (106, 81), the cursor left of the selected one
                ImageResource buff = (ImageResource) GameContext.buffs.elementAt(j);
                assertEquals(px(buff.image, 5, 5), px(img, 111 + 20 * (j % 5), 86 + 12 * (j / 5)));
                assertEquals(j == k, px(img, 100 + 20 * (j % 5), 86 + 12 * (j / 5)) == 0xE0C070);
            }
            ImageResource buff = (ImageResource) GameContext.buffs.elementAt(k);
            assertEquals(px(buff.image, 5, 5), px(img, 47, 171));
            assertText(img, Fonts.fontMono, remain[k], 54, 165, Graphics.LEFT);
            assertText(img, Fonts.fontCaption, buff.label, 42, 181, Graphics.LEFT);
        }
        onUiThread(() -> ((ImageResource) GameContext.buffs.elementAt(3)).image = null);
        paint();  // the selected buff without an icon: no cursor, no icon
        press(SOFT_RIGHT);
        assertNull(canvas.modal);
    }

    @Test
    public void buffSaysNoBuffWhenThereAreNone() throws Exception {
        home(5);
        onUiThread(new Runnable() { public void run() { GameContext.buffs.removeAllElements(); } });
        press(RIGHT, DOWN);
        Image img = paint();
        assertText(img, Fonts.fontTitle, "NO BUFF", 126, 146, Graphics.LEFT);
        assertEquals(0x241D16, px(img, 120, 60));  // the smaller box, 100 high from y 100
        press(SOFT_RIGHT);
        assertNull(canvas.modal);
    }

    @Test
    public void mapDrawsNodesMarksTheAvatarAndScrollsWhileAnArrowIsHeld() throws Exception {
        home(6);
        MapScreen m = (MapScreen) canvas.modal;
        assertEquals(10, GameContext.mapNodes.size());
        assertEquals(180, get(m, "scrollX"));  // the avatar centred: (120, 68 + 99)
        assertEquals(151, get(m, "scrollY"));
        Image img = paint();
        assertEquals(0x7A9A5A, px(img, 115, 156));  // town icon
        assertTrue(count(img, 0xE05050, 116, 159, 8, 8) > 32);  // avatar mark
        MapNode town = (MapNode) GameContext.mapNodes.elementAt(0);
        town.name = null;  // the same map without the town's name, then the name drawn on it
        Image ref = paint();
        town.name = "DRAGON EMPERY";
        int y = 130;  // the name centred on the node, its top within 30 px above the node
        while (y < 167 && !textAt(img, ref, Fonts.fontMono, town.name, 120, y, Graphics.HCENTER)) y++;
        assertTrue(y < 167);
        assertEquals(0x6E6E6E, px(img, 200, 142));  // link to STONE FORD, at its middle
        assertEquals(0x6E6E6E, px(img, 70, 232));  // link to LONGRASS, at its middle
        assertEquals(0x30271E, px(img, 33, 280));  // ... cut at the footer
        hold(RIGHT, true);
        for (int i = 0; i < 3; i++) paint();
        hold(RIGHT, false);
        int x = get(m, "scrollX");  // one 4 px step a paint while held
        assertTrue(x >= 192);
        for (int i = 0; i < 3; i++) paint();
        Thread.sleep(300);
        assertEquals(x, get(m, "scrollX"));
        img = paint();
        assertTrue(count(img, 0xE05050, 116 - (x - 180), 159, 8, 8) > 32);
        hold(LEFT, true);
        for (int i = 0; i < 3; i++) paint();
        hold(LEFT, false);
        assertTrue(get(m, "scrollX") < x);
        hold(UP, true);
        for (int i = 0; i < 40; i++) paint();
        hold(UP, false);
        assertEquals(0, get(m, "scrollY"));
        press(SOFT_RIGHT);
        assertNull(canvas.modal);
        assertEquals(0, GameContext.mapNodes.size());
    }
}
