package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The game's full-screen canvas. It paints its layers bottom to top, hands each key to the top
 * open layer, posts the events to the server and delivers the replies. With no layer open it
 * shows the home menu.
 */
public final class MainCanvas extends Canvas implements Runnable {

    private static final String[] HOME_ENTRIES = { "PLAYERS", "FRIENDS", "MAIL", "TALK", "SHOP", "BUFF", "MAP" };
    private static final short[] HOME_EVENTS = { 3026, 3023, 3018, 2002, 2001, 2004, 2005 };
    private static final String[] TAB_NAMES = { "FRIEND", "MAIL", "PLAYER" };

    /** Layers, bottom to top. */
    public Screen modal;
    public Screen menu;
    public Screen actionScreen;
    public OptionMenu optionMenu;
    public Screen dialog;
    public Screen nextScreen;
    /** Top receiver of a menu choice while pendingActive is set. */
    public Screen pendingMenu;
    public boolean pendingActive;

    /** Status of the reply being read; 1 is success. */
    public byte replyStatus;
    public EffectRegistry registry = new EffectRegistry();
    public World world = new World();

    final Display display;
    private final String serverUrl;
    /** Set while a posted event waits for its reply: keys are ignored. */
    boolean waiting;

    public MainCanvas(Display display, String serverUrl) {
        this.display = display;
        this.serverUrl = serverUrl;
        setFullScreenMode(true);
        SaveRecord.controller = this;
    }

