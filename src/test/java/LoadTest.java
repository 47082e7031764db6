/*
 * Drives the load-game screen through Phone's key presses. The first test checks the screen with
 * nothing saved, then checks that a saved game comes back with its cash, rooms, region, route and
 * booking flag. The second test fills every saved array and number with distinct values, saves,
 * loads into another game and saves again, expecting the same record text.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The "no saves" screen needs a JVM that has seen no save yet, so it runs first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoadTest {
    ShipTradeCanvas game;
    GameState state;

    @Before
    public void setUp() throws Exception {
        game = Phone.start();
        state = game.gameState;
    }

    /**
     * From the top menu row, DOWN and FIRE open the load screen, and LEFT_SOFT then picks the
     * first record.
     */
    void loadFirstSave() {
        Phone.toMenu();
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals("loadGame", game.currentScreen);
        Phone.press(Phone.LEFT_SOFT);
    }

    @Test
    public void loadSaysNoSavesThenRestoresASavedGame() throws Exception {
        loadFirstSave();
        assertNull(game.savedNames);
        assertEquals("loadGame", game.currentScreen);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("menupage", game.currentScreen);

        Phone.newGame("23");
        // Two RIGHT presses on the destination screen choose route 2, which the load later
        // restores.
        Phone.press(Phone.RIGHT, Phone.RIGHT);
        Phone.fitOut(3);
        Phone.newGame("45");
        // '9' opens the fitting screen, as in MenuTest. The other keys act there, but the screen
        // is never left for booking, so no second save is written and the first record stays AD's.
        Phone.type("9" + "11" + "37#");
        loadFirstSave();
        assertEquals("AD", game.playerName);
        assertEquals("shipCustomization", game.currentScreen);
        // Three single rooms at 500 each.
        assertEquals(GameState.START_CASH - 3 * 500, state.cash);
        assertEquals(3, state.roomStock[0]);
        assertEquals(1, state.region);
        assertEquals(2, game.routeIndex);
        assertEquals(2, state.roomNames.length);
        assertTrue(state.canBook);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("bookRooms", game.currentScreen);
    }

    @Test
    public void saveRecordReadsBackFieldForField() throws Exception {
        Phone.deleteSaves();
        Phone.newGame("67");
        Phone.type("911310#9");
        int[][] arrays = {state.roomStock, state.serviceStock, state.specialStock, state.barStock,
                state.restaurantStock, state.leisureStock, state.roomFees, state.passengers,
                state.routeFares[0], state.routeFares[1], state.routeFares[2], state.routeFares[3]};
        // Counting up from 1 makes every value distinct, so a field read back into the wrong slot
        // changes the record.
        int value = 1;
        for (int[] array : arrays) {
            for (int i = 0; i < array.length; i++) {
                array[i] = value++;
            }
        }
        state.cash = 4321;
        state.fuel = 37;
        state.portsVisited = 5;
        state.playTime = 12345;
        state.shipLevel = 7;
        game.repaint();
        game.serviceRepaints();
        Phone.press(Phone.RIGHT_SOFT);
        String saved = Phone.saves()[0];
        assertEquals(84, saved.split(",").length);

        // A different game is loaded over and saved, so matching text shows every field is both
        // written and read.
        Phone.newGame("89");
        loadFirstSave();
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(saved, Phone.saves()[0]);
    }
}
