/*
 * Drives the running game from its home menu. Each test picks an entry by index through
 * Harness.home, which returns to the home menu, presses Down that many times and then Select, and
 * waits for the server's reply. It then checks which screen opened in canvas.modal and the counts
 * the test server sent. It paints once, so drawing that screen must not throw.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Each home entry posts its event and opens its screen with the stand-in's data. */
public class HomeTest {

    @Test
    public void playersOpensThePlayerListPage() throws Exception {
        Harness.home(0);
        assertTrue(Harness.canvas.modal instanceof PlayerListScreen);
        // Ten players over three pages, as the test server sends them.
        assertEquals(10, GameContext.players.size());
        assertEquals(3, GameContext.pageCount);
        Harness.paint();
    }

    @Test
    public void friendsOpensTheFriendList() throws Exception {
        Harness.home(1);
        assertTrue(Harness.canvas.modal instanceof FriendListScreen);
        assertEquals(10, GameContext.friends.size());
        Harness.paint();
    }

    @Test
    public void mailOpensTheMailbox() throws Exception {
        Harness.home(2);
        assertTrue(Harness.canvas.modal instanceof MailScreen);
        assertTrue(GameContext.mailbox.count() > 0);
        Harness.paint();
    }

    @Test
    public void talkOpensTheNpcDialog() throws Exception {
        Harness.home(3);
        assertTrue(Harness.canvas.modal instanceof TextDialogScreen);
        assertEquals("OLD MARTA", Harness.canvas.world.getCurrent().owner.name);
        Harness.paint();
    }

    @Test
    public void shopOpensTheNpcShop() throws Exception {
        Harness.home(4);
        assertTrue(Harness.canvas.modal instanceof ShopScreen);
        assertEquals(24, Harness.canvas.world.getCurrent().owner.cardCount());
        Harness.paint();
    }

    @Test
    public void buffOpensTheBuffs() throws Exception {
        Harness.home(5);
        assertTrue(Harness.canvas.modal instanceof BuffScreen);
        assertEquals(6, GameContext.buffs.size());
        Harness.paint();
    }

    @Test
    public void mapOpensTheWorldMap() throws Exception {
        Harness.home(6);
        assertTrue(Harness.canvas.modal instanceof MapScreen);
        assertEquals(10, GameContext.mapNodes.size());
        Harness.paint();
    }

    @Test
    public void anEntryWithTheServerStoppedShowsTheFailureNotice() throws Exception {
        Harness.start();
        // The server stops after the login, so only the entry's own request fails.
        Harness.stopServer();
        try {
            Harness.home(0);
            // A failed request opens no screen; the general failure notice waits in nextScreen
            // instead.
            assertNull(Harness.canvas.modal);
            assertTrue(Harness.canvas.nextScreen instanceof TransitionScreen);
            // The left soft key (OK) closes the notice, and after the paint the option menu is
            // still set.
            Harness.press(Harness.SOFT_LEFT);
            assertNull(Harness.canvas.nextScreen);
            Harness.paint();
            assertNotNull(Harness.canvas.optionMenu);
        } finally {
            // The server is restarted on the same port whatever the outcome, because every test in
            // the run shares the game and its login.
            Harness.startServer();
        }
    }
}
