/*
 * Draws the main menu and the room-booking rows, moves the cursor, acts on menu choices, and keeps
 * a ten-entry high-score table in the record store "d". The table is held in the parallel arrays
 * scores and names, highest first. addScore inserts an entry and then saveScores rewrites all ten
 * records. loadScores reads records 1 to 10 and falls back to initRecords when opening or reading
 * fails. Each record is a 4-byte big-endian score followed by the name as 2-byte characters.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class ScoreBoard {
    public ShipTradeCanvas game;
    public int scrollOffset = 0;
    /**
     * Appended after the first row's text on the game options screen.
     */
    public String soundSetting = "off";//声音状态初始化

    public ScoreBoard(ShipTradeCanvas game) {
        this.game = game;
    }

   public void drawMenu(Graphics g, String[] items, String headerText) {
        // x, y 坐标
        int x = 20;
        game.fontHeight();
        int lineHeight = 13;
        // Centres the block of rows. With a screen height of 128, 5 items and adding 0, y starts
        // at (128 - 65) / 2 + 1 = 32.
        int y = (game.screenHeight - (lineHeight + adding) *
                items.length) / 2 + 1;
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // The options and load screens start at a fixed y of 30 instead.
            if (game.currentScreen.equals("gameoption")||game.currentScreen.equals("loadGame")) {
            y = 30;
            }
        // A list taller than the screen makes y negative, so it is clamped to the top.
        if (y < 0) {
            y = 0;
        }
            g.setColor(0x0080ff);
            g.drawString(headerText, 8, 10, Graphics.TOP | Graphics.LEFT);

      g.setColor(0x000000);
            // 项目数量
        for (int i = 0; i < items.length; i++) {
            // The highlight follows game.selectedRow, which this menu shares with the other
            // screens.
            if (i == game.selectedRow) {
                // 选择背景框颜色
                g.setColor(0xffffff);
                        // A 96-pixel rounded box sits behind the selected row.
                        g.fillRoundRect(16, y - 1, 96, lineHeight + 1, 6, 6);
                    }
            g.setColor(0x000000);
            if (game.currentScreen.equals("gameoption") && i == 0) {
                // Under this header the first row is drawn 3 pixels lower than the others.
                if (headerText.equals("选择存储")) {
                    g.drawString(items[i].trim() + "  " + soundSetting, x, y + 3, Graphics.TOP | Graphics.LEFT);
                        System.out.println("aaa");
                    } else {
                        g.drawString(items[i].trim() + "  " + soundSetting, x, y, Graphics.TOP | Graphics.LEFT);
                    }

            } else {
                    g.drawString(items[i].trim(), x, y, Graphics.TOP | Graphics.LEFT);
               }
            y = y + lineHeight + adding;
            }
        }

    public String[] names = {"A","A","A","A","A","A","A","A","A","A"};
    public int[] scores = {0,0,0,0,0,0,0,0,0,0};
    public int rowPadding;
    public int rowY;
    public boolean showingScores = false;
    public int rowHeight;
    /**
     * String copies of scores, filled when the high-score screen opens.
     */
    public String[] scorelist = new String[10];
    public int scrollPad = 0;
    /**
     * Extra pixels added to lineHeight between menu rows in drawMenu.
     */
    public int adding = 0;

    public void drawBookingRows(Graphics g, String titles[], int pageSize, int[] images, int[] fees,
                         int[] booked, int[] takings) {
        // Shows at most pageSize rows, and no more than there are titles. firstCol has four
        // labels, so no more than four rows can be drawn. fees and takings need an entry for
        // each row.
        int availableRows = pageSize;
        String[] firstCol = {"单身","家庭","情侣","豪华"};
        if (titles.length < availableRows)
            availableRows = titles.length;
        //	显示行数

        rowPadding = 5;     //	两行间的空隙
        rowY = 42;
        rowHeight = 11;
       for (int i = 0; i < availableRows; i++) {
            if (i == game.selectedRow) {
                g.setColor(0xFFFFFF);
                g.fillRoundRect(0, rowY - 1, 124, 12, 5, 5);
            }
          game.gameState.drawText(g, 2, rowY, firstCol[i].trim(), "small");
            game.drawSmallTwoLines(g,"$"+String.valueOf(fees[i]),"",57,rowY,Graphics.LEFT | Graphics.TOP,"small");
            g.setColor(0xeebd00);
            // Between the fee at x 57 and the takings at x 112, a filled box carries the arrow
            // image twice, turned 90 and 270 degrees so the two point opposite ways.
            g.fillRect(71, rowY, 12, 7);
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.drawImage(game.upArrowImage, 71, rowY, Graphics.LEFT | Graphics.TOP, DirectGraphics.ROTATE_90);
            dg.drawImage(game.upArrowImage, 76, rowY, Graphics.LEFT | Graphics.TOP, DirectGraphics.ROTATE_270);
                game.drawSmallTwoLines(g,"$"+String.valueOf(takings[i]),"",112,rowY,Graphics.LEFT | Graphics.TOP,"small");

           // rowPadding / 5 is 1, so rows are 12 pixels apart: 42, 54, 66 and 78 for four rows.
           rowY += rowHeight + rowPadding / 5;
        }
    }


    //	光标走向
    public void moveCursor(int keyevent,String[] strings,int size) {
        // Moves the selection with wraparound at both ends and keeps highScoreMenu.scrollOffset in
        // step. Going up from 0 with 10 items and a size of 4 selects 9 and sets the offset to the
        // last window, 10 - 4 = 6.
        int availableRows = Math.min(size, strings.length);

        switch (keyevent) {

            case Canvas.UP:
                    game.selectedRow--;
                    if (game.selectedRow < 0) {
                        game.selectedRow = strings.length - 1;
                        if (strings.length > availableRows)
                            game.highScoreMenu.scrollOffset = strings.length - availableRows;
                    } else if (game.selectedRow < availableRows - 1 && game.selectedRow >= 0)
                        ;
                    else
                        game.highScoreMenu.scrollOffset--;
                    break;
                    case Canvas.DOWN:
                            game.selectedRow++;
                            if (game.selectedRow > strings.length - 1) {
                                game.selectedRow = 0;
                                game.highScoreMenu.scrollOffset = 0;
                            }
                        // Moving down past the visible rows slides the window by one. Wrapping to
                        // row 0 has already reset it.
                        if (game.selectedRow >= availableRows) {
                        game.highScoreMenu.scrollOffset++;
                }
        }
        game.repaintCanvas();
    }


