/*
 * Holds one game's money, fittings and voyage, and draws the upgrade, booking, fuel and voyage
 * screens from them. It reads shared fields of the ShipTradeCanvas it is given, such as images,
 * fuel prices, the route index and the random source. Fittings sit in six stock arrays, one per
 * category, and names(), stocks() and sellPrices() line them up by category index so that loops
 * can treat them alike. A voyage runs in order: changeFee sets fees, startBooking fixes a target
 * for each room type, bookNext counts toward the targets, finishFueling adds the takings and
 * subtracts the running costs, and reachPort clears the booking for the next route. refreshStock
 * must run after any stock change, because upkeep, the category totals and the upgrade flag all
 * come from it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One game: the ship's fittings, the cash, the region and its routes, the booking and the voyage.
 */
public class GameState {

    public static final int START_CASH = 10000;
    /** The ships of regions 1 to 3; a new game starts with the first. */
    public static final String[] SHIP_NAMES = {"近海游轮", "支线游轮", "远洋游轮"};
    /**
     * Indexed by region to price the next ship. In region 1, SHIP_PRICES[1] (100000) buys the
     * second ship; refreshStock never offers a ship beyond the third.
     */
    public static final int[] SHIP_PRICES = {0, 100000, 500000};
    /**
     * applyRegion reads this by region - 1.
     */
    public static final int[] SHIP_LEVELS = {5, 10, 15};
    /** What a passenger of each room type pays on a route of fuel price 2 in region 1. */
    public static final int[] ROOM_FARES = {250, 400, 800, 1600};
    /**
     * changeFee moves a fee by this much per key press and never takes it below zero.
     */
    public static final int FEE_STEP = 10;
    /** Timer ticks between two bookings. */
    public static final int BOOKING_TICKS = 4;
    /** Running costs of a voyage: each room, each service, each other facility. */
    public static final int[] UPKEEP = {20, 50, 30};
    /** One voyage in this many has an accident. */
    public static final int ACCIDENT_CHANCE = 10;
    /**
     * These use the same category order as rowLabels and stocks(). The category sizes 4, 4, 3, 4,
     * 7 and 8 give the offsets 0 to 22 and 30 description entries; entries 4 to 6 name groups 5, 6
     * and 4, so those items' texts are not stored in item order.
     */
    public static final String[] IMAGE_NAMES = {"rooms", "services", "special", "bars", "restaurants", "leisure"};
    /** Where each category's items start in DESCRIPTION_GROUPS. */
    public static final int[] CATEGORY_OFFSETS = {0, 4, 8, 11, 15, 22};
    /** For each item, in category order, which "1 " line of itemDescriptions starts its text. */
    public static final int[] DESCRIPTION_GROUPS = {0, 1, 2, 3, 5, 6, 4, 7, 8, 9, 10, 11, 12, 13, 14,
            15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29};

    /**
     * Buying prices. The constructor halves each one into the matching sell array once (500
     * becomes 250), so changing these later leaves the sell prices as they were.
     */
    public int[] roomPrices = {500, 900, 2000, 5000};
    public int[] servicePrices = {300, 400, 800, 1200};
    public int[] specialPrices = {200, 400, 600};
    public int[] barPrices = {600, 1000, 1800, 3000};
    public int[] restaurantPrices = {400, 500, 700, 900, 1200, 1600, 2000};
    public int[] leisurePrices = {500, 800, 1000, 1500, 2000, 2500, 3000, 4000};
    public int[] roomSellPrices, serviceSellPrices, specialSellPrices, barSellPrices, restaurantSellPrices, leisureSellPrices;

    public ShipTradeCanvas game;
    /**
     * region starts at 1. game.routeIndex - firstRoute must fall between 0 and 3, because it
     * selects a row of routeFares.
     */
    public int cash, region, shipLevel, fuel, portsVisited, firstRoute, lastRoute;
    public long playTime;
    public int bookableRooms, canBuy, sellable, itemFrame, entryStart, entryEnd, bookingInterval;
    public int upgradeCost, upgradeRefund;
    public boolean upgradeAvailable, bookingUnderWay, canBook;
    public String itemImageName;
    public Font panelFont;
    public String[] roomNames, serviceNames, specialNames, barNames, restaurantNames, leisureNames;
    public String[] rowLabels = {"客房", "服务", "特别房间", "酒吧", "餐厅", "娱乐"};
    /**
     * Category totals from refreshStock, in rowLabels order. facilitiesOwned and destroyFacility
     * read them, so they are only as current as the last refreshStock.
     */
    public int[] rowValues = new int[6];

