/*
 * Runs the town view as one screen whose data sits in static fields. setTown installs the player's
 * four lists. loadTown installs the town's buildings and units, lays the buildings out on a fixed
 * 34 by 10 map, places units not yet placed and rebuilds the map objects. Each frame, update steps
 * every unit, may advance the flag, recomputes the stage countdown and clamps the camera scroll.
 * paint draws objects, buildings, units and the cell frame shifted by the scroll, then the
 * resource line. Soft keys open menus whose actions call back into these methods, and setState
 * clears any unit selection whenever the state changes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Display2;
import main.GameMidlet;

/**
 * The town screen: its buildings, creatures and objects, the player's town lists, and the town menus.
 * States: 0 browse, 1 cursor on selectedCell, 3 waiting for a sent item, 4 a unit selected.
 */
public final class GameCanvas extends BaseScreen {
    /**
     * Created lazily by getScreen; close dereferences it directly, so getScreen must have run
     * before close is called.
     */
    private static GameCanvas screen;

    /** Town packet 60's lists: slots (ids up to 100), tools, items (item infos), buildingSlots. */
    public static Vector slots = new Vector();
    public static Vector tools = new Vector();
    public static Vector items = new Vector();
    public static Vector buildingSlots = new Vector();
    /**
     * When false, buildMenu offers only view entries and no upgrades.
     */
    public static boolean ownTown = true;

    /**
     * loadTown replaces this with the Vector it is given, so that list is the one painted and
     * indexed by updateBuilding and setBuildingLevel.
     */
    public static Vector buildings = new Vector();
    /**
     * loadTown also replaces this; openTown without keep empties the current one first.
     */
    public static Vector units = new Vector();
    /**
     * Rebuilt with four fixed map objects by every loadTown and emptied by close.
     */
    public static Vector objects = new Vector();
    public static Vector lowerLayer = new Vector();
    public static Vector upperLayer = new Vector();
    /**
     * Timer and resource counters changed by applyEffect, setTimerBonus and reset.
     */
    public static TownState townState = new TownState();
    /** The shown town's id, as loadTown received it. */
    public static int spawns = -1;
    public static byte wave;
    public static byte turn;
    /**
     * The stage shown in the menu and the stage panel; 0 means no stage, and update copies any
     * nonzero value into resultId.
     */
    public static short pendingStage;
    /**
     * Seconds the stage lasts, counted down from stageStart in update.
     */
    public static int stageTimer;
    public static long stageStart;
    public static int counter;
    public static boolean dirty;
    /**
     * Screen centre, refreshed by every update; selectNearest measures unit distances from it.
     */
    public static int cursorX;
    public static int cursorY;

    /**
     * Handler for purchase confirmation dialogs: any soft key closes the dialog and sends its kind
     * back as the answer.
     */
    public static Layout layout = new Layout() {
        /** Purchase answers: the kinds of the confirmations of packets 80 to 94. */
        public void handleSoftKey(int kind, int param) {
            Display2.closeDialog();
            // kind is narrowed to a byte, so only kinds from -128 to 127 arrive unchanged.
            ServerPacketWriter.getInstance().sendTownAnswer((byte) kind);
        }
    };

    /**
     * Margins in tiles: buildings start at column marginLeft + 1, and the last map object sits
     * marginRight columns in from the right edge.
     */
    public static int marginLeft = 2;
    public static int marginRight = 2;
    /**
     * Pixel origin of the cell grid, column 20 and row 4 at 24 pixels a tile, which puts the first
     * cell at (480, 108) after the 12-pixel row offset.
     */
    public static Point3 origin = new Point3(20 * 24, 4 * 24);
    public static int columnCount = 6;
    /**
     * Three rows of columnCount cells, built by the first loadTown and kept across towns.
     */
    public static Vector[] cellLists;

    public static Image bannerImage;
    public static Image markerImage;
    public static FrameImage boardSheet;
    public static FrameImage postSheet;
    public static FrameImage flagSheet;
    public static FrameImage frameImage;
    public static FrameImage buildingSheet;
    public static FrameImage buildingLayout;
    public static FrameImage unitLayout;
    public static short flagId = -1;
    /**
     * Current flagSheet frame, advanced at random by update and wrapped at the sheet's frame
     * count.
     */
    public static byte flagFrame;

