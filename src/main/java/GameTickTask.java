/*
 * Timer task that moves the game between screens on each tick. On the second tick of the splash
 * screen it switches to the main menu. While a room booking is under way it does nothing but
 * repaint. During a voyage it either bankrupts the player or, once the trip time has passed, lands
 * at the destination port, saves, and ends the game when no port is left to visit. All state is
 * read and written directly on the shared ShipTradeCanvas.
 */
import java.util.TimerTask;

public class GameTickTask extends TimerTask {

    public ShipTradeCanvas game;
    public int tickCount;

    public GameTickTask(ShipTradeCanvas game) {
        this.game = game;
    }

    public void run() {

        tickCount++;

        // tickCount is reset only here, so this branch fires once, on the second tick spent on the
        // splash screen.
        if (game.currentScreen.equals("splash") && tickCount == 2) {
            game.introImage = null;
            game.currentScreen = "menupage";
            game.introPending = false;
            game.stopAnimation();
            tickCount = 0;

        } else if (game.currentScreen.equals("bookRooms") && game.gameState.bookingUnderWay) {

        } else if (game.currentScreen.equals("feedback") || game.feedbackActive) {
            // Negative cash is checked before the trip timer, so a player in debt goes bankrupt
            // before landing.
            if (game.gameState.cash < 0) {
                game.goBankrupt();
            } else
            if (System.currentTimeMillis() - game.clockStart > game.fuelPrices[game.routeIndex] * 24 * 1000 / 3) {
                game.resourcesReady = true;
                game.selectedCategory = -1;
                game.randomizeSeason();
                if (game.portsLeft.contains(game.portNames[game.routeIndex])) {
                    int index = game.portsLeft.indexOf(game.portNames[game.routeIndex]);
                    // The port is overwritten with the string "null" rather than removed, so the
                    // indexes in portsLeft stay put; the scan below counts that string as visited.
                    game.portsLeft.setElementAt("null", index);
                }
                game.stopAnimation();
                game.gameState.reachPort();
                game.openDestinationSelect();
               game.saveGame(false);

                boolean allLanded = true;
                int i = 0;
                while (i < game.portsLeft.size()) {
                    if (!game.portsLeft.elementAt(i).equals("null")) {
                        allLanded = false;
                        break;
                    }
                    i++;
                }
                // The game ends once every port is reached. Cash of at least 1,000,000 leads to
                // gameEnd; anything lower leads to gameOver.
                if (allLanded) {
                    game.gameEnded = true;
                    game.feedbackActive = false;
                    if (game.gameState.cash >= 1000000) {
                        game.currentScreen = "gameEnd";
                    } else {
                        game.currentScreen = "gameOver";
                    }
                }
                game.repaintCanvas();
            } else {
                // resourcesReady stays false for every tick spent at sea.
                game.resourcesReady = false;
            }
        }
        game.repaintCanvas();
    }
}
