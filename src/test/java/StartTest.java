/*
 * Checks that the splash screen is shown first, that the game canvas then replaces it, and that
 * the first key clears the intro and opens the menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashHandsOverToTheGameAndTheFirstKeyShowsTheMenu() throws Exception {
        ShipTradeCanvas game = Phone.start();
        assertTrue(Phone.firstScreen instanceof SplashCanvas);
        // The host switches screens on its event thread, after setCurrent returns.
        Phone.waitUntil(() -> Display.getDisplay(Phone.midlet).getCurrent() == game, 2000);
        assertTrue(game.introPending);
        Phone.press('5');
        assertFalse(game.introPending);
        assertEquals("menupage", game.currentScreen);
    }
}