    /** The player whose town is open (packet 60) and the open town (loadTown). */
    public static int localPlayer;
    public static int roomId;
    /**
     * The tile the state-1 cursor is on: update centres the camera on it and paint frames it.
     */
    public static Point3 selectedCell = new Point3();
    public static int stateArgument;
    public static int selectedValue;
    public static short resultId;
    /**
     * Seconds left of the stage; update never lets it go below 0.
     */
    public static int remainingSeconds;

    /**
     * Set by selectNearest; setState clears both this field and the unit's selected flag.
     */
    public Unit selectedUnit;
    public byte state;

    public static GameCanvas getScreen() {
        if (screen == null) {
            // The first call builds the screen, and the constructor loads every town image into
            // the static fields.
            screen = new GameCanvas();
        }
        return screen;
    }

    private GameCanvas() {
        bannerImage = Music.loadImage("town/banner");
        markerImage = Music.loadImage("town/marker");
        boardSheet = FrameImage.load("town/board", 32, 32);
        postSheet = FrameImage.load("town/post", 32, 32);
        flagSheet = FrameImage.load("town/flag", 24, 24);
        frameImage = FrameImage.load("town/frame", 16, 16);
        buildingSheet = FrameImage.load("town/building", 48, 48);
        // The alert layouts are sized in cells: 13 by 9 for a building, 9 by 13 for a unit.
        buildingLayout = FrameImage.load("town/alert_building", 13 * Layout.cellSize, 9 * Layout.cellSize);
        unitLayout = FrameImage.load("town/alert_unit", 9 * Layout.cellSize, 13 * Layout.cellSize);
        // Soft keys: left (20) opens the town menu, centre (22) selects, right (21) closes or
        // leaves a state.
        leftCommand = new MenuItem(Text.menuLabel, 20, this);
        centerCommand = new MenuItem(Text.select, 22, this);
        rightCommand = new MenuItem(Text.close, 21, this);
    }

    /** Shows the town screen and asks the server for town townId. */
    public final void openTown(int townId, boolean keep) {
        // Without keep, the old units are gone before the server answers, so none are drawn until
        // loadTown arrives.
        if (!keep) {
            units.removeAllElements();
        }
        show();
        ServerPacketWriter.getInstance().openTown(townId);
    }

    public final void show() {
        super.show();
        // Runs after the base show, so MapData.screen is 24 whenever the town screen has just been
        // shown.
        MapData.screen = 24;
    }

    public static void setTown(Vector slotList, Vector toolList, Vector itemList, Vector buildingSlotList, byte kind, boolean own) {
        slots = slotList;
        tools = toolList;
        items = itemList;
        buildingSlots = buildingSlotList;
        ownTown = own;
        // Each slot records its position in slots; the tools and items lists are not numbered.
        for (int i = 0; i < slots.size(); i++) {
            ((Slot) slots.elementAt(i)).index = i;
        }
    }

