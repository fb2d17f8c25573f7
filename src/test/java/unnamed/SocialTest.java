/*
 * Drives the player list, friend list, mailbox, search form, talk dialog and trade flow end to end
 * through key presses sent by Harness, against the server Harness runs for the tests. Helpers open
 * a tab from the home menu, page or step down to a row found by id, and choose popup entries by
 * digit; each test then checks GameContext state, the open screen layers, and notice text read
 * through notice. Private screen fields such as scroll positions and popup entries are read by
 * reflection. The server's data persists across tests, so each test picks rows that no other test
 * alters, and the page helpers build their own lists locally.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/**
 * Player list, search form, friend list and mailbox, driven by keys from the start against the
 * stand-in (HERO is player 1; friends 2..13; ids divisible by 3 are offline; odd partners refuse a
 * trade; mails 1..12, the system mails 3, 6, 9, 12 hold gold). The stand-in keeps its state, so each
 * test uses its own players, friends and mails and finds rows by id.
 */
public class SocialTest {

    /**
     * CLEAR is a key code passed to press like the Harness keys; the other three are the tab
     * numbers Harness.home takes.
     */
    private static final int CLEAR = -8, PLAYERS = 0, FRIENDS = 1, MAIL = 2;

    private static MainCanvas c() {
        return Harness.canvas;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, so each name must
        // be declared by that screen class itself, not inherited.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static int num(Object o, String name) throws Exception {
        // Works for byte, short or int fields alike, since all go through Number.
        return ((Number) field(o, name)).intValue();
    }

    /** The labels of a screen's private popup entries, comma separated. */
    private static String labels(Object screen, String name) throws Exception {
        Vector v = (Vector) field(screen, name);
        StringBuffer s = new StringBuffer();
        // A null vector yields an empty string, which is how the player's own row is checked.
        for (int i = 0; v != null && i < v.size(); i++) {
            s.append(i > 0 ? "," : "").append(((MenuEntry) v.elementAt(i)).text);
        }
        return s.toString();
    }

    /** The text of the open notice or question; the key then closes it. */
    private static String notice(int key) throws Exception {
        // A notice or question is expected to be open as nextScreen.
        assertTrue("a notice is open", c().nextScreen instanceof TransitionScreen);
        String text = (String) field(c().nextScreen, "text");
        press(key);
        // The given key must close it; a notice that stays open fails here.
        assertNull(c().nextScreen);
        return text;
    }

    private static int indexOf(Vector rows, int code) {
        for (int i = 0; rows != null && i < rows.size(); i++) {
            // Matches on Tile id so tests do not depend on row order; -1 means absent or a null
            // list.
            if (((Tile) rows.elementAt(i)).id == code) return i;
        }
        return -1;
    }

    private static int mailIndex(int id) {
        for (byte i = 0; i < GameContext.mailbox.count(); i++) {
            // mailbox is indexed by byte, so the loop counter is a byte.
            if (GameContext.mailbox.get(i).id == id) return i;
        }
        return -1;
    }

    private static void down(int rows) throws Exception {
        // Guards against an index of -1, which would otherwise press nothing and select the wrong
        // row without any error.
        assertTrue("row on this page", rows >= 0);
        while (rows-- > 0) press(DOWN);
    }

    /**
     * Opens a list from the home menu. Harness.home closes the layers with goBack, without the
     * list's own exit, so the page a test left is reset here as BACK resets it.
     */
    private static void open(int tab) throws Exception {
        // Reset first so Harness.home never opens a list on a stale page.
        GameContext.page = 1;
        Harness.home(tab);
    }

    /** Opens the player list, pages to the player, selects it and chooses a popup entry by digit. */
    private static void playerMenu(int id, char entry) throws Exception {
        open(PLAYERS);
        while (indexOf(GameContext.players, id) < 0 && GameContext.page < GameContext.pageCount) press('#');
        down(indexOf(GameContext.players, id));
        // SELECT opens the row's popup, and the digit picks the entry at that 1-based position.
        press(SELECT, entry);
    }

    private static void friendMenu(int id, char entry) throws Exception {
        open(FRIENDS);
        down(indexOf(GameContext.friends, id));
        press(SELECT, entry);
    }

    private static MailItem selectMail(int id) throws Exception {
        open(MAIL);
        down(mailIndex(id));
        // Looks the row up again by id rather than by position, so the returned item is the one
        // that was selected.
        return GameContext.mailbox.get((byte) mailIndex(id));
    }

