/*
 * Plays one short game to its end and checks the top-ten store: ten entries exist at the start,
 * the finished game's score and name are stored first, and a new canvas lists them on the
 * high-score screen.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TopTenTest {

    @Test
    public void aFinishedGamesScoreIsOfferedSavedAndShown() throws Exception {
        ShipTradeCanvas game = Phone.start();
        RecordStore store = RecordStore.openRecordStore("d", false);
        assertEquals(10, store.getNumRecords());
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 'A'}, store.getRecord(10));
        store.closeRecordStore();

        // With Calm as the random source, no accident can change the run.
        game.random = new Phone.Calm();
        Phone.newGame("23");
        Phone.fitOut(1);
        Phone.bookAll();
        Phone.sail();
        // The cash set here is the score that the high-score list shows afterwards.
        game.gameState.cash = 1234567;
        Phone.reachAllPorts();
        Phone.arrive();
        assertEquals("gameEnd", game.currentScreen);
        Phone.press('*', Phone.UP, Phone.FIRE);
        assertEquals("saveHighScore", game.currentScreen);
        Phone.press(Phone.LEFT_SOFT);
        // Saving the score ends this MIDlet, so the bridge no longer reports it as current.
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());

        store = RecordStore.openRecordStore("d", false);
        assertArrayEquals(new byte[]{0, 0x12, (byte) 0xD6, (byte) 0x87, 0, 'A', 0, 'D'}, store.getRecord(1));
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 'A'}, store.getRecord(2));
        store.closeRecordStore();

        // A new canvas on the same MIDlet reads the store again from the start.
        Phone.game = new ShipTradeCanvas(Phone.midlet);
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals("highscores", Phone.game.currentScreen);
        assertEquals("AD", Phone.game.highScoreMenu.names[0]);
        assertEquals("1234567", Phone.game.highScoreMenu.scorelist[0]);
    }
}