    public int[] roomStock = new int[4];
    public int[] serviceStock = new int[4];
    public int[] specialStock = new int[3];
    public int[] barStock = new int[4];
    public int[] restaurantStock = new int[7];
    public int[] leisureStock = new int[8];

    /** Booked so far and to be booked, by room type. */
    public int[] bookedCounts = new int[4];
    /**
     * startBooking fills these; bookNext counts bookedCounts up toward them.
     */
    public int[] bookingTargets = new int[4];
    /**
     * Upkeep for one voyage, filled by refreshStock: first rooms and special rooms, then services,
     * then bars, restaurants and leisure together.
     */
    public int[] extraCosts = new int[3];
    /** The fee asked for each room type. */
    public int[] roomFees = new int[4];
    /** Passengers of the last voyage, by room type. */
    public int[] passengers = new int[4];
    /** What a passenger pays, by route of the region and room type. */
    public int[][] routeFares = new int[4][4];

    /**
     * Set by chooseItem and tradeItem. applyTrade uses all three, so it acts on the item chosen
     * last at the price given last.
     */
    private int tradeCategory, tradeIndex, tradePrice;
    /**
     * Kept from finishFueling so that drawFeedback can show them.
     */
    private int voyageIncome, voyageCosts;

    public GameState(ShipTradeCanvas game) {
        this.game = game;
        roomSellPrices = half(roomPrices);
        serviceSellPrices = half(servicePrices);
        specialSellPrices = half(specialPrices);
        barSellPrices = half(barPrices);
        restaurantSellPrices = half(restaurantPrices);
        leisureSellPrices = half(leisurePrices);
    }

    /**
     * Integer division would round an odd price down.
     */
    private static int[] half(int[] prices) {
        int[] result = new int[prices.length];
        for (int i = 0; i < prices.length; i++) {
            result[i] = prices[i] / 2;
        }
        return result;
    }

    /**
     * All three builders return the live field arrays in category order. Writing through them
     * changes the fields, and index c means the same category in each.
     */
    private String[][] names() {
        return new String[][]{roomNames, serviceNames, specialNames, barNames, restaurantNames, leisureNames};
    }

    private int[][] stocks() {
        return new int[][]{roomStock, serviceStock, specialStock, barStock, restaurantStock, leisureStock};
    }

    private int[][] sellPrices() {
        return new int[][]{roomSellPrices, serviceSellPrices, specialSellPrices, barSellPrices, restaurantSellPrices, leisureSellPrices};
    }

    /**
     * applyRegion must run before emptyShip, because emptyShip copies route 0's fares into
     * roomFees. applyRegion reads game.fuelPrices, so those must already be loaded.
     */
    public void startNewGame() {
        cash = START_CASH;
        region = 1;
        fuel = 0;
        portsVisited = 0;
        playTime = 0;
        applyRegion();
        emptyShip();
        game.portsLeft.removeAllElements();
        game.enterRegion();
        clearBooking();
    }

    public void loadGameState() {
        game.loadGame();
        // The route is kept across enterRegion, so the route that loadGame read is the one that
        // stays.
        int route = game.routeIndex;
        game.enterRegion();
        game.routeIndex = route;
        game.selectedCategory = -1;
        game.shipMode = 0;
        game.transactionMode = 0;
        game.loadScreenImages();
        clearBooking();
    }

    /** Ends whatever booking or voyage is under way. */
    private void clearBooking() {
        // Zeroing both counts and targets means bookNext has nothing to do until startBooking runs
        // again.
        for (int t = 0; t < 4; t++) {
            bookedCounts[t] = 0;
            bookingTargets[t] = 0;
        }
        bookingUnderWay = false;
        canBook = true;
        bookingInterval = 0;
        game.feedbackActive = false;
    }