    // ---- the jobs ----

    @Test
    public void listsPageWithStarAndHashAndTheScrollbarFollowsTheSelection() throws Exception {
        open(PLAYERS);
        Screen list = c().modal;
        // Players fill three pages of ten: page 2 starts at id 11 and page 3 at id 21.
        assertEquals(3, GameContext.pageCount);
        press('*');                                   // no page before the first: nothing is asked
        assertEquals(1, GameContext.page);
        down(4);                                      // five rows are visible
        // Rows 0 to 4 fit in view, so four Downs leave the scroll at 0; the fifth step sets one
        // offset unit.
        assertEquals(0, num(list, "scrollOffset"));
        down(1);
        int step = num(list, "scrollOffset");
        assertTrue(step > 0);
        down(5);                                      // the last row; one more Down does nothing
        // Ten rows on the page give five offset steps, so the offset after the last row is 5 *
        // step.
        assertEquals(5 * step, num(list, "scrollOffset"));
        for (int i = 0; i < 9; i++) press(UP);
        assertEquals(0, num(list, "scrollOffset"));
        press('#', '#', '#');                         // pages 2 and 3, and no page after the last
        assertEquals(3, GameContext.page);
        assertEquals(21, ((Tile) GameContext.players.elementAt(0)).id);
        press('*');
        assertEquals(2, GameContext.page);
        assertEquals(11, ((Tile) GameContext.players.elementAt(0)).id);
        Harness.paint();
        for (int tab = FRIENDS; tab <= MAIL; tab++) {  // a short last page
            open(tab);
            press('#');
            assertEquals(2, GameContext.page);
            // Friends and mail each have a second page with fewer than ten rows, which the paint
            // calls then draw.
            assertTrue(tab == FRIENDS ? GameContext.friends.size() < 10 : GameContext.mailbox.count() < 10);
            Harness.paint();
            press('*');
            assertEquals(1, GameContext.page);
            Harness.paint();
        }
        open(PLAYERS);                                // a new page starts at its first row, in view
        down(9);
        press('#');
        // After paging from row 9, both the thumb and the first visible row return to 0.
        assertEquals("thumb at the top", 0, num(c().modal, "scrollOffset"));
        assertEquals("first row in view", 0, num(c().modal, "scrollTop"));
    }

    @Test
    public void keysOneAndThreeSwitchTabsAtPageOneAndBackGoesHome() throws Exception {
        open(MAIL);
        int mailPages = GameContext.pageCount;
        open(FRIENDS);
        int friendPages = GameContext.pageCount;
        open(PLAYERS);
        // Paging first shows that switching tabs resets to page 1 and loads the other list's own
        // page count.
        press('#', '1');                              // PLAYER -> MAIL
        assertTrue(c().modal instanceof MailScreen);
        assertEquals(1, GameContext.page);
        assertEquals(mailPages, GameContext.pageCount);
        // The first mail page holds ten mails.
        assertEquals(10, GameContext.mailbox.count());
        press('1');                                   // MAIL -> FRIEND
        assertTrue(c().modal instanceof FriendListScreen);
        assertEquals(friendPages, GameContext.pageCount);
        assertEquals(2, ((Tile) GameContext.friends.elementAt(0)).id);
        press('3');                                   // FRIEND -> MAIL
        assertEquals(mailPages, GameContext.pageCount);
        press('3');                                   // MAIL -> PLAYER
        assertTrue(c().modal instanceof PlayerListScreen);
        assertEquals(1, GameContext.page);
        assertEquals(3, GameContext.pageCount);
        assertEquals(1, ((Tile) GameContext.players.elementAt(0)).id);
        press('#');
        assertEquals(2, GameContext.page);
        assertEquals(11, ((Tile) GameContext.players.elementAt(0)).id);
        for (int tab = PLAYERS; tab <= MAIL; tab++) {
            open(tab);
            // BACK from page 2 closes the list, resets the page to 1 and returns to the home menu.
            press('#', SOFT_RIGHT);
            assertNull(c().modal);
            assertEquals(1, GameContext.page);
            Harness.paint();
            assertNotNull("home menu", c().optionMenu);
        }
        // Leaving the lists drops their data: players and friends become null and the mailbox is
        // emptied.
        assertNull(GameContext.players);
        assertNull(GameContext.friends);
        assertEquals(0, GameContext.mailbox.count());
    }

