/*
 * Application entry point. The constructor shows a splash canvas and runs it on its own thread,
 * and the splash later calls startGame to build the game canvas. startApp shows the game again
 * only after startGame has set started.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MyMidlet extends MIDlet {
	public ShipTradeCanvas game;
	public Display display;
	public boolean started;

	public MyMidlet() {
		try {
			SplashCanvas splash = new SplashCanvas(this);
			Display.getDisplay(this).setCurrent(splash);
			new Thread(splash).start();
		} catch (Exception e) {
		}
	}

	public void startGame() {
		game = new ShipTradeCanvas(this);
		display = Display.getDisplay(this);
		display.setCurrent(game);
		started = true;
	}

	public void startApp() {
		if (started) {
			display.setCurrent(game);
		}
	}

	public void pauseApp() {

	}

	public void destroyApp(boolean b) {

	}

	public void exitGame() {
		destroyApp(true);
		notifyDestroyed();
	}
}
