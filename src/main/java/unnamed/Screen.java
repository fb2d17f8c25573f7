package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen shown by the MainCanvas in one of its layers. The canvas paints it, hands it the keys
 * while it is the top open layer and delivers the server's replies to it.
 */
public abstract class Screen {

    public MainCanvas controller;

    public Screen(MainCanvas controller) {
        this.controller = controller;
    }

    public abstract void paint(Graphics g);

    public abstract void handleKey(int keyCode);

    public void keyReleased(int keyCode) {
    }

    /** Receives the index chosen in an OptionMenu. */
    public void choose(byte index) {
    }

    /** Closes the screen. */
    public abstract void exit();

    /** The answer of a yes/no TransitionScreen (mode 2). */
    public void onConfirm(boolean accepted) {
    }

    /** The reply to a posted event; status 1 is success. */
    public void onEvent(GameEvent event, byte status) {
    }
}