    @Test
    public void playerMenuEntriesShowTheNoticeForEachStatus() throws Exception {
        // Player 14 sits on page 2, so playerMenu has to page to it; the second FRIEND request on
        // the same player gives a different notice because the server keeps the first.
        playerMenu(14, '2');                          // FRIEND
        assertEquals(Transition.textFor((byte) 28), notice(SOFT_LEFT));
        assertTrue(c().modal instanceof PlayerListScreen);
        playerMenu(14, '2');
        assertEquals(Transition.textFor((byte) 29), notice(SOFT_LEFT));
        // Player 2 is online and player 3 is offline, so the same entry gives a different notice
        // for each.
        playerMenu(2, '5');                           // TEAM
        assertEquals(Transition.textFor((byte) 60), notice(SOFT_LEFT));
        playerMenu(3, '5');
        assertEquals(Transition.textFor((byte) 43), notice(SOFT_LEFT));
        playerMenu(2, '6');                           // UNION
        assertEquals(Transition.textFor((byte) 60), notice(SOFT_LEFT));
        playerMenu(3, '6');
        assertEquals(Transition.getAlt((byte) 36), notice(SOFT_LEFT));
        playerMenu(3, '7');                           // TRADE
        assertEquals(Transition.textFor((byte) 43), notice(SOFT_LEFT));
    }

    @Test
    public void anAcceptedTradeWaitsForTheAnswerAndARefusalClosesTheSession() throws Exception {
        playerMenu(2, '7');
        // The answer comes back asynchronously, so the test waits until the notice appears.
        Harness.waitFor(() -> c().nextScreen instanceof TransitionScreen);
        assertNull(c().modal);
        assertEquals("THE TRADE WAS ACCEPTED.", notice(SOFT_LEFT));
        assertEquals(2, GameContext.tradeSession.partnerId);
        // Friend 5 is odd, so the trade is refused and the session is cleared.
        friendMenu(5, '5');                           // TALK MAIL TEAM UNION TRADE REMOVE
        Harness.waitFor(() -> c().nextScreen instanceof TransitionScreen);
        assertEquals("THE TRADE WAS REFUSED.", notice(SOFT_LEFT));
        assertNull(GameContext.tradeSession);
        // A waiting screen is set up directly on the UI thread to check that CANCEL clears both
        // the layer and the session.
        Harness.onUiThread(() -> {
            GameContext.tradeSession = new TradeSession();
            c().nextScreen = new WaitScreen(c(), (byte) 1);
        });
        press(SOFT_RIGHT);                            // CANCEL
        assertNull(c().nextScreen);
        assertNull(GameContext.tradeSession);
    }

    @Test
    public void talkSendsAPrivateMessageThatTheLogKeepsWithItsHeader() throws Exception {
        int logged = TradeLog.entries.size();
        playerMenu(2, '3');
        assertEquals("[PRIVATE:ARDEN] ", field(c().dialog, "header"));
        // Multi-tap: '4' once gives G and '6' three times steps through M, N to O.
        press('4', '6', '6', '6', SOFT_LEFT);         // G, M N O, SEND
        assertNull(c().dialog);
        assertEquals(logged + 1, TradeLog.entries.size());
        TradeData sent = (TradeData) TradeLog.entries.lastElement();
        assertEquals("[PRIVATE:ARDEN] GO", sent.message);
        assertEquals(2, sent.partnerId);
        assertEquals(1, sent.channel);
        // Sending leaves no pending tradeData behind.
        assertNull(GameContext.tradeData);
        friendMenu(7, '1');
        assertTrue(c().dialog instanceof DialogScreen);
        press('2', SOFT_LEFT);
        assertEquals("[PRIVATE:FENN] A", ((TradeData) TradeLog.entries.lastElement()).message);
        playerMenu(3, '3');                           // an offline player: failure, nothing logged
        press('2', SOFT_LEFT);
        // Player 3 is offline, so the send fails; the log count of logged + 2 below shows that
        // only the two successful sends were recorded.
        assertEquals(Transition.textFor((byte) -1), notice(SOFT_LEFT));
        assertEquals(logged + 2, TradeLog.entries.size());
    }

