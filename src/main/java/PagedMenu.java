/*
 * Draws a list one page at a time and turns pages on up and down keys. The page index is shared
 * state: turnPage changes it, and drawPage or drawEntries draw the slice that starts at page *
 * pageSize. Each draw method sets pageSize itself, to 6 or 3, so turnPage steps by whichever size
 * was drawn last. drawPage also puts scroll arrows at the bottom centre when the list runs past
 * one page.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 分页菜单组件
public class PagedMenu {
    public ShipTradeCanvas game;
    public int page, pageSize;

    public PagedMenu(ShipTradeCanvas game) {
        this.game = game;
    }

    /**
     * Down moves forward only while another page of items remains, and up moves back but
     * never below page 0. With pageSize 6 and 13 items, the page goes 0 to 1 to 2 and then stops,
     * because 18 is not below 13.
     */
    public void turnPage(String[] items, int action) {
        if (action == Canvas.DOWN) {
            if ((this.page + 1) * pageSize < items.length) {
                this.page++;
            }
        } else if (action == Canvas.UP && this.page > 0) {
            this.page--;
        }
    }


    public void drawEntries(Graphics g, String[] items, int first, int last) {

        // Copies itemDescriptions from index first to index last inclusive and uses that copy in
        // place of items. Both indexes must lie inside itemDescriptions.
        String[] entries = new String[last - first + 1];

        for (int i = 0; i < entries.length; i++) {
            entries[i] = game.itemDescriptions[i + first].trim();
        }

        items = entries;
        int y = 0;
        int fontHeight = 8;
        // Three rows per page here, against six in drawPage, so switching between the two changes
        // how far a page index reaches.
        pageSize = 3;
        int start = 45;
        try {
            // Draws entries page*3 to page*3+2 of the copy, 8 pixels apart from y 45; indexes past
            // the end are skipped.
            for (int i = pageSize * page;
                 i < pageSize * page + pageSize; i++) {
                if (i < items.length && items[i] != null) {
                    game.gameState.drawText(g, 10, start + y, items[i], "small");
                    y += fontHeight;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawPage(Graphics g, String[] items,String[] values, String headerText) {
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0x0080ff);
        g.drawString(headerText, 8, 10, Graphics.TOP | Graphics.LEFT);
        g.setColor(0x000000);
        int y = 0;
        // y 坐标
        pageSize = 6;
        int start = 25;
        try {
            for (int i = pageSize * page;
                 i < pageSize * page + pageSize; i++) {
                // An item of "/" is a spacer that adds 5 pixels instead of a 14-pixel row, so a
                // page with spacers is shorter on screen.
                if (i < items.length && items[i] != null && !items[i].equals("/")) {

                    g.drawString(items[i].trim(), 10, start + y, Graphics.TOP | Graphics.LEFT);
                    System.out.println(i +":"+items[i]);

                    // When values is given it needs an entry at every drawn index; the value sits
                    // in a second column at x 80.
                    if (values != null) {
                        g.setColor(0x000000);
                        g.drawString(values[i].trim(),80, start+y, Graphics.TOP | Graphics.LEFT);
                    }

                    y += 14;
                } else if (i < items.length && "/".equals(items[i])) {
                    y += 5;
                }
            }
        } catch (Exception e) {
            System.out.println("drawText");
            e.printStackTrace();
        }
        // Page 0 shows only the flipped arrow, middle pages show both arrows, and the last page
        // shows only the upright one. With 13 items and 6 per page, page 1 passes 6 <= 13 - 7 and
        // gets both, while page 2 fails both tests and gets the upright arrow.
        if (items.length > pageSize) {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            if (this.page == 0) {
                dg.drawImage(game.upArrowImage, game.screenWidth / 2 - game.upArrowImage.getWidth() / 2, game.screenHeight - 13, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_VERTICAL);
            } else if (page * pageSize > items.length || page * pageSize <= items.length - (pageSize + 1)) {
                dg.drawImage(game.upArrowImage, game.screenWidth / 2 - game.upArrowImage.getWidth() / 2, game.screenHeight - 13, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_VERTICAL);
                g.drawImage(game.upArrowImage, game.screenWidth / 2 - game.upArrowImage.getWidth() / 2, game.screenHeight - 13 - game.upArrowImage.getHeight() + 2, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawImage(game.upArrowImage, game.screenWidth / 2 - game.upArrowImage.getWidth() / 2,
                        game.screenHeight - 13 - game.upArrowImage.getHeight() + 2, Graphics.LEFT | Graphics.TOP);
            }
        }
    }
}
