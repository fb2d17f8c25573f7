/*
 * Shows a buy prompt for GameContext.selectedCard and, on select, posts event 2003, whose request
 * EventRecord writes as that card's id. When the 2003 reply arrives, onEvent closes the prompt and
 * queues a TransitionScreen with a message chosen from the reply status.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Asks whether to buy the selected card (mode 4) and posts the buy (2003); the reply's notice
 * tells the result.
 */
public final class ActionScreen extends Screen {

    public ActionScreen(MainCanvas controller, byte mode) {
        super(controller);
    }

    public void paint(Graphics g) {
        Card card = GameContext.selectedCard;
        MainCanvas.drawBox(g, 180, 100);
        Fonts.fontPlain.drawWrapped(g, "BUY " + card.name + " FOR " + card.cost + " GOLD?", 40, 110, 160,
                Graphics.LEFT | Graphics.TOP);
        controller.drawSoftKeys(g, "BUY", "BACK", true);
    }

    public void handleKey(int keyCode) {
        if (Fonts.isSelectKey(keyCode, false)) {
            // The request body is read from GameContext.selectedCard when it is written, so that
            // card must stay selected until then.
            controller.postEvent((byte) 0, true, true, (short) 2003, GameContext.listener);
        } else if (Fonts.isBackKey(keyCode)) {
            exit();
        }
    }

    public void exit() {
        // Clears the card's chosen mark but leaves GameContext.selectedCard set, so onEvent can
        // still read the card's name after closing.
        GameContext.selectedCard.state = 0;
        controller.actionScreen = null;
    }

    public void onEvent(GameEvent event, byte status) {
        if (event.id != 2003) return;
        exit();
        // Statuses 1 and 3 replace this fallback text; any other status keeps it.
        String text = Transition.textFor((byte) -1);
        if (status == 1) {
            text = "YOU BOUGHT " + GameContext.selectedCard.name + ".";
        } else if (status == 3) {
            text = "NOT ENOUGH GOLD.";
        }
        controller.nextScreen = new TransitionScreen(controller, text, (byte) 0);
    }
}