    @Test
    public void theMailComposerSendsToTheRecipientAndTellsTheResult() throws Exception {
        open(MAIL);
        // From the top row, Up twice wraps to the entry above CANCEL, which is WRITE.
        press(SELECT, UP, UP, SELECT);                // WRITE, the entry above CANCEL
        assertTrue(c().actionScreen instanceof TradeScreen);
        // Types HERO into the recipient field, then GO as the title and A in the next field, then
        // SEND.
        press('4', '4', '3', '3', '7', '7', '7', '6', '6', '6', DOWN, '4', '6', '6', '6', DOWN, '2', SOFT_LEFT);
        assertEquals("THE MAIL WAS SENT.", notice(SOFT_LEFT));
        assertNull(c().actionScreen);
        assertEquals("HERO", GameContext.mail.recipient);
        open(MAIL);
        // HERO is the current player, so the mail just sent arrives as the first row.
        MailItem got = GameContext.mailbox.get((byte) 0);
        assertEquals("GO", got.title);
        assertEquals("HERO", got.subtitle);
        // A reply fills in the recipient, but sending with no title gives the failure notice.
        press(SELECT, '2', SOFT_LEFT);                // REPLY, SEND with no title
        assertEquals("HERO", GameContext.mail.recipient);
        assertEquals(Transition.textFor((byte) -1), notice(SOFT_LEFT));
        press(SOFT_RIGHT);
        assertNull(c().actionScreen);
        // The MAIL entry presets the row's player as recipient, so only a title is typed.
        playerMenu(2, '4');                           // MAIL
        press('4', SOFT_LEFT);
        assertEquals("THE MAIL WAS SENT.", notice(SOFT_LEFT));
        assertEquals("ARDEN", GameContext.mail.recipient);
        assertEquals("G", GameContext.mail.title);
        friendMenu(7, '2');
        press('4', SOFT_LEFT);
        assertEquals("THE MAIL WAS SENT.", notice(SOFT_LEFT));
        assertEquals("FENN", GameContext.mail.recipient);
    }

    @Test
    public void mailboxViewsGetsOnceAndDeletesAfterYes() throws Exception {
        MailItem row = selectMail(1);
        // Status 1 becomes 2 once the mail is viewed.
        assertEquals(1, row.status);
        press(SELECT, '1');                           // VIEW
        assertTrue(c().actionScreen instanceof ClaimScreen);
        assertEquals("HELLO", GameContext.mail.title);
        assertEquals("ARDEN", GameContext.mail.sender);
        assertTrue(GameContext.mail.body.startsWith("Good to meet you"));
        assertEquals(2, row.status);
        Harness.paint();
        press(SOFT_RIGHT);
        assertNull(c().actionScreen);

        int gold = GameContext.currentPlayer.gold;
        MailItem gift = selectMail(3);
        assertEquals(100, gift.reward);
        // GET adds the reward to the player's gold once and clears claimable.
        press(SELECT, '2');                           // VIEW GET DELETE WRITE
        assertEquals(gold + 100, GameContext.currentPlayer.gold);
        assertFalse(gift.claimable);
        Harness.home(4);                              // SHOP shows the gold with the reward
        // The shop header shows the gold with the reward already added.
        NpcTest.assertText(Harness.paint(), Fonts.fontPlain, String.valueOf(gold + 100), 235, 41, Graphics.RIGHT);
        press(SOFT_RIGHT);
        selectMail(3);
        // After GET the entry is gone, so digit 2 now lands on DELETE, which asks first; answering
        // with SOFT_RIGHT keeps the mail and the gold.
        press(SELECT, '2');                           // GET is gone: DELETE asks
        assertEquals(2, num(c().nextScreen, "mode"));
        assertEquals(Transition.getAlt((byte) 17), notice(SOFT_RIGHT));
        assertTrue(mailIndex(3) >= 0);
        assertEquals(gold + 100, GameContext.currentPlayer.gold);

        selectMail(2);
        int count = GameContext.mailbox.count();
        press(SELECT, '3');                           // VIEW REPLY DELETE
        // SOFT_LEFT confirms the deletion: the row goes at once, and reopening the tab shows the
        // server dropped it too.
        assertEquals(Transition.getAlt((byte) 17), notice(SOFT_LEFT));
        assertEquals(count - 1, GameContext.mailbox.count());
        assertEquals(-1, mailIndex(2));
        open(MAIL);
        assertEquals(-1, mailIndex(2));
    }