public void selectItem(Graphics g) {

    // Main-menu rows: 0 new game, 1 load, 2 high scores, 3 help, 4 about, 5 either enters a high
    // score after an ended game or exits.
    switch (game.selectedRow) {
        case 0:
//new game
                    game.currentScreen = "gameslot";

                game.loadingSave = false;
                game.gameState.startNewGame();

                break;
        case 1:
//LOAD SAVE
                    game.currentScreen = "loadGame";
                    game.loadSaveNames();
                    game.selectedRow = 0;
                break;

        case 2://高分榜
                    // Scores are turned into text for the high-score screen each time it opens.
                    for(int i =0;i<10;i++){
                        scorelist[i] = "" + scores[i];
                    }
                    showingScores = false;
                    game.animating = false;
                    game.currentScreen = "highscores";
                    game.upArrowImage = game.loadImageIfNull(game.upArrowImage, "/up_arrow.png");
                    // The refresh timer is created only once and reused after that.
                    if (game.refreshTimer == null) {
                        game.refreshTimer = new Timer();
                    }
                break;
                            case 3: //帮助
                                game.currentScreen = "help";
                game.upArrowImage = game.loadImageIfNull(game.upArrowImage, "/up_arrow.png");

                break;

        case 4: //关于我们
                        game.currentScreen = "about";
                          game.upArrowImage = game.loadImageIfNull(game.upArrowImage, "/up_arrow.png");
                break;
                            case 5:
                // gameEnded is cleared here, so the next choice of row 5 exits instead.
                if(game.gameEnded) {
                    game.currentScreen = "saveHighScore";
                    game.gameEnded = false;
                   } else {
                    game.openShipCustomization();
                    game.midlet.exitGame();
                }
                break;
        }
        game.repaintCanvas();
    }

    /** Write an Integer to bytes at offset */
    private static void writeInt(int num, byte[] bytes, int offset) {
        // Big-endian: 1,000,000 (0x000F4240) becomes the bytes 00 0F 42 40.
        bytes[offset + 0] = (byte)((num & 0xFF000000) >> 24);
        bytes[offset + 1] = (byte)((num & 0x00FF0000) >> 16);
        bytes[offset + 2] = (byte)((num & 0x0000FF00) >> 8 );
        bytes[offset + 3] = (byte) (num & 0x000000FF);
    }

    /** Write a Character to bytes at offset */
    private static void writeChar(char num, byte[] bytes, int offset) {
        bytes[offset + 0] = (byte)((num & 0xFF00) >> 8);
        bytes[offset + 1] = (byte) (num & 0x00FF);
    }

    /** Read an Integer from byte at offset */
    private static int readInt(byte[] bytes, int offset) {
        // Masking with 0xFF undoes Java's sign extension of bytes, so the byte -1 reads as 255.
        int b0 = 0xFF & bytes[offset + 0];
        int b1 = 0xFF & bytes[offset + 1];
        int b2 = 0xFF & bytes[offset + 2];
        int b3 = 0xFF & bytes[offset + 3];
        return ((b0 << 24) | (b1 << 16) | (b2 << 8) | b3);
    }

    /** Read a Character from byte at offset */
    private static char readChar(byte[] bytes, int offset) {
        int b0 = 0xFF & bytes[offset + 0];
        int b1 = 0xFF & bytes[offset + 1];
        return (char)((b0 << 8) | b1);
    }

    public void addScore(String name, int score) {
        // pos walks up from the last slot while the new score is at least the stored one, so ties
        // land above equal scores. With 50, 40, 30, 0 and so on, a new 40 stops pos at 0 and goes
        // in at index 1. A score below all ten leaves pos at 9 and changes nothing, but the table
        // is still saved.
        int pos = 9;
        while ((pos >= 0) && (score >= scores[pos])) {
            pos--;
        }
        if (pos < 9) {
            // Shifting from the bottom up moves each entry before it is overwritten, and the tenth
            // entry is dropped.
            for (int i = 9; i > pos + 1; i--) {
                scores[i] = scores[i - 1];
                names[i] = names[i - 1];
            }
            scores[pos + 1] = score;
            names[pos + 1] = name;
            System.out.println(scores[pos + 1] + "");
        }
        saveScores();

    }

    public void initRecords() {
        RecordStore records = null;
        try {
            // Creates the store if it is missing and appends ten records in table order. In a new
            // store these get IDs 1 to 10, the IDs that saveScores and loadScores use as i + 1.
            records = RecordStore.openRecordStore("d", true);
            if (records != null) {

                for (int i = 0; i < 10; ++i) {
                    // The record length is 4 bytes plus 2 per character, so the default name "A"
                    // gives 6 bytes.
                    byte[] data = new byte[4 + (names[i].length() * 2)];
                    int pos = 0;
                    writeInt(scores[i], data, pos);
                    pos += 4;
                    for (int t = 0; t < names[i].length(); ++t) {
                        writeChar(names[i].charAt(t), data, pos);
                        pos += 2;
                    }
                    int id = records.addRecord(data, 0, data.length);
                    System.out.println("RecId:" + (id));
                }
            }

        } catch (Exception ex) {
            System.out.println("initScore");
            ex.printStackTrace();
        } finally {
            try {
                records.closeRecordStore();
            } catch (Exception ex) {
            }

        }

    }

    /** Save the current scores */
    public void saveScores() {
        RecordStore records = null;
        try {
            // Open the existing record store
            records = RecordStore.openRecordStore("d", false);
            if (records != null) {
                for (int i = 0; i < 10; ++i) {
                    byte[] data = new byte[4 + (names[i].length() * 2)];
                    int pos = 0;
                    writeInt(scores[i], data, pos);
                    pos += 4;
                    for (int t = 0; t < names[i].length(); ++t) {
                        writeChar(names[i].charAt(t), data, pos);
                        pos += 2;
                    }
                    // Overwrites record i + 1 in place, so the store keeps exactly the ten slots
                    // that initRecords made.
                    records.setRecord(i + 1, data, 0, data.length);
                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                records.closeRecordStore();
            } catch (Exception ex) {
            }

        }
    }

    /** Load a scores */
    public void loadScores() {
        RecordStore records = null;
        try {
            // Load from record store, initialize it if that fails
            records = RecordStore.openRecordStore("d", false);
            byte[] data;
            for (int i = 0; i < 10; ++i) {
                data = records.getRecord(i + 1);
                if (data != null) {
                    int pos = 0;
                    scores[i] = readInt(data, pos);
                    pos += 4;
                    // The character count comes from the record length: a 6-byte record gives one
                    // character.
                    char[] name = new char[((data.length - 4) / 2)];
                    try {
                        for (int t = 0; t < name.length; ++t) {
                            name[t] = readChar(data, pos);
                            pos += 2;
                        }
                        names[i] = new String(name);
                    } catch (Exception ex) {
                    }

                }
            }
        } catch (Exception ex) {
            System.out.println("LoadScore");
            ex.printStackTrace();
            // If the store cannot be opened or read, it is filled from whatever the arrays hold at
            // that point, the defaults on a first run.
            initRecords();
        } finally {
            try {
                records.closeRecordStore();
            } catch (Exception ex) {
            }

        }
    }
}
