/*
 * Checks the main menu: the cursor wraps across six rows, help and about pages turn and stop at
 * both ends, RIGHT_SOFT or '#' returns to the menu, and MENU leaves a game screen.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    ShipTradeCanvas game;

    @Before
    public void setUp() throws Exception {
        game = Phone.start();
        Phone.toMenu();
    }

    @Test
    public void menuCursorWrapsAndSelectOpensTheChosenScreen() {
        // From row 0, UP wraps to the last row, 5, and DOWN wraps back to 0.
        Phone.press(Phone.UP);
        assertEquals(5, game.selectedRow);
        Phone.press(Phone.DOWN);
        assertEquals(0, game.selectedRow);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(4, game.selectedRow);
        Phone.press(Phone.FIRE);
        assertEquals("about", game.currentScreen);
    }

    @Test
    public void helpAndAboutPagesTurnAndStopAtTheEnds() {
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals("help", game.currentScreen);
        // Each page holds six lines, so 13 lines give (13 - 1) / 6 = 2 and pages 0 to 2. Three
        // extra presses show the page stops at the end.
        int lastPage = (game.helpText.length - 1) / 6;
        for (int i = 0; i < lastPage + 3; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(lastPage, game.textPanel.page);
        Phone.press(Phone.UP);
        assertEquals(lastPage - 1, game.textPanel.page);
        for (int i = 0; i < lastPage + 3; i++) {
            Phone.press(Phone.UP);
        }
        assertEquals(0, game.textPanel.page);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("menupage", game.currentScreen);

        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals("about", game.currentScreen);
        // Four presses stop at page 2, so the about text has three pages.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(2, game.textPanel.page);
        Phone.press('#');
        assertEquals("menupage", game.currentScreen);
    }

    @Test
    public void f3LeavesAGameScreenForTheMenu() {
        Phone.newGame("23");
        // '9' on the destination screen opens the fitting screen.
        Phone.press('9');
        assertEquals("shipCustomization", game.currentScreen);
        Phone.press(Phone.MENU);
        assertEquals("menupage", game.currentScreen);
        assertEquals(0, game.textPanel.page);
    }
}