    public final void loadTown(int townId, Vector buildingList, Vector unitList, byte wave, byte turn, short pendingStage, int stageTimer) {
        // The town id goes into both spawns and roomId, and into the game object.
        spawns = roomId = townId;
        GameMidlet.game.townId = townId;
        // Anchor for floating numbers: the horizontal centre, one third of the way down the
        // screen; addSlot and setGold draw there.
        GameMidlet.game.townX = Display2.screenWidth / 2;
        GameMidlet.game.townY = Display2.screenHeight / 3;
        GameCanvas.wave = wave;
        GameCanvas.turn = turn;
        GameCanvas.pendingStage = pendingStage;
        GameCanvas.stageTimer = stageTimer;
        buildings = buildingList;
        units = unitList;
        // The town map is always 34 columns by 10 rows, and a new byte array leaves every tile 0.
        MapData.mapColumns = MapData.mapWidth = 34;
        MapData.mapRows = 10;
        MapData.tiles = new byte[34 * 10];
        // The cell grid is built once. Cell (r, c) sits at pixel (480 + 24c, 108 + 24r): r 1, c 2
        // gives (528, 132), which is tile (22, 5).
        if (cellLists == null) {
            cellLists = new Vector[3];
            for (int r = 0; r < 3; r++) {
                cellLists[r] = new Vector();
                for (int c = 0; c < columnCount; c++) {
                    ActionItem cell = new ActionItem(origin.x + c * 24, origin.y + 12 + r * 24);
                    cell.tileX = cell.x / 24;
                    cell.tileY = cell.y / 24;
                    cellLists[r].addElement(cell);
                }
            }
        }
        // Buildings step 4 tiles right and alternate between rows 1 and 4. With marginLeft 2,
        // building 0 is at tile (3, 1), building 1 at (7, 4) and building 2 at (11, 1); x and y
        // are the tile centre in pixels.
        for (int i = 0; i < buildings.size(); i++) {
            Building b = (Building) buildings.elementAt(i);
            b.gridX = marginLeft + 1 + i * 4;
            b.gridY = 1 + (i & 1) * 3;
            b.x = b.gridX * MapData.tileSize + MapData.tileSize / 2;
            b.y = b.gridY * MapData.tileSize + MapData.tileSize / 2;
        }
        Monster leader = null;
        for (int i = 0; i < units.size(); i++) {
            Unit u = (Unit) units.elementAt(i);
            // Only units not yet placed are positioned, so units kept by openTown with keep stay
            // where they are.
            if (!u.placed) {
                u.placed = true;
                if (u instanceof Monster) {
                    // the first monster leads, the others start beside it
                    Monster m = (Monster) u;
                    // The first unplaced monster leads and keeps its own position. Later ones are
                    // moved onto the leader before being scattered, and every one, the leader
                    // included, takes the leader's id.
                    if (leader == null) {
                        leader = m;
                    } else {
                        m.setPosition(leader.posX, leader.posY);
                    }
                    m.leaderId = leader.id;
                    m.randomizePosition();
                } else if (u instanceof MonsterSprite) {
                    ((MonsterSprite) u).initPosition();
                } else {
                    u.layout();
                    u.reset();
                }
            }
        }
        objects.removeAllElements();
        // The four map objects are rebuilt on each load; the last gets mapWidth - marginRight, 32
        // here, as its second argument.
        objects.addElement(new MapObject(-3, marginLeft, 9, 24));
        objects.addElement(new MapObject(-6, 1, 6, 32));
        objects.addElement(new MapObject(-5, 1, 8, 32));
        objects.addElement(new MapObject(-2, MapData.mapWidth - marginRight, 2, 24));
        // A pixel point at tile (marginLeft + 1, 8), which is (72, 192) with marginLeft 2.
        Projectile.position = new Point3((marginLeft + 1) * 24, 8 * 24);
        // show is skipped when the screen is already current, so a reload does not repeat it.
        if (Display2.currentScreen != this) {
            show();
        }
        dirty = true;
    }

    public static void close() {
        // Fresh empty Vectors replace buildings and units, leaving the old ones as they were. The
        // selection is dropped without clearing the old unit's selected flag.
        buildings = new Vector();
        units = new Vector();
        objects.removeAllElements();
        screen.selectedUnit = null;
        screen.state = 0;
    }

    public static void clear() {
        // Unlike close, this empties the current Vectors in place, so any other holder of them
        // sees them empty.
        units.removeAllElements();
        buildings.removeAllElements();
    }

    /** Reloads town resourceId (ReloadAction). */
    public static void load(int resourceId, String fileName) {
        // Asks the server again with keep false, which drops the current units.
        getScreen().openTown(resourceId, false);
    }

    public static void addSlot(Slot slot, int amount, byte kind) {
        Vector list = items;
        // Kind 0 goes to slots, kind 1 to tools, and any other kind to items.
        if (kind == 0) {
            list = slots;
        } else if (kind == 1) {
            list = tools;
        }
        Slot held = Slot.find(list, slot.id);
        // A slot with the same id gains the new count, with 0 counting as 1: a held count of 3
        // plus a slot of count 0 gives 4. Otherwise the slot itself is stored, its 0 count raised
        // to 1.
        if (held != null) {
            held.count += slot.count == 0 ? 1 : slot.count;
        } else {
            if (slot.count == 0) {
                slot.count = 1;
            }
            list.addElement(slot);
        }
        // The price always comes off gold, but it floats as a negative number only when nonzero: a
        // price of 50 shows -50.
        GameMidlet.game.resources[0] -= amount;
        if (amount != 0) {
            Display2.addFloatingText(-amount, GameMidlet.game.townX, GameMidlet.game.townY, -1);
        }
    }

