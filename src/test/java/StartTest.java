import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashHandsOverToTheGameAndTheFirstKeyShowsTheMenu() throws Exception {
        ShipTradeCanvas game = Phone.start();
        assertTrue(Phone.firstScreen instanceof SplashCanvas);
        assertSame(game, Display.getDisplay(Phone.midlet).getCurrent());
        assertTrue(game.introPending);
        Phone.press('5');
        assertFalse(game.introPending);
        assertEquals("menupage", game.currentScreen);
    }
}
