import java.util.TimerTask;

public class IdleTimeoutTask extends TimerTask {

    public ShipTradeCanvas game;
    public int idleTicks;

    public IdleTimeoutTask(ShipTradeCanvas g) {
        game = g;
    }

    public void run() {
        // Within 15 s of clockStart, the facilities reset each time idleTicks reaches
        // facilityState. Ticks count only while facilityState is nonzero.
        if (System.currentTimeMillis() - game.clockStart < 15000) {
            if (idleTicks == game.gameState.facilityState) {
                game.gameState.resetFacilities();
                idleTicks = 0;
            }
            if (game.gameState.facilityState != 0) {
                idleTicks++;
            }

            // Once the stock totals across the four slots equal the target totals, the booking
            // ends and the animation timer is cancelled and cleared.
            if (game.gameState.stockCounts[0] + game.gameState.stockCounts[1] + game.gameState.stockCounts[2] + game.gameState.stockCounts[3] == game.gameState.targetCounts[0] + game.gameState.targetCounts[1] + game.gameState.targetCounts[2] + game.gameState.targetCounts[3]) {
                game.gameState.roomsBooked = false;
                idleTicks = 0;
                game.stopAnimation();
                if (game.animationTimer != null)
                    game.animationTimer.cancel();
                game.animationTimer = null;
                game.repaintCanvas();
            }
        } else {
            // After 15 s the booking ends the same way, whatever the counts.
            game.gameState.roomsBooked = false;
            idleTicks = 0;
            game.stopAnimation();
            if (game.animationTimer != null)
                game.animationTimer.cancel();
            game.animationTimer = null;
            game.repaintCanvas();
        }
    }
}