    /** Repaints about ten times a second. */
    public void run() {
        while (true) {
            repaint();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        openHome();
        g.setColor(0x241D16);
        g.fillRect(0, 0, 240, 300);
        if (modal != null) modal.paint(g);
        if (menu != null) menu.paint(g);
        if (actionScreen != null) actionScreen.paint(g);
        if (optionMenu != null) optionMenu.paint(g);
        if (dialog != null) dialog.paint(g);
        if (nextScreen != null) nextScreen.paint(g);
        if (waiting) {
            Painter.fillRect(g, 0x000000, 0, 135, 240, 30);
            Fonts.fontPlain.draw(g, "WAITING...", 120, 150 - Fonts.fontPlain.height / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    protected void keyPressed(int keyCode) {
        if (waiting) return;
        openHome();
        Screen target = keyScreen();
        if (target != null) {
            target.handleKey(keyCode);
        } else if (optionMenu != null) {
            optionMenu.keyPressed(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        Screen target = keyScreen();
        if (!waiting && target != null) {
            target.keyReleased(keyCode);
        }
    }

    /** The screen that takes the keys, or null while the option menu is the top layer. */
    private Screen keyScreen() {
        if (nextScreen != null) return nextScreen;
        if (dialog != null) return dialog;
        return optionMenu != null ? null : topScreen();
    }

    /** The top open screen layer; the option menu is not a Screen and is left out. */
    private Screen topScreen() {
        if (nextScreen != null) return nextScreen;
        if (dialog != null) return dialog;
        if (actionScreen != null) return actionScreen;
        if (menu != null) return menu;
        return modal;
    }

    /** Shows the home menu when nothing else is open. */
    private void openHome() {
        if (!waiting && topScreen() == null && optionMenu == null) {
            Vector entries = new Vector();
            for (int i = 0; i < HOME_ENTRIES.length; i++) {
                entries.addElement(new MenuEntry(HOME_ENTRIES[i], (byte) 0, true));
            }
            optionMenu = new OptionMenu(this, Fonts.fontPlain, "HOME", entries, false, false);
        }
    }

    /** A choice of the home menu: posts its event; the reply opens the screen. */
    public void chooseItem(byte index) {
        if (index >= 0 && index < HOME_EVENTS.length) {
            postEvent((byte) 0, true, true, HOME_EVENTS[index], GameContext.listener);
        }
    }

    /** Closes every layer and returns to the home menu. */
    public void goBack() {
        modal = null;
        menu = null;
        actionScreen = null;
        optionMenu = null;
        dialog = null;
        nextScreen = null;
    }

    /** Rebuilds the open mail screen from the mailbox. */
    public void refreshMailbox() {
        if (modal instanceof MailScreen) {
            modal = new MailScreen(this);
        }
    }

    /**
     * Posts an event off the UI thread: the body is the id and then the record's request. The
     * reply's status goes to replyStatus, the record reads the rest, and the top screen (or the
     * home) gets onEvent. A connection that fails reaches it as status 2 when reportFailure is set.
     */
    public void postEvent(final byte channel, boolean showWait, final boolean reportFailure, final short id,
                          final SaveRecord record) {
        final byte[] request;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeShort(id);
            record.event = id;
            record.write(out);
            request = buffer.toByteArray();
        } catch (IOException e) {
            return;
        }
        if (showWait) waiting = true;
        new Thread() {
            public void run() {
                byte[] reply = null;
                try {
                    reply = exchange(request, channel != 2);
                } catch (IOException e) {
                    System.out.println("event " + id + " failed: " + e);
                }
                final byte[] body = reply;
                display.callSerially(new Runnable() {
                    public void run() {
                        waiting = false;
                        if (body == null || body.length == 0) {
                            if (reportFailure) deliver(id, (byte) 2);
                            return;
                        }
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
                        try {
                            replyStatus = in.readByte();
                            record.event = id;
                            record.read(in, new Long(System.currentTimeMillis()));
                        } catch (IOException e) {
                            System.out.println("event " + id + " reply: " + e);
                            replyStatus = 2;
                        }
                        deliver(id, replyStatus);
                    }
                });
            }
        }.start();
    }

    /** Channel 2 may wait long for the partner's answer, so it goes without timeouts. */
    private byte[] exchange(byte[] body, boolean timeouts) throws IOException {
        HttpConnection c = (HttpConnection) Connector.open(serverUrl, Connector.READ_WRITE, timeouts);
        try {
            c.setRequestMethod(HttpConnection.POST);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            c.setRequestProperty("Content-Length", String.valueOf(body.length));
            OutputStream os = c.openOutputStream();
            os.write(body);
            os.close();
            if (c.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            InputStream is = c.openInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = is.read(buf)) > 0) {
                reply.write(buf, 0, n);
            }
            is.close();
            return reply.toByteArray();
        } finally {
            c.close();
        }
    }

    private void deliver(short id, byte status) {
        GameEvent event = new GameEvent(id);
        Screen top = topScreen();
        if (top != null) {
            top.onEvent(event, status);
        } else if (status != 1) {
            nextScreen = new TransitionScreen(this, Transition.textFor((byte) -1), (byte) 0);
        } else {
            optionMenu = null;
            switch (id) {
                case 3026: modal = new PlayerListScreen(this); break;
                case 3023: modal = new FriendListScreen(this); break;
                case 3018: modal = new MailScreen(this); break;
                case 2002: modal = new TextDialogScreen(this); break;
                case 2001: modal = new ShopScreen(this); break;
                case 2004: modal = new BuffScreen(this); break;
                case 2005: modal = new MapScreen(this); break;
            }
        }
    }

    /** The frame of a screen, header and soft-key bar: style 3 is the social frame with its tabs, style 6 the map. */
    public void drawFrame(Graphics g, byte style, byte tab) {
        g.drawImage(BattleMode.headerBar, 0, 0, 0);
        g.drawImage(BattleMode.footerImage, 0, 300 - BattleMode.footerImage.getHeight(), 0);
        if (style == 3) {
            for (int i = 0; i < TAB_NAMES.length; i++) {
                Painter.fillRect(g, i == tab ? 0x46537E : 0x43382A, 4 + i * 78, 4, 76, 20);
                Fonts.fontPlain.draw(g, TAB_NAMES[i], 42 + i * 78, 14 - Fonts.fontPlain.height / 2, Graphics.HCENTER | Graphics.TOP);
            }
        } else {
            Fonts.fontLarge.draw(g, "MAP", 120, 14 - Fonts.fontLarge.height / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /** The soft-key labels: left under the left soft key, right under the right one. */
    public void drawSoftKeys(Graphics g, String left, String right, boolean bar) {
        int y = 300 - Fonts.fontPlain.height - 4;
        if (bar) Painter.fillRect(g, 0x241D16, 0, y - 2, 240, 300 - y + 2);
        if (left != null) Fonts.fontPlain.draw(g, left, 4, y, Graphics.LEFT | Graphics.TOP);
        if (right != null) Fonts.fontPlain.draw(g, right, 236, y, Graphics.RIGHT | Graphics.TOP);
    }

    /** Fills the whole screen with the backdrop of the given style. */
    public static void drawBackdrop(Graphics g, byte style) {
        Painter.fillRect(g, style == 2 ? 0x2B2219 : 0x241D16, 0, 0, 240, 300);
    }

    /** A panel of w by h centred on the screen. */
    public static void drawBox(Graphics g, int w, int h) {
        Painter.drawFrame(g, BattleMode.panelCorner, BattleMode.borderFrames, 0x43382A, (240 - w) / 2, (300 - h) / 2, w, h);
    }

    /** A value with its separator icon, right-aligned at x. */
    public static void drawStatus(Graphics g, int x, int y, int value) {
        String text = String.valueOf(value);
        int w = Painter.textWidth(Fonts.fontPlain, text);
        g.drawImage(BattleMode.separators[0], x - w - 2 - BattleMode.separators[0].getWidth(), y, 0);
        Fonts.fontPlain.draw(g, text, x, y, Graphics.RIGHT | Graphics.TOP);
    }
}
