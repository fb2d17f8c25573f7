package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The program's start: makes the MainCanvas from the JAD's settings (Server-URL, Player-Name),
 * shows it, starts its loop and posts the login.
 */
public final class GameMidlet extends MIDlet {

    private MainCanvas canvas;

    protected void startApp() {
        if (canvas != null) return;
        Display display = Display.getDisplay(this);
        canvas = new MainCanvas(display, getAppProperty("Server-URL"));
        GameContext.currentPlayer.name = getAppProperty("Player-Name");
        display.setCurrent(canvas);
        new Thread(canvas).start();
        CombatFormulas.setRegistry(canvas.registry);
        canvas.postEvent((byte) 0, true, true, (short) 1001, GameContext.listener);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
