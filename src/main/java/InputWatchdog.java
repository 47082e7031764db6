/*
 * Repeating task that repaints the canvas for a text input, and cancels and clears the input's
 * blink timer once the current screen is no longer the page it watches.
 */
import java.util.TimerTask;

public class InputWatchdog extends TimerTask {

    public TextInput input;
    public String page;

    public InputWatchdog(TextInput watcher, String page) {
        input = watcher;
        this.page = page;
    }

    public void run() {
        try {
            input.game.repaintCanvas();
            if (!input.game.currentScreen.equals(page)) {
                input.blinkTimer.cancel();
                input.blinkTimer = null;
            }
        } catch (Exception e) {

        }

    }
}