    public static void setGold(int gold, int coins, short amount) {
        // Gold and coins are replaced outright; amount is only the number shown.
        GameMidlet.game.resources[0] = gold;
        GameMidlet.game.resources[2] = coins;
        if (amount != 0) {
            Display2.addFloatingText(amount, GameMidlet.game.townX, GameMidlet.game.townY, -1);
        }
    }

    public final void setMode(byte mode, byte arg) {
        setState(this, mode, arg);
    }

    public static void setState(GameCanvas canvas, byte state, int arg) {
        // Any state change ends the unit selection, which is why selectNearest sets selectedUnit
        // only after calling this.
        canvas.state = state;
        if (canvas.selectedUnit != null) {
            canvas.selectedUnit.selected = false;
            canvas.selectedUnit = null;
        }
    }

    /** Effect 0 speeds the town timer up by value minutes, 1 adds value wood, 2 value stone, 3 value ore. */
    public static void applyEffect(byte effect, short value) {
        switch (effect) {
            case 0:
                // Minutes are turned into seconds and the timer stops at 0: a timer of 300 seconds
                // with value 10 becomes 0, not -300.
                townState.timer = Math.max(0, townState.timer - value * 60);
                break;
            case 1:
                townState.wood += value;
                break;
            case 2:
                townState.stone += value;
                break;
            // Any effect other than 0, 1 or 2 adds ore.
            default:
                townState.ore += value;
                break;
        }
        // version goes up after every effect, whichever branch ran.
        ++townState.version;
    }

    /**
     * Clears both alert flags on every building and unit and stops the town timer.
     */
    public static void reset() {
        for (int i = 0; i < buildings.size(); i++) {
            Building b = (Building) buildings.elementAt(i);
            b.alertTop = b.alertBottom = false;
        }
        for (int i = 0; i < units.size(); i++) {
            Unit u = (Unit) units.elementAt(i);
            u.alerts[0] = u.alerts[1] = false;
        }
        townState.timer = 0;
    }

    public static void showMessage(String text) {
        Display2.showMessage(text);
    }

    public static void showAlert(byte kind, String text) {
        // A nonzero kind also raises MapData signal 200 before the message appears.
        if (kind != 0) {
            MapData.signal(200);
        }
        Display2.showMessage(text);
    }

    /** A notice with the gold and coins it names, e.g. a visitor's gift. */
    public static void showDialog(int gold, int coins, byte kind, String text) {
        // Adds to gold and coins instead of replacing them as setGold does; no floating number is
        // shown.
        GameMidlet.game.resources[0] += gold;
        GameMidlet.game.resources[2] += coins;
        showAlert(kind, text);
    }

    public static void updateBuilding(byte index, int timer) {
        // index is a position in buildings; a positive timer marks the building active, so paint
        // gives it the lighter backing.
        Building b = (Building) buildings.elementAt(index);
        b.timer = timer;
        b.active = timer > 0;
    }

    public static void setBuildingLevel(byte index, short level) {
        ((Building) buildings.elementAt(index)).level = level;
    }

    public final void refreshBuilding(int index) {
        dirty = true;
    }

    public static void refresh() {
        dirty = true;
    }

    /** A change of a building's or unit's level, stage or state that the player sees as a floating number. */
    public static void notifyChange(int before, int after, Building building, Unit unit) {
        // Only increases are shown, and only while the town screen exists and is current: level 2
        // to 3 floats +1, while 3 to 2 shows nothing.
        if (after <= before || screen == null || Display2.currentScreen != screen) {
            return;
        }
        // A building, when given, wins over the unit and floats from its tile's corner; a unit's
        // number floats from its position raised by labelOffset. Only x is shifted by the camera
        // scroll. With a null building, unit must not be null.
        int x = building != null ? building.gridX * MapData.tileSize - Camera.getInstance().x : unit.posX - Camera.getInstance().x;
        int y = building != null ? building.gridY * MapData.tileSize : unit.posY - unit.labelOffset;
        Display2.addFloatingText(after - before, x, y, 1);
    }

