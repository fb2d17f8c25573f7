package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game server stand-in on a free localhost port and the MIDlet under MicroEmulator's
 * Headless launcher, once per test run, and presses keys as a player does.
 */
final class Harness {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static MainCanvas canvas;
    private static Process server;
    private static int port;

    /** The running program's canvas, at the home menu with the login done. */
    static synchronized MainCanvas start() throws Exception {
        if (canvas == null) {
            ServerSocket free = new ServerSocket(0);
            port = free.getLocalPort();
            free.close();
            startServer();
            File jad = File.createTempFile("game", ".jad");
            jad.deleteOnExit();
            FileWriter w = new FileWriter(jad);
            w.write("MIDlet-1: Game, , unnamed.GameMidlet\nMIDlet-Name: Game\nMIDlet-Vendor: unnamed\n"
                    + "MIDlet-Version: 1.0\nServer-URL: http://localhost:" + port + "/\nPlayer-Name: HERO\n");
            w.close();
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "unnamed.GameMidlet", "--propertiesjad", jad.getPath()});
            canvas = SaveRecord.controller;
            waitFor(new Check() { public boolean ok() { return GameContext.currentPlayer.id != 0; } });
        }
        onUiThread(new Runnable() { public void run() { canvas.goBack(); } });
        return canvas;
    }

    static void startServer() throws Exception {
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/GameServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        for (String line = out.readLine(); !line.contains("listening"); line = out.readLine()) {
            System.out.println(line);
        }
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                server.destroy();
            }
        });
    }

    static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    interface Check {
        boolean ok();
    }

    static void waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.ok(); i++) {
            Thread.sleep(50);
        }
        if (!check.ok()) throw new AssertionError("timed out");
    }

    /** Presses and releases keys on the UI thread, waiting after each for the reply it asked for. */
    static void press(int... keys) throws Exception {
        for (final int key : keys) {
            onUiThread(new Runnable() {
                public void run() {
                    canvas.keyPressed(key);
                    canvas.keyReleased(key);
                }
            });
            waitFor(new Check() { public boolean ok() { return !canvas.waiting; } });
            onUiThread(new Runnable() { public void run() { } });
        }
    }

    /** Runs the task on the UI thread, as key events and replies run, and waits for it. */
    static void onUiThread(final Runnable task) throws InterruptedException {
        final Throwable[] thrown = new Throwable[1];
        final boolean[] done = new boolean[1];
        canvas.display.callSerially(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    thrown[0] = t;
                }
                done[0] = true;
            }
        });
        waitFor(new Check() { public boolean ok() { return done[0]; } });
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
    }

    /** Chooses the home menu entry at index: down to it, then select. */
    static void home(int index) throws Exception {
        start();
        for (int i = 0; i < index; i++) press(DOWN);
        press(SELECT);
    }

    /** Paints the whole canvas once on the UI thread, as the loop does. */
    static Image paint() throws InterruptedException {
        final Image image = Image.createImage(240, 300);
        onUiThread(new Runnable() {
            public void run() {
                canvas.paint(image.getGraphics());
            }
        });
        return image;
    }
}
