package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTheHomeMenuAndItAnswersKeys() throws Exception {
        MainCanvas canvas = Harness.start();
        Harness.paint();
        assertNotNull(canvas.optionMenu);
        assertEquals("HERO", GameContext.hero.name);
        // Down twice to MAIL, Up once to FRIENDS, then select opens the friend list.
        Harness.press(Harness.DOWN, Harness.DOWN, Harness.UP, Harness.SELECT);
        assertTrue(canvas.modal instanceof FriendListScreen);
    }
}
