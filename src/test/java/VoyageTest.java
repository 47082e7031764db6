/*
 * Drives a ShipTradeCanvas through the Phone helper by pressing keys and typing digit strings,
 * then checks the canvas and its GameState fields. setUp must start the phone, delete saves and
 * begin a new game with "23" in that order, so each test opens on the destination screen with no
 * earlier save. It also replaces game.random with a Phone.Calm instance. The tests cover route
 * choice, the fitting shop, ship upgrades, booking, supplies, sailing, arrival and saving,
 * pausing, bankruptcy and accidents.
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;

public class VoyageTest {
    ShipTradeCanvas game;
    GameState state;

    @Before
    public void setUp() throws Exception {
        game = Phone.start();
        Phone.deleteSaves();
        Phone.newGame("23");
        state = game.gameState;
        game.random = new Phone.Calm();
    }

    @Test
    public void destinationWrapsWithinTheRegionsRoutes() {
        assertEquals("destinationselaction", game.currentScreen);
        // Route index 0 wraps left to 3 and right back to 0, so this region offers four routes.
        Phone.press(Phone.LEFT);
        assertEquals(3, game.routeIndex);
        Phone.press(Phone.RIGHT);
        assertEquals(0, game.routeIndex);
        Phone.type("333");
        assertEquals(3, game.routeIndex);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("gameslot", game.currentScreen);
        Phone.press(Phone.LEFT_SOFT, '9');
        assertEquals("shipCustomization", game.currentScreen);
    }

    @Test
    public void fittingTradesAtTheItemsPricesAndRefusesTooMuch() {
        Phone.type("911");
        assertEquals("单人间", game.itemName);
        assertTrue(Phone.drawnText().contains("\n适合生活丰富\n"));
        // Buying 12 rooms at 500 each costs 6000, and selling 5 back later returns only 250 each,
        // so cash ends 4750 below START_CASH.
        Phone.type("312#");
        assertEquals(12, state.roomStock[0]);
        assertEquals(GameState.START_CASH - 12 * 500, state.cash);
        Phone.type("125#");
        assertEquals(7, state.roomStock[0]);
        assertEquals(GameState.START_CASH - 12 * 500 + 5 * 250, state.cash);

        // Both over-large requests are refused, and the refusal shows only in statusMessage: stock
        // stays at 7 and cash is unchanged.
        Phone.type("1399#");
        assertEquals("请减少数量", game.statusMessage);
        assertEquals(7, state.roomStock[0]);
        Phone.type("*128#");
        assertEquals("请减少数量", game.statusMessage);
        assertEquals(7, state.roomStock[0]);
        assertEquals(GameState.START_CASH - 12 * 500 + 5 * 250, state.cash);

        // Moving to another item puts transactionMode back to 0.
        Phone.type("*23");
        assertEquals("家庭间", game.itemName);
        assertEquals(0, game.transactionMode);
    }

    @Test
    public void upgradeOnlyWhenCashAllowsChargesPriceLessTradeIn() {
        Phone.type("911310#9");
        // With only the starting cash, '7' leaves the customization screen open.
        Phone.press('7');
        assertEquals("shipCustomization", game.currentScreen);
        state.cash = 150000;
        // Repaints so the screen reflects the new cash before '7' is pressed again.
        game.repaint();
        game.serviceRepaints();
        Phone.press('7');
        assertEquals("shipUpgrade", game.currentScreen);
        Phone.press('#');
        assertEquals("shipCustomization", game.currentScreen);
        // Confirming sells back the 10 rooms at 250 each: 150000 - 100000 + 2500 = 52500. The new
        // region 2 has three room types and starts at route index 4.
        Phone.press('7', '*');
        assertEquals(2, state.region);
        assertEquals(150000 - 100000 + 10 * 250, state.cash);
        assertEquals(0, state.roomStock[0]);
        assertEquals(3, state.roomNames.length);
        assertEquals(4, game.routeIndex);
        assertEquals("destinationselaction", game.currentScreen);
    }

    @Test
    public void bookingFeesMoveAndRoomsFillToTheirTargets() throws Exception {
        Phone.fitOut(10);
        int fee = state.roomFees[0];
        // RIGHT raises the selected row's fee by one FEE_STEP; after DOWN, LEFT lowers row 1 below
        // its route fare.
        Phone.press(Phone.RIGHT);
        assertEquals(fee + GameState.FEE_STEP, state.roomFees[0]);
        Phone.press(Phone.DOWN, Phone.LEFT);
        assertEquals(1, game.selectedRow);
        assertEquals(state.routeFares[0][1] - GameState.FEE_STEP, state.roomFees[1]);
        Phone.press(Phone.UP);
        // Booking fills row 0 up to its target, here all 10 rooms.
        Phone.bookAll();
        assertEquals(10, state.bookedCounts[0]);
        assertEquals(state.bookingTargets[0], state.bookedCounts[0]);
    }

    @Test
    public void bookingTargetsFallAsTheFeeRisesAndWithRain() throws Exception {
        Phone.fitOut(10);
        game.season = "winter";
        game.weatherCache[0] = "晴";
        // Twelve steps take the fee from 250 to 370, and the target becomes 10 * (500 - 370) / 250
        // = 1300 / 250 = 5 in integer division.
        for (int i = 0; i < 12; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(10 * (2 * 250 - 370) / 250, state.bookingTargets[0]);

        Phone.toMenu();
        // A new voyage puts the fee back to 250.
        Phone.press(Phone.DOWN, Phone.FIRE, Phone.LEFT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("bookRooms", game.currentScreen);
        assertEquals(250, state.roomFees[0]);
        game.season = "winter";
        game.weatherCache[0] = "雨";
        Phone.press(Phone.RIGHT_SOFT);
        // With rain the reference price is 187, so 10 * (374 - 250) / 187 = 1240 / 187 = 6.
        assertEquals(10 * (2 * 187 - 250) / 187, state.bookingTargets[0]);
    }

    @Test
    public void suppliesStepFuelRefundAboveFullAndChargeTheFee() throws Exception {
        Phone.fitOut(10);
        Phone.bookAll();
        int cash = state.cash;
        // Fuel starts at 6 and moves in steps; fourteen presses reach the cap of 100, and the cash
        // falls by 100 * 10.
        Phone.press(Phone.RIGHT);
        assertEquals(7, state.fuel);
        Phone.press(Phone.LEFT);
        assertEquals(6, state.fuel);
        for (int i = 0; i < 14; i++) {
            Phone.press(Phone.RIGHT);
        }
        assertEquals(100, state.fuel);
        assertEquals(cash - 100 * 10, state.cash);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("feedback", game.currentScreen);
        // Sailing burns 14 fuel and also takes 600, adds 10 room fees and subtracts 10 upkeep
        // charges.
        assertEquals(100 - 14, state.fuel);
        assertEquals(cash - 1000 - 600 + 10 * state.roomFees[0] - 10 * GameState.UPKEEP[0], state.cash);
    }

    @Test
    public void suppliesWithoutCashForTheFeeIsBankruptcy() throws Exception {
        Phone.fitOut(10);
        Phone.bookAll();
        // At 650, pressing RIGHT already ends in bankruptcy.
        state.cash = 650;
        Phone.press(Phone.RIGHT);
        assertEquals("bankrrupt", game.currentScreen);
        assertTrue(state.canBook);
    }

    @Test
    public void voyageEndsOnTimeCountsThePortAndSavesAndTheLastPortEndsTheGame() throws Exception {
        Phone.fitOut(10);
        Phone.bookAll();
        Phone.sail();
        Phone.press(Phone.RIGHT);
        assertEquals(1, game.feedbackChoice);
        assertEquals(10, state.passengers[0]);
        // Arrival counts the port, allows booking again and writes a save whose fields hold the
        // screen, the cash and a "null" entry.
        Phone.arrive();
        assertEquals("destinationselaction", game.currentScreen);
        assertTrue(Phone.drawnText().contains(game.seaNames[0]));
        assertEquals(1, state.portsVisited);
        assertTrue(state.canBook);
        String[] fields = Phone.saves()[0].split(",");
        assertEquals("destinationselaction", fields[1]);
        assertEquals("" + state.cash, fields[7]);
        assertEquals("null", fields[67]);
        assertEquals("1", fields[79]);

        // Once every port has been reached, the next arrival ends the game, and '*' starts a new
        // one on the destination screen.
        Phone.reachAllPorts();
        Phone.press('9', Phone.RIGHT_SOFT);
        Phone.bookAll();
        Phone.sail();
        Phone.arrive();
        assertEquals("gameOver", game.currentScreen);
        assertTrue(game.gameEnded);
        Phone.press('*');
        assertEquals("destinationselaction", game.currentScreen);
    }

    @Test
    public void voyageShopsMidwayAndPausesWhileHidden() throws Exception {
        Phone.fitOut(10);
        Phone.bookAll();
        Phone.sail();
        Phone.press('#');
        assertEquals("shipCustomization", game.currentScreen);
        assertTrue(game.feedbackActive);
        // Time spent in the shop moves clockStart forward by at least as long, so the voyage clock
        // does not count it.
        Thread.sleep(300);
        long start = game.clockStart;
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("feedback", game.currentScreen);
        assertTrue(game.clockStart - start >= 300);

        start = game.clockStart;
        // Showing another Displayable pauses the game, and on return clockStart is moved by the
        // hidden time.
        Display.getDisplay(Phone.midlet).setCurrent(new Form("call"));
        Phone.waitUntil(() -> game.paused, 2000);
        Thread.sleep(300);
        Display.getDisplay(Phone.midlet).setCurrent(game);
        Phone.waitUntil(() -> !game.paused, 2000);
        assertTrue(game.clockStart - start >= 300);

        Phone.press('#');
        start = game.clockStart;
        Display.getDisplay(Phone.midlet).setCurrent(new Form("call"));
        Phone.waitUntil(() -> !game.isShown(), 2000);
        Display.getDisplay(Phone.midlet).setCurrent(game);
        Phone.waitUntil(game::isShown, 2000);
        Thread.sleep(300);
        // While hidden inside the shop, no refresh timer runs; leaving still shifts the clock, but
        // never past the current time.
        assertNull(game.refreshTimer);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(game.clockStart - start >= 300);
        assertTrue(game.clockStart <= System.currentTimeMillis());
    }

    @Test
    public void cashBelowZeroOnAVoyageIsBankruptcy() throws Exception {
        Phone.fitOut(10);
        Phone.bookAll();
        Phone.sail();
        state.cash = -1;
        // A negative balance is noticed by the running voyage without any key press, so the test
        // waits up to 2 seconds.
        Phone.waitUntil(() -> game.currentScreen.equals("bankrrupt"), 2000);
        assertTrue(game.gameEnded);
    }

    @Test
    public void anAccidentDestroysAFacilityAndTheLeftSoftKeyClosesTheNotice() throws Exception {
        // Buys 2 of the first service facility, then fits 10 rooms.
        Phone.type("921" + "32#" + "9");
        Phone.type("11" + "310#" + "9");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.bookAll();
        // Only nextInt() is overridden to return 0, and on sailing this sets off the accident that
        // leaves 1 of the 2 facilities.
        game.random = new Random() {
            public int nextInt() {
                return 0;
            }
        };
        Phone.sail();
        assertTrue(game.showingError);
        assertEquals("维护", game.errorLines[1]);
        assertEquals(1, state.serviceStock[0]);
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(game.showingError);
    }
}