    public static void setTimerBonus(short minutes, short bonus) {
        // Restarts the timer from now at minutes converted to seconds, and adds bonus to stone.
        townState.timer = minutes * 60;
        townState.startTime = System.currentTimeMillis();
        townState.stone += bonus;
    }

    public static Unit getUnit(int index) {
        return (Unit) units.elementAt(index);
    }

    public static Slot findSlot(short id) {
        return Slot.find(items, id);
    }

    public static Slot getItemSlot(short id) {
        Slot slot = Slot.find(slots, id);
        // Looks in slots first, then in tools; null when the id is in neither.
        return slot != null ? slot : Slot.find(tools, id);
    }

    public static Slot getBuildingSlot(short id) {
        return Slot.find(buildingSlots, id);
    }

    public static ItemInfo getItemInfo(short id) {
        return DataStore.getItemInfo(id);
    }

    /** A delivered projectile: its selection ends (the chosen stage stays for the report and the next pickup). */
    public static void resetPickup() {
        // Only a selected Projectile is released; any other selection is left alone.
        if (screen != null && screen.selectedUnit instanceof Projectile) {
            setState(screen, (byte) 0, 0);
        }
    }

    public static void sendPickup(short stage, int unitId) {
        ServerPacketWriter.getInstance().sendPickup(stage, unitId);
    }

    /** Upgrade request for the chosen building (answered by 90). */
    public static void applyChoice(GameCanvas canvas, Building building) {
        // State returns to 0 without clearing selectedUnit. The building is sent as its index in
        // buildings, which is -1 when it is not in the list.
        canvas.state = 0;
        ServerPacketWriter.getInstance().applyChoice((byte) buildings.indexOf(building));
    }

    public static void useItem(Slot slot, int count) {
        // The request is sent before the local count drops. At 0 or below, the slot is removed
        // from all three lists; Vector.removeElement leaves a list without it unchanged.
        ServerPacketWriter.getInstance().useTownItem(slot.id, count);
        slot.count -= count;
        if (slot.count <= 0) {
            slots.removeElement(slot);
            tools.removeElement(slot);
            items.removeElement(slot);
        }
    }

    public final void update() {
        for (int i = 0; i < units.size(); i++) {
            Unit u = (Unit) units.elementAt(i);
            // Projectiles update their hold first, then every unit takes its normal update.
            if (u instanceof Projectile) {
                ((Projectile) u).updateHold();
            }
            u.update();
        }
        // The flag advances only on frames where randomInt(8) returns 0.
        if (GameUtil.randomInt(8) == 0) {
            flagFrame = (byte) ((flagFrame + 1) % flagSheet.frameCount);
        }
        // Whole seconds since stageStart are taken from stageTimer, floored at 0: a stageTimer of
        // 120 after 30500 ms gives 90.
        remainingSeconds = Math.max(0, stageTimer - (int) ((System.currentTimeMillis() - stageStart) / 1000));
        if (pendingStage != 0) {
            resultId = pendingStage; // the stage panel keeps showing the finished stage
        }
        int scroll = Camera.getInstance().x;
        // Key 4 scrolls 8 pixels left and key 6 scrolls 8 pixels right; key 4 wins when both are
        // held.
        if (Display2.keys[4]) {
            scroll -= 8;
        } else if (Display2.keys[6]) {
            scroll += 8;
        }
        if (state == 1) {
            // In state 1 the key scroll is discarded and the selected cell is centred instead.
            scroll = selectedCell.x * MapData.tileSize - Display2.screenWidth / 2;
        }
        // Clamps the scroll to 0 through map width minus screen width. min is applied first, so a
        // screen wider than the map gets 0.
        Camera.getInstance().x = Math.max(0, Math.min(MapData.mapWidth * MapData.tileSize - Display2.screenWidth, scroll));
        cursorX = Display2.screenWidth / 2;
        cursorY = Display2.screenHeight / 2;
    }

