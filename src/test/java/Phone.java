/*
 * The test harness. start launches the MIDlet once, on a daemon host thread, and waits for it.
 * Every other helper acts on the shared static game through its key handlers, so each test's state
 * follows from earlier tests in the same JVM. The helpers build on each other: toMenu, then
 * startNaming, then newGame. fitOut, bookAll, sail and arrive take a game through one voyage in
 * that order, while saves, deleteSaves and drawnText reach the save store and the painted text
 * directly.
 */
import static org.junit.Assert.assertEquals;

import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MyMidlet once per test JVM in MicroEmulator's headless host, with the phone of stubs/,
 * and presses its keys as a player's keys send them.
 */
public class Phone {
    /**
     * These codes go straight to keyPressed. Digits and symbols go as their characters, as type
     * sends them.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int LEFT_SOFT = -21, RIGHT_SOFT = -22, MENU = -23;

    /** Random numbers that never make an accident. */
    public static class Calm extends Random {
        /**
         * 1 % ACCIDENT_CHANCE is never 0, so finishFueling never destroys a facility.
         */
        public int nextInt() {
            return 1;
        }
    }

    public static MyMidlet midlet;
    public static ShipTradeCanvas game;
    /** What the display showed as soon as the MIDlet was created. */
    public static Displayable firstScreen;

    public static synchronized ShipTradeCanvas start() throws Exception {
        // Because the method is synchronized and checks for null, only the first caller launches
        // the host. Later callers get the same game.
        if (midlet == null) {
            Thread host = new Thread(() -> Headless.main(new String[]{"--device", "phone/device.xml",
                    "--rms", "memory", "--appclassloader", "system", "MyMidlet"}));
            // As a daemon thread, the host does not keep the JVM alive after the tests end.
            host.setDaemon(true);
            host.start();
            waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof MyMidlet, 10000);
            midlet = (MyMidlet) MIDletBridge.getCurrentMIDlet();
            waitUntil(() -> Display.getDisplay(midlet).getCurrent() != null, 10000);
            // The screen is captured as soon as it appears, before the game canvas replaces it.
            firstScreen = Display.getDisplay(midlet).getCurrent();
            waitUntil(() -> midlet.started, 10000);
            game = midlet.game;
        }
        return game;
    }

    public static void press(int... keys) {
        for (int key : keys) {
            // serviceRepaints finishes the paint for each key before the next key is sent.
            game.keyPressed(key);
            game.keyReleased(key);
            game.serviceRepaints();
        }
    }

    /** Presses each digit or symbol of keys in turn. */
    public static void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            // A char widens to its code, so '5' is sent as 53.
            press(keys.charAt(i));
        }
    }

    public static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls every 20 ms and fails with an AssertionError once millis have passed.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Back to the main menu, as F3 takes a player there from any game screen. */
    public static void toMenu() {
        // MENU is pressed only when the intro is still pending or another screen is showing; UP
        // then climbs to row 0.
        if (game.introPending || !game.currentScreen.equals("menupage")) {
            press(MENU);
        }
        while (game.selectedRow != 0) {
            press(UP);
        }
    }

    /**
     * A new game named by one press of each digit key given (keys 2 to 9 give A, D, G, J, M, P,
     * T, W), left on the destination screen of region 1.
     */
    public static void newGame(String digits) {
        startNaming();
        type(digits);
        press(LEFT_SOFT);
    }

    /** New game from the menu, with the name box emptied by the delete key. */
    public static void startNaming() {
        toMenu();
        press(FIRE);
        // RIGHT_SOFT deletes one character per press on the name screen.
        while (game.nameInput.text.length() > 0) {
            press(RIGHT_SOFT);
        }
    }

    /** The saved games' records, as text, in record order. */
    public static String[] saves() throws Exception {
        // Opening with create set to true gives an empty array when nothing has been saved. Record
        // IDs start at 1, so record i + 1 fills line i.
        RecordStore store = RecordStore.openRecordStore("CST1", true);
        String[] lines = new String[store.getNumRecords()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = new String(store.getRecord(i + 1));
        }
        store.closeRecordStore();
        return lines;
    }

    public static void deleteSaves() throws Exception {
        // The game's store is closed first, because a record store that is open cannot be deleted.
        // Ignoring both failures lets this run when the store is already closed or missing.
        try {
            game.recordStore.closeRecordStore();
        } catch (Exception ignored) {
        }
        try {
            RecordStore.deleteRecordStore("CST1");
        } catch (Exception ignored) {
        }
    }

    /** Buys single rooms on the fitting screen and leaves it for booking. */
    public static void fitOut(int rooms) {
        type("911" + "3" + rooms + "#" + "9");
        press(RIGHT_SOFT);
        assertEquals("bookRooms", game.currentScreen);
    }

    /** Books every room at a fee below what any weather pays, and opens supplies. */
    public static void bookAll() throws Exception {
        // Ten LEFT presses lower the fee by up to ten FEE_STEPs.
        for (int i = 0; i < 10; i++) {
            press(LEFT);
        }
        press(RIGHT_SOFT);
        // The first RIGHT_SOFT starts booking, and the wait allows up to 15 s for it to finish
        // before RIGHT_SOFT moves on.
        waitUntil(() -> !game.gameState.bookingUnderWay, 15000);
        press(RIGHT_SOFT);
        assertEquals("fuleRoom", game.currentScreen);
    }

    public static void sail() throws Exception {
        // On the fuel screen, RIGHT twice and then RIGHT_SOFT start the voyage.
        press(RIGHT, RIGHT, RIGHT_SOFT);
        assertEquals("feedback", game.currentScreen);
    }

    /** Every port reached, as the last of the routes' voyages leaves them. */
    public static void reachAllPorts() {
        for (int i = 0; i < game.portsLeft.size(); i++) {
            game.portsLeft.setElementAt("null", i);
        }
    }

    /** The text that one paint of the game's screen draws, line by line. */
    public static String drawnText() {
        final StringBuilder text = new StringBuilder();
        // Only drawString is recorded, one string per line; every other drawing call is discarded.
        game.paint(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
            }
            public void drawImage(Image image, int x, int y, int anchor) {
            }
            public void drawRect(int x, int y, int w, int h) {
            }
            public void fillRect(int x, int y, int w, int h) {
            }
            public void drawRegion(Image image, int x0, int y0, int w, int h, int transform, int x, int y, int anchor) {
            }
            public void drawLine(int x0, int y0, int x1, int y1) {
            }
            public void setClip(int x, int y, int w, int h) {
            }
            public void setColor(int r, int g, int b) {
            }
            public void setColor(int rgb) {
            }
            public void setFont(Font font) {
            }
        });
        return text.toString();
    }

    /** Moves the voyage clock past the voyage's length and runs the tick that sees it. */
    public static void arrive() throws Exception {
        // The animation is stopped and given 100 ms, then the tick below is run by hand.
        game.stopAnimation();
        Thread.sleep(100);
        // Uses the same length that drawFeedback computes, 16000 ms at fuel price 2, so progress
        // reads 100 percent.
        game.clockStart -= game.fuelPrices[game.routeIndex] * 24 * 1000 / 3;
        new GameTickTask(game).run();
    }
}