    @Test
    public void friendRemoveAsksAndRemovesAfterYes() throws Exception {
        open(FRIENDS);
        // Friend 4 is used only here, so removing it does not disturb the other tests.
        down(indexOf(GameContext.friends, 4));
        int count = GameContext.friends.size();
        press(SELECT, '6');                           // TALK MAIL TEAM UNION TRADE REMOVE
        assertEquals(2, num(c().nextScreen, "mode"));
        // SOFT_RIGHT declines, and the count stays the same.
        assertEquals(Transition.getAlt((byte) 18), notice(SOFT_RIGHT));
        assertEquals(count, GameContext.friends.size());
        press(SELECT, '6');
        assertEquals(Transition.getAlt((byte) 18), notice(SOFT_LEFT));
        assertEquals(count - 1, GameContext.friends.size());
        assertEquals(-1, indexOf(GameContext.friends, 4));
        open(FRIENDS);
        assertEquals(-1, indexOf(GameContext.friends, 4));
    }

    @Test
    public void searchFormSendsNameAreaAndClassAndShowsTheResult() throws Exception {
        playerMenu(2, '1');                           // SEARCH
        assertTrue(c().actionScreen instanceof CharacterCreateForm);
        // CLEAR erases the G, and Down moves to the next field while keeping the name.
        press('4', CLEAR, '2', DOWN);                 // G, cleared, A; Down keeps the name
        assertEquals("A", GameContext.formValues[0]);
        press(LEFT);
        // Left on the area field steps to the previous area value.
        assertEquals("H.D.", GameContext.formValues[1]);
        press(RIGHT, RIGHT, RIGHT, UP, '2', CLEAR, DOWN, DOWN);
        assertEquals("D.E.", GameContext.formValues[1]);
        assertEquals("A", GameContext.formValues[0]);
        // Right steps forward through the class choices to class 2, then SEARCH sends all three
        // values and closes the form.
        press(LEFT, RIGHT, RIGHT, RIGHT, SOFT_LEFT);  // class 2 (MAGE), SEARCH
        assertEquals("2", GameContext.formValues[2]);
        assertNull(c().actionScreen);
        assertTrue(c().modal instanceof PlayerListScreen);
        assertEquals(1, GameContext.players.size());
        assertEquals("XAN", ((Tile) GameContext.players.elementAt(0)).name);
        press(SELECT, '1', DOWN, RIGHT, RIGHT, DOWN, RIGHT, RIGHT, RIGHT, SOFT_LEFT);  // D.E., THIEF
        // A search with no match leaves an empty list, which still paints.
        assertEquals(0, GameContext.players.size());  // NO PLAYER
        Harness.paint();
        // SELECT on an empty list reopens the search form.
        press(SELECT);                                // SEARCH on an empty list
        assertTrue(c().actionScreen instanceof CharacterCreateForm);
        // The first SOFT_RIGHT clears the name; the second, with nothing left to clear, acts as
        // BACK.
        press(SOFT_RIGHT, SOFT_RIGHT);                // CLEAR the name, then BACK
        assertNull(c().actionScreen);
    }

    // ---- the rules ----

    @Test
    public void aRefusedPageRollsBackWithTheFailureNotice() throws Exception {
        for (int tab = PLAYERS; tab <= MAIL; tab++) {
            open(tab);
            Class shown = c().modal.getClass();
            assertTrue(GameContext.pageCount > 1);
            // With the server stopped, each request fails; the finally block restarts it so later
            // tests still get answers.
            Harness.stopServer();
            try {
                press('#');
                // The page stays at 1, since a failed request does not advance it.
                assertEquals(1, GameContext.page);
                assertEquals(Transition.textFor((byte) -1), notice(SOFT_LEFT));
                // Friends uses '3' because its '1' key leads elsewhere; either way the switch
                // fails and the same screen class stays open.
                press(tab == FRIENDS ? '3' : '1');    // no other tab either
                assertEquals(Transition.textFor((byte) -1), notice(SOFT_LEFT));
                assertSame(shown, c().modal.getClass());
            } finally {
                Harness.startServer();
            }
        }
    }

