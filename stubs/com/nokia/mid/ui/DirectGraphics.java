// Stand-in for the Nokia UI API's DirectGraphics: the image manipulations the game draws with.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Declares only drawImage and four constants; the Nokia interface also has ROTATE_180 and pixel,
 * polygon and triangle methods.
 */
public interface DirectGraphics {
    int FLIP_HORIZONTAL = 8192;
    int FLIP_VERTICAL = 16384;
    int ROTATE_90 = 90;
    int ROTATE_270 = 270;

    /**
     * Draws the image flipped or turned counter-clockwise as manipulation says.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
