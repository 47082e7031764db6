/*
 * Runs a ship-management game on a Nokia full-screen canvas. paint draws the screen named by
 * currentScreen, and keyPressed and keyRepeated change the fields paint reads and move
 * currentScreen between the menu, naming, destination, shop, booking, supplies, report and end
 * screens. Money, stock and prices sit in gameState, while this class holds screen state, timers
 * and saves. Saves are comma-joined text records in the "CST1" record store, written by saveGame
 * or appendNewSave and parsed back by loadGame through recordIndices and getSaveField. Voyage time
 * counts from clockStart, which pauses push forward.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Extends FullCanvas, so soft keys reach keyPressed as raw key codes. keyPressed folds star and
 * -21 into action -6, and pound and -22 into -7. These values never clash with Canvas game
 * actions, which are all positive.
 */
public class ShipTradeCanvas extends FullCanvas{
	
	/**
	 * Step within the fitting screen: 0 while the category or item list is shown, 1 once a
	 * numbered item has been picked and its shop panel is up. keyPressed sets 1 on a pick, and
	 * openShipCustomization, openDestinationSelect and commitTransaction put it back to 0.
	 */
	public byte shipMode = 0;
	/**
	 * 交易模式
	 */
	public byte transactionMode = 0;
	public byte canSell = 2;
	public byte displayState = 0;
	/**
	 * 项目名称
	 */
	public String itemName;
	/**
	 * Stock of the picked item, copied from its category stock array when the item is chosen.
	 * drawShopPanel shows the sell button only while it is above 0, and commitTransaction and
	 * resetGame set it back to 0.
	 */
	public int quantity;
	/**
	 * 卖出
	 */
	public int sellPrice;
	/**
	 * 购买
	 */
	public String buyPrice;
	/**
	 * Set to "buy" or "sell" when the quantity panel opens. On the confirming pound key it decides
	 * whether tradeItem gets the buy or the sell price, and commitTransaction empties it.
	 */
	public String transactionType;
	/**
	 * Port count a purchase needs: buying is offered and accepted only while
	 * gameState.portsVisited is at least this, and the value is passed on to tradeItem.
	 */
	public int requiredPorts;
	/**
	 * Quantity parsed from amountText after each typed digit; commitTransaction hands it to
	 * applyTrade and then sets it to 0.
	 */
	public int tradeAmount = 0;
	//UNIFIED REFERENCE FOR ALL DRAWING
	public Graphics currentGraphics;

	/**
	 * Labels are picked by position across paint, drawItemList and drawErrorScreen, for example 7
	 * for the upgrade button, 8 for booking and 15 for sailing on. New entries therefore go at the
	 * end, so that those indices keep pointing at the same labels.
	 */
	public String[] buttonLabels = new String[]{
        "选择","返回","菜单","继续","取消","购买",	//indices 0–5
        "确定","7.升级","预定","出售","否",// indices 6–10
        "是","清除","继续","开始航行","航行",//
        "选购","接受"//
};

    /**
     * Route index 0–11 into seaNames, portNames, fuelAmounts and fuelPrices. It stays within the
     * current region's firstRoute..lastRoute.
     */
    public int routeIndex;

    /**
     * -1 means the top-level category list is shown. Otherwise it holds the digit of the chosen
     * category, 1 to 6, and the category tables are read at selectedCategory minus 1, so 3 reads
     * specialNames, specialStock and their prices.
     */
    public int selectedCategory = -1;
    
	/**
	 * Calendar day from randomizeSeason, 1–30 in summer and 1–28 in winter, or the value loaded
	 * from a save. It is drawn after the month label on the destination screen.
	 */
	public int dayOfMonth;
	/**
	 * Zero-based month, so 0 is shown as "1" through monthLabels. randomizeSeason picks it and
	 * saves keep it as field 65.
	 */
	public int monthIndex;

	//GLOBAL SPRITE NODES
    public Image menuLeftImage; // 菜单左
    /**
     * With menuLeftImage, these are the frame edge sprites that drawTitleBar paints. They load on
     * first use, and clearImages leaves them alone, so they stay loaded across screen changes.
     */
    public Image menuTopImage; // 菜单上
    /**
     * Loaded for the fitting, booking and supplies screens, and by drawErrorScreen when an error
     * page is shown without it.
     */
    public Image upArrowImage; // 向上箭头
    
    /**
     * Arrow drawn on both sides of the destination map, the right one mirrored; it is loaded only
     * while the destination screen is current.
     */
    public Image mapArrowImage; // 地图箭头
    
    /**
     * One slot per region, indexed by region minus 1. loadMapImage empties all three before
     * loading the current region's map, so at most one map is held.
     */
    public Image[] mapImages = new Image[3];
    
    /**
     * Horizontal strip of item frames 42 pixels wide, loaded when an item is picked; drawShopPanel
     * clips it to the frame that gameState.itemFrame names.
     */
    public Image itemImage; // 项目图片
    
    /**
     * Icon images for the fitting, booking and supplies screens. Like the frame and back images
     * below, loadScreenImages reloads them for those screens after clearImages drops them.
     */
    public Image roomsImage;
    public Image facilityImage; // 设施
    public Image restImage;
    public Image storesImage; // 卖场
    public Image frameImage;
    public Image backImage;
    /**
     * Loaded both for the voyage report and for the upgrade screen.
     */
    public Image shipImage;
    
    /**
     * Loaded together with shipImage and tabImage when the voyage report opens.
     */
    public Image commentImage; // 评论图片
    public Image tabImage; // 标签图片
    /**
     * Tile drawn four times side by side across the top of the shop and quantity panels; it is
     * loaded only for the fitting screen.
     */
    public Image patternImage;
    /**
     * Backdrop loaded for the upgrade screen only.
     */
    public Image upgradeBgImage; // 升级背景图
    /**
     * The first key press sets it to null while leaving the intro.
     */
    public Image introImage;
    /**
     * Whatever selectFont returned last. textWidth, fontHeight and drawTwoLinesFont measure with
     * it, and the first two fall back to the default font while it is null.
     */
    public Font font; // 字体
    /**
     * Task run by refreshTimer; startAnimation replaces it each time it creates a new timer.
     */
    public GameTickTask refreshTask; // 刷新任务
    /**
     * Non-null only while the animation tick is scheduled. startAnimation tests it so it never
     * starts a second timer, and the booking key tests it so a running voyage is not started
     * again.
     */
    public Timer refreshTimer;
    /**
     * Runs an IdleTimeoutTask from the booking start until resetGame cancels it; its period
     * depends on the ship level.
     */
    public Timer animationTimer;
    //MENU ITEM TEXT
    public String[] helpText = new String[] {
    	"欢迎！您的目标是：",
    	"拥有海上最大的游轮",
    	"游戏开始时，输入你",
    	"的游轮的名字，这可",
    	"以让你以后继续游戏", "",
    	"选择航线，定制船只",
    	"和价格来吸引游客。",
    	"研究报告可以提高你",
    	"的商业运作水平。成",
		"功后将赋予你更大的",
		"游轮和新的目的地。",
		"购买的物品对应相应",
		"的数字键，资金累计",
		"到一定的级别时，按", "7\"键升级到支线游",
		"轮或远洋游轮", "在购买菜单中：",
		"按\"3\"键购买",
		"按\"2\"键出售",
		"按\"1\"键回到选项屏幕",
		"用数字键输入数量。",
		"定出价格，在船离港",
		"之前吸引尽可能多的",
		"游客。按方向键区或",
		"\"4\"\"6\"键以改变费用。",
		"要在房间之间切换的",
		"话，使用方向键区或", "\"2\"\"8\"键。按\"开始",
		"航行\"按钮离开港口。",
		"在完成一轮游戏之后",
		"退出游戏时将询问",
		"是否保存高分。意外",
		"事故可能毁坏船上的",
		"设施。任何时候按", "*键返回主菜单"};
	/**
	 * 关于文本
	 */
    public String[] aboutText = new String[] {
    	"客服电话:", "", "010-55550100", "客服邮件:", "", "help@support.example", "", "豪华游轮大亨", "版本1.1",
		"版权所有", "@2003 Harbor", "Games Studio &", "Edit by Lin     " };

    /**
     * Entries of the main menu; highScoreMenu.drawMenu draws them and selectItem acts on the
     * highlighted one.
     */
    public String[] mainMenuItems = new String[] { "新游戏", "游戏存档", "高分", "帮助", "关于", "退出" };

    /**
     * One flat list of description lines for every item. drawShopPanel passes it to
     * textPanel.drawEntries with the slice bounds gameState.entryStart and entryEnd, so those
     * bounds must match positions in this array.
     */
    public String[] itemDescriptions = new String[] {
    		"1 单人间", "适合生活丰富", "的单身汉。", "2 单人间", "",
    		"1 家庭间", "令全家都感到", "舒适。", "2 家庭间", "",
    		"1 双套间", "爱侣们的温馨小巢。", "2 双套间", "",
    		"1 豪华套间", "一切都是", "最好的。", "2 豪华套间", "",
    		"1 保安", "让捣乱分子", "守规矩。", "2 保安", "",
    		"1 维修", "确保每一件", "物品都完好。", "2 维修", "",
    		"1 女佣办公室", "清洁是美德。", "2 女佣办公室", "",
    		"1 医务室", "让病痛远离。", "", "2 医务室", "",
    		"1 单人间", "适合短暂的小憩", "2 单人间", "",
    		"1 双人间", "适合爱侣。", "2 双人间", "",
    		"1 全开放场所", "每个人都需要", "去的地方。", "2 全开放场所", "",
    		"1 休闲酒吧", "啤酒和飞镖。", "2 休闲酒吧", "",
    		"1 卡拉OK酒吧", "大家一起来唱歌！", "2 卡拉OK酒吧", "",
    		"1 钢琴酒吧", "幽雅的上等", "娱乐场所。", "2 钢琴酒吧", "",
    		"1 迪斯科", "今夜尽情", "摇摆狂欢！", "2 迪斯科", "",
    		"1 咖啡厅", "可提供快餐", "2 咖啡厅", "",
    		"1 果汁吧", "健康的饮食。", "2 果汁吧", "",
    		"1 熟食店", "传统的家庭", "食品。", "2 熟食店", "",
    		"1 比萨店", "堂食或者外带", "2 比萨店", "",
    		"1 新式玉米卷", "阳光健康的", "烹饪格调", "2 新式玉米卷", "",
    		"1 寿司", "开发我们的", "异域生鱼菜谱", "2 寿司", "",
    		"1 环球小食店", "世界各地", "的食品。", "2 环球小食店", "",
    		"1 游戏厅", "全家的开心", "乐园", "2 游戏厅", "",
    		"1 健身房", "提供客人锻炼", "2 健身房", "",
    		"1 热盆浴", "泡个澡，", "放松一下", "2 热盆浴", "",
    		"1 大池浴", "可戏水", "2 大池浴", "",
    		"1 推圆盘游戏", "考验技巧的社交游戏。", "2 推圆盘游戏", "",
    		"1 托儿所", "让父母们", "休息一下", "2 托儿所", "",
    		"1 舞蹈学校", "动给我们看", "2 舞蹈学校", "",
    		"1 篮球", "来灌篮", "2 篮球", "",
    		"1 赌场", "最终每个人", "都会赢！", "2 赌场", "",
    		"1 攀岩", "令人兴奋的", "挑战机会。", "2 攀岩", "",
    		"1 一站式", "满足你所有的", "日常需要。", "2 一站式", "",
    		"1 服装", "T恤和其他", "的纪念品", "2 服装", "",
    		"1 珠宝", "鉴赏家们", "的好消息", "2 珠宝" };
    /**
     * Port names carried through saves: written as fields 67–78 and refilled from them by
     * loadGame. appendNewSave and saveGame(true) reset it to all twelve portNames.
     */
    public Vector portsLeft;
    /**
     * Row count passed to drawItemList and to the cursor moves on the booking screen; the
     * constructor sets it to 8.
     */
    public byte menuLength;
    /**
     * Twelve sea names indexed by routeIndex, four per region in route order.
     */
    public String[] seaNames = {"夏威夷","加勒比海","墨西哥东部",
    		"地中海","南美洲","斯堪的纳维亚","西北部",
    		"东北部","南美洲","阿拉斯加","大西洋",
		"横穿大西洋"};
    /**
     * Twelve route descriptions indexed by routeIndex; drawDestinationScreen centres them assuming
     * 12 pixels per character.
     */
    public String[] portNames = {
    		"火奴鲁鲁到拉哈那",
    		"迈阿密到圣索马斯",
    		"奥而良到肯祖美尔",
			"蒙特卡罗到波罗文亚",
			"瑞欧内罗到安塔蒂卡",
			"圣.彼得堡到斯万格",
			"范库弗峰到阿拉斯加",
			"蒙特利尔到波士顿",
    		"巴拿马运河",
		 "克奇坎到锚地",
			"纽约到百慕大",
		"纽约到里斯本",};
    /**
     * Indexed by routeIndex 0–11, in parallel with seaNames, portNames and fuelPrices. Each
     * price is the amount divided by 7, rounded down, so 84 gives 12.
     */
    public int[] fuelAmounts = { 14, 14, 21, 49, 84, 28, 56, 21, 70, 28, 100, 100 };
    /**
     * The departure fee for a route is this value times 300, and the supplies screen charges it on
     * leaving. Route 4's price of 12 makes a fee of 3600, which cash must also cover after each
     * fuel purchase, or goBankrupt runs.
     */
    public int[] fuelPrices = { 2, 2, 3, 7, 12, 4, 8, 3, 10, 4, 14, 14 };
    /**
     * Digits typed in the quantity panel, at most five, so the largest amount is 99999.
     * openShipCustomization, commitTransaction and openDestinationSelect clear it.
     */
    public StringBuffer amountText;
    /**
     * First of the two prompt lines on the naming screen; paint blinks them and most keys clear
     * them.
     */
    public String nameErrorLine1 = "";
    public String nameErrorLine2 = "";
    public String infoText = "";