    /**
     * Fees restart at route 0's fares for the current region; in region 1 at fuel price 2, a
     * single room starts at 250.
     */
    private void emptyShip() {
        int[][] stocks = stocks();
        for (int c = 0; c < stocks.length; c++) {
            for (int i = 0; i < stocks[c].length; i++) {
                stocks[c][i] = 0;
            }
        }
        for (int t = 0; t < 4; t++) {
            roomFees[t] = routeFares[0][t];
            passengers[t] = 0;
        }
        extraCosts[0] = extraCosts[1] = extraCosts[2] = 0;
    }

    /**
     * Example: three rooms and one service give extraCosts of 60, 50 and 0. In region 1,
     * upgradeAvailable needs cash of at least 100000.
     */
    public void refreshStock() {
        int[][] stocks = stocks();
        for (int c = 0; c < stocks.length; c++) {
            rowValues[c] = 0;
            for (int i = 0; i < stocks[c].length; i++) {
                rowValues[c] += stocks[c][i];
            }
        }
        bookableRooms = rowValues[0];
        extraCosts[0] = (rowValues[0] + rowValues[2]) * UPKEEP[0];
        extraCosts[1] = rowValues[1] * UPKEEP[1];
        extraCosts[2] = (rowValues[3] + rowValues[4] + rowValues[5]) * UPKEEP[2];
        upgradeAvailable = region < 3 && cash >= SHIP_PRICES[region];
    }

    /**
     * game.selectedCategory is 1-based (1 to 6). game.itemName must be one of that category's
     * names, because the search stops only on a match.
     */
    public void chooseItem() {
        tradeCategory = game.selectedCategory - 1;
        String[] names = names()[tradeCategory];
        tradeIndex = 0;
        while (!names[tradeIndex].equals(game.itemName)) {
            tradeIndex++;
        }
        itemImageName = IMAGE_NAMES[tradeCategory];
        itemFrame = tradeIndex;
        // The item's text is the lines between its "1 " line and the next "2 " line.
        String[] lines = game.itemDescriptions;
        int group = DESCRIPTION_GROUPS[CATEGORY_OFFSETS[tradeCategory] + tradeIndex];
        // Counts "1 " lines until group + 1 of them have been seen. For group 2, entryStart lands
        // just after the third one.
        for (int i = 0; group >= 0; i++) {
            if (lines[i].startsWith("1 ")) {
                entryStart = i + 1;
                group--;
            }
        }
        entryEnd = entryStart;
        while (!lines[entryEnd + 1].startsWith("2 ")) {
            entryEnd++;
        }
        game.requiredPorts = tradeIndex;
    }

    /**
     * Three rooms at a buy price of "500" need 1500 in cash. buyPrice must parse as an integer.
     */
    public boolean canAfford() {
        return game.tradeAmount * Integer.parseInt(game.buyPrice) <= cash;
    }

    public boolean hasStock() {
        return game.tradeAmount <= game.quantity;
    }

    public void tradeItem(int requiredPorts, int price) {
        tradePrice = price;
    }

    /**
     * A sale negates amount, so stock falls and cash rises by amount times tradePrice; selling 2
     * at 250 adds 500. chooseItem and tradeItem must come first.
     */
    public void applyTrade(int amount) {
        if (game.transactionType.equals("sell")) {
            amount = -amount;
        }
        stocks()[tradeCategory][tradeIndex] += amount;
        cash -= amount * tradePrice;
    }

    /**
     * With the price at 0, a later applyTrade still changes stock but not cash.
     */
    public void resetTrade() {
        tradePrice = 0;
    }

    /** What the fittings fetch at their sell prices. */
    private int fittingsValue() {
        // Example: three single rooms fetch 3 × 250 = 750.
        int[][] stocks = stocks();
        int[][] prices = sellPrices();
        int value = 0;
        for (int c = 0; c < stocks.length; c++) {
            for (int i = 0; i < stocks[c].length; i++) {
                value += stocks[c][i] * prices[c][i];
            }
        }
        return value;
    }