    @Test
    public void menusOfferTheEntriesTheRowAndTheRankAllow() throws Exception {
        open(PLAYERS);
        Screen list = c().modal;
        // The player's own row has no popup, so SELECT opens the search form directly.
        assertEquals("", labels(list, "menuItems"));  // the player's own row: SELECT searches
        press(SELECT);
        assertTrue(c().actionScreen instanceof CharacterCreateForm);
        press(SOFT_RIGHT, DOWN);
        assertEquals("SEARCH,FIREND,TALK,MAIL,TEAM,UNION,TRADE", labels(list, "menuItems"));
        byte rank = GameContext.currentPlayer.rank;
        int union = GameContext.currentPlayer.unionId;
        try {
            // Rank 3, and below it unionId 0, each remove UNION; the finally block restores both
            // so other tests see the real player.
            GameContext.currentPlayer.rank = 3;
            press(DOWN);
            assertEquals("SEARCH,FIREND,TALK,MAIL,TEAM,TRADE", labels(list, "menuItems"));
            GameContext.currentPlayer.rank = rank;
            GameContext.currentPlayer.unionId = 0;
            press(UP);
            assertEquals("SEARCH,FIREND,TALK,MAIL,TEAM,TRADE", labels(list, "menuItems"));
        } finally {
            GameContext.currentPlayer.rank = rank;
            GameContext.currentPlayer.unionId = union;
        }
        open(FRIENDS);
        down(indexOf(GameContext.friends, 2));
        assertEquals("TALK,MAIL,TEAM,UNION,TRADE,REMOVE", labels(c().modal, "menuItems"));
        open(FRIENDS);
        down(indexOf(GameContext.friends, 3));        // offline
        // An offline friend offers only MAIL, UNION and REMOVE.
        assertEquals("MAIL,UNION,REMOVE", labels(c().modal, "menuItems"));
        // Three entries, so digit 4 is CANCEL and closes the popup without opening anything.
        press(SELECT, '4');                           // the digit after the last entry is CANCEL
        assertNull(c().optionMenu);
        assertNull(c().nextScreen);
        selectMail(1);                                // from a player, nothing to get
        // A mail from a player offers REPLY, while a system mail with gold offers GET in the same
        // place.
        assertEquals("VIEW,REPLY,DELETE,WRITE", labels(c().modal, "items"));
        selectMail(9);                                // a system mail with gold
        assertEquals("VIEW,GET,DELETE,WRITE", labels(c().modal, "items"));
    }

    @Test
    public void deletingARowKeepsTheSelectionInViewAndDropsTheScrollbarWhenTheRowsFit() throws Exception {
        // Six rows with five in view: selecting the last one scrolls by one row and shows a
        // scrollbar.
        Screen s = page(true, 6);                     // one row more than the five in view
        down(5);
        assertNotNull(field(s, "scrollBar"));
        assertEquals(1, num(s, "topIndex"));
        assertTrue(num(s, "scrollOffset") > 0);
        // An event code that the list treats as a successful deletion of the selected row.
        reply(3021);                                  // the last row goes
        assertEquals(5, GameContext.mailbox.count());
        // The selection moves up to the new last row, and with five rows the list fits, so the
        // scrollbar and scroll both reset.
        assertEquals(4, num(s, "selectedIndex"));
        assertNull(field(s, "scrollBar"));
        assertEquals(0, num(s, "topIndex"));
        assertEquals(0, num(s, "scrollOffset"));
        Harness.paint();

        s = page(false, 6);
        down(5);
        assertEquals(1, num(s, "topIndex"));
        reply(3025);
        assertEquals(5, GameContext.friends.size());
        assertEquals(4, num(s, "selectedIndex"));
        assertNull(field(s, "scrollBar"));
        Harness.paint();
    }

    /** A page of n made-up mails or friends in a new mail or friend list, as the only layer. */
    private static Screen page(final boolean mail, final int n) throws Exception {
        // Rebuilt on the UI thread after goBack, so the list is the only open layer and has no
        // server rows.
        Harness.start();
        Harness.onUiThread(() -> {
            c().goBack();
            GameContext.mailbox.clear();
            GameContext.friends = new Vector();
            // Both lists are filled with ids 900 and up, so one call can serve either screen, and
            // the ids never match rows from the server.
            for (int i = 0; i < n; i++) {
                MailItem m = new MailItem();
                m.id = 900 + i;
                m.title = m.subtitle = "M" + i;
                m.mailType = 1;
                GameContext.mailbox.add(m);
                Tile t = new Tile();
                t.id = 900 + i;
                t.name = t.area = "F" + i;
                t.classId = 1;
                GameContext.friends.addElement(t);
            }
            c().modal = mail ? (Screen) new MailScreen(c()) : new FriendListScreen(c());
        });
        return c().modal;
    }

    /** Delivers a success reply to the open list, as the canvas does after the stand-in's answer. */
    private static void reply(final int event) throws Exception {
        // Runs on the UI thread, as the canvas would deliver the reply.
        Harness.onUiThread(() -> c().modal.onEvent(new GameEvent((short) event), (byte) 1));
    }
}