    /**
     * Inset in pixels used when placing the destination map and its arrows.
     */
    public byte margin = 5;
    /**
     * With offsetY, an origin added to drawing positions; the constructor sets both to 0.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Set when the name is new but three or more saves exist. While it is set, appendNewSave
     * overwrites a slot after dropping record 1 instead of adding a record.
     */
    public boolean confirmOverwrite;
    /**
     * Set when a save already carries the typed name; confirming then overwrites that record
     * through saveGame(true).
     */
    public boolean pendingOverwrite = false;
    public boolean animating;
    /**
     * Set to true by goBankrupt.
     */
    public boolean gameEnded;
    public String[] roomNames = new String[] {
    		"单人间", "家庭间", "双套间", "豪华套间",
    		"维护", "女佣办公室", "保安", "医务室",
    		"小单间", "双人间", "全开放场所", "休闲酒吧",
			"卡拉OK酒吧", "钢琴酒吧", "迪斯科", "咖啡厅",
			"果汁吧", "熟食店", "比萨店", "新式玉米卷",
			"寿司", "环球小食店", "游戏厅", "健身房",
    		"热盆浴", "大池浴", "推圆盘游戏", "托儿所",
    		"舞蹈学校", "篮球",  "娱乐场", "一站式", "服装",
    		"珠宝" };
    
    /**
     * Code for the screen being drawn, set by paint just before drawing: 0 destination, 1 item
     * list, 2 shop, 3 upgrade, 4 booking, 5 report, 6 supplies.
     */
    public int screenKind;
    /**
     * Lines paged on the error screen while showingError is set.
     */
    public String[] errorLines;
    
    /**
     * 屏幕标题
     */
    public String screenTitle;
    /**
     * 错误显示
     */
    public boolean showingError;
    /**
     * Holds 1 from a key press until its release. keyPressed ignores keys while it is 1, so one
     * physical press acts once; keyRepeated is not gated by it.
     */
    public byte keyBusy = 0;
    /**
     * Cursor row. It is the index into savedNames when loading a game and the fee row passed to
     * changeFee on the booking screen; loadScreenImages resets it to 0 for booking.
     */
    public int selectedRow = 0;
    
    /**
     * Pager for help, about, high-score and error text. Its page goes back to 0 in returnToMenu
     * and when an error page is dismissed.
     */
    public PagedMenu textPanel;
    /**
     * Besides holding scores, it draws the main menu and the save list and moves their cursor.
     */
    public ScoreBoard highScoreMenu; // 得分

    /**
     * True between hideNotify and showNotify on the report screen, so each pause is counted only
     * once.
     */
    public boolean paused;
    /**
     * Time a pause began, set by hideNotify or by the pound key on the report screen; it returns
     * to 0 when the pause is added to clockStart.
     */
    public long pauseStart;
    /**
     * When the booking or the voyage started, shifted forward by each pause.
     */
    public long clockStart;
    /**
     * Holds the typed ship name; its text is trimmed into playerName when the name is confirmed.
     */
    public TextInput nameInput; // 输入
    /**
     * Money, stock, prices and region data that this class reads, changes and saves.
     */
    public GameState gameState; // 游戏
    /**
     * Owning MIDlet, asked to exit from the high-score prompt.
     */
    public MyMidlet midlet;
    /**
     * True until the first key press, which only leaves the intro for the main menu.
     */
    public boolean introPending = true;
    /**
     * True when the game came from a save. In that case the -22 key on the destination screen
     * returns to the menu instead of the naming screen.
     */
    public boolean loadingSave;
    /**
     * Shared handle reused by every store method, each opening and closing the store itself; one
     * method calling another replaces the handle.
     */
    public RecordStore recordStore;
    /**
     * Save key: the first comma-separated field of each record, matched with equals, so a name
     * containing a comma would not match its own record.
     */
    public String playerName = "";
    /**
     * Canvas size, read once in the constructor.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * drawTitleBar takes element 0 of this array, of accentColor and of shadowColor as red, green
     * and blue, which gives a background of 215, 189, 172.
     */
    public final int[] primaryColor = {215, 0, 255};
    public final int[] accentColor = {189, 0, 255};
    public final int[] shadowColor = {172, 0, 255};

    /**
     * "summer" or "winter" from randomizeSeason; saved as field 63.
     */
    public String season;
    public boolean resourcesReady;
    public int selectedItem = -1;
    /**
     * Key of the current screen, compared with equals in paint and keyPressed and saved as field
     * 1. Every use must spell a value identically, including "fuleRoom", "bankrrupt" and
     * "destinationselaction".
     */
    public String currentScreen = "menupage";
    /**
     * 0 or 1 on the report screen; left and right step it and wrap at either end.
     */
    public int feedbackChoice;
    
    /**
     * Fills savedNames with the text before the first comma of each record, in record id order. If
     * no records exist, savedNames keeps its previous value, which starts as null, and paint then
     * shows the no-saves message.
     */
    public void loadSaveNames()
    {
    	try
    	{
    		// Opening with create set to true makes an empty store on first run instead of
    		// failing.
    		recordStore = RecordStore.openRecordStore("CST1",true);
    		int saveCount = recordStore.getNumRecords();
    		if (saveCount > 0)
    		{
    			savedNames = new String[saveCount];
    			// Assumes record ids run from 1 to the record count with no gaps.
    			for (int i = 1; i <= saveCount; i++) 
    			{
    				byte[] record = recordStore.getRecord(i);
    				String line = new String(record);
    				// A record without a comma makes indexOf return -1 and substring throw, and
    				// the empty catch then ends the loop.
    				String name = line.substring(0, line.indexOf(","));
    				savedNames[i-1] = name;
    			}
    		}
    	} 
    	catch (Exception ignored) {}
    	finally {
    		// Runs after success and after failure alike; any exception from closing is ignored.
    		try { recordStore.closeRecordStore(); } catch (Exception ignored) {}
    	}
    }