    /**
     * upgradeRefund is a snapshot; drawUpgrade works the value out again each time it draws.
     */
    public void captureState() {
        upgradeRefund = fittingsValue();
    }

    public void applyRegion() {
        shipLevel = SHIP_LEVELS[region - 1];
        for (int r = 0; r < 4; r++) {
            for (int t = 0; t < 4; t++) {
                // Fuel prices come four to a region, so route r of region 2 reads fuelPrices[4 +
                // r]. Multiplying before dividing keeps precision: in region 2 at fuel price 4,
                // room type 3 pays 1600 × 2 × 7 / 5 = 4480.
                routeFares[r][t] = ROOM_FARES[t] * region * (game.fuelPrices[(region - 1) * 4 + r] + 3) / 5;
            }
        }
    }

    /**
     * Only the cost is recorded and the ship emptied; cash and region stay as they are. Fees fall
     * back to route 0's fares as applyRegion last set them.
     */
    public void applyUpgrade() {
        upgradeCost = SHIP_PRICES[region - 1];
        emptyShip();
    }

    /**
     * region is 1-based and indexes the 0-based ship tables, so this screen shows the next ship
     * and its price.
     */
    public void drawUpgrade(Graphics g) {
        drawImage(g, game.upgradeBgImage, 0, 0);
        game.drawTwoLines(g, game.screenTitle, "", 0, 4, game.screenWidth);
        drawImage(g, game.shipImage, 52, 20);
        game.drawTwoLines(g, SHIP_NAMES[region], "", 0, 36, game.screenWidth);
        drawText(g, 10, 56, "价格 $" + SHIP_PRICES[region], "small");
        drawText(g, 10, 68, "折价 $" + fittingsValue(), "small");
        drawText(g, 10, 80, "现金 $" + cash, "small");
        game.drawButton(6, 111, 36, 12, game.buttonLabels[5]);
        game.drawButton(86, 111, 36, 12, game.buttonLabels[1]);
    }

    /**
     * Ignored once booking has started. LEFT lowers a fee only when it is 10 or more, so a fee
     * never goes negative. RIGHT has no ceiling, and other actions do nothing.
     */
    public void changeFee(int action, int row) {
        if (!canBook) {
            return;
        }
        if (action == Canvas.LEFT && roomFees[row] >= FEE_STEP) {
            roomFees[row] -= FEE_STEP;
        } else if (action == Canvas.RIGHT) {
            roomFees[row] += FEE_STEP;
        }
    }

    /**
     * refreshStock runs first so that facilitiesOwned counts the current stock. Demand starts at
     * 100 percent, gains 2 points per facility up to 50, gains 20 in summer, and loses 10 or 25
     * for the two weathers checked. Example: 10 facilities in summer give 140 percent, so a fare
     * of 250 becomes 350.
     */
    public void startBooking() {
        bookingUnderWay = true;
        canBook = false;
        int route = game.routeIndex - firstRoute;
        refreshStock();
        int percent = 100 + Math.min(50, 2 * facilitiesOwned());
        if ("summer".equals(game.season)) {
            percent += 20;
        }
        if ("多云".equals(game.weatherCache[route])) {
            percent -= 10;
        } else if ("雨".equals(game.weatherCache[route])) {
            percent -= 25;
        }
        for (int t = 0; t < 4; t++) {
            bookedCounts[t] = 0;
            bookingTargets[t] = bookings(roomStock[t], roomFees[t], routeFares[route][t] * percent / 100);
        }
        bookingInterval = BOOKING_TICKS;
    }

    /** Every room fills at a fee up to what passengers pay, none at twice that, and linearly between. */
    private static int bookings(int rooms, int fee, int pays) {
        // Example with 4 rooms and pays 300: a fee of 450 gives 4 × 150 / 300 = 2, and a fee of
        // 600 gives 0. Any fee above 600 gives a negative number, which is clamped to 0. The long
        // product keeps large fees from overflowing int.
        long wanted = (long) rooms * (2 * pays - fee) / pays;
        return (int) Math.max(0, Math.min(rooms, wanted));
    }