    public final void paint(Graphics g) {
        g.setColor(0x5DA130);
        g.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        int cx = Camera.getInstance().x;
        // Map items are drawn shifted by the scroll, and the shift is undone before the resource
        // line and the soft keys.
        g.translate(-cx, 0);
        for (int i = 0; i < objects.size(); i++) {
            ((MapObject) objects.elementAt(i)).paint(g);
        }
        for (int i = 0; i < buildings.size(); i++) {
            Building b = (Building) buildings.elementAt(i);
            // Kind -1 marks an empty building place, which is neither drawn nor listed in the
            // menu.
            if (b.kind != -1) {
                // Active buildings get the lighter 36 by 34 backing; the frame and the level are
                // both placed at the bottom of the building's tile.
                g.setColor(b.active ? 0xB0703A : 0x8B5A2B);
                g.fillRect(b.x - 18, b.y - 22, 36, 34);
                buildingSheet.drawFrame(b.kind, b.x, b.y + MapData.tileSize / 2, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
                Display2.normalFont.drawString(g, String.valueOf(b.level), b.x, b.y + MapData.tileSize / 2, 2);
            }
        }
        for (int i = 0; i < units.size(); i++) {
            ((Unit) units.elementAt(i)).paint(g);
        }
        if (state == 1) {
            g.setColor(0xFFFFFF);
            g.drawRect(selectedCell.x * MapData.tileSize, selectedCell.y * MapData.tileSize, MapData.tileSize, MapData.tileSize);
        }
        g.translate(cx, 0);
        // Resource line: gold / coins, then wood from townState.
        Display2.normalFont.drawString(g, GameMidlet.game.resources[0] + " / "
                + GameMidlet.game.resources[2] + "  " + Text.woodLabel + townState.wood, 2, 2, 0);
        super.paint(g);
    }

    public final void handleSoftKey(int kind, int param) {
        switch (kind) {
            case 20:
                ScrollableList.getInstance().showList(buildMenu(), 0);
                return;
            case 2: {
                // the stage panel (ImageItem and CountdownItem): its reward (phase 0 of the info panel) and the time left
                ResultInfo result = DataStore.getResult(pendingStage);
                // Nothing opens when DataStore has no result for pendingStage.
                if (result == null) {
                    return;
                }
                Vector panel = new Vector();
                panel.addElement(new RewardRow(Text.rewardLabel, new SetStateAction(this), result, 0));
                panel.addElement(new CountdownItem(Text.stageLabel, this));
                InfoPanel.show(Text.stageLabel + pendingStage, panel);
                return;
            }
            case 23:
            case 24: {
                // icon strips: the armory's slots (kind 5) or the tools (kind 7) and their use
                Vector strip = new Vector();
                // Each entry carries i, the slot's position in its list, matching the elementAt
                // lookups of cases 5 and 7.
                Vector list = kind == 23 ? slots : tools;
                for (int i = 0; i < list.size(); i++) {
                    Slot s = (Slot) list.elementAt(i);
                    if (kind == 23) {
                        strip.addElement(new ArmorIconItem(Text.armoryLabel + s.id + " x" + s.count, i, s));
                    } else {
                        strip.addElement(new ItemIconItem(Text.toolLabel + s.id + " x" + s.count, i, s));
                        // Tools get a use entry as well, so the strip holds two entries per tool.
                        strip.addElement(new CharacterItem(Text.useLabel + s.id, new ItemUseAction(s)));
                    }
                }
                ScrollableList.getInstance().showPopup(strip, Display2.centerX, 40, 40);
                return;
            }
            case 21:
                // Close first returns any state to 0; only in state 0 does it open the main menu.
                if (state != 0) {
                    setState(this, (byte) 0, 0);
                } else {
                    MenuScreen.instance.show();
                }
                return;
            case 22:
                // In state 1, select cancels the cell cursor; in any other state, 4 included, it
                // looks for the nearest unit.
                if (state == 1) {
                    setState(this, (byte) 0, 0);
                } else {
                    selectNearest();
                }
                return;
            case 5:
                // param indexes slots for kind 5 and tools for kind 7; the value action runs, then
                // the menu closes.
                new SetValueAction((byte) 2, (Slot) slots.elementAt(param)).execute();
                Display2.closeMenu();
                return;
            case 7:
                new SetValueAction((byte) 1, (Slot) tools.elementAt(param)).execute();
                Display2.closeMenu();
                return;
            default:
                return;
        }
    }

    /** Selects the unit nearest to the screen centre (state 4) and offers its actions. */
    private void selectNearest() {
        Unit best = null;
        // Only units closer than 60 to the screen centre count, with x corrected for the scroll.
        // The strict test lets the first of equally near units win.
        int bestDist = 60;
        for (int i = 0; i < units.size(); i++) {
            Unit u = (Unit) units.elementAt(i);
            int d = GameUtil.distance(u.posX - Camera.getInstance().x, u.posY, cursorX, cursorY);
            if (d < bestDist) {
                bestDist = d;
                best = u;
            }
        }
        // With no unit near enough, the state and the selection stay as they were.
        if (best == null) {
            return;
        }
        setState(this, (byte) 4, best.id);
        selectedUnit = best;
        best.selected = true;
        best.selectedAt = Display2.getTime();
        MapData.target = best;
        // A projectile is marked picked only while a stage is chosen, that is, while
        // Projectile.stage is not -1.
        if (best instanceof Projectile && Projectile.stage != -1) {
            best.picked = true;
        }
        Vector menu = new Vector();
        if (best instanceof Monster) {
            menu.addElement(new MenuItem(Text.catchLabel, new SendTargetAction((Monster) best)));
        }
        // One use entry per armory slot follows, then the shared close item.
        for (int i = 0; i < slots.size(); i++) {
            Slot s = (Slot) slots.elementAt(i);
            menu.addElement(new MenuItem(Text.useLabel + s.id, new OpenProfileAction(this, new Widget(), s)));
        }
        menu.addElement(Display2.closeItem);
        Display2.showChoice(Text.creatureLabel, menu);
    }

    /** The town menu, built from the town's state. */
    private Vector buildMenu() {
        Vector menu = new Vector();
        if (pendingStage != 0 && DataStore.getResult(pendingStage) != null) {
            menu.addElement(new ImageItem(Text.stageLabel + pendingStage));
        }
        for (int i = 0; i < buildings.size(); i++) {
            Building b = (Building) buildings.elementAt(i);
            if (b.kind == -1) {
                continue;
            }
            String name = Text.buildingLabel + b.kind + " (" + b.level + ")";
            // Upgrade entries appear only in the player's own town; a view entry is added for
            // every building.
            if (ownTown) {
                menu.addElement(new MenuItem(Text.upgradeLabel + name, new ApplyChoiceAction(this, b)));
            }
            menu.addElement(new MenuItem(Text.viewLabel + name, new PlayerPositionSync(this, b)));
        }
        if (slots.size() > 0) {
            menu.addElement(new MenuItem(Text.armoryLabel, 23, this));
        }
        if (tools.size() > 0) {
            menu.addElement(new MenuItem(Text.toolLabel, 24, this));
        }
        // Items without item info are left out; i is the slot's position in items.
        for (int i = 0; i < items.size(); i++) {
            Slot s = (Slot) items.elementAt(i);
            ItemInfo info = getItemInfo(s.id);
            if (info != null) {
                menu.addElement(new MenuItem(Text.giftLabel + s.id + " x" + s.count, new SendItemAction(this, info, i)));
            }
        }
        // The mode entry toggles: from state 0 it asks for state 1, from any other state for 0.
        menu.addElement(new MenuItem(Text.modeLabel, new SetModeAction((byte) (state == 0 ? 1 : 0))));
        // Building the menu writes spawns, the town id, into the first slot's resourceId before
        // the reload entry is added.
        if (slots.size() > 0) {
            ((Slot) slots.elementAt(0)).resourceId = spawns;
            menu.addElement(new MenuItem(Text.reloadLabel, new ReloadAction(0)));
        }
        return menu;
    }
}