    /**
     * Writes the current game into the record whose first field equals playerName, or hands off to
     * appendNewSave when no such record exists. With isNamingNew true, the written port fields and
     * portsLeft both become the full portNames list. With false, portsLeft is written as it
     * stands.
     */
    public void saveGame(boolean isNamingNew) {
        try {
            // Asked before opening: the close in hasSaveForPlayer would also close this store.
            boolean hasSave = hasSaveForPlayer();
            recordStore = RecordStore.openRecordStore("CST1", true);
            int slots = recordStore.getNumRecords();
            if (slots != 0 && hasSave) {
            	// newSlot counts up together with i, so at the break it equals the matching record
            	// id; a name held in record 2 gives newSlot 2.
            	int newSlot = 1;
            	for(int i=1;i<=slots;i++)
            	{
            		byte[] playerNamerecord = recordStore.getRecord(i);
            		String playerNameline = new String(playerNamerecord);
            		String namePlayer = playerNameline.substring(0,playerNameline.indexOf(","));
            		if (namePlayer.equals(playerName))
            		{
            			break;
            		}
            		newSlot=newSlot+1;
            	}
            	// 替代
            	 String shipInfo = playerName + ","
                         + currentScreen + "," + gameState.region + ","
                         + routeIndex + "," + weather + ","
                         + gameState.playTime + "," + gameState.shipLevel
                         + "," + gameState.cash + ","
                         + gameState.roomStock[0] + "," + gameState.roomStock[1]
                         + "," + gameState.roomStock[2] + "," + gameState.roomStock[3]
                         + "," + gameState.serviceStock[0] + "," + gameState.serviceStock[1]
                         + "," + gameState.serviceStock[2] + "," + gameState.serviceStock[3]
                         + "," + gameState.specialStock[0] + "," + gameState.specialStock[1]
                         + "," + gameState.specialStock[2] + "," + gameState.barStock[0]
                         + "," + gameState.barStock[1] + "," + gameState.barStock[2]
                         + "," + gameState.barStock[3] + "," + gameState.restaurantStock[0]
                         + "," + gameState.restaurantStock[1] + "," + gameState.restaurantStock[2]
                         + "," + gameState.restaurantStock[3] + "," + gameState.restaurantStock[4]
                         + "," + gameState.restaurantStock[5] + "," + gameState.restaurantStock[6]
                         + "," + gameState.leisureStock[0] + "," + gameState.leisureStock[1]
                         + "," + gameState.leisureStock[2] + "," + gameState.leisureStock[3]
                         + "," + gameState.leisureStock[4] + "," + gameState.leisureStock[5]
                         + "," + gameState.leisureStock[6] + "," + gameState.leisureStock[7]
                         + "," + 0 + "," + 0 + "," + gameState.extraCosts[0]
                         + "," + gameState.extraCosts[1] + "," + gameState.extraCosts[2]
                         + "," + gameState.roomFees[0] + "," + gameState.roomFees[1]
                         + "," + gameState.roomFees[2] + "," + gameState.roomFees[3]
                         + "," + gameState.routeFares[0][0] + "," + gameState.routeFares[0][1]
                         + "," + gameState.routeFares[0][2] + "," + gameState.routeFares[0][3]
                         + "," + gameState.routeFares[1][0] + "," + gameState.routeFares[1][1]
                         + "," + gameState.routeFares[1][2] + "," + gameState.routeFares[1][3]
                         + "," + gameState.routeFares[2][0] + "," + gameState.routeFares[2][1]
                         + "," + gameState.routeFares[2][2] + "," + gameState.routeFares[2][3]
                         + "," + gameState.routeFares[3][0] + "," + gameState.routeFares[3][1]
                         + "," + gameState.routeFares[3][2] + "," + gameState.routeFares[3][3]
                         + "," + season + "," + gameState.fuel + ","
                         + monthIndex + "," + dayOfMonth;

                 // With isNamingNew false, portsLeft must already hold exactly 12 names, because
                 // loadGame reads fields 67–78 as names and field 79 as ports visited. With true,
                 // the 12 port names are both written and put in portsLeft in place of its names.
                 if (!isNamingNew)
                 {
                 for (int i = 0; i < portsLeft.size(); i++)
                 {
                     shipInfo = shipInfo + "," + portsLeft.elementAt(i);
                 }
                 }
                 else
                 {
                 portsLeft.removeAllElements();
                 for (int i = 0; i < portNames.length; i++){
                     shipInfo = shipInfo + "," + portNames[i];
                     portsLeft.addElement(portNames[i]);
                 	}
                 }
                 // Ports visited becomes field 79 and the four passenger counts fields 80–83,
                 // after the twelve port names.
                 shipInfo = shipInfo + "," + gameState.portsVisited;
                 for (int i = 0; i < 4; i++)
                 {
                     shipInfo = shipInfo + "," + gameState.passengers[i];
                 }
            	// The record is stored as bytes in the platform default encoding, which loadGame
            	// reverses with new String(bytes).
            	byte[] data = shipInfo.getBytes();
            	// Replaces the matched record in place, so the record count and the other saves
            	// stay as they were.
            	recordStore.setRecord(newSlot,data,0,data.length);
            	recordStore.closeRecordStore();
            }
            else
            {
                // 追加
                recordStore.closeRecordStore();
                // The store is closed first because appendNewSave opens its own handle into the
                // shared field.
                appendNewSave();
            }
            
        }
        catch (Exception ignored) {
        }
        finally {
            try {
            	// Closing in finally also covers failures earlier in the method; the second close
            	// after a normal run throws and is ignored.
            	recordStore.closeRecordStore();
            } catch (Exception ignored) {
            }
        }
    }

    
    /**
     * Builds the same record as saveGame, always with the full portNames list, which is also
     * reloaded into portsLeft. It stores the record as a new one or, when confirmOverwrite is set,
     * into slot 3 after moving records 2 and 3 down to 1 and 2.
     */
    public void appendNewSave() {
        try {
        	recordStore = RecordStore.openRecordStore("CST1", true);

            // Fields must stay in the order loadGame reads them, with the two literal zeros as
            // fields 38 and 39; this text and the one in saveGame have to change together.
            String shipInfo = playerName + ","
                    + currentScreen + "," + gameState.region + ","
                    + routeIndex + "," + weather + ","
                    + gameState.playTime + "," + gameState.shipLevel
                    + "," + gameState.cash + ","
                    + gameState.roomStock[0] + "," + gameState.roomStock[1]
                    + "," + gameState.roomStock[2] + "," + gameState.roomStock[3]
                    + "," + gameState.serviceStock[0] + "," + gameState.serviceStock[1]
                    + "," + gameState.serviceStock[2] + "," + gameState.serviceStock[3]
                    + "," + gameState.specialStock[0] + "," + gameState.specialStock[1]
                    + "," + gameState.specialStock[2] + "," + gameState.barStock[0]
                    + "," + gameState.barStock[1] + "," + gameState.barStock[2]
                    + "," + gameState.barStock[3] + "," + gameState.restaurantStock[0]
                    + "," + gameState.restaurantStock[1] + "," + gameState.restaurantStock[2]
                    + "," + gameState.restaurantStock[3] + "," + gameState.restaurantStock[4]
                    + "," + gameState.restaurantStock[5] + "," + gameState.restaurantStock[6]
                    + "," + gameState.leisureStock[0] + "," + gameState.leisureStock[1]
                    + "," + gameState.leisureStock[2] + "," + gameState.leisureStock[3]
                    + "," + gameState.leisureStock[4] + "," + gameState.leisureStock[5]
                    + "," + gameState.leisureStock[6] + "," + gameState.leisureStock[7]
                    + "," + 0 + "," + 0 + "," + gameState.extraCosts[0]
                    + "," + gameState.extraCosts[1] + "," + gameState.extraCosts[2]
                    + "," + gameState.roomFees[0] + "," + gameState.roomFees[1]
                    + "," + gameState.roomFees[2] + "," + gameState.roomFees[3]
                    + "," + gameState.routeFares[0][0] + "," + gameState.routeFares[0][1]
                    + "," + gameState.routeFares[0][2] + "," + gameState.routeFares[0][3]
                    + "," + gameState.routeFares[1][0] + "," + gameState.routeFares[1][1]
                    + "," + gameState.routeFares[1][2] + "," + gameState.routeFares[1][3]
                    + "," + gameState.routeFares[2][0] + "," + gameState.routeFares[2][1]
                    + "," + gameState.routeFares[2][2] + "," + gameState.routeFares[2][3]
                    + "," + gameState.routeFares[3][0] + "," + gameState.routeFares[3][1]
                    + "," + gameState.routeFares[3][2] + "," + gameState.routeFares[3][3]
                    + "," + season + "," + gameState.fuel + ","
                    + monthIndex + "," + dayOfMonth;

            // portsLeft is reset before writing, so every new save starts with all twelve ports
            // listed.
            portsLeft.removeAllElements();
            for (int i = 0; i < portNames.length; i++) {
                shipInfo = shipInfo + "," + portNames[i];
                portsLeft.addElement(portNames[i]);
            }
            shipInfo = shipInfo + "," + gameState.portsVisited;
            for (int i = 0; i < 4; i++) {
                shipInfo = shipInfo + "," + gameState.passengers[i];
            }

            byte[] data = shipInfo.getBytes();
            // keyPressed sets confirmOverwrite only after hasMaxSaves found three or more records,
            // so records 1 to 3 exist here. The save held in record 1 is lost.
            if (confirmOverwrite) {
                // 存档已满：丢弃第一条，其余前移，新存档写入最后一条
                byte[] second = recordStore.getRecord(2);
                recordStore.setRecord(1, second, 0, second.length);
                byte[] third = recordStore.getRecord(3);
                recordStore.setRecord(2, third, 0, third.length);
                recordStore.setRecord(3, data, 0, data.length);
            } else {
                // Appends under the next record id, so new saves keep their creation order.
                recordStore.addRecord(data, 0, data.length);
            }
            recordStore.closeRecordStore();
        }
        catch (Exception ignored) {
        }
        finally {
            try {
            	recordStore.closeRecordStore();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reports whether the store holds three or more records; the return inside try still runs the
     * close in finally.
     */
    public boolean hasMaxSaves() {
        try {
        	recordStore = RecordStore.openRecordStore("CST1", true);
            if (recordStore.getNumRecords() >= 3) {
                return true;
            }
        }
        catch (Exception ignored) {
        }
        finally {
            try {
            	recordStore.closeRecordStore();
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Scans every record for an exact, case-sensitive match between its first field and
     * playerName, and stops at the first match. Because the store is opened with create set to
     * true, a missing store counts as having no save.
     */
    public boolean hasSaveForPlayer() {
        try {
        	recordStore = RecordStore.openRecordStore("CST1", true);
            int count = recordStore.getNumRecords();
            for (int i = 1; i <= count; i++) {
                byte[] r = recordStore.getRecord(i);
                String line = new String(r);
                String name = line.substring(0, line.indexOf(","));
                if (name.equals(playerName)) {
                    return true;
                }
            }
        }
        catch (Exception ignored) {
        }
        finally {
        	try { recordStore.closeRecordStore(); } catch (Exception ignored) {}
        }
        return false;
    }

	public String savedNames[];
    public String weather;
    public String[] weatherCache = new String[4];
    public Random random;
    public int weatherIndex;
    /**
     * Sizes come from the canvas, each helper object is built with this canvas, and a random
     * season and date are drawn. Stored high scores are loaded last, after every helper exists.
     */
    public ShipTradeCanvas(MyMidlet midlet) {
        this.midlet = midlet;
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        this.offsetX = 0;
        this.offsetY = 0;
        this.feedbackChoice = 0;
        this.paused = false;
        this.menuLength = 8;

        this.textPanel = new PagedMenu(this);
        this.highScoreMenu = new ScoreBoard(this);
        this.nameInput = new TextInput(this);
        this.gameState = new GameState(this);
        // Sets light 0 to level 100 through the Nokia UI API, its full-brightness setting.
        DeviceControl.setLights(0, 100);
        this.amountText = new StringBuffer();
        this.random = new Random();

        this.portsLeft = new Vector();

        randomizeSeason();
        
        this.highScoreMenu.loadScores();
    }
    /**
     * 季节
     */
    public void randomizeSeason(){
        // The first six entries serve summer and the last six winter, as zero-based months. Summer
        // gets monthIndex 2–7, shown as months 3–8, and winter gets 8–11 or 0–1, shown as 9–12, 1
        // or 2.
        int[] seasonMonths = { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1 };
        // Picks summer or winter with equal odds.
        byte seasonIndex = (byte) (Math.abs(this.random.nextInt()) % 2);
        if (seasonIndex == 0) {
            // Example: a draw of 3 selects seasonMonths[3], which is monthIndex 5, shown as month
            // 6.
            this.monthIndex = seasonMonths[Math.abs(this.random.nextInt()) % 6];
            this.dayOfMonth = (Math.abs(this.random.nextInt()) % 30 + 1);
            this.season = "summer";
        } else {
            this.monthIndex = seasonMonths[Math.abs(this.random.nextInt()) % 6 + 6];
            this.dayOfMonth = (Math.abs(this.random.nextInt()) % 28 + 1);
            this.season = "winter";
        }
    }

    /**
     * 开始动画
     */
    public void startAnimation(int interval) {
        // Does nothing while a timer already runs, so a later call's interval is ignored until
        // stopAnimation. Starting at 50 while an 80 ms timer runs keeps 80.
        if (this.refreshTimer == null) {
            this.refreshTimer = new Timer();
            this.refreshTask = new GameTickTask(this);
            // The first tick runs at once, then one every interval milliseconds.
            this.refreshTimer.schedule(this.refreshTask, 0L, interval);
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (this.refreshTimer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared and the next start
            // builds a new one.
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }

    /**
     * Rebuilds the region's item name lists. It clears them and panelFont, lets setupRegion fill
     * the lists for regions 1–3, then sets the route range and first route, which setupRegion also
     * sets. For any other region the lists stay null.
     */
    public void enterRegion() {
        this.gameState.roomNames = null;
        this.gameState.serviceNames = null;
        this.gameState.specialNames = null;
        this.gameState.barNames = null;
        this.gameState.restaurantNames = null;
        this.gameState.leisureNames = null;
        this.gameState.panelFont = null;

        setupRegion(this.gameState.region);

        // Region 1 owns routes 0–3, region 2 routes 4–7 and region 3 routes 8–11.
        if (this.gameState.region == 1) {
            this.gameState.firstRoute = 0;
            this.gameState.lastRoute = 3;
            this.routeIndex = 0;
        } else if (this.gameState.region == 2) {
            this.gameState.firstRoute = 4;
            this.gameState.lastRoute = 7;
            this.routeIndex = 4;
        } else if (this.gameState.region == 3) {
            this.gameState.firstRoute = 8;
            this.gameState.lastRoute = 11;
            this.routeIndex = 8;
        }
    }

    /**
     * Keeps only the current region's map: region 2 loads "/maps/1.png" into mapImages[1]. A
     * failed load leaves that slot null, and the destination screen then draws no map.
     */
    public void loadMapImage() {
        try {
            mapImages[0] = mapImages[1] = mapImages[2] = null;

            mapImages[gameState.region-1] = Image.createImage("/maps/" + (gameState.region-1) + ".png");
        } catch (Exception ignored) {}
    }


    /**
     * Resets the menu state and, because loadScreenImages has no branch for the menu, frees every
     * screen image. The animation tick is stopped before repainting.
     */
    public void returnToMenu() {
        currentScreen = "menupage";
        selectedCategory = -1;
        textPanel.page = 0;
        loadScreenImages();
        stopAnimation();
        repaintCanvas();
    }

    /**
     * Clears the whole canvas to the background colour and draws the frame sprites when leftBtn is
     * non-empty. When midBtn is non-empty it also draws a yellow bar along the bottom, with midBtn
     * and rightBtn centred in two 54-pixel halves starting at x 10 and 64; rightBtn is drawn only
     * together with midBtn.
     */
    public void drawTitleBar(Graphics g, String leftBtn, String midBtn, String rightBtn) {
        g.setColor(this.primaryColor[0], this.accentColor[0], this.shadowColor[0]);
        g.fillRect(this.offsetX, this.offsetY, this.screenWidth, this.screenHeight);

        this.menuLeftImage = loadImageIfNull(this.menuLeftImage, "/menuItem/menul.png");
        this.menuTopImage = loadImageIfNull(this.menuTopImage, "/menuItem/menut.png");

        if ((this.menuLeftImage != null) && (!leftBtn.equals(""))) {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so each position gives the top-left
            // corner.
            g.drawImage(this.menuLeftImage, 0, 0, 20);

            g.drawImage(this.menuTopImage, 8, 0, 20);
            // The same edge sprites are mirrored for the
            // bottom and right borders.
            dg.drawImage(this.menuTopImage, 8, this.screenHeight - 5, 20, DirectGraphics.FLIP_HORIZONTAL);

            // The mirrored left edge is placed 8 pixels in from the right side.
            dg.drawImage(this.menuLeftImage, this.screenWidth - 8, 0, 20, DirectGraphics.FLIP_HORIZONTAL);
        }

        if (!midBtn.equals("")) {
            g.setColor(0, 0, 0);
            g.drawRect(10, this.screenHeight - 20, this.screenWidth - 20, 14);
            g.setColor(255, 204, 0);
            g.fillRect(11, this.screenHeight - 19, this.screenWidth - 22, 13);

            g.setColor(0, 0, 0);
            g.setFont(selectFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // Example: a label 24 pixels wide is drawn at 10 + (54 − 24) / 2 = 25.
            g.drawString(midBtn, 10 + (54 - textWidth(midBtn)) / 2, this.screenHeight - 18, 20);
            g.drawString(rightBtn, 64 + (54 - textWidth(rightBtn))/2, this.screenHeight - 18, 20);

            g.setColor(0, 0, 0);
            // This divider uses fixed coordinates and spans the bar only when screenHeight is 128,
            // where the bar runs from 108 to 122.
            g.drawLine(64, 108, 64, 122);
        }
    }

    /**
     * 画画
     */
    public void paint(Graphics g) {
        // Any exception while drawing is swallowed, so a failing screen leaves a partly drawn
        // frame instead of stopping the canvas.
        try {
            // Stored first so that drawButton, drawPanel and drawErrorScreen, which take no
            // Graphics, draw on this frame.
            this.currentGraphics = g;
            if (this.currentScreen.equals("menupage")) {
                drawTitleBar(g, "bg", "", "");
                drawButton(6, this.screenHeight - 17, 42, 12, this.buttonLabels[0]);
                this.highScoreMenu.drawMenu(g, this.mainMenuItems, "豪华游轮大亨");
            } else if (this.currentScreen.equals("gameslot")) {
                // While an overwrite question is open the bar shows yes and no; otherwise it shows
                // confirm and clear.
                if ((this.pendingOverwrite) || (this.confirmOverwrite)) {
                    drawTitleBar(g, "bg", this.buttonLabels[11], this.buttonLabels[10]);
                } else {
                    drawTitleBar(g, "bg", this.buttonLabels[6], this.buttonLabels[12]);
                }
                drawTwoLines(g, "请替您的游轮", "起个名字:", 0, 10, this.screenWidth);
                drawTwoLines(g, "然后请", "选择航线", 0, 52, this.screenWidth);
                // The prompt lines are drawn on three of every four blinkCounter values, which
                // makes them blink.
                if (this.nameInput.blinkCounter % 4 != 0) {
                    drawTwoLines(g, this.nameErrorLine1, this.nameErrorLine2, 0, 76, this.screenWidth);
                }
                this.nameInput.showInput(g, this.currentScreen);
            } else if (this.currentScreen.equals("loadGame")) {
                // savedNames stays null until loadSaveNames finds at least one record.
                if (this.savedNames != null) {
                    drawTitleBar(g, "bg", this.buttonLabels[0], this.buttonLabels[1]);
                    this.highScoreMenu.drawMenu(g, this.savedNames, "选择存储");
                } else {
                    drawTitleBar(g, "bg", "", "");
                    drawButton(89, 111, 32, 12, this.buttonLabels[1]);
                    drawSmallTwoLines(g, "没有可用的存储.", "", 0, 50, this.screenWidth, "small");
                }
            } else if (this.currentScreen.equals("destinationselaction")) {
                this.screenKind = 0;
                this.screenTitle = "旅行目的地";
                drawDestinationScreen(g);
            } else if (this.currentScreen.equals("shipCustomization")) {
                if (this.showingError) {
                    drawErrorScreen();
                } else {
                    // Stock is refreshed on every repaint of this screen, before any of its views
                    // draw.
                    this.gameState.refreshStock();
                    // shipMode and transactionMode together pick the view: 0 and 0 draw the list,
                    // 1 and 0 draw the item shop, and the quantity panel is drawn whenever
                    // transactionMode is 1.
                    if ((this.shipMode == 0) && (this.transactionMode == 0)) {
                        this.screenKind = 1;
                        this.screenTitle = "选择装置";
                        drawItemList(g, this.menuLength, this.gameState.rowValues, this.gameState.roomPrices);
                    }
                    if ((this.shipMode == 1) && (this.transactionMode == 0)) {
                        this.screenKind = 2;
                        this.screenTitle = "购买装置";
                        drawShopPanel(g);
                    }
                    if (this.transactionMode == 1) {
                        drawSellPanel(g);
                    }
                }
            } else if (this.currentScreen.equals("shipUpgrade")) {
                if (this.showingError) {
                    drawErrorScreen();
                } else {
                    this.screenKind = 3;
                    this.screenTitle = "购买船只";
                    this.gameState.drawUpgrade(g);
                }
            } else if (this.currentScreen.equals("bookRooms")) {
                if (this.showingError) {
                    drawErrorScreen();
                } else {
                    this.screenKind = 4;
                    this.screenTitle = "预定房间";
                    this.gameState.drawBookRooms(g);
                }
            } else if (this.currentScreen.equals("fuleRoom")) {
                if (this.showingError) {
                    drawErrorScreen();
                } else {
                    this.screenKind = 6;
                    this.screenTitle = "购买供给";
                    this.gameState.drawFuelRoom(g);
                }
            } else if (this.currentScreen.equals("feedback")) {
                if (this.showingError) {
                    drawErrorScreen();
                } else {
                    this.screenKind = 5;
                    this.screenTitle = "航行报告";
                    this.gameState.drawFeedback(g);
                }
            } else if (this.currentScreen.equals("help")) {
                drawTitleBar(g, "bg", "", "");
                this.textPanel.drawPage(g, this.helpText, null, "帮助");
                drawButton(89, 111, 32, 12, this.buttonLabels[2]);
            } else if (this.currentScreen.equals("about")) {
                drawTitleBar(g, "bg", "", "");
                this.textPanel.drawPage(g, this.aboutText, null, "关于");
                drawButton(89, 111, 32, 12, this.buttonLabels[2]);
            } else if (this.currentScreen.equals("highscores")) {
                drawTitleBar(g, "bg", "", "");
                try {
                    this.textPanel.drawPage(g, this.highScoreMenu.names, this.highScoreMenu.scorelist, "大亨排行榜");
                    drawButton(89, 111, 32, 12, this.buttonLabels[2]);
                } catch (Exception ignored) {
                }
            } else if ((this.currentScreen.equals("gameOver")) || (this.currentScreen.equals("gameEnd")) || (this.currentScreen.equals("bankrrupt"))) {
                drawTitleBar(g, "bg", "", "");
                if ((this.currentScreen.equals("bankrrupt")) || (this.currentScreen.equals("gameEnd"))) {
                    drawButton(10, 110, 32, 12, this.buttonLabels[2]);
                } else {
                    drawButton(10, 110, 60, 12, this.buttonLabels[3]);
                }
                if (this.currentScreen.equals("bankrrupt")) {
                    drawTwoLines(g, "你破产了", "", 0, 25, this.screenWidth);
                    drawTwoLines(g, "你已陷入困境", "", 0, 35, this.screenWidth);
                } else if (this.currentScreen.equals("gameOver")) {
                    drawTwoLines(g, "恭喜您!", "", 0, 40, this.screenWidth);
                    drawSmallTwoLines(g, "成功完成任务", "", 0, 60, this.screenWidth, "small");
                } else {
                    drawTwoLines(g, "恭喜您!", "", 0, 25, this.screenWidth);
                    drawSmallTwoLines(g, "你是一个真正的大亨", "你可以退休生活在天", 0, 45, this.screenWidth, "small");
                    drawSmallTwoLines(g, "堂般的小岛上，或者", "看看你究竟能走多远", 0, 69, this.screenWidth, "small");
                }
            } else if (this.currentScreen.equals("saveHighScore")) {
                // Only cash above the tenth stored score leads to the save question; otherwise
                // painting this screen exits the game.
                if (this.gameState.cash > this.highScoreMenu.scores[9]) {
                    drawTitleBar(g, "bg", this.buttonLabels[11], this.buttonLabels[10]);
                    drawTwoLinesFont(g, "你的成绩:", new StringBuffer().append("").append(this.gameState.cash).toString(), 0, 30, this.screenWidth, "small");
                    drawTwoLines(g, "是否", "保存成绩", 0, 60, this.screenWidth);
                } else {
                    this.midlet.exitGame();
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Shows the error page instead when showingError is set. Otherwise it draws the current
     * region's map cropped to the chosen route, arrows on either side, the sea and route names,
     * and the route's weather and date.
     */
    public void drawDestinationScreen(Graphics g) {
        if (this.showingError) {
            drawErrorScreen();
        } else {
            try {
                String[] monthLabels = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                drawTitleBar(g, "bg", this.buttonLabels[13], this.buttonLabels[4]);
                // Each region's map is a strip of four 49-pixel frames, and route k of the region
                // shows frame k. For routeIndex 5, the second route of region 2, the offset is 49,
                // so the image starts at x −10 and the clip keeps pixels 39–87.
                int[] mapX = {
                		0, 49, 98, 147, 0, 49, 98, 147,
            			0, 49, 98, 147, 0,   0, 0};

                if (this.mapImages[(this.gameState.region-1)] != null) {
                    g.setClip(39, this.offsetY + this.margin + 2, 49, 50);
                    g.drawImage(this.mapImages[(this.gameState.region-1)], 39 - mapX[this.routeIndex], this.offsetY + this.margin + 2, 20);
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                }
                g.drawImage(this.mapArrowImage, this.offsetX + this.margin + this.mapArrowImage.getWidth(), this.offsetY + this.margin + 2 + (this.mapImages[(this.gameState.region-1)].getHeight() / 2 - this.mapArrowImage.getHeight() / 2), 20);
                dg.drawImage(this.mapArrowImage, this.screenWidth - this.mapArrowImage.getWidth() * 2 - this.margin, this.offsetY + this.margin + 2 + (this.mapImages[(this.gameState.region-1)].getHeight() / 2 - this.mapArrowImage.getHeight() / 2), 20, DirectGraphics.FLIP_HORIZONTAL);


                drawTwoLines(g, this.seaNames[this.routeIndex], "", this.offsetX, this.offsetY + this.margin + (this.mapImages[(this.gameState.region-1)].getHeight() - 3), this.screenWidth);
                this.gameState.drawText(g, (this.screenWidth - this.portNames[this.routeIndex].length() * 12) / 2, this.offsetY + this.margin + (this.mapImages[(this.gameState.region-1)].getHeight() - 3) + 12, this.portNames[this.routeIndex], "small");
                // Fills all four entries at once if any is missing, so the four routes of a region
                // keep the same weather while the player steps through them.
                if ((this.weatherCache[0] == null) || (this.weatherCache[1] == null) || (this.weatherCache[2] == null) || (this.weatherCache[3] == null)) {
                    this.weatherCache[0] = randomWeather();
                    this.weatherCache[1] = randomWeather();
                    this.weatherCache[2] = randomWeather();
                    this.weatherCache[3] = randomWeather();
                }
                // weatherCache is indexed by route position inside the region: routeIndex minus
                // 0, 4 or 8.
                if (this.gameState.region == 1) {
                    drawSmallTwoLines(g, new StringBuffer().append("天气:").append(this.weatherCache[this.routeIndex]).toString(), new StringBuffer().append(monthLabels[this.monthIndex]).append("月").append(this.dayOfMonth).append("日").toString(), 0, 84, this.screenWidth, "small");
                } else if (this.gameState.region == 2) {
                    drawSmallTwoLines(g, new StringBuffer().append("天气:").append(this.weatherCache[(this.routeIndex - 4)]).toString(), new StringBuffer().append(monthLabels[this.monthIndex]).append("月").append(this.dayOfMonth).append("日").toString(), 0, 84, this.screenWidth, "small");
                } else if (this.gameState.region == 3) {
                    drawSmallTwoLines(g, new StringBuffer().append("天气:").append(this.weatherCache[(this.routeIndex - 8)]).toString(), new StringBuffer().append(monthLabels[this.monthIndex]).append("月").append(this.dayOfMonth).append("日").toString(), 0, 84, this.screenWidth, "small");
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Draws a mode of 0 or 1, then a value from 0 to 8. Mode 0 gives "晴" for 0–7 and "多云" for 8.
     * Mode 1 gives "晴" for 0–4, "多云" for 5–7 and "雨" for 8. Overall "晴" comes up 13 times in 18,
     * "多云" 4 times and "雨" once. The result is also kept in weather.
     */
    public String randomWeather() {
        this.weatherIndex = Math.abs(this.random.nextInt() % 2);
        if (this.weatherIndex == 0) {
            this.weather = "晴";
            int base = Math.abs(this.random.nextInt() % 9);
            if (base < 8) {
                this.weather = "晴";
            } else if (base == 8) {
                this.weather = "多云";
            } else if (base == 9) {
                this.weather = "雨";
            }
        } else if (this.weatherIndex == 1) {
            this.weather = "多云";
            int base = Math.abs(this.random.nextInt() % 9);
            if (base < 5) {
                this.weather = "晴";
            } else if ((base == 5) || (base == 6) || (base == 7)) {
                this.weather = "多云";
            } else if ((base == 8) || (base == 9)) {
                this.weather = "雨";
            }
        }
        if (this.weather == null) {
            this.weather = "晴";
        }
        return this.weather;
    }

    public void drawTwoLines(Graphics g, String first, String second, int xOffset, int yOffset, int width) {
        g.setColor(0, 0, 0);
        g.setFont(selectFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(first, xOffset + (width - textWidth(first)) / 2, yOffset, 20);
        g.drawString(second, xOffset + (width - textWidth(second)) / 2, yOffset + 12, 20);
    }

    /**
     * Centres using an estimate of 12 pixels per character instead of font metrics: a 4-character
     * line across 128 pixels starts at (128 − 48) / 2 = 40.
     */
    public void drawSmallTwoLines(Graphics g, String first, String second, int xOffset, int yOffset, int width, String fontKey) {
        int charWidth = 12;

        this.gameState.drawText(g, xOffset + (width - first.length() * charWidth) / 2, yOffset, first, fontKey);
        this.gameState.drawText(g, xOffset + (width - second.length() * charWidth) / 2, yOffset + 12, second, fontKey);
    }

    /**
     * Centres using the widths from font, whichever font selectFont set last, while
     * gameState.drawText does the drawing.
     */
    public void drawTwoLinesFont(Graphics g, String first, String second, int xOffset, int yOffset, int width, String fontKey) {
        this.gameState.drawText(g, xOffset + (width - this.font.stringWidth(first)) / 2, yOffset, first, fontKey);
        this.gameState.drawText(g, xOffset + (width - this.font.stringWidth(second)) / 2, yOffset + 12, second, fontKey);
    }

    /**
     * Loads only when image is null and otherwise returns the existing one. A failed load returns
     * null, so callers must cope with a missing image.
     */
    public Image loadImageIfNull(Image image, String path) {
        try {
            if (image == null) {
                image = Image.createImage(path);
            }
        } catch (Exception ignored) {
        }
        return image;
    }

    public void repaintCanvas() {
        repaint();
    }

    /**
     * Ignores size and returns a medium font of the given face and style, storing it in font for
     * the measuring helpers.
     */
    public Font selectFont(int face, int style, int size) {
        this.font = Font.getFont(face, style, Font.SIZE_MEDIUM);
        return this.font;
    }

    public int textWidth(String text) {
        if (this.font == null) {
            this.font = Font.getDefaultFont();
        }
        return this.font.stringWidth(text);
    }

    public int fontHeight() {
        if (this.font == null) {
            this.font = Font.getDefaultFont();
        }
        return this.font.getHeight();
    }

    /**
     * Returns to the main menu from anywhere. It lets gameState capture and reset its trade state,
     * clears the shop amounts, stops both timers and resets the menu. A failure in the first part
     * is ignored, so the return still happens.
     */
    public void resetGame() {
        try {
            this.gameState.captureState();
            this.gameState.resetTrade();
            this.tradeAmount = 0;
            this.quantity = 0;
        } catch (Exception ignored) {
        }
        this.selectedRow = 0;
        stopAnimation();
        // The idle timer is cancelled and cleared so the next booking can create a new one.
        if (this.animationTimer != null) {
            this.animationTimer.cancel();
        }
        this.animationTimer = null;
        returnToMenu();
    }

    /**
     * On the supplies screen each repeat of a held key changes fuel by one unit at 10 cash per
     * unit, up to 100 and down to 0. On the booking screen it keeps adjusting the selected fee.
     * keyBusy does not gate repeats.
     */
    public void keyRepeated(int key) {
        int action = getGameAction(key);
        if (this.currentScreen.equals("fuleRoom")) {
            if ((action == RIGHT) && (this.gameState.fuel < 100)) {
                this.gameState.fuel = this.gameState.fuel + 1;
                this.gameState.cash = this.gameState.cash - 10;
                repaintCanvas();
            } else if ((action == LEFT) && (this.gameState.fuel > 0)) {
                this.gameState.fuel = this.gameState.fuel - 1;
                this.gameState.cash = this.gameState.cash + 10;
                repaintCanvas();
            }
        } else if (this.currentScreen.equals("bookRooms")) {
            if ((action == RIGHT) || (action == LEFT)) {
                this.gameState.changeFee(action, this.selectedRow);
                repaintCanvas();
            }
        }
    }

    public void keyReleased(int key) {
        // Lets keyPressed act again after each release.
        this.keyBusy = 0;
    }

    /**
     * Handles one key per press for the screen in currentScreen. The first matching branch wins:
     * the intro, then the error page, then the -23 reset key, then one branch per screen.
     */
    public void keyPressed(int key) {
        try {
            int action = getGameAction(key);
            // Star and -21 act as confirm (-6), and pound and -22 as back or continue (-7),
            // whatever game action the device maps them to.
            if ((key == KEY_STAR) || (key == -21)) {
                action = -6;
            }
            if ((key == KEY_POUND) || (key == -22)) {
                action = -7;
            }
            if (this.introPending) {
                this.introImage = null;
                returnToMenu();
                this.introPending = false;
                repaintCanvas();
            } else if (this.keyBusy == 0) {
                this.keyBusy = 1;
                if (this.showingError) {
                    // Only the raw -21 code closes the error page; star, though mapped to -6, does
                    // not.
                    if (key == -21) {
                        this.showingError = false;
                        this.textPanel.page = 0;
                        repaintCanvas();
                    } else if ((action == UP) || (action == DOWN)) {
                        this.textPanel.turnPage(this.errorLines, action);
                        repaintCanvas();
                    }
                    System.out.println("1");
                } else if ((!this.currentScreen.equals("menupage")) && (key == -23)) {
                    resetGame();
                    System.out.println("2");
                } else if (this.currentScreen.equals("menupage")) {
                    System.out.println("3");
                    // Up and down move the cursor; fire or confirm runs the highlighted entry with
                    // the last frame's Graphics.
                    if ((action == UP) || (action == DOWN)) {
                        this.highScoreMenu.moveCursor(action, this.mainMenuItems, 7);
                    } else if ((action == FIRE) || (action == -6)) {
                        this.highScoreMenu.selectItem(this.currentGraphics);
                    }
                } else if ((this.currentScreen.equals("help")) || (this.currentScreen.equals("highscores")) || (this.currentScreen.equals("about"))) {
                    System.out.println("4");
                    if (((action == UP) || (action == DOWN)) && (this.currentScreen.equals("help"))) {
                        this.textPanel.turnPage(this.helpText, action);
                    } else if (((action == UP) || (action == DOWN)) && (this.currentScreen.equals("highscores"))) {
                        this.textPanel.turnPage(this.highScoreMenu.names, action);
                    } else if (((action == UP) || (action == DOWN)) && (this.currentScreen.equals("about"))) {
                        this.textPanel.turnPage(this.aboutText, action);
                    } else if (action == -7) {
                        returnToMenu();
                    }
                    repaintCanvas();
                } else if (this.currentScreen.equals("loadGame")) {
                    System.out.println("5");
                    if (action == -7) {
                        returnToMenu();
                    } else if ((action == -6) && (this.savedNames != null)) {
                        // selectedRow indexes savedNames, so the cursor must stay within it;
                        // loadGameState then loads the save under that name.
                        this.playerName = this.savedNames[this.selectedRow];
                        this.loadingSave = true;
                        this.gameState.loadGameState();
                    } else if ((action == UP) || (action == DOWN)) {
                        this.highScoreMenu.moveCursor(action, this.savedNames, this.savedNames.length);
                    }
                    repaintCanvas();
                } else if (this.currentScreen.equals("gameslot")) {
                    System.out.println("6");
                    // Back cancels an open overwrite question; with no question open, the key goes
                    // to nameInput for editing.
                    if (action == -7) {
                        this.nameErrorLine1 = "";
                        this.nameErrorLine2 = "";
                        if ((this.pendingOverwrite) || (this.confirmOverwrite)) {
                            this.pendingOverwrite = this.confirmOverwrite = false;
                        } else {
                            this.pendingOverwrite = this.confirmOverwrite = false;
                            this.nameInput.handleKey(key, action);
                        }
                    } else if (action == -6) {
                        // Trimmed, so names that differ only in leading or trailing spaces match
                        // the same save.
                        this.playerName = this.nameInput.text.toString().trim();
                        if (this.pendingOverwrite) {
                            this.nameErrorLine1 = "";
                            this.nameErrorLine2 = "";
                            this.pendingOverwrite = false;
                            this.confirmOverwrite = false;
                            this.loadingSave = false;
                            // openDestinationSelect comes before the save, so currentScreen, saved
                            // as field 1, is already the destination screen.
                            openDestinationSelect();
                            saveGame(true);
                        } else if (this.confirmOverwrite) {
                            this.nameErrorLine1 = "";
                            this.nameErrorLine2 = "";
                            this.loadingSave = false;
                            openDestinationSelect();
                            // appendNewSave reads confirmOverwrite to decide whether to rotate
                            // records, so the flags are cleared only after it runs.
                            appendNewSave();
                            this.pendingOverwrite = this.confirmOverwrite = false;
                        } else if (this.playerName.equals("")) {
                            this.nameErrorLine1 = "请输入";
                            this.nameErrorLine2 = "船的名字";
                        } else if (hasSaveForPlayer()) {
                            this.nameErrorLine1 = "存储已经使用";
                            this.nameErrorLine2 = "是否覆盖?";
                            this.pendingOverwrite = true;
                        } else if (hasMaxSaves()) {
                            this.nameErrorLine1 = "数据库满了";
                            this.nameErrorLine2 = "是否覆盖?";
                            this.confirmOverwrite = true;
                        } else {
                            this.loadingSave = false;
                            openDestinationSelect();
                        }
                    } else {
                        this.nameErrorLine1 = "";
                        this.nameErrorLine2 = "";
                        this.nameInput.handleKey(key, action);
                    }
                } else if (this.currentScreen.equals("destinationselaction")) {
                    System.out.println("7");
                    // '1' or left and '3' or right step through the routes. Stepping past either
                    // end wraps within firstRoute..lastRoute.
                    if ((key == KEY_NUM1) || (action == LEFT)) {
                        this.routeIndex -= 1;
                        if (this.routeIndex < this.gameState.firstRoute) {
                            this.routeIndex = this.gameState.lastRoute;
                            loadMapImage();
                        }
                        repaintCanvas();
                    } else if ((key == KEY_NUM3) || (action == RIGHT)) {
                        this.routeIndex += 1;
                        if (this.routeIndex > this.gameState.lastRoute) {
                            this.routeIndex = this.gameState.firstRoute;
                            loadMapImage();
                        }
                        repaintCanvas();
                    } else if (key == -22) {
                        // A loaded game returns to the menu with selectedRow 1. A new game goes
                        // back to naming.
                        if (this.loadingSave) {
                            this.selectedRow = 1;
                            returnToMenu();
                        } else {
                            this.currentScreen = "gameslot";
                        }
                        repaintCanvas();
                    } else if ((key == KEY_NUM9) || (key == KEY_STAR)) {
                        openShipCustomization();
                        repaintCanvas();
                    }
                } else if (this.currentScreen.equals("shipCustomization")) {
                    System.out.println("8");
                    // Digit keys drive the list only while no item is open, that is while shipMode
                    // is 0.
                    if ((key >= KEY_NUM1) && (key <= KEY_NUM9) && (this.shipMode < 1)) {
                        if (key == KEY_NUM7) {
                            // Upgrading needs upgradeAvailable, the plain list view and no voyage
                            // in progress.
                            if ((key == KEY_NUM7) && (this.gameState.upgradeAvailable) && (this.shipMode == 0) && (this.transactionMode == 0) && (!this.feedbackActive)) {
                                this.currentScreen = "shipUpgrade";
                                loadScreenImages();
                                repaintCanvas();
                            }
                        } else if (this.selectedCategory == -1) {
                            System.out.println("81");
                            // Key 8 never picks a category, and during a voyage neither does 9.
                            // After this step, 9 outside a voyage leaves for the destination
                            // screen, and key 1 during a voyage is refused.
                            if ((key != KEY_NUM8) && ((!this.feedbackActive) || (key != KEY_NUM9))) {
                                this.selectedCategory = (key - KEY_NUM0);
                            }
                            if (((this.selectedCategory != 1) && (this.selectedCategory != 8)) || (!this.feedbackActive)) {
                                if ((this.selectedCategory == 9) && (!this.feedbackActive)) {
                                    this.selectedCategory = -1;
                                    openDestinationSelect();
                                }
                            } else {
                                this.selectedCategory = -1;
                            }
                        } else if (this.selectedCategory > -1) {
                            System.out.println("82");
                            // Parallel tables indexed by selectedCategory minus 1; drawItemList
                            // builds the same tables in the same order.
                            String[][] categoryNames = {this.gameState.roomNames, this.gameState.serviceNames, this.gameState.specialNames, this.gameState.barNames, this.gameState.restaurantNames, this.gameState.leisureNames};
                            int[][] categoryStocks = {this.gameState.roomStock, this.gameState.serviceStock, this.gameState.specialStock, this.gameState.barStock, this.gameState.restaurantStock, this.gameState.leisureStock};
                            int[][] categoryBuyPrices = {this.gameState.roomPrices, this.gameState.servicePrices, this.gameState.specialPrices, this.gameState.barPrices, this.gameState.restaurantPrices, this.gameState.leisurePrices};
                            int[][] categorySellPrices = {this.gameState.roomSellPrices, this.gameState.serviceSellPrices, this.gameState.specialSellPrices, this.gameState.barSellPrices, this.gameState.restaurantSellPrices, this.gameState.leisureSellPrices};
                            // KEY_NUM1 is the character code of '1', so key '3' gives index 2.
                            int selectedIndex = key - KEY_NUM1;
                            // A key past the end of the category's list is ignored unless it is 9,
                            // which returns to the category list. setupRegion's lists hold at most
                            // six names, so with those lists 9 is past the end.
                            if (selectedIndex < categoryNames[(this.selectedCategory - 1)].length) {
                                this.itemName = categoryNames[(this.selectedCategory - 1)][(key - KEY_NUM1)];
                                this.quantity = categoryStocks[(this.selectedCategory - 1)][(key - KEY_NUM1)];
                                this.buyPrice = new StringBuffer().append("").append(categoryBuyPrices[(this.selectedCategory - 1)][(key - KEY_NUM1)]).toString();
                                this.sellPrice = categorySellPrices[(this.selectedCategory - 1)][(key - KEY_NUM1)];
                                this.shipMode = 1;
                                this.gameState.chooseItem();
                                // The item image is read from /item_imgs/ under
                                // gameState.itemImageName; a failed load keeps the previous
                                // itemImage.
                                try {
                                    this.itemImage = Image.createImage(new StringBuffer().append("/item_imgs/").append(this.gameState.itemImageName).append(".png").toString());
                                } catch (Exception ignored) {
                                }
                            } else if (key == KEY_NUM9) {
                                this.selectedCategory = -1;
                            }
                        }
                    } else if ((key == -22) && (this.shipMode == 0) && (this.gameState.bookableRooms > 0) && (!this.feedbackActive)) {
                        saveGame(false);
                        this.selectedCategory = -1;
                        this.currentScreen = "bookRooms";
                        loadScreenImages();
                        this.selectedRow = 0;
                        repaintCanvas();
                    } else if ((key == -22) && (this.shipMode == 0) && (this.gameState.bookableRooms > 0) && (this.feedbackActive)) {
                        this.currentScreen = "feedback";
                        // Adds the length of the customization visit to clockStart, so that
                        // time does not count as travel.
                        this.clockStart += System.currentTimeMillis() - this.pauseStart;
                        this.pauseStart = 0L;
                        startAnimation(50);
                        this.feedbackActive = false;
                        loadScreenImages();
                        repaintCanvas();
                    } else if (key == KEY_STAR) {
                        if ((this.itemName != null) && (this.transactionMode == 1)) {
                            openShipCustomization();
                            this.statusMessage = "";
                        } else if ((this.itemName != null) && (this.shipMode == 1) && (this.transactionMode == 0)) {
                            openShipCustomization();
                        } else {
                            resetGame();
                        }
                    } else if (((key == KEY_NUM3) || (key == KEY_POUND)) && (this.itemName != null) && (this.shipMode == 1) && (this.transactionMode == 0) && (this.gameState.canBuy == 1) && (this.gameState.portsVisited >= this.requiredPorts) && (this.gameState.cash > Integer.parseInt(this.buyPrice))) {
                        this.transactionMode = 1;
                        this.transactionType = "buy";
                        repaintCanvas();
                    } else if ((key == KEY_NUM2) && (this.itemName != null) && (this.shipMode == 1) && (this.transactionMode == 0) && (this.gameState.sellable == 1) && (this.quantity > 0)) {
                        this.transactionMode = 1;
                        this.transactionType = "sell";
                        repaintCanvas();
                    } else if (((key == KEY_NUM1) || (key == KEY_STAR)) && (this.itemName != null) && (this.shipMode == 1) && (this.transactionMode == 0)) {
                        openShipCustomization();
                    } else if ((key == KEY_STAR) && (this.itemName != null) && (this.transactionMode == 1)) {
                        openShipCustomization();
                        this.statusMessage = "";
                    } else if ((key != KEY_POUND) && (this.itemName != null) && (this.shipMode == 1) && (this.transactionMode == 1)) {
                        if (this.amountText.toString().length() < 5) {
                            appendDigit(key);
                            try {
                                // A parse failure keeps the previous tradeAmount.
                                this.tradeAmount = Integer.parseInt(this.amountText.toString());
                            } catch (Exception ignored) {
                            }
                        }
                    } else if ((key == KEY_POUND) && (this.itemName != null) && (this.shipMode == 1) && (this.transactionMode == 1)) {
                        // canAfford and hasStock judge the typed amount. On failure the status
                        // line asks for a smaller amount and the digits are cleared.
                        if ((this.gameState.canAfford()) && (this.transactionType.equals("buy"))) {
                            this.gameState.tradeItem(this.requiredPorts, Integer.parseInt(this.buyPrice));
                            commitTransaction();
                        } else if ((this.gameState.hasStock()) && (this.transactionType.equals("sell"))) {
                            this.gameState.tradeItem(this.requiredPorts, this.sellPrice);
                            commitTransaction();
                        } else {
                            this.statusMessage = "请减少数量";
                            this.amountText.delete(0, this.amountText.length());
                            repaintCanvas();
                        }
                    }
                    repaintCanvas();
                } else if (this.currentScreen.equals("shipUpgrade")) {
                    System.out.println("9");
                    if (key == KEY_STAR) {
                        this.gameState.captureState();
                        // captureState runs before region changes. enterRegion runs after
                        // applyRegion, so the new region's name lists are built.
                        this.gameState.region = this.gameState.region + 1;
                        this.gameState.applyRegion();
                        this.gameState.upgradeAvailable = false;
                        enterRegion();
                        this.gameState.applyUpgrade();
                        // Example: cash 50000 with upgradeCost 30000 and upgradeRefund 5000 leaves
                        // 25000. Both terms are set to 0 right after, so they cannot apply twice.
                        this.gameState.cash = this.gameState.cash - this.gameState.upgradeCost + this.gameState.upgradeRefund;
                        this.gameState.upgradeRefund = 0;
                        this.gameState.upgradeCost = 0;
                        this.gameState.resetTrade();
                        this.tradeAmount = 0;
                        this.quantity = 0;
                        this.selectedItem = -1;
                        this.selectedRow = 0;
                        // The destination screen is opened before the save, so the save records
                        // the destination screen.
                        openDestinationSelect();
                        saveGame(false);
                        repaintCanvas();
                    } else if (key == KEY_POUND) {
                        openShipCustomization();
                        repaintCanvas();
                    }
                } else if (((this.currentScreen.equals("gameOver")) || (this.currentScreen.equals("gameEnd")) || (this.currentScreen.equals("bankrrupt"))) && (key == KEY_STAR)) {
                    System.out.println("10");
                    this.gameState.resetTrade();
                    this.tradeAmount = 0;
                    this.quantity = 0;
                    // gameOver continues to the destination screen of the next voyage; bankruptcy
                    // and the final ending return to the menu.
                    if (this.currentScreen.equals("gameOver")) {
                        openDestinationSelect();
                    } else {
                        returnToMenu();
                    }
                    repaintCanvas();
                } else if (this.currentScreen.equals("saveHighScore")) {
                    System.out.println("11");
                    // Back exits without recording the score; confirm adds playerName with the
                    // cash as score, then exits.
                    if (action == -7) {
                        this.midlet.exitGame();
                    } else if (action == -6) {
                        this.highScoreMenu.addScore(this.playerName, this.gameState.cash);
                        this.midlet.exitGame();
                    }
                } else if (this.currentScreen.equals("bookRooms")) {
                    System.out.println("12");
                    // Up and down are ignored while an error page is up.
                    if (((action == UP) || (action == DOWN)) && (!this.showingError)) {
                        this.highScoreMenu.moveCursor(action, this.gameState.roomNames, this.menuLength);
                    } else if ((action == RIGHT) || (action == LEFT)) {
                        this.gameState.changeFee(action, this.selectedRow);
                        repaintCanvas();
                    } else if ((action == -7) && (this.gameState.canBook) && (this.refreshTimer == null)) {
                        this.gameState.startBooking();
                        this.clockStart = System.currentTimeMillis();
                        startAnimation(80);
                        if (this.animationTimer == null) {
                            this.animationTimer = new Timer();
                            IdleTimeoutTask idleWatcher = new IdleTimeoutTask(this);
                            // Larger ships get a shorter idle period: level 13 and up gets 20 ms,
                            // below 8 gets 60 ms, and 8 to 12 gets 40 ms.
                            if (this.gameState.shipLevel > 12) {
                                this.animationTimer.schedule(idleWatcher, 0L, 20L);
                            } else if (this.gameState.shipLevel < 8) {
                                this.animationTimer.schedule(idleWatcher, 0L, 60L);
                            } else {
                                this.animationTimer.schedule(idleWatcher, 0L, 40L);
                            }
                        }
                        repaintCanvas();
                    } else if ((action == -7) && (!this.gameState.canBook) && (this.refreshTimer == null)) {
                        this.currentScreen = "fuleRoom";
                        loadScreenImages();
                        repaintCanvas();
                    } else if (action == -6) {
                        resetGame();
                    }
                } else if (this.currentScreen.equals("fuleRoom")) {
                    System.out.println("13");
                    if ((action == RIGHT) && (this.gameState.fuel < 100)) {
                        // Each press buys half the route's fuel amount at 10 per unit, and fuel
                        // over 100 is refunded. Route 4 (84) adds 42 for 420; from 80 that reaches
                        // 122, so 22 units, or 220, come back, leaving 100 fuel for a net cost of
                        // 200.
                        this.gameState.fuel = this.gameState.fuel + this.fuelAmounts[this.routeIndex] / 2;
                        this.gameState.cash = this.gameState.cash - this.fuelAmounts[this.routeIndex] / 2 * 10;
                        if (this.gameState.fuel > 100) {
                            int excess = this.gameState.fuel - 100;
                            this.gameState.cash = this.gameState.cash + excess * 10;
                            this.gameState.fuel = 100;
                        }
                        // Once cash drops below the departure fee, price times 300, the game ends
                        // in bankruptcy.
                        if (this.gameState.cash < this.fuelPrices[this.routeIndex] * 300) {
                            goBankrupt();
                        }
                    } else if ((action == LEFT) && (this.gameState.fuel > 0)) {
                        this.gameState.fuel = this.gameState.fuel - 1;
                        this.gameState.cash = this.gameState.cash + 10;
                    } else if (action == -7) {
                        // Departure needs at least the route's full fuel amount and enough cash
                        // for the fee, which is then charged.
                        if ((this.gameState.fuel >= this.fuelAmounts[this.routeIndex]) && (this.gameState.cash >= this.fuelPrices[this.routeIndex] * 300)) {
                            this.currentScreen = "feedback";
                            this.gameState.cash = this.gameState.cash - this.fuelPrices[this.routeIndex] * 300;
                            this.clockStart = 0L;
                            loadScreenImages();
                            this.gameState.finishFueling();
                            // clockStart is set to the start time here. Later pauses are added
                            // to it, so the current time minus this value leaves out time spent
                            // paused.
                            this.clockStart = System.currentTimeMillis();
                            startAnimation(50);
                            repaintCanvas();
                        }
                    } else if (action == -6) {
                        resetGame();
                    }
                    repaintCanvas();
                } else if (this.currentScreen.equals("feedback")) {
                    System.out.println("14");
                    // Left and right toggle feedbackChoice between 0 and 1.
                    if (action == LEFT) {
                        this.feedbackChoice -= 1;
                        if (this.feedbackChoice < 0) {
                            this.feedbackChoice = 1;
                        }
                    } else if (action == RIGHT) {
                        this.feedbackChoice += 1;
                        if (this.feedbackChoice > 1) {
                            this.feedbackChoice = 0;
                        }
                    } else if (key == KEY_POUND) {
                        // Pound pauses the voyage for shopping: feedbackActive limits the fitting
                        // screen, pauseStart marks the pause and the tick stops. The continue key
                        // on that screen later adds the pause to clockStart.
                        this.feedbackActive = true;
                        openShipCustomization();
                        this.pauseStart = System.currentTimeMillis();
                        stopAnimation();
                        this.selectedCategory = -1;
                    } else if (key == KEY_STAR) {
                        resetGame();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws the picked item's panel and, as a side effect, sets gameState.sellable and canBuy,
     * which keyPressed tests. The sell button shows for stock above 0, and the buy button when
     * portsVisited reaches requiredPorts and cash is above the price.
     */
    public void drawShopPanel(Graphics g) {
        int tx;
        if (this.patternImage != null) {
            tx = 0;
            for (int i = 0; i < 4; i++) {
                g.drawImage(this.patternImage, tx, 0, 20);
                tx += this.patternImage.getWidth();
            }
        }
        drawPanel(6, 20, 116, 92);
        drawButton(8, 99, 42, 12, this.buttonLabels[4]);
        if (this.quantity > 0) {
            drawButton(52, 99, 34, 12, this.buttonLabels[9]);
            this.gameState.sellable = 1;
        } else {
            this.gameState.sellable = 0;
        }
        if ((this.gameState.portsVisited < this.requiredPorts) || (this.gameState.cash <= Integer.parseInt(this.buyPrice))) {
            this.gameState.canBuy = 0;
        } else {
            drawButton(88, 99, 32, 12, this.buttonLabels[5]);
            this.gameState.canBuy = 1;
        }


        // Frames are 42 pixels apart: itemFrame 3 draws the strip at x 78 − 126 = −48, and the
        // clip shows only that frame's pixels.
        int[] itemFrameOffset = {0, 42, 84, 126, 168, 210, 252, 294, 336, 378};
        if (this.itemImage != null) {
            g.setClip(78, 25, 42, this.itemImage.getHeight());
            g.drawImage(this.itemImage, 78 - itemFrameOffset[this.gameState.itemFrame], 25, 20);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
        }
        // Name centred in the 78 pixels to the left of the item image.
        drawTwoLines(g, this.itemName.trim(), "", 5, 25, 78);
        this.textPanel.drawEntries(g, this.itemDescriptions, this.gameState.entryStart, this.gameState.entryEnd);
        this.gameState.drawText(g, 8, 60, new StringBuffer().append("数量: ").append(this.quantity).toString(), "small");
        this.gameState.drawText(g, 8, 72, new StringBuffer().append("出售$").append(this.sellPrice).toString(), "small");
        this.gameState.drawText(g, 8, 84, new StringBuffer().append("购买$").append(this.buyPrice).toString(), "small");
    }

    /**
     * Draws a yellow button with a black outline and a centred label on currentGraphics, so it
     * works only after paint has stored a Graphics.
     */
    public void drawButton(int x, int y, int w, int h, String text) {
        this.currentGraphics.setColor(0, 0, 0);
        this.currentGraphics.drawRect(x, y - 1, w, h + 1);
        this.currentGraphics.setColor(255, 204, 0);
        this.currentGraphics.fillRect(x + 1, y, w - 2, h);
        drawTwoLines(this.currentGraphics, text, "", x, y, w);
    }

    /**
     * Outlined panel filled with 221, 187, 170, drawn on currentGraphics.
     */
    public void drawPanel(int x, int y, int w, int h) {
        this.currentGraphics.setColor(0, 0, 0);
        this.currentGraphics.drawRect(x, y, w, h);
        this.currentGraphics.setColor(221, 187, 170);
        this.currentGraphics.fillRect(x + 1, y + 1, w - 2, h - 2);
    }

    /**
     * Quantity dialog: a white box shows amountText as typed, and statusMessage, such as the
     * request for a smaller amount, is centred below it.
     */
    public void drawSellPanel(Graphics g) {
        if (this.patternImage != null) {
            int tx = 0;
            for (int i = 0; i < 4; i++) {
                g.drawImage(this.patternImage, tx, 0, 20);
                tx += this.patternImage.getWidth();
            }
        }
        drawPanel(10, 40, 106, 48);
        g.setColor(255, 255, 255);
        g.fillRect(72, 48, 36, 12);
        drawButton(11, 76, 52, 12, this.buttonLabels[4]);
        drawButton(65, 76, 50, 12, this.buttonLabels[6]);
        drawTwoLines(g, "数  量", "", 20, 48, 50);
        this.gameState.drawText(g, 76, 50, this.amountText.toString(), "small");
        drawSmallTwoLines(g, this.statusMessage, "", 0, 62, this.screenWidth, "small");
    }

    /**
     * Draws the fitting list from gameState. The top level shows each row label with its value; a
     * chosen category shows up to six names with their stock.
     */
    public void drawItemList(Graphics g, int count, int[] details, int[] stocks) {
        try {
            String[][] categoryNames = {this.gameState.roomNames, this.gameState.serviceNames, this.gameState.specialNames, this.gameState.barNames, this.gameState.restaurantNames, this.gameState.leisureNames};
            int[][] categoryStocks = {this.gameState.roomStock, this.gameState.serviceStock, this.gameState.specialStock, this.gameState.barStock, this.gameState.restaurantStock, this.gameState.leisureStock};
            int[][] categoryBuyPrices = {this.gameState.roomPrices, this.gameState.servicePrices, this.gameState.specialPrices, this.gameState.barPrices, this.gameState.restaurantPrices, this.gameState.leisurePrices};
            int[][] categorySellPrices = {this.gameState.roomSellPrices, this.gameState.serviceSellPrices, this.gameState.specialSellPrices, this.gameState.barSellPrices, this.gameState.restaurantSellPrices, this.gameState.leisureSellPrices};

            this.gameState.drawBackground(g);
            this.gameState.drawHeader(g);
            // The upgrade and booking buttons are hidden during a voyage, which shows the sail-on
            // button instead.
            if ((this.gameState.upgradeAvailable) && (!this.feedbackActive)) {
                drawButton(2, 1, 38, 12, this.buttonLabels[7]);
            }
            if ((this.gameState.bookableRooms > 0) && (!this.feedbackActive)) {
                drawButton(94, 115, 32, 12, this.buttonLabels[8]);
            } else if (this.feedbackActive) {
                drawButton(96, 115, 32, 12, this.buttonLabels[15]);
            }
            this.gameState.drawText(g, 15, 16, "服务", "small");
            this.gameState.drawText(g, 103, 16, "数量", "small");
            this.gameState.drawText(g, 40, this.screenHeight - 26, new StringBuffer().append("$").append(toStringValue(new StringBuffer().append("").append(this.gameState.cash).toString())).toString(), "small");
            int y;
            if (this.selectedCategory == -1) {
                y = 28;
                // During a voyage the first row is skipped and the list starts at y 40, so each
                // remaining row keeps its usual position and number.
                if (this.feedbackActive) {
                    y = 40;
                    for (int i = 1; i < this.gameState.rowLabels.length; i++) {
                        this.gameState.drawText(g, 2, y, new StringBuffer().append(i + 1).append(". ").append(this.gameState.rowLabels[i].trim()).toString(), "small");
                        drawSmallTwoLines(g, new StringBuffer().append("").append(this.gameState.rowValues[i]).toString(), "", 114, y + 1, 20, "small");
                        y += 12;
                    }
                } else {
                    for (int i = 0; i < this.gameState.rowLabels.length; i++) {
                        this.gameState.drawText(g, 2, y, new StringBuffer().append(i + 1).append(". ").append(this.gameState.rowLabels[i].trim()).toString(), "small");
                        drawSmallTwoLines(g, new StringBuffer().append("").append(this.gameState.rowValues[i]).toString(), "", 114, y + 1, 20, "small");
                        y += 12;
                    }
                }
                if (!this.feedbackActive) {
                    this.gameState.drawText(g, 2, 102, "9. 返回", "small");
                }
            }
             else if (this.selectedCategory < 7) {
                y = 28;
                int limit = 0;

                // At most six names fit above the back line at y 102.
                if (categoryNames[(this.selectedCategory - 1)].length < 7)
                    limit = categoryNames[(this.selectedCategory - 1)].length;
                else {
                    limit = 6;
                }

                for (int i = 0; i < limit; i++) {
                    this.gameState.drawText(g, 2, y, new StringBuffer().append(i + 1).append(". ").append(categoryNames[(this.selectedCategory - 1)][i].trim()).toString(), "small");
                    drawSmallTwoLines(g, new StringBuffer().append("").append(categoryStocks[(this.selectedCategory - 1)][i]).toString(), "", 114, y + 1, 20, "small");
                    y += 12;
                }
                this.gameState.drawText(g, 2, 102, "9. 返回", "small");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns to the plain fitting list: clears typed digits, closes the item and quantity views
     * and reloads images. selectedCategory is kept, so backing out of an item returns to its
     * category.
     */
    public void openShipCustomization() {
        this.amountText.delete(0, this.amountText.length());
        this.shipMode = 0;
        this.transactionMode = 0;
        this.currentScreen = "shipCustomization";
        loadScreenImages();
        repaintCanvas();
    }

    public String statusMessage = "";

    /**
     * Maps KEY_NUM0 to KEY_NUM9 to their digit and ignores other keys; the status line is cleared
     * on every call.
     */
    public void appendDigit(int key) {
        this.statusMessage = "";
        try {
            if (key == KEY_NUM1) {
                this.amountText = this.amountText.append("1");
            } else if (key == KEY_NUM2) {
                this.amountText = this.amountText.append("2");
            } else if (key == KEY_NUM3) {
                this.amountText = this.amountText.append("3");
            } else if (key == KEY_NUM4) {
                this.amountText = this.amountText.append("4");
            } else if (key == KEY_NUM5) {
                this.amountText = this.amountText.append("5");
            } else if (key == KEY_NUM6) {
                this.amountText = this.amountText.append("6");
            } else if (key == KEY_NUM7) {
                this.amountText = this.amountText.append("7");
            } else if (key == KEY_NUM8) {
                this.amountText = this.amountText.append("8");
            } else if (key == KEY_NUM9) {
                this.amountText = this.amountText.append("9");
            } else if (key == KEY_NUM0) {
                this.amountText = this.amountText.append("0");
            }
        } catch (Exception ignored) {
        }
        repaintCanvas();
    }

    /**
     * applyTrade gets tradeAmount before the resetTrade and zeroing that follow, then the screen
     * drops back to the list.
     */
    public void commitTransaction() {
        this.amountText.delete(0, this.amountText.length());
        this.gameState.applyTrade(this.tradeAmount);
        this.transactionType = "";
        this.gameState.resetTrade();
        this.tradeAmount = 0;
        this.quantity = 0;
        this.shipMode = 0;
        this.transactionMode = 0;
        repaintCanvas();
    }

    /**
     * Switches to the destination screen and rerolls the weather for all four routes, so each
     * visit shows new weather.
     */
    public void openDestinationSelect() {
        this.amountText.delete(0, this.amountText.length());
        this.currentScreen = "destinationselaction";
        loadScreenImages();
        this.shipMode = 0;
        this.transactionMode = 0;
        this.nameErrorLine1 = "";
        this.nameErrorLine2 = "";
        this.weatherCache[0] = randomWeather();
        this.weatherCache[1] = randomWeather();
        this.weatherCache[2] = randomWeather();
        this.weatherCache[3] = randomWeather();
    }

    /**
     * Ends the game in bankruptcy: stops the tick, tells gameState, and clears feedbackActive and
     * the chosen category.
     */
    public void goBankrupt() {
        this.currentScreen = "bankrrupt";
        this.selectedCategory = -1;
        stopAnimation();
        this.gameState.markBankrupt();
        this.gameEnded = true;
        this.feedbackActive = false;
    }

    /**
     * Drops every screen image except the frame sprites and the intro image; font is also left as
     * it is.
     */
    public void clearImages() {
        this.itemImage = null;
        this.mapArrowImage = null;
        this.mapImages[0] = null;
        this.mapImages[1] = null;
        this.mapImages[2] = null;
        this.upArrowImage = null;
        this.roomsImage = null;
        this.facilityImage = null;
        this.restImage = null;
        this.storesImage = null;
        this.frameImage = null;
        this.backImage = null;
        this.patternImage = null;
        this.upgradeBgImage = null;
        this.shipImage = null;
        this.commentImage = null;
        this.tabImage = null;
    }

    /**
     * After clearImages, loads only the images the current screen draws; the menu, naming, load,
     * text and end screens get none.
     */
    public void loadScreenImages() {
        clearImages();
        if (this.currentScreen.equals("destinationselaction")) {
            // Map and arrows for the destination screen.
            loadMapImage();
            this.mapArrowImage = loadImageIfNull(this.mapArrowImage, "/menuItem/map_scrl_arrow.png");
        }
        if (this.currentScreen.equals("shipCustomization")) {
            this.upArrowImage = loadImageIfNull(this.upArrowImage, "/up_arrow.png");
            this.roomsImage = loadImageIfNull(this.roomsImage, "/icon_rooms.png");
            this.facilityImage = loadImageIfNull(this.facilityImage, "/icon_fac.png");
            this.restImage = loadImageIfNull(this.restImage, "/icon_rest.png");
            this.storesImage = loadImageIfNull(this.storesImage, "/icon_stores.png");
            this.frameImage = null;
            this.backImage = null;
            this.frameImage = loadImageIfNull(this.frameImage, "/f.png");
            this.backImage = loadImageIfNull(this.backImage, "/b.png");
            this.patternImage = loadImageIfNull(this.patternImage, "/menuItem/alpha.png");
        } else if (this.currentScreen.equals("feedback")) {
            this.shipImage = loadImageIfNull(this.shipImage, "/ship.png");
            this.commentImage = loadImageIfNull(this.commentImage, "/commentscreen.png");
            this.tabImage = loadImageIfNull(this.tabImage, "/tab.png");
        } else if (this.currentScreen.equals("bookRooms")) {
            // Entering booking always starts on the first fee row.
            this.selectedRow = 0;
            this.upArrowImage = loadImageIfNull(this.upArrowImage, "/up_arrow.png");
            this.roomsImage = loadImageIfNull(this.roomsImage, "/icon_rooms.png");
            this.facilityImage = loadImageIfNull(this.facilityImage, "/icon_fac.png");
            this.restImage = loadImageIfNull(this.restImage, "/icon_rest.png");
            this.storesImage = loadImageIfNull(this.storesImage, "/icon_stores.png");
            this.frameImage = null;
            this.backImage = null;
            this.frameImage = loadImageIfNull(this.frameImage, "/f.png");
            this.backImage = loadImageIfNull(this.backImage, "/b.png");
        } else if (this.currentScreen.equals("fuleRoom")) {
            this.roomsImage = loadImageIfNull(this.roomsImage, "/icon_rooms.png");
            this.facilityImage = loadImageIfNull(this.facilityImage, "/icon_fac.png");
            this.restImage = loadImageIfNull(this.restImage, "/icon_rest.png");
            this.storesImage = loadImageIfNull(this.storesImage, "/icon_stores.png");
            this.frameImage = null;
            this.backImage = null;
            this.frameImage = loadImageIfNull(this.frameImage, "/f.png");
            this.backImage = loadImageIfNull(this.backImage, "/b.png");
            this.upArrowImage = loadImageIfNull(this.upArrowImage, "/up_arrow.png");
        } else if (this.currentScreen.equals("shipUpgrade")) {
            this.upgradeBgImage = loadImageIfNull(this.upgradeBgImage, "/menuItem/upgrade_bg.png");
            this.shipImage = loadImageIfNull(this.shipImage, "/ship.png");
        }
    }

    public void hideNotify() {
        // The paused flag keeps repeated hide calls from overwriting pauseStart and counting the
        // same pause twice. Shopping mid-voyage (feedbackActive) is a pause already, counted from
        // pauseStart until the player goes back to the report.
        if ((this.currentScreen.equals("feedback")) && (!this.paused)) {
            this.pauseStart = System.currentTimeMillis();
            this.paused = true;
            // Stopping the tick freezes the report until showNotify restarts it at 50 ms.
            stopAnimation();
        }
    }

    public void showNotify() {
        // Resumes only after a pause recorded by hideNotify, so clockStart grows by exactly
        // the hidden interval.
        if ((this.currentScreen.equals("feedback")) && (this.paused)) {
            this.clockStart += System.currentTimeMillis() - this.pauseStart;
            this.pauseStart = 0L;
            this.paused = false;
            startAnimation(50);
        }
    }

	/**
	 * Gives gameState the item name lists for region i, which grow with the region: 14 names in
	 * region 1, 24 in region 2 and 27 in region 3. It also sets the route range and first route.
	 * Any other i changes nothing.
	 */
	private void setupRegion(int i) {
		String[] roomArray=null;
		String[] serviceArray=null;
		String[] specialArray=null;
		String[] barArray=null;
		String[] restaurantArray=null;
		String[] leisureArray=null;
		
		if(i==1){
			roomArray=new String[]{
					"单人间", "家庭间"
			};
			
			serviceArray=new String[]{
					"维护", "女佣办公室"
			};
			specialArray=new String[]{
					"小单间"
			};
			barArray=new String[]{
					"休闲酒吧"
			};
			restaurantArray=new String[]{
					"咖啡厅", "果汁吧","熟食店"
			};
			leisureArray=new String[]{
					"游戏厅", "健身房", "热盆浴", "大池浴","推圆盘游戏"
			};
			gameState.roomNames=roomArray;
			gameState.serviceNames=serviceArray;
			gameState.specialNames=specialArray;
			gameState.barNames=barArray;
			gameState.restaurantNames=restaurantArray;
			gameState.leisureNames=leisureArray;
			gameState.firstRoute=0;
			gameState.lastRoute=3;
			routeIndex=0;
		}
		else if(i==2){
			roomArray=new String[]{
					"单人间", "家庭间", "双套间"
			};

			serviceArray=new String[]{
					"维护", "女佣办公室", "保安", "医务室"
			};

			specialArray=new String[]{
					"小单间", "双人间", "全开放场所"
			};
			barArray=new String[]{
					"休闲酒吧", "卡拉OK酒吧", "钢琴酒吧"
			};
			restaurantArray=new String[]{
					"咖啡厅", "果汁吧", "熟食店", "比萨店","新式玉米卷"
			};
			leisureArray=new String[]{
					"游戏厅", "健身房", "热盆浴", "大池浴","推圆盘游戏","托儿所"
			};
			gameState.roomNames=roomArray;
			gameState.serviceNames=serviceArray;
			gameState.specialNames=specialArray;
			gameState.barNames=barArray;
			gameState.restaurantNames=restaurantArray;
			gameState.leisureNames=leisureArray;

			gameState.firstRoute=4;
			gameState.lastRoute=7;
			routeIndex=4;
		}
		else if(i==3){
			roomArray=new String[]{
					"单人间", "家庭间", "双套间", "豪华套间"
			};
			serviceArray=new String[]{
					"维护", "女佣办公室", "保安", "医务室"
			};
			specialArray=new String[]{
					"小单间", "双人间", "全开放场所"
			};
			barArray=new String[]{
					"休闲酒吧", "卡拉OK酒吧", "钢琴酒吧", "迪斯科"
			};
			restaurantArray=new String[]{
					"咖啡厅", "果汁吧", "熟食店", "比萨店","新式玉米卷","寿司"
			};
			leisureArray=new String[]{
					"游戏厅", "健身房", "热盆浴", "大池浴","推圆盘游戏","托儿所"
			};
			gameState.roomNames=roomArray;
			gameState.serviceNames=serviceArray;
			gameState.specialNames=specialArray;
			gameState.barNames=barArray;
			gameState.restaurantNames=restaurantArray;
			gameState.leisureNames=leisureArray;

			gameState.firstRoute=8;
			gameState.lastRoute=11;
			routeIndex=8;
		}
	}

	/**
	 * Draws errorLines as paged text under screenTitle with a back button, and clears
	 * gameState.upgradeAvailable each time it draws.
	 */
	public void drawErrorScreen() {
		try {
			if (this.upArrowImage == null) {
				this.upArrowImage = loadImageIfNull(this.upArrowImage, "/up_arrow.png");
			}
		} catch (Exception ignored) {}
		drawTitleBar(this.currentGraphics, "bg", "", "");
		this.textPanel.drawPage(this.currentGraphics, this.errorLines, null, this.screenTitle);
		drawButton(6, 111, 32, 12, this.buttonLabels[1]);
		this.gameState.upgradeAvailable = false;
	}

	public boolean feedbackActive = false;

	/**
	 * Returns its argument; String.toString returns the same object.
	 */
	public String toStringValue(String str)
	{
		return str.toString();
	}
	
	/**
	 * Returns field colidx of line using the start offsets in recordIndices. A field ends one
	 * character before the next start, which skips the comma, and the last field runs to the end.
	 * For "Ann,menu,2" the starts are 0, 4 and 9, so field 1 is substring(4, 8), "menu". Past the
	 * last field it returns null, which makes a following parse throw.
	 */
	public String getSaveField(int colidx, String line) {
		int startIdx = 0;
		if (colidx > this.recordIndices.size() - 1) {
			return null;
		}
		try {
			startIdx = ((Integer)this.recordIndices.elementAt(colidx)).intValue();
		} catch (Exception ignored) {}
		int endIdx = 0;
		if (colidx == this.recordIndices.size() - 1) {
			endIdx = line.length();
		} else {
			try {
				endIdx = ((Integer)this.recordIndices.elementAt(colidx + 1)).intValue() - 1;
			} catch (Exception ignored) {}
		}
		return line.substring(startIdx, endIdx);
	}

	/**
	 * Start offset of each comma-separated field in the record that loadGame last split.
	 */
	public Vector recordIndices = new Vector();

	/**
	 * Scans records until one's first field equals playerName, then assigns its fields by fixed
	 * position. A failing parse ends the load at that field, and the fields read before it keep
	 * their new values.
	 */
	public void loadGame() {
		try {
			this.recordStore = RecordStore.openRecordStore("CST1", true);
			int totals = this.recordStore.getNumRecords();
			String line = "";
			for (int i = 1; i <= totals; i++) {
				byte[] r = this.recordStore.getRecord(i);
				line = new String(r);
				String candidateName = line.substring(0, line.indexOf(","));
				if (candidateName.equals(this.playerName)) {
					break;
				}
			}
			int startIdx = 0;
			int commaIdx = 0;
			this.recordIndices.removeAllElements();
			// Records the start of each field that ends at a comma; the start after the last comma
			// is added after the loop.
			while (true) {
				commaIdx = line.indexOf(",", startIdx);
				if (-1 == commaIdx) {
					break;
				}
				this.recordIndices.addElement(new Integer(startIdx));
				startIdx = commaIdx + 1;
			}
			this.recordIndices.addElement(new Integer(startIdx));

			// Fields are read by fixed position: 0 name, 1 screen, 2 region, 3 route index, 4
			// weather, 5 play time, 6 ship level, 7 cash, 8–37 stock arrays, 38–39 fixed zeros,
			// 40–42 extra costs, 43–46 room fees, 47–62 route fares, 63 season, 64 fuel, 65 month,
			// 66 day, 67–78 ports left, 79 ports visited, 80–83 passengers. That makes 84
			// fields, and the writers must keep this order.
			this.playerName = this.getSaveField(0, line);
			this.currentScreen = (this.getSaveField(1, line));
			this.gameState.region = Integer.parseInt(this.getSaveField(2, line));
			this.routeIndex = Integer.parseInt(this.getSaveField(3, line));
			this.weather = (this.getSaveField(4, line));
			this.gameState.playTime = Long.parseLong(this.getSaveField(5, line));
			this.gameState.shipLevel = Integer.parseInt(this.getSaveField(6, line));
			this.gameState.cash = Integer.parseInt(this.getSaveField(7, line));

			// Stock arrays take fields 8–37 in sizes 4, 4, 3, 4, 7 and 8.
			for (int k = 0; k < 4; k++) {
				this.gameState.roomStock[k] = Integer.parseInt(this.getSaveField(8 + k, line));
			}
			for (int k = 0; k < 4; k++) {
				this.gameState.serviceStock[k] = Integer.parseInt(this.getSaveField(12 + k, line));
			}
			for (int k = 0; k < 3; k++) {
				this.gameState.specialStock[k] = Integer.parseInt(this.getSaveField(16 + k, line));
			}
			for (int k = 0; k < 4; k++) {
				this.gameState.barStock[k] = Integer.parseInt(this.getSaveField(19 + k, line));
			}
			for (int k = 0; k < 7; k++) {
				this.gameState.restaurantStock[k] = Integer.parseInt(this.getSaveField(23 + k, line));
			}
			for (int k = 0; k < 8; k++) {
				this.gameState.leisureStock[k] = Integer.parseInt(this.getSaveField(30 + k, line));
			}
			for (int k = 0; k < 3; k++) {
				this.gameState.extraCosts[k] = Integer.parseInt(this.getSaveField(40 + k, line));
			}
			for (int k = 0; k < 4; k++) {
				this.gameState.roomFees[k] = Integer.parseInt(this.getSaveField(43 + k, line));
			}
			int idx = 0;
			// Fares are read row by row: row 2, column 1 is field 47 + 9 = 56.
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 4; col++) {
					this.gameState.routeFares[row][col] = Integer.parseInt(this.getSaveField(47 + idx, line));
					idx++;
				}
			}
			this.season = (this.getSaveField(63, line));
			this.gameState.fuel = Integer.parseInt(this.getSaveField(64, line));
			this.monthIndex = Integer.parseInt(this.getSaveField(65, line));
			this.dayOfMonth = Integer.parseInt(this.getSaveField(66, line));
			this.portsLeft.removeAllElements();

			// Exactly twelve port names are read, whatever their content.
			for (int k = 0; k < 12; k++) {
				this.portsLeft.addElement(this.getSaveField(67 + k, line));
			}
			this.gameState.portsVisited = Integer.parseInt(this.getSaveField(79, line));
			for (int k = 0; k < 4; k++) {
				this.gameState.passengers[k] = Integer.parseInt(this.getSaveField(80 + k, line));
			}
			this.recordStore.closeRecordStore();
		} catch (Exception ignored) {
		}
		finally {
			try {
				this.recordStore.closeRecordStore();
			} catch (Exception ignored) {}
		}
	}
	
}