    /**
     * Each call adds at most one booking per type, so a type reaches its target after as many
     * calls as the target.
     */
    public void bookNext() {
        for (int t = 0; t < 4; t++) {
            if (bookedCounts[t] < bookingTargets[t]) {
                bookedCounts[t]++;
            }
        }
    }

    /**
     * Takings here are bookedCounts times fees, the same sum that finishFueling later adds to
     * cash. The right button shows one label before booking and another once booking is over. It
     * shows none while booking runs.
     */
    public void drawBookRooms(Graphics g) {
        drawBackground(g);
        drawHeader(g);
        int[] takings = new int[4];
        for (int t = 0; t < 4; t++) {
            takings[t] = bookedCounts[t] * roomFees[t];
        }
        drawText(g, 2, 28, game.portNames[game.routeIndex], "small");
        game.highScoreMenu.drawBookingRows(g, roomNames, 4, null, roomFees, bookedCounts, takings);
        game.drawButton(2, 115, 32, 12, game.buttonLabels[2]);
        if (canBook) {
            game.drawButton(94, 115, 32, 12, game.buttonLabels[8]);
        } else if (!bookingUnderWay) {
            game.drawButton(94, 115, 32, 12, game.buttonLabels[13]);
        }
    }

    /**
     * The bar frame is 101 px wide and the fill is fuel px wide from x 9, so fuel from 0 to 100
     * fits inside. The cost shown is the route's fuel price times 300.
     */
    public void drawFuelRoom(Graphics g) {
        drawBackground(g);
        drawHeader(g);
        int route = game.routeIndex;
        drawText(g, 8, 24, game.portNames[route], "small");
        drawText(g, 8, 40, "燃料: " + fuel + "/100", "small");
        drawText(g, 8, 52, "需要: " + game.fuelAmounts[route], "small");
        drawText(g, 8, 64, "费用: $" + game.fuelPrices[route] * 300, "small");
        drawText(g, 8, 76, "现金: $" + cash, "small");
        g.setColor(0x000000);
        g.drawRect(8, 92, 101, 8);
        g.setColor(0x0080ff);
        g.fillRect(9, 93, fuel, 7);
        game.drawButton(2, 115, 32, 12, game.buttonLabels[2]);
        game.drawButton(70, 115, 56, 12, game.buttonLabels[14]);
    }

    /** The voyage begins: its fuel is used, the takings come in and the running costs go out. */
    public void finishFueling() {
        // refreshStock runs so that the running costs match the current fittings. Example: 3
        // single rooms booked at 240 bring in 720 against 3 × 20 = 60 upkeep, so cash rises by
        // 660. Math.abs(nextInt()) % 10 is 0 about one time in ten; the constant 1 from Phone.Calm
        // never is.
        fuel -= game.fuelAmounts[game.routeIndex];
        refreshStock();
        voyageIncome = 0;
        for (int t = 0; t < 4; t++) {
            passengers[t] = bookedCounts[t];
            voyageIncome += bookedCounts[t] * roomFees[t];
        }
        voyageCosts = extraCosts[0] + extraCosts[1] + extraCosts[2];
        cash += voyageIncome - voyageCosts;
        if (Math.abs(game.random.nextInt()) % ACCIDENT_CHANCE == 0) {
            destroyFacility();
        }
    }

    /** Everything owned but the rooms, as refreshStock last counted it. */
    private int facilitiesOwned() {
        return rowValues[1] + rowValues[2] + rowValues[3] + rowValues[4] + rowValues[5];
    }

    /** An accident destroys one of the facilities owned, any but the rooms. */
    private void destroyFacility() {
        // pick is spread evenly over the owned units. Walking categories 1 to 5 and subtracting
        // each count finds the unit that pick falls on. Example: with services {0, 2, 0, 0} and
        // one bar, pick 2 passes both services and lands on the bar. rowValues keeps its old
        // totals until the next refreshStock.
        int owned = facilitiesOwned();
        if (owned == 0) {
            return;
        }
        int pick = Math.abs(game.random.nextInt()) % owned;
        int[][] stocks = stocks();
        for (int c = 1; c < stocks.length; c++) {
            for (int i = 0; i < stocks[c].length; i++) {
                pick -= stocks[c][i];
                if (pick < 0) {
                    stocks[c][i]--;
                    game.errorLines = new String[]{"意外事故!", names()[c][i], "被毁坏了。"};
                    game.showingError = true;
                    return;
                }
            }
        }
    }

