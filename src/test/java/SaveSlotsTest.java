/*
 * Checks the name screen and the three save slots, with the store deleted before each test. An
 * empty name is refused, a name in use asks before overwriting, and saving a fourth name when
 * three exist drops the oldest. Multi-tap presses cycle through a key's letters and then its
 * digit, and a pause starts a new letter.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class SaveSlotsTest {
    ShipTradeCanvas game;

    @Before
    public void setUp() throws Exception {
        game = Phone.start();
        Phone.deleteSaves();
    }

    /** A new game saved as the player leaves fitting for booking. */
    void savedGame(String digits) {
        Phone.newGame(digits);
        Phone.fitOut(1);
    }

    /**
     * Each record begins with the name, up to its first comma.
     */
    String[] saveNames() throws Exception {
        String[] names = Phone.saves();
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].substring(0, names[i].indexOf(","));
        }
        return names;
    }

    @Test
    public void namingRefusesAnEmptyNameAndAsksBeforeOverwriting() throws Exception {
        Phone.startNaming();
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("gameslot", game.currentScreen);
        assertEquals("请输入", game.nameErrorLine1);
        // Typing "236" gives "ADM", and RIGHT_SOFT deletes the M.
        Phone.type("236");
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("AD", game.nameInput.text.toString());

        savedGame("23");
        Phone.startNaming();
        Phone.type("23");
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(game.pendingOverwrite);
        assertEquals("存储已经使用", game.nameErrorLine1);
        // Confirming the overwrite keeps a single record named AD.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("destinationselaction", game.currentScreen);
        assertArrayEquals(new String[]{"AD"}, saveNames());
        Phone.press(Phone.RIGHT_SOFT, Phone.LEFT_SOFT, Phone.LEFT_SOFT);
        assertEquals(12, game.portsLeft.size());

        savedGame("45");
        savedGame("67");
        Phone.startNaming();
        Phone.type("89");
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(game.confirmOverwrite);
        assertEquals("数据库满了", game.nameErrorLine1);
        assertArrayEquals(new String[]{"AD", "GJ", "MP"}, saveNames());
        // Confirming drops the first record, AD, and appends TW at the end.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("destinationselaction", game.currentScreen);
        assertArrayEquals(new String[]{"GJ", "MP", "TW"}, saveNames());
    }

    @Test
    public void multiTapCyclesEachKeysLettersThenItsDigit() throws Exception {
        Phone.startNaming();
        // The 2 key cycles A, B, C, 2 and back to A, so five presses give A; four presses of 7
        // give S.
        Phone.type("22222" + "7777" + "00");
        assertEquals("AS0", game.nameInput.text.toString());
        Phone.type("9999");
        // After the pause, the next 9 starts a new letter instead of moving past Z.
        Thread.sleep(1600);
        Phone.type("9");
        assertEquals("AS0ZW", game.nameInput.text.toString());
    }
}
