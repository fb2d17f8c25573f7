/*
 * Shows a waiting notice while a trade request is pending, and reacts to the reply to event 3032
 * or to CANCEL. A refusal or a cancel closes GameContext.tradeSession and drops it, while an
 * acceptance keeps it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Waits for the trade partner's answer (3032). The answer, or CANCEL, ends the wait; the trade
 * session is closed when the trade is refused or cancelled.
 */
public final class WaitScreen extends Screen {

    public WaitScreen(MainCanvas controller, byte mode) {
        super(controller);
    }

    public void paint(Graphics g) {
        MainCanvas.drawBox(g, 180, 100);
        // With no session left, the partner name is empty instead of the paint failing.
        String partner = GameContext.tradeSession != null ? GameContext.tradeSession.partnerName : "";
        Fonts.fontPlain.drawWrapped(g, "WAITING FOR " + partner + " TO ANSWER...", 40, 110, 160, Graphics.LEFT | Graphics.TOP);
        controller.drawSoftKeys(g, null, "CANCEL", true);
    }

    public void handleKey(int keyCode) {
        if (Fonts.isBackKey(keyCode)) {
            closeTrade();
            exit();
        }
    }

    public void exit() {
        controller.nextScreen = null;
    }

    public void onEvent(GameEvent event, byte status) {
        if (event.id != 3032) return;
        if (status == 1) {
            // On acceptance the session stays in GameContext for the trade, and the notice takes
            // the nextScreen slot.
            controller.nextScreen = new TransitionScreen(controller, "THE TRADE WAS ACCEPTED.", (byte) 0);
        } else {
            closeTrade();
            controller.nextScreen = new TransitionScreen(controller, "THE TRADE WAS REFUSED.", (byte) 0);
        }
    }

    /**
     * The null check makes a cancel after a refusal, or a second call, do nothing.
     */
    private void closeTrade() {
        if (GameContext.tradeSession != null) {
            GameContext.tradeSession.close();
            GameContext.tradeSession = null;
        }
    }
}
