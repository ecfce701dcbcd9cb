/*
 * Receives the server's map packets and dispatches each one by command code, reading its fields
 * from the packet's data stream in a fixed order. The fields then go to Session, PlayScreen,
 * MapData, the Hud and menus. install creates one shared instance and makes it the network
 * client's listener. Code 78 and unknown codes are ignored. Any exception while reading or
 * handling is printed and the rest of that packet is dropped. readBattler decodes the player
 * record that command 51 carries.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.Display2;
import main.GameMidlet;

public final class MapPacketHandler extends PacketBase implements PacketListener {

    /**
     * Shared handler, created by install on first call and reused afterwards.
     */
    public static MapPacketHandler instance;

    public static void install() {
        if (instance == null) instance = new MapPacketHandler();
        // Set on every call, so calling install again makes this the listener even if another one
        // replaced it.
        NetworkClient.getInstance().listener = instance;
    }

    /**
     * Fields must be read in the exact order the server writes them; reading one too few or too
     * many shifts every later value.
     */
    public final void onPacket(Packet packet) {
        try {
            switch (packet.command) {
                case -69:
                    // -69: asks for confirmation; accepting runs ScreenOpenAction.
                    Display2.showDialog(Text.confirmText, new ScreenOpenAction());
                    break;
                case -68: {
                    // -68: a status byte and an int value, passed to Session.updateStatus.
                    byte status = packet.data.readByte();
                    int value = packet.data.readInt();
                    Session.getInstance();
                    Session.updateStatus(status, value);
                    break;
                }
                // 51: a new player record, decoded by readBattler.
                case 51:
                    Session.getInstance();
                    Session.addPlayer(readBattler(packet));
                    break;
                case 53: {
                    // 53: removes the player with the given id.
                    int playerId = packet.data.readInt();
                    Session.getInstance();
                    Session.removePlayer(playerId);
                    break;
                }
                case 54:
                    // 54 and 55 hand the whole packet to Session, which reads its own fields.
                    Session.handleSync(packet);
                    break;
                case 55:
                    Session.handleUpdate(packet);
                    break;
                case 57: {
                    // 57: a player id and a pose byte.
                    int playerId = packet.data.readInt();
                    byte pose = packet.data.readByte();
                    Session.getInstance();
                    Session.updatePlayer(playerId, pose);
                    break;
                }
                case 58: {
                    // 58: a result with money. It carries player, target and code, a message only
                    // when code is -1, and then amount and currency.
                    int playerId = packet.data.readInt();
                    int targetId = packet.data.readInt();
                    short code = packet.data.readShort();
                    String message = "";
                    if (code == -1) {
                        message = packet.data.readUTF();
                    }

                    // Amount and currency follow even when code is -1, so they are read before the
                    // early break.
                    int amount = packet.data.readInt();
                    byte currency = packet.data.readByte();
                    Session session = Session.getInstance();
                    if (code == -1) {
                        Display2.showMessage(message);
                        break;
                    }

                    // Only the local player's money changes: currency 1 sets gold, and currency 2
                    // sets currencies[2].
                    if (playerId == GameMidlet.player.id) {
                        if (currency == 1) {
                            GameMidlet.player.setGold(amount);
                        } else if (currency == 2) {
                            GameMidlet.player.currencies[2] = amount;
                        }
                    }

                    session.showResult(0, playerId, targetId, code, 0);
                    break;
                }
                case 59: {
                    // 59: like 58 but without money. When code isn't -1, a short extra follows
                    // instead of the message and becomes showResult's last argument.
                    int playerId = packet.data.readInt();
                    int targetId = packet.data.readInt();
                    short code = packet.data.readShort();
                    String message = "";
                    short extra = 0;
                    if (code == -1) {
                        message = packet.data.readUTF();
                    } else {
                        extra = packet.data.readShort();
                    }

                    Session session = Session.getInstance();
                    if (code == -1) {
                        Display2.showMessage(message);
                        break;
                    }

                    session.showResult(1, playerId, targetId, code, extra);
                    break;
                }
                case 60: {
                    // 60: a count and that many cell bytes, installed on the Grid, which then
                    // opens with a scroll view sized to them.
                    byte count = packet.data.readByte();
                    int[] cells = new int[count];

                    for (int i = 0; i < count; ++i) {
                        cells[i] = packet.data.readByte();
                    }

                    Session session = Session.getInstance();
                    Grid grid = Grid.getInstance();
                    grid.cells = cells;
                    // The view is centred: its left edge is centerX minus half of
                    // columns*cellSize+10, plus 4. Content height is rows of cells, so 12 cells in
                    // 4 columns of 20 give 3*20 = 60. Display mode 0 trims 30 from the visible
                    // height.
                    Display2.scrollView.setup(Display2.centerX - (grid.cellSize * grid.columns + 10) / 2 + 4, Display2.centerY - grid.cellSize * grid.rows / 2, grid.cellSize, grid.cellSize, grid.columns * grid.cellSize, grid.cells.length / grid.columns * grid.cellSize, grid.cellSize * grid.columns,
                            grid.cellSize * grid.rows - (Display2.displayMode == 0 ? 30 : 0), cells.length);
                    Grid.getInstance().open(session);
                    Display2.closeMenu();
                    break;
                }
                case 78:
                default:
                    break;
                case 82: {
                    // 82: starts a rope for a battler found on the map, replacing any rope it
                    // already has in Session.ropes.
                    int playerId = packet.data.readInt();
                    PlayScreen screen = PlayScreen.getInstance();
                    Battler battler;
                    if ((battler = MapData.findBattler(playerId)) != null) {
                        RopeSimulation oldRope;
                        if ((oldRope = PlayScreen.findRope(battler.id)) != null) {
                            Session.ropes.removeElement(oldRope);
                        }

                        RopeSimulation rope = new RopeSimulation();
                        // The local player's rope is also kept as the PlayScreen's rope, and the
                        // menu closes.
                        if (battler.id == GameMidlet.player.id) {
                            Display2.closeMenu();
                            screen.rope = rope;
                        } else {
                            rope = new RopeSimulation();
                        }

                        Session.ropes.addElement(rope);

                        // A battler in state 2 gets the rope attached. In any other state, a
                        // remote battler's rope is marked released with that battler as owner, and
                        // the local player's rope stays unattached.
                        if (battler.state != 2) {
                            if (battler.id != GameMidlet.player.id) {
                                rope.owner = battler;
                                rope.released = true;
                            }
                        } else {
                            rope.attach(battler);
                        }
                    }
                    break;
                }
                case 84: {
                    // 84: a rope whose owner is no longer in state 2 or 13 is dropped. Otherwise
                    // the rope hangs with the pending state, a negative state shows the failure
                    // text, and the local player gets the cast softkeys.
                    int playerId = packet.data.readInt();
                    short state = packet.data.readShort();
                    PlayScreen screen = PlayScreen.getInstance();
                    RopeSimulation rope;
                    if ((rope = PlayScreen.findRope(playerId)) != null) {
                        if (rope.owner.state != 2 && rope.owner.state != 13) {
                            Session.ropes.removeElement(rope);
                        } else {
                            if (state < 0) {
                                Display2.addFloatingText(Text.failText, rope.owner.posX, rope.owner.posY - 60, 1, -1);
                            }

                            rope.pendingState = state;
                            rope.hanging = true;
                            rope.setSide(0);
                            if (rope.owner.id == GameMidlet.player.id) {
                                screen.softkeys = screen.castSoftkeys;
                                Display2.closeMenu();
                            }
                        }
                    }
                    break;
                }
                case 85: {
                    // 85: ends a rope. The local player's screen returns to idle mode even if no
                    // rope is found.
                    int playerId = packet.data.readInt();
                    PlayScreen screen = PlayScreen.getInstance();
                    RopeSimulation rope = PlayScreen.findRope(playerId);
                    if (playerId == GameMidlet.player.id) {
                        screen.mode = screen.idleMode;
                        screen.softkeys = screen.idleSoftkeys;
                        Display2.closeMenu();
                    }

                    if (rope != null) {
                        CatalogEntry entry;
                        // A positive pending state is used as an item id. Its frame is cut from
                        // the catalog sheet scaled by pixelScale and floated above the owner, so a
                        // 16x16 frame at pixelScale 2 becomes a 32x32 image.
                        if (rope.pendingState > 0 && (entry = (Consumable) Catalog.getEntry((short) rope.pendingState)) != null) {
                            FrameData frame = Catalog.frames[entry.frameIndex];
                            Image image = Image.createImage(Catalog.getImage(frame.sheetId).image, frame.x * Layout.pixelScale, frame.y * Layout.pixelScale, frame.width * Layout.pixelScale,
                                    frame.height * Layout.pixelScale, 0);
                            Display2.addFloatingImage(1, rope.owner.posX, rope.owner.posY + rope.owner.height - 50, image, -1);
                        }

                        Session.ropes.removeElement(rope);
                    }
                    break;
                }
                case 86: {
                    // 86: on success the local rope resets, the screen goes idle and the camera
                    // scrolls a third of the screen width. On failure a message follows and is
                    // shown over the screen.
                    boolean success = packet.data.readBoolean();
                    String message = "";
                    if (!success) {
                        message = packet.data.readUTF();
                    }

                    PlayScreen screen = PlayScreen.getInstance();
                    if (success) {
                        screen.rope.reset();
                        screen.mode = screen.idleMode;
                        screen.resetView();
                        Camera.scrollBy(Display2.screenWidth / 3);
                        Display2.closeMenu();
                    } else {
                        Display2.showMessage(message, 0, screen);
                    }
                    break;
                }
                case 87: {
                    // 87: a player id and a kind byte, passed to spawnRope.
                    int playerId = packet.data.readInt();
                    byte kind = packet.data.readByte();
                    PlayScreen.getInstance();
                    PlayScreen.spawnRope(playerId, kind);
                    break;
                }
                case 88: {
                    // 88: a player, two bytes, an int value and a short extra, passed to notifyHit
                    // in that order.
                    int playerId = packet.data.readInt();
                    byte first = packet.data.readByte();
                    byte second = packet.data.readByte();
                    int value = packet.data.readInt();
                    short extra = packet.data.readShort();
                    PlayScreen.getInstance();
                    PlayScreen.notifyHit(playerId, first, second, value, extra);
                    break;
                }
                case 91: {
                    // 91: begins a swing. It carries player, state and time limit, then a count of
                    // byte blobs, each preceded by its short length.
                    int playerId = packet.data.readInt();
                    short state = packet.data.readShort();
                    short timeLimit = packet.data.readShort();
                    byte count = packet.data.readByte();
                    byte[][] frameData = new byte[count][];

                    for (int i = 0; i < count; ++i) {
                        // Each length comes from the stream, so a length of 300 allocates 300
                        // bytes, which read then fills from the following data.
                        frameData[i] = new byte[packet.data.readShort()];
                        packet.data.read(frameData[i]);
                    }

                    PlayScreen screen = PlayScreen.getInstance();
                    RopeSimulation rope;
                    // Only a rope in a non-zero phase whose owner is in state 13 or 2, and which
                    // isn't already swinging, starts; any other case ignores the packet.
                    if ((rope = PlayScreen.findRope(playerId)) != null && rope.phase != 0) {
                        if (rope.owner.state != 13 && rope.owner.state != 2 || rope.swinging) {
                            break;
                        }

                        rope.swinging = true;
                        rope.setSide(0);
                        rope.owner.state = 2;
                        rope.pendingState = state;
                        // A time limit of -1 skips the start text, and for the local player it
                        // also queues input 0 at once.
                        if (timeLimit != -1) {
                            Display2.addFloatingText(Text.startText, rope.owner.posX, rope.owner.posY - 60, 1, -1);
                        }

                        // For the local player the blobs become frame images, the input buffer
                        // gets one slot per frame, and the origin sits 30 above the second-to-last
                        // rope point.
                        if (playerId == GameMidlet.player.id) {
                            screen.startTime = System.currentTimeMillis();
                            screen.frameIndex = 0;
                            screen.idleTimer = 2;
                            screen.frames = new Image[frameData.length];
                            screen.inputBuffer = new byte[frameData.length];

                            for (int i = 0; i < screen.frames.length; ++i) {
                                screen.frames[i] = GameUtil.createImage(frameData[i]);
                            }

                            screen.timeLimit = timeLimit;
                            screen.originX = screen.rope.drawPoints[screen.rope.segmentCount - 2].x;
                            screen.originY = screen.rope.drawPoints[screen.rope.segmentCount - 2].y - 30;
                            if (timeLimit == -1) {
                                screen.addInput(0);
                            }
                        }
                    }
                    break;
                }
                // 92: a flag stored in Session.eventActive; an event point count follows only when
                // the flag is true.
                case 92:
                    if (Session.eventActive = packet.data.readBoolean()) {
                        GameMidlet.player.eventPoints = packet.data.readShort();
                    }
                    break;
                case 93: {
                    // 93: a player id and an int value, passed to Session.applyValue.
                    int playerId = packet.data.readInt();
                    int value = packet.data.readInt();
                    Session.getInstance().applyValue(playerId, value);
                    break;
                }
                case 94: {
                    // A map effect: 0 weather (type, amount, animation), 1 animation on a layer
                    // (0 follows the owner), 2 a dropped item, 3 a label, 4 a sparkle, 5 a clod.
                    byte what = packet.data.readByte();
                    if (what == 0) {
                        // Java evaluates constructor arguments left to right, so the two bytes are
                        // consumed in the order the server writes them.
                        WeatherEffect weather = new WeatherEffect(packet.data.readByte(), packet.data.readByte());
                        weather.animationId = packet.data.readShort();
                        MapData.effects.addElement(weather);
                    } else if (what == 1) {
                        SpriteEffect effect = new SpriteEffect();
                        effect.layer = packet.data.readByte();
                        effect.spriteId = packet.data.readShort();
                        effect.owner = packet.data.readInt();
                        effect.posX = packet.data.readShort();
                        effect.posY = packet.data.readShort();
                        // The layer byte indexes this array, so 0 to 3 pick the attached, world,
                        // back and front lists; SpriteEffect removes from the same lists by the
                        // same numbers.
                        Vector[] layers = {MapData.attachedEffects, MapData.worldEffects, MapData.backEffects, MapData.frontEffects};
                        layers[effect.layer].addElement(effect);
                    } else if (what == 2) {
                        // The constructor takes a byte, a short and an int, then position, target
                        // and state follow; velocity starts at 6.
                        DroppedItem item = new DroppedItem(packet.data.readByte(), packet.data.readShort(), packet.data.readInt());
                        item.posX = packet.data.readShort();
                        item.posY = packet.data.readShort();
                        item.targetX = packet.data.readShort();
                        item.targetY = packet.data.readShort();
                        item.state = packet.data.readByte();
                        item.velocity = 6;
                        MapData.entities.addElement(item);
                    } else if (what == 3) {
                        // The text is read first, then x, then y, matching the constructor's
                        // argument order.
                        MapData.entities.addElement(new LabelSprite(packet.data.readUTF(), packet.data.readShort(), packet.data.readShort()));
                    } else if (what == 4) {
                        MapData.entities.addElement(new Sparkle(packet.data.readShort(), packet.data.readShort()));
                    } else {
                        // x, y, steps aside and down, the y it falls to.
                        ActionItem clod = new ActionItem(packet.data.readShort(), packet.data.readShort());
                        clod.slotY = packet.data.readByte();
                        clod.slotX = packet.data.readByte();
                        clod.count = packet.data.readShort();
                        // A clod's slot is 3 by 3 units scaled by Layout.scale, and its particle
                        // action is bound to the clod itself.
                        clod.slotWidth = clod.slotHeight = 3 * Layout.scale;
                        clod.action = new ParticleSprite(clod);
                        MapData.entities.addElement(clod);
                    }
                    break;
                }
                case 110: // inventory: the HUD's item cells
                    Hud.read(packet.data);
                    break;
                case 111: // shop menu
                    ItemMenu.readShop(packet.data);
                    break;
                case 112: // skills
                    Message.readSkills(packet.data);
                    break;
                case 113: // statuses
                    InfoPanel.readStatuses(packet.data);
                    break;
                case 114: // pending messages
                    Message.readPending(packet.data);
                    break;
                case 115: // an item's dialog entries
                    ItemMenu.readItemActions(packet.data);
                    break;
                case 116: { // notification: id, text ("sender ...")
                    int noticeId = packet.data.readInt();
                    NotificationFilter.dispatch(noticeId, packet.data.readUTF(), NotificationFilter.answers(noticeId));
                    break;
                }
                case 117: // an item's slots
                    ItemSlot.read(packet.data);
                    break;
                case 118: // results and links
                    ResultData.read(packet.data);
                    break;
                case 119: // usable items
                    ListState.read(packet.data);
                    break;
                case 120: // the server's menu of map actions
                    ItemMenu.readActions(packet.data);
                    break;
                case 95: // the local player's moves (the map menu's moves entry)
                    GameScreen.readMoves(packet.data);
                    break;
                case 104: // bonus wheel opens over the map: its code
                    BonusWheelScreen.getInstance().open(Session.getInstance(), packet.data.readShort());
                    break;
                case 105: { // bonus wheel rewards: battler id, delay, rewards
                    int battlerId = packet.data.readInt();
                    short delay = packet.data.readShort();
                    BonusWheelScreen.getInstance().showRewards(battlerId, delay, Reward.readAll(packet.data));
                    break;
                }
            }
        } catch (Exception e) {
            // Changes already made before the failure stay in place, and the rest of that packet
            // is skipped.
            e.printStackTrace();
        }

    }

    /**
     * Decodes a player in wire order: id, name, an item count and that many item ids, position,
     * level, a health byte, then hp and mp shorts.
     */
    public static Battler readBattler(Packet packet) throws IOException {
        Battler battler = new Battler();
        battler.id = packet.data.readInt();
        battler.setName(packet.data.readUTF());
        byte itemCount = packet.data.readByte();

        for (int i = 0; i < itemCount; ++i) {
            battler.addItem(new ItemStack(packet.data.readShort()));
        }

        // The position also becomes the origin.
        battler.posX = battler.originX = packet.data.readShort();
        battler.posY = battler.originY = packet.data.readShort();
        battler.level = packet.data.readByte();
        // The wire byte is subtracted from 100, so a byte of 30 gives hpPercent 70.
        battler.hpPercent = (byte) (100 - packet.data.readByte());
        battler.hp = packet.data.readShort();
        battler.mp = packet.data.readShort();
        return battler;
    }
}
