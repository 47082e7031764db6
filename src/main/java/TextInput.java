/*
 * Multi-tap text entry box. A digit key appends that key's first letter, and pressing the same key
 * again within 1.5 s cycles through its letters. The right soft key deletes the last character.
 * showInput draws the box and starts an InputWatchdog timer that repaints every 10 ms until the
 * screen changes. lastKey and lastKeyTime link one key press to the next.
 */
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextInput {

    public ShipTradeCanvas game;
    public StringBuffer text;

    public int blinkCounter = 0;        //  text input光标闪烁计数
    public Timer blinkTimer;

    public TextInput(ShipTradeCanvas game) {
        this.game = game;
        text = new StringBuffer();
    }

    public void showInput(Graphics g, String page) {
        g.setColor(0x000000);
        g.fillRect(27, 35, 74, 16);
        g.setColor(0xFFFFFF);
        g.fillRect(28, 36, 72, 14);
        // 绘制输入框
        drawInput(g);
        // Only one timer runs per input; the watchdog clears blinkTimer when it stops, so the next
        // showInput starts a new one.
        if (blinkTimer == null) {
            blinkTimer = new Timer();
            blinkTimer.schedule(new InputWatchdog(this, page), 0, 10);
        }
    }

    public void drawInput(Graphics g) {

        // recentKey hides the cursor for 1.5 s after a key press.
        if (System.currentTimeMillis() - lastKeyTime > 1500 && recentKey)
            recentKey = false;
        int blinkInterval = 5;

        g.setColor(0x000000);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));


        // The cursor is drawn on every fifth draw, only while no key was pressed recently and the
        // text is shorter than 10 characters.
        if (blinkCounter % blinkInterval == 0 && !recentKey && text.length() < 10) {
            // x is offsetX plus the left edge of an 80-pixel field centred on the screen, plus 7.
            g.drawString(text.toString() + "|", game.offsetX + (game.screenWidth - 80) / 2 + 7, 38, Graphics.LEFT | Graphics.TOP);
            blinkCounter = 0;
        } else {
            g.drawString(text.toString(), game.offsetX + (game.screenWidth - 80) / 2 + 7, 38, Graphics.LEFT | Graphics.TOP);
        }
        blinkCounter++;
    }

    public int lastKey = 100;

    /**
     * Each key's letters are followed by its digit. Pressing 2 five times quickly gives A, B, C, 2
     * and then A again.
     */
    public char key2Chars[] = {'A', 'B', 'C', '2'};
    public char key3Chars[] = {'D', 'E', 'F', '3'};
    public char key4Chars[] = {'G', 'H', 'I', '4'};
    public char key5Chars[] = {'J', 'K', 'L', '5'};
    public char key6Chars[] = {'M', 'N', 'O', '6'};
    public char key7Chars[] = {'P', 'Q', 'R', 'S', '7'};
    public char key8Chars[] = {'T', 'U', 'V', '8'};
    public char key9Chars[] = {'W', 'X', 'Y', 'Z', '9'};


    public void cycleLetter(char chars[]) {
        try {

            // The last character must be one of this key's characters, or nothing changes. On
            // empty text, charAt throws and the error is caught.
            char key = text.charAt(text.length() - 1);

            for (int i = 0; i < chars.length; i++) {
                if (key == chars[i]) {
                    text = text.deleteCharAt(text.length() - 1);
                    if (i == chars.length - 1) {
                        // Setting i to -1 makes chars[i + 1] wrap from the digit back to the first
                        // letter.
                        i = -1;
                    }
                    text = text.append(chars[i + 1]);
                    return;
                }
            }
        } catch (Exception e) {
            System.out.println("2 " + e);
        }
    }


    public long lastKeyTime = 0; //上次按键时间
    public boolean recentKey = false;


    public void handleKey(int keyCode, int code) {
        int length = text.length();
        // -7: 右软键，删除最后一个字符
        if (code == -7) {
            if (length > 0) {
                text = text.deleteCharAt(length - 1);
            }
            blinkCounter = 0;
            recentKey = false;
            // 100 matches no digit key, so the next digit starts a new character instead of
            // cycling the one before the deleted one.
            lastKey = 100;
        }

        try {
            // A new character is added only while the text plus 8 pixels stays narrower than seven
            // W's, and only when 1.5 s have passed or a different key was pressed. Cycling an
            // existing character skips the width check.
            if (game.textWidth(text.toString()) + 8 < game.textWidth("WWWWWWW") && (System.currentTimeMillis() - lastKeyTime > 1500 || keyCode != lastKey)) {
                try {
                    if (keyCode == '0') {
                        text = text.append(" ");
                        lastKey = '0';
                    } else if (keyCode == '1') {
                        text = text.append("1");
                        lastKey = '1';
                    } else if (keyCode == '2') {
                        text = text.append("A");
                        lastKey = '2';
                    } else if (keyCode == '3') {
                        text = text.append("D");
                        lastKey = '3';
                    } else if (keyCode == '4') {
                        text = text.append("G");
                        lastKey = '4';
                    } else if (keyCode == '5') {
                        text = text.append("J");
                        lastKey = '5';
                    } else if (keyCode == '6') {
                        text = text.append("M");
                        lastKey = '6';
                    } else if (keyCode == '7') {
                        text = text.append("P");
                        lastKey = '7';
                    } else if (keyCode == '8') {
                        text = text.append("T");
                        lastKey = '8';
                    } else if (keyCode == '9') {
                        text = text.append("W");
                        lastKey = '9';
                    }
                } catch (Exception e) {
                    System.out.println("11 " + e);
                }
            } else if (System.currentTimeMillis() - lastKeyTime < 1500 && lastKey == '0' && keyCode == '0'
                    ) {
                try {
                    char c = text.charAt(text.length() - 1);
                    if (c == ' ') {
                        text = text.deleteCharAt(text.length() - 1);
                        text = text.append("0");
                    } else if (c == '0') {
                        text = text.deleteCharAt(text.length() - 1);
                        text = text.append(" ");
                    }
                } catch (Exception e) {
                    System.out.println("1 " + e);
                }
            } else if (System.currentTimeMillis() - lastKeyTime < 1500) {
                if (lastKey == '2' && keyCode == '2') {
                    cycleLetter(key2Chars);
                } else if (lastKey == '3' && keyCode == '3') {
                    cycleLetter(key3Chars);
                } else if (lastKey == '4' && keyCode == '4') {
                    cycleLetter(key4Chars);
                } else if (lastKey == '5' && keyCode == '5') {
                    cycleLetter(key5Chars);
                } else if (lastKey == '6' && keyCode == '6') {
                    cycleLetter(key6Chars);
                } else if (lastKey == '7' && keyCode == '7') {
                    cycleLetter(key7Chars);
                } else if (lastKey == '8' && keyCode == '8') {
                    cycleLetter(key8Chars);
                } else if (lastKey == '9' && keyCode == '9') {
                    cycleLetter(key9Chars);
                }
            }
            // Runs after every call, even a delete or an ignored key, so the timeout restarts each
            // time and the cursor stays hidden.
            recentKey = true;
            lastKeyTime = System.currentTimeMillis();
        } catch (Exception e) {
        }

    }

}
