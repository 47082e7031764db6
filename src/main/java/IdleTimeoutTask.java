import java.util.TimerTask;

public class IdleTimeoutTask extends TimerTask {

    public ShipTradeCanvas game;
    public int idleTicks;

    public IdleTimeoutTask(ShipTradeCanvas g) {
        game = g;
    }

    public void run() {
        // Within 15 s of clockStart, rooms are booked each time idleTicks reaches
        // bookingInterval. Ticks count only while bookingInterval is nonzero.
        if (System.currentTimeMillis() - game.clockStart < 15000) {
            if (idleTicks == game.gameState.bookingInterval) {
                game.gameState.bookNext();
                idleTicks = 0;
            }
            if (game.gameState.bookingInterval != 0) {
                idleTicks++;
            }

            // Once the booked totals across the four room types equal the targets, the booking
            // ends and the animation timer is cancelled and cleared.
            if (game.gameState.bookedCounts[0] + game.gameState.bookedCounts[1] + game.gameState.bookedCounts[2] + game.gameState.bookedCounts[3] == game.gameState.bookingTargets[0] + game.gameState.bookingTargets[1] + game.gameState.bookingTargets[2] + game.gameState.bookingTargets[3]) {
                game.gameState.bookingUnderWay = false;
                idleTicks = 0;
                game.stopAnimation();
                if (game.animationTimer != null)
                    game.animationTimer.cancel();
                game.animationTimer = null;
                game.repaintCanvas();
            }
        } else {
            // After 15 s the booking ends the same way, whatever the counts.
            game.gameState.bookingUnderWay = false;
            idleTicks = 0;
            game.stopAnimation();
            if (game.animationTimer != null)
                game.animationTimer.cancel();
            game.animationTimer = null;
            game.repaintCanvas();
        }
    }
}