    public void drawFeedback(Graphics g) {
        int w = game.screenWidth;
        // The voyage lasts the fuel price × 8000 ms, which is 16000 ms at price 2. progress is the
        // elapsed time as a percent of that, capped at 100.
        long length = game.fuelPrices[game.routeIndex] * 24 * 1000 / 3;
        int progress = (int) Math.min(100, (System.currentTimeMillis() - game.clockStart) * 100 / length);
        g.setColor(0x0080ff);
        g.fillRect(0, 0, w, game.screenHeight);
        drawImage(g, game.commentImage, 0, 0);
        game.drawTwoLines(g, game.screenTitle, "", 0, 2, w);
        drawText(g, 4, 16, game.portNames[game.routeIndex], "small");
        g.setColor(0x000000);
        g.drawLine(4, 44, w - 5, 44);
        if (game.shipImage != null) {
            int shipWidth = game.shipImage.getWidth();
            // The ship slides from x 4 at 0 percent until its right side meets the line's end, w -
            // 5, at 100 percent. Its bottom rests on the line at y 44.
            drawImage(g, game.shipImage, 4 + (w - 9 - shipWidth) * progress / 100, 44 - game.shipImage.getHeight());
        }
        drawText(g, 4, 46, progress + "%", "small");
        drawImage(g, game.tabImage, 4 + game.feedbackChoice * 60, 58);
        drawText(g, 10, 58, "收支", "small");
        drawText(g, 70, 58, "乘客", "small");
        if (game.feedbackChoice == 0) {
            drawText(g, 8, 72, "收入 $" + voyageIncome, "small");
            // Spending adds the route's fuel cost, as drawFuelRoom shows it, to the running costs.
            drawText(g, 8, 84, "支出 $" + (voyageCosts + game.fuelPrices[game.routeIndex] * 300), "small");
            drawText(g, 8, 96, "现金 $" + cash, "small");
        } else {
            for (int t = 0; t < roomNames.length; t++) {
                drawText(g, 8, 72 + 11 * t, roomNames[t] + " " + passengers[t], "small");
            }
        }
        game.drawButton(2, 115, 32, 12, game.buttonLabels[2]);
        game.drawButton(94, 115, 32, 12, game.buttonLabels[16]);
    }

    /** The port is reached. */
    public void reachPort() {
        // The time since game.clockStart is added to playTime. Clearing the booking then lets the
        // fees change again for the next route.
        portsVisited++;
        playTime += System.currentTimeMillis() - game.clockStart;
        clearBooking();
    }

    public void markBankrupt() {
        clearBooking();
    }

    public void drawBackground(Graphics g) {
        g.setColor(221, 187, 170);
        g.fillRect(0, 0, game.screenWidth, game.screenHeight);
        drawImage(g, game.backImage, 0, 0);
    }

    public void drawHeader(Graphics g) {
        drawImage(g, game.frameImage, 0, 0);
        // Categories 1 and 3 share the rooms icon, and 4 and 5 share the restaurant icon; any
        // other selection draws no icon.
        Image[] icons = {game.roomsImage, game.facilityImage, game.roomsImage, game.restImage, game.restImage, game.storesImage};
        if (game.selectedCategory > 0 && game.selectedCategory < 7) {
            drawImage(g, icons[game.selectedCategory - 1], game.screenWidth - 14, 1);
        }
        game.drawTwoLines(g, game.screenTitle, "", 0, 1, game.screenWidth);
    }

    /**
     * A null image leaves its spot blank.
     */
    private void drawImage(Graphics g, Image image, int x, int y) {
        if (image != null) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The small font is made on first use and kept. Any other key gets a medium font made on each
     * call, and text is always black.
     */
    public void drawText(Graphics g, int x, int y, String text, String fontKey) {
        if (fontKey.equals("small")) {
            if (panelFont == null) {
                panelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            }
            g.setFont(panelFont);
        } else {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        }
        g.setColor(0x000000);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
