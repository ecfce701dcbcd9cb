/*
 * Decodes server packets by type and applies them to the game. Downloaded data and images go to
 * DataStore, town, building, unit, item and resource state go to GameCanvas and GameMidlet.game,
 * and prompts or messages go to Display2. Each case reads its fields from the packet's input
 * stream in a fixed order, so adding or dropping one read shifts every later field. The full town
 * update and the single-record updates share readBuildingState and readUnitState. An exception
 * stops handling of that packet with a printed stack trace and keeps whatever was already applied.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.Display2;
import main.GameMidlet;

public final class PacketHandler extends PacketBase implements PacketListener {

    public static PacketHandler instance;

    /**
     * Each handled case returns when done, and unknown types are ignored.
     */
    public final void onPacket(Packet packet) {
        try {
            switch (packet.type) {
                case 51: {
                    // A negative count byte makes the array allocation throw, and the catch below
                    // absorbs it.
                    byte count = packet.getInput().readByte();
                    short[] keys = new short[count];
                    short[] values = new short[count];
                    for (int i = 0; i < count; i++) {
                        keys[i] = packet.getInput().readShort();
                        values[i] = packet.getInput().readShort();
                    }
                    // The two ints are read only after all the pairs, and only the values array is
                    // passed on.
                    DataStore.loadShortTable(count, values, packet.getInput().readInt(), packet.getInput().readInt());
                    return;
                }
                case 54: {
                    short imageId = packet.getInput().readShort();
                    short part = packet.getInput().readShort();
                    // The read is unsigned, so a chunk can hold up to 65535 bytes.
                    int length = packet.getInput().readUnsignedShort();
                    byte[] data = new byte[length];
                    for (int i = 0; i < length; i++) {
                        data[i] = packet.getInput().readByte();
                    }
                    DataStore.loadChunk(imageId, part, data);
                    return;
                }
                case 55: {
                    // Every byte still unread becomes the payload.
                    byte[] data = new byte[packet.getInput().available()];
                    packet.getInput().read(data);
                    DataStore.parseBlob(data);
                    return;
                }
                case 56: {
                    byte[] data = new byte[packet.getInput().available()];
                    packet.getInput().read(data);
                    DataStore.parseData(data);
                    return;
                }
                case 60: {
                    // Layout: id/count pairs with byte ids, a second list with byte ids, the first
                    // resource value, level, rank, two lists with short ids, the town kind, the
                    // local player id and a flag.
                    byte count = packet.getInput().readByte();
                    Vector lowSlots = new Vector();
                    Vector highSlots = new Vector();

                    for (int i = 0; i < count; ++i) {
                        Slot slot = new Slot();
                        slot.id = packet.getInput().readByte();
                        slot.count = packet.getInput().readShort();
                        // ids above 100 go to a separate list
                        if (slot.id > 100) {
                            highSlots.addElement(slot);
                        } else {
                            lowSlots.addElement(slot);
                        }
                    }

                    byte secondCount = packet.getInput().readByte();
                    Vector secondSlots = new Vector();

                    for (int i = 0; i < secondCount; ++i) {
                        Slot slot = new Slot();
                        slot.id = packet.getInput().readByte();
                        slot.count = packet.getInput().readShort();
                        secondSlots.addElement(slot);
                    }

                    GameMidlet.game.resources[0] = packet.getInput().readInt();
                    GameMidlet.game.level = packet.getInput().readByte();
                    GameMidlet.game.rank = packet.getInput().readByte();
                    byte thirdCount = packet.getInput().readByte();
                    Vector thirdSlots = new Vector();

                    for (int i = 0; i < thirdCount; ++i) {
                        Slot slot = new Slot();
                        slot.id = packet.getInput().readShort();
                        slot.count = packet.getInput().readShort();
                        thirdSlots.addElement(slot);
                    }

                    byte fourthCount = packet.getInput().readByte();
                    Vector fourthSlots = new Vector();

                    for (int i = 0; i < fourthCount; ++i) {
                        Slot slot = new Slot();
                        slot.id = packet.getInput().readShort();
                        slot.count = packet.getInput().readShort();
                        fourthSlots.addElement(slot);
                    }

                    byte townKind = packet.getInput().readByte();
                    GameCanvas.localPlayer = packet.getInput().readInt();
                    boolean flag = packet.getInput().readBoolean();
                    GameCanvas.getScreen();
                    GameCanvas.setTown(lowSlots, secondSlots, thirdSlots, fourthSlots, townKind, flag);
                    // In data mode 0, on any screen other than 24, 53 or 25, the cached data is
                    // cleared, the server is asked to play 25, and the screen is closed before the
                    // town reopens.
                    if (DataStore.mode == 0 && isInvalidScreen() && MapData.screen != 25) {
                        DataStore.clear();
                        ServerPacketWriter.getInstance().play(25, 0);
                        GameCanvas.close();
                        GameCanvas.getScreen().openTown(GameMidlet.game.townId, false);
                        return;
                    }
                    return;
                }
                case 61:
                    readTownUpdate(packet);
                    return;
                case 62: {
                    Slot slot = new Slot();
                    slot.id = packet.getInput().readShort();
                    // Here the count arrives as a byte, unlike the short counts in the town lists.
                    slot.count = packet.getInput().readByte();
                    int amount = packet.getInput().readInt();
                    byte kind = packet.getInput().readByte();
                    GameCanvas.getScreen();
                    GameCanvas.addSlot(slot, amount, kind);
                    return;
                }
                case 63: {
                    int gold = packet.getInput().readInt();
                    int coins = packet.getInput().readInt();
                    short amount = packet.getInput().readShort();
                    GameCanvas.getScreen();
                    GameCanvas.setGold(gold, coins, amount);
                    return;
                }
                case 64: {
                    // The leading int is read only to skip it.
                    packet.getInput().readInt();
                    byte mode = packet.getInput().readByte();
                    byte arg = packet.getInput().readByte();
                    GameCanvas.getScreen().setMode(mode, arg);
                    return;
                }
                case 65: {
                    packet.getInput().readByte();
                    short itemId;
                    Slot slot;
                    // Nothing changes unless the item has info and a slot in GameCanvas.slots, and
                    // the slot is removed once its count drops to zero.
                    if (GameCanvas.getItemInfo(itemId = packet.getInput().readShort()) != null && (slot = Slot.find(GameCanvas.slots, itemId)) != null) {
                        --slot.count;
                        if (slot.count <= 0) {
                            GameCanvas.slots.removeElement(slot);
                            return;
                        }
                    }
                    return;
                }
                case 66: {
                    byte effect = packet.getInput().readByte();
                    short value = packet.getInput().readShort();
                    GameCanvas.getScreen();
                    GameCanvas.applyEffect(effect, value);
                    return;
                }
                case 67:
                    GameCanvas.getScreen();
                    // The int is read only to skip it.
                    packet.getInput().readInt();
                    GameCanvas.reset();
                    return;
                case 69:
                    GameCanvas.getScreen();
                    GameCanvas.showMessage(packet.getInput().readUTF());
                    return;
                case 70: {
                    int gold = packet.getInput().readInt();
                    int coins = packet.getInput().readInt();
                    byte kind = packet.getInput().readByte();
                    String text = packet.getInput().readUTF();
                    GameCanvas.getScreen();
                    GameCanvas.showDialog(gold, coins, kind, text);
                    return;
                }
                case 71: {
                    Slot slot = new Slot();
                    // Only the id is read here, so the count keeps the Slot default.
                    slot.id = packet.getInput().readByte();
                    int amount = packet.getInput().readInt();
                    byte kind = packet.getInput().readByte();
                    GameCanvas.getScreen();
                    GameCanvas.addSlot(slot, amount, kind);
                    return;
                }
                case 72: {
                    byte kind = packet.getInput().readByte();
                    String text = packet.getInput().readUTF();
                    GameCanvas.getScreen();
                    GameCanvas.showAlert(kind, text);
                    return;
                }
                case 73: {
                    // The leading int is read only to skip it.
                    packet.getInput().readInt();
                    byte index = packet.getInput().readByte();
                    int timer = packet.getInput().readInt();
                    GameCanvas.getScreen();
                    GameCanvas.updateBuilding(index, timer);
                    return;
                }
                case 74: {
                    byte index = packet.getInput().readByte();
                    short level = packet.getInput().readShort();
                    GameCanvas.getScreen();
                    GameCanvas.setBuildingLevel(index, level);
                    return;
                }
                case 75: {
                    int stage = packet.getInput().readInt();
                    int resource = packet.getInput().readInt();
                    GameMidlet.game.setStage(stage);
                    GameMidlet.game.resources[1] = resource;
                    Display2.showMessage(packet.getInput().readUTF());
                    return;
                }
                case 76:
                    PacketHelper.processExtra(packet);
                    return;
                case 77:
                    PacketHelper.processExtraUpdate(packet);
                    return;
                case 78: {
                    // Building records apply only on screens 24 and 53; on other screens the rest
                    // of the packet stays unread.
                    if (isInvalidScreen()) {
                        return;
                    }
                    byte index = packet.getInput().readByte();
                    // The index selects an existing building, and an index past the end of the
                    // list throws and is caught below.
                    Building building = (Building) GameCanvas.buildings.elementAt(index);
                    building.kind = packet.getInput().readByte();
                    readBuildingState(building, packet);
                    GameCanvas.getScreen().refreshBuilding(index);
                    return;
                }
                case 79: {
                    if (isInvalidScreen()) {
                        return;
                    }
                    byte index = packet.getInput().readByte();
                    byte typeId;
                    // A typeId of -1 carries no unit state, so nothing more is read.
                    if ((typeId = packet.getInput().readByte()) == -1) {
                        return;
                    }

                    Unit unit = GameCanvas.getUnit(index);
                    unit.typeId = typeId;
                    readUnitState(unit, packet);
                    GameCanvas.getScreen();
                    GameCanvas.refresh();
                    return;
                }
                case 80: {
                    // Status 0 is a prompt whose Accept and Decline post kinds 3 and 4 to
                    // GameCanvas.layout through MenuItem.execute. Any other status confirms the
                    // action and charges the cost.
                    if (packet.getInput().readByte() == 0) {
                        String text = packet.getInput().readUTF();
                        Vector items = new Vector();
                        items.addElement(new MenuItem(Text.ACCEPT, 3, GameCanvas.layout));
                        items.addElement(new MenuItem(Text.DECLINE, 4, GameCanvas.layout));
                        items.addElement(Display2.closeItem);
                        Display2.showChoice(text, items);
                        return;
                    }

                    byte currency = packet.getInput().readByte();
                    short cost = packet.getInput().readShort();
                    // The cost shows as a negative floating number at the town position.
                    Display2.addFloatingText(-cost, GameMidlet.game.townX, GameMidlet.game.townY, -1);
                    // Currency 0 charges resources[0], and any other value charges resources[2].
                    if (currency == 0) {
                        GameMidlet.game.resources[0] -= cost;
                    } else {
                        GameMidlet.game.resources[2] -= cost;
                    }

                    // The town reopens with the second argument true, and the canvas is marked
                    // dirty.
                    Display2.pending = 1;
                    GameCanvas.getScreen().openTown(GameMidlet.game.townId, true);
                    GameCanvas.dirty = true;
                    return;
                }
                case 81: {
                    // Same flow as type 80, with kinds 5 and 6.
                    if (packet.getInput().readByte() == 0) {
                        String text = packet.getInput().readUTF();
                        Vector items = new Vector();
                        items.addElement(new MenuItem(Text.ACCEPT, 5, GameCanvas.layout));
                        items.addElement(new MenuItem(Text.DECLINE, 6, GameCanvas.layout));
                        items.addElement(Display2.closeItem);
                        Display2.showChoice(text, items);
                        return;
                    }

                    byte currency = packet.getInput().readByte();
                    short cost = packet.getInput().readShort();
                    Display2.addFloatingText(-cost, GameMidlet.game.townX, GameMidlet.game.townY, -1);
                    if (currency == 0) {
                        GameMidlet.game.resources[0] -= cost;
                    } else {
                        GameMidlet.game.resources[2] -= cost;
                    }

                    Display2.pending = 1;
                    GameCanvas.getScreen().openTown(GameMidlet.game.townId, true);
                    GameCanvas.dirty = true;
                    return;
                }
                case 82: {
                    short imageId = packet.getInput().readShort();
                    // The length prefix is a signed short, so a size above 32767 arrives negative
                    // and the allocation throws.
                    byte[] data = new byte[packet.getInput().readShort()];
                    packet.getInput().read(data);
                    // Images are keyed by the decimal string of their id.
                    DataStore.images.put(String.valueOf(imageId), new ServerImage(imageId, GameUtil.createImage(data)));
                    return;
                }
                case 83:
                    // A wood value follows only when the flag is true, and each change bumps the
                    // version.
                    if (packet.getInput().readBoolean()) {
                        GameCanvas.townState.wood = packet.getInput().readShort();
                        ++GameCanvas.townState.version;
                        return;
                    }

                    return;
                case 84:
                    // Status 0 asks for confirmation with kind 7. Otherwise the cost comes out of
                    // resources[0] and a timer of minutes*60 starts now, so 5 minutes gives 300.
                    if (packet.getInput().readByte() == 0) {
                        Display2.showConfirm(packet.getInput().readUTF(), 7, GameCanvas.layout);
                        return;
                    } else {
                        int cost = packet.getInput().readInt();
                        short minutes = packet.getInput().readShort();
                        GameMidlet.game.resources[0] -= cost;
                        GameCanvas.townState.timer = minutes * 60;
                        GameCanvas.townState.startTime = System.currentTimeMillis();
                        Display2.addFloatingText(-cost, GameMidlet.game.townX, GameMidlet.game.townY, -1);
                        return;
                    }
                case 85: {
                    short minutes = packet.getInput().readShort();
                    short bonus = packet.getInput().readShort();
                    GameCanvas.getScreen();
                    GameCanvas.setTimerBonus(minutes, bonus);
                    return;
                }
                case 86:
                    // Status 0 prompts with kind 8. On confirmation the cost is charged through
                    // setResource against resources[2], and the timer is cleared.
                    if (packet.getInput().readByte() == 0) {
                        Display2.showConfirm(packet.getInput().readUTF(), 8, GameCanvas.layout);
                        return;
                    } else {
                        int cost = packet.getInput().readInt();
                        GameCanvas.townState.wood = packet.getInput().readShort();
                        Display2.addFloatingText(-cost, GameMidlet.game.townX, GameMidlet.game.townY, -1);
                        GameMidlet.game.setResource(GameMidlet.game.resources[2] - cost);
                        GameCanvas.townState.timer = 0;
                        ++GameCanvas.townState.version;
                        return;
                    }
                case 90: {
                    if (packet.getInput().readByte() == 0) {
                        String text = packet.getInput().readUTF();
                        Vector items = new Vector();
                        items.addElement(new MenuItem(Text.ACCEPT, 9, GameCanvas.layout));
                        items.addElement(new MenuItem(Text.DECLINE, 10, GameCanvas.layout));
                        items.addElement(Display2.closeItem);
                        Display2.showChoice(text, items);
                        return;
                    }

                    byte currency = packet.getInput().readByte();
                    int cost = packet.getInput().readInt();
                    byte index = packet.getInput().readByte();
                    // Here currency 1 charges resources[0] and any other value charges
                    // resources[2], the reverse of the test in types 80 and 81.
                    if (currency == 1) {
                        GameMidlet.game.resources[0] -= cost;
                    } else {
                        GameMidlet.game.resources[2] -= cost;
                    }

                    Display2.showMessage(packet.getInput().readUTF());
                    ((Building) GameCanvas.buildings.elementAt(index)).upgradeLevel++;
                    GameCanvas.getScreen().loadTown(GameCanvas.spawns, GameCanvas.buildings, GameCanvas.units, GameCanvas.wave, GameCanvas.turn, GameCanvas.pendingStage, GameCanvas.stageTimer);
                    return;
                }
                case 91: {
                    short stage;
                    // A stage of -1 clears the pending stage and sends no timer. Otherwise the
                    // timer is minutes*60, counted from now.
                    if ((stage = packet.getInput().readShort()) == -1) {
                        GameCanvas.pendingStage = 0;
                    } else {
                        short minutes = packet.getInput().readShort();
                        GameCanvas.pendingStage = stage;
                        GameCanvas.stageTimer = minutes * 60;
                        GameCanvas.stageStart = System.currentTimeMillis();
                    }

                    Display2.refreshScreen();
                    return;
                }
                case 92: {
                    // The reward lookup reads pendingStage, so it has to happen before
                    // pendingStage is reset at the end of this case.
                    ResultInfo result = DataStore.getResult(GameCanvas.pendingStage);
                    ItemInfo info = GameCanvas.getItemInfo(result.infoId);
                    Slot slot;
                    // Adds one to an existing slot, or creates a new slot with count 1.
                    if ((slot = GameCanvas.findSlot(result.infoId)) != null) {
                        ++slot.count;
                    } else {
                        Slot newSlot = new Slot();
                        newSlot.id = result.infoId;
                        newSlot.count = 1;
                        GameCanvas.items.addElement(newSlot);
                    }

                    Display2.showItem(0, GameCanvas.cursorX, GameCanvas.cursorY, info.iconId);
                    GameCanvas.pendingStage = 0;
                    return;
                }
                case 93:
                    if (packet.getInput().readByte() == 0) {
                        // Status 0 prompts with kind 11. On confirmation resources[2] pays the
                        // cost and the stage timer ends.
                        Display2.showConfirm(packet.getInput().readUTF(), 11, GameCanvas.layout);
                        return;
                    } else {
                        int cost = packet.getInput().readInt();
                        GameMidlet.game.resources[2] -= cost;
                        GameCanvas.stageTimer = 0;
                        return;
                    }
                case 94: {
                    // Same prompt flow with kinds 13 and 14, and currency 1 charges resources[0].
                    if (packet.getInput().readByte() == 0) {
                        String text = packet.getInput().readUTF();
                        Vector items = new Vector();
                        items.addElement(new MenuItem(Text.ACCEPT, 13, GameCanvas.layout));
                        items.addElement(new MenuItem(Text.DECLINE, 14, GameCanvas.layout));
                        items.addElement(Display2.closeItem);
                        Display2.showChoice(text, items);
                        return;
                    }

                    byte currency = packet.getInput().readByte();
                    int cost = packet.getInput().readInt();
                    if (currency == 1) {
                        GameMidlet.game.resources[0] -= cost;
                    } else {
                        GameMidlet.game.resources[2] -= cost;
                    }

                    // The int after the cost is skipped, and counter goes up by one for each
                    // confirmed purchase.
                    packet.getInput().readInt();
                    ++GameCanvas.counter;
                    Display2.showMessage(packet.getInput().readUTF());
                    GameCanvas.getScreen().loadTown(GameCanvas.spawns, GameCanvas.buildings, GameCanvas.units, GameCanvas.wave, GameCanvas.turn, GameCanvas.pendingStage, GameCanvas.stageTimer);
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True on every screen except 24 and 53, the two screens where building and unit records are
     * applied.
     */
    private static boolean isInvalidScreen() {
        return MapData.screen != 24 && MapData.screen != 53;
    }

    /**
     * Reads level, stage, progress, active and two alert flags, in that order. notifyChange
     * receives the old and new values, so it runs before each field is overwritten.
     */
    private static void readBuildingState(Building building, Packet packet) throws IOException {
        short level = packet.input.readShort();
        GameCanvas.notifyChange(building.level, level, building, null);
        building.level = level;
        // The timer is level*60, so level 3 gives 180.
        building.timer = building.level * 60;
        byte stage = packet.input.readByte();
        GameCanvas.notifyChange(building.stage, stage, building, null);
        building.stage = stage;
        building.progress = packet.input.readByte();
        building.active = packet.input.readBoolean();
        boolean top = packet.input.readBoolean();
        int frameY = -1;
        // A floating image appears only when an alert flag goes from set to clear. Top picks frame
        // row 0 and bottom picks row 9 cells; if both clear, bottom wins because it is checked
        // last.
        if (!top && building.alertTop) {
            frameY = 0;
        }

        building.alertTop = top;

        boolean bottom;
        if (!(bottom = packet.input.readBoolean()) && building.alertBottom) {
            frameY = 9 * Layout.cellSize;
        }

        building.alertBottom = bottom;

        if (frameY >= 0) {
            // The crop is 13 by 9 cells from the building sheet, placed 11 pixels right of the
            // building's tile corner.
            Display2.addFloatingImage(0, building.gridX * MapData.tileSize + 11, building.gridY * MapData.tileSize, GameUtil.cropImage(0, frameY, 13 * Layout.cellSize, 9 * Layout.cellSize, GameCanvas.buildingLayout.image), -1);
        }
    }

    /**
     * Reads id, state, one skipped byte, progress, busy and two alert flags. The old state goes to
     * notifyChange before it is replaced.
     */
    private static void readUnitState(Unit unit, Packet packet) throws IOException {
        unit.id = packet.input.readInt();
        byte state = packet.input.readByte();
        GameCanvas.notifyChange(unit.state, state, null, unit);
        unit.state = state;
        packet.input.readByte();
        unit.progress = packet.input.readByte();
        unit.busy = packet.input.readBoolean();
        boolean warning = packet.input.readBoolean();
        boolean danger = packet.input.readBoolean();
        int frameY = -1;
        // The old alerts are compared before they are overwritten below. A cleared danger flag
        // takes precedence over a cleared warning and uses row 13 cells of a 9 by 13 cell crop.
        if (!warning && unit.alerts[0]) {
            frameY = 0;
        }

        if (!danger && unit.alerts[1]) {
            frameY = 13 * Layout.cellSize;
        }

        if (frameY >= 0) {
            // The image is placed labelOffset above the unit.
            Display2.addFloatingImage(0, unit.posX, unit.posY - unit.labelOffset, GameUtil.cropImage(0, frameY, 9 * Layout.cellSize, 13 * Layout.cellSize, GameCanvas.unitLayout.image), -1);
        }

        unit.alerts[0] = warning;
        unit.alerts[1] = danger;
    }

    /**
     * Reads the town in this order: id, buildings and units unless the id is -1, wave, turn, town
     * state, one upgrade byte per building, and an optional pending stage. All of it is then
     * passed to loadTown.
     */
    private static void readTownUpdate(Packet packet) throws IOException {
        int townId = packet.input.readInt();
        Vector buildings = new Vector();
        Vector units = new Vector();
        byte buildingCount = 0;
        // A town id of -1 skips both lists, leaving buildingCount at 0, so no upgrade bytes are
        // read later.
        if (townId != -1) {
            buildingCount = packet.input.readByte();

            for (int i = 0; i < buildingCount; ++i) {
                Building building = new Building();
                building.kind = packet.input.readByte();
                // Kind -1 is a placeholder with no state fields, but it is still added, so later
                // buildings keep their index.
                if (building.kind == -1) {
                    buildings.addElement(building);
                } else {
                    readBuildingState(building, packet);
                    buildings.addElement(building);
                }
            }

            byte unitCount = packet.input.readByte();
            // Coming from another screen or town zeroes the unit counters and empties the unit
            // list, so the loop below builds fresh units.
            if (MapData.screen != 24 || GameMidlet.game.townId != townId) {
                Worker.timer = Projectile.instanceCount = Monster.count = 0;
                GameCanvas.units.removeAllElements();
            }

            for (int i = 0; i < unitCount; ++i) {
                Unit unit = null;
                byte typeId = packet.input.readByte();
                int unitsSize = GameCanvas.units.size();

                // reuse the existing units when the same town is still shown
                if (MapData.screen == 24 && unitsSize != 0 && unitsSize == unitCount) {
                    GameCanvas.getUnit(i);
                    unit = (Unit) GameCanvas.units.elementAt(i);
                } else {
                    UnitType unitType = DataStore.getUnitType(typeId);

                    // Unit kinds 1 to 4 select the subclass; any other kind leaves unit null, and
                    // no state is read for it.
                    if (typeId != -1) {
                        switch (unitType.kind) {
                            case 1:
                                unit = new Monster(i, typeId);
                                break;
                            case 2:
                                unit = new Worker(i, typeId);
                                break;
                            case 3:
                                unit = new Projectile(i, typeId);
                                break;
                            case 4:
                                unit = new MonsterSprite(i, typeId);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Slots with type -1 add nothing and read no state.
                if (typeId != -1 && unit != null) {
                    unit.typeId = typeId;
                    readUnitState(unit, packet);
                    units.addElement(unit);
                }
            }
        }

        byte wave = packet.input.readByte();
        byte turn = packet.input.readByte();
        // A fresh TownState replaces the old one. The two shorts after ore are skipped, and the
        // timer is minutes*60, counted from now.
        GameCanvas.townState = new TownState();
        GameCanvas.townState.version = packet.input.readShort();
        GameCanvas.townState.wood = packet.input.readShort();
        GameCanvas.townState.stone = packet.input.readShort();
        GameCanvas.townState.ore = packet.input.readShort();
        packet.input.readShort();
        packet.input.readShort();
        GameCanvas.townState.timer = packet.input.readShort() * 60;
        GameCanvas.townState.startTime = System.currentTimeMillis();

        // One byte per building, placeholders included, in list order.
        for (int i = 0; i < buildingCount; ++i) {
            ((Building) buildings.elementAt(i)).upgradeLevel = packet.input.readByte();
        }

        short pendingStage = 0;
        int stageTimer = 0;
        // The pending stage and its timer are optional trailing fields, and both stay 0 when
        // absent.
        if (packet.input.available() > 0) {
            pendingStage = packet.input.readShort();
            stageTimer = packet.input.readShort() * 60;
            GameCanvas.stageStart = System.currentTimeMillis();
        }

        GameCanvas.getScreen().loadTown(townId, buildings, units, wave, turn, pendingStage, stageTimer);
    }
}
