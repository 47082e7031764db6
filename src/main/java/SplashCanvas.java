/*
 * Splash screen that shows one logo, switches to a second image on the fifth frame, and after
 * eleven frames of 300 ms each hands over to the game through MyMidlet.startGame. The MIDlet runs
 * the loop on its own thread, and paint centres the current image on a white background.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas implements Runnable {

    private MyMidlet midlet;
    private boolean running = true;
    private byte frame = 0;
    private Image logo;

    public SplashCanvas(MyMidlet midlet) {
        this.midlet = midlet;
        try {
            logo = Image.createImage("/cmcc.png");
        } catch (IOException e) {
        }
    }

    public void run() {
        try {
            while (running) {
                frame++;
                // Frames 1 to 10 repaint and frame 11 ends the loop, so the splash lasts about 3.3
                // seconds.
                if(frame ==5){
                    logo = Image.createImage("/bbx.png");
                }
                if (frame > 10) {
                    running = false;
                } else {
                    repaint();
                }
                Thread.sleep(300);
            }
            // The logo is cleared once the game has taken the screen, because paint reads the
            // logo's size.
            midlet.startGame();
            logo = null;
        } catch (Exception e) {
        }
    }

    public void paint(Graphics g) {
        int width = getWidth() ;
         int height = getHeight();
        // paint needs a loaded logo; a failed image load leaves it null.
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        g.setColor(0xffffff);
        g.fillRect(0,0,width,height);
        g.drawImage(logo, (width - logoWidth) / 2, (height - logoHeight) / 2, Graphics.TOP | Graphics.LEFT);
    }

    public void keyPressed(int keyCode) {


    }

}
