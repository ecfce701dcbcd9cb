/*
 * Runs the map screen. handleSync builds the map from packet 54, and handleUpdate sets only the
 * target x and y of other players; each frame update eases their drawn posX and posY toward those
 * targets, ticks entities, effects and ropes, and moves the camera. paint then draws tiles, the
 * local player, entities and effects in fixed layers. Keys and touches move the local player and
 * send each step, and the soft keys open the menu, fishing or chat. The selection, the pending
 * messages and the ropes are static, shared with the packet and menu code.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Display2;
import main.GameMidlet;

/**
 * The map: the screen that shows the tiles, the players, labels, dropped items, effects, weather
 * and fishing ropes, walks the local player and holds the map's shared state.
 */
public final class Session extends GameScreen implements PacketListener {
    public static Session current;
    /**
     * Fishing ropes, each updated in update and drawn between the world and front effects.
     */
    public static Vector ropes = new Vector();
    /**
     * Pending messages filled by Message.readPending; the menu offers its answer entry only when
     * this holds more than one.
     */
    public static Vector messages = new Vector();
    /**
     * Set by key 0 or a touch, cleared when that player is removed; it is the target of the player
     * commands and the one sent with message commands (-1 when none).
     */
    public static Battler selectedPlayer;
    public static boolean eventActive;
    public static int pendingX;
    public static int pendingY;
    public static String savedRecord;
    /** The player whose result came last (the auto choice answers to them). */
    public int playerId = -1;
    public final MapInfo info = new MapInfo();

    public static Session getInstance() {
        if (current == null) {
            current = new Session();
        }
        return current;
    }

    /**
     * Soft key kinds 1, 2 and 3 go to handleSoftKey: menu, fishing and chat.
     */
    private Session() {
        this.leftCommand = new MenuItem(Text.menuLabel, 1, this);
        this.centerCommand = new MenuItem(Text.fishText, 2, this);
        this.rightCommand = new MenuItem(Text.chatText, 3, this);
    }

    /** 54: the map (id, columns, rows, tiles), the local player and the other players. */
    public static void handleSync(Packet packet) throws IOException {
        // Installed as the map before reading, so the lines below fill in this screen's info.
        Display2.map = getInstance();
        Display2.map.info.id = packet.data.readInt();
        MapData.reset();
        // The column count is stored both as mapColumns and as mapWidth.
        MapData.mapColumns = MapData.mapWidth = packet.data.readByte();
        MapData.mapRows = packet.data.readByte();
        // One byte longer than columns x rows, and only columns x rows bytes are read: a 20 x 15
        // map allocates 301 bytes and reads 300, so the last byte stays 0.
        MapData.tiles = new byte[MapData.mapColumns * MapData.mapRows + 1];
        packet.data.readFully(MapData.tiles, 0, MapData.tiles.length - 1);
        // The local player is read right after the tiles, and the count of other players follows
        // it.
        GameMidlet.player = place(MapPacketHandler.readBattler(packet));
        GameMidlet.player.mapId = Display2.map.info.id;
        for (int n = packet.data.readByte(); n > 0; --n) {
            addPlayer(MapPacketHandler.readBattler(packet));
        }
        // The camera is placed on the local player before the screen is shown, so the first frame
        // starts there.
        Camera.getInstance().moveTo(GameMidlet.player.posX, GameMidlet.player.posY);
        getInstance().show();
    }

    /** 55: new positions (id, x, y) that the players walk to. */
    public static void handleUpdate(Packet packet) throws IOException {
        // Every id and position is read even when the player is unknown or local, so the stream
        // stays aligned for the next entry.
        for (int n = packet.data.readByte(); n > 0; --n) {
            Battler b = MapData.findBattler(packet.data.readInt());
            short x = packet.data.readShort();
            short y = packet.data.readShort();
            // The local player is skipped because its own keys and touches set its position.
            if (b != null && b != GameMidlet.player) {
                // Compared with the old x before it is overwritten: a move from x 50 to 40 faces
                // left, and a move to 60 faces right (0).
                b.direction = (byte) (x < b.x ? MapEntity.facingLeft : 0);
                b.x = x;
                b.y = y;
            }
        }
    }

    /**
     * Copies the read position into the target x and y, so the player does not ease in from
     * elsewhere, and marks the battler with kind 9.
     */
    private static Battler place(Battler b) {
        b.x = b.posX;
        b.y = b.posY;
        b.kind = 9;
        return b;
    }

    public static void addPlayer(Battler battler) {
        // Removes any battler already listed under the same id first, so a player sent again is
        // not listed twice.
        removePlayer(battler.id);
        MapData.entities.addElement(place(battler));
    }

    public static void removePlayer(int id) {
        Battler b = MapData.findBattler(id);
        // The local player is never removed here.
        if (b == null || b == GameMidlet.player) {
            return;
        }
        MapData.entities.removeElement(b);
        if (selectedPlayer == b) {
            // Cleared so that the menu and the commands do not target a player that has left.
            selectedPlayer = null;
        }
    }

    /** 57: a player's pose. */
    public static void updatePlayer(int id, byte pose) {
        Battler b = MapData.findBattler(id);
        if (b != null) {
            b.setPose(pose);
        }
    }

    /** -68: the local status; 0 hp, 1 mp, 2 level, 3 gold. */
    public static void updateStatus(byte status, int value) {
        Battler p = GameMidlet.player;
        switch (status) {
            case 0:
                p.hp = value;
                break;
            case 1:
                p.mp = value;
                break;
            case 2:
                // The level is stored as a byte; status values other than 0 to 3 are ignored.
                p.level = (byte) value;
                break;
            case 3:
                p.setGold(value);
                break;
        }
    }

    /** 58 (kind 0) and 59 (kind 1): a result between two players, shown above the target. */
    public final void showResult(int kind, int playerId, int targetId, short code, int extra) {
        this.playerId = playerId;
        Battler b = MapData.findBattler(targetId);
        if (b == null) {
            // Falls back to the acting player when the target is not on the map, and shows nothing
            // if neither is found.
            b = MapData.findBattler(playerId);
        }
        if (b == null) {
            return;
        }
        // With code 5 and extra 3, kind 1 reads "title: 5/3" and kind 0 reads "title: 5".
        String text = Text.resultTitle + ": " + code + (kind == 1 ? "/" + extra : "");
        Display2.addFloatingText(text, b.posX, b.posY - 10, 1, 0);
    }

    /** 93: a player's event value. */
    public final void applyValue(int id, int value) {
        Battler b = MapData.findBattler(id);
        if (b != null) {
            // Stored as a short, so values outside the short range wrap.
            b.eventPoints = (short) value;
        }
    }

    public final void setMode(byte pose) {
        GameMidlet.player.setPose(pose);
    }

    /** Stops the local player at its map position (x, y), where it is drawn from now on. */
    public final void stopAction() {
        Battler p = GameMidlet.player;
        // The drawn position is snapped to the target, so no easing remains afterwards.
        p.posX = p.x * Layout.scale;
        p.posY = p.y * Layout.scale;
        p.resetPose();
    }

    public static void closePopup() {
        Display2.closeMenu();
    }

    /** The local player's status in a list. */
    public static void showPanel() {
        Battler p = GameMidlet.player;
        Vector rows = new Vector();
        rows.addElement(p.name + " Lv " + p.level);
        rows.addElement("HP " + p.hp + "  MP " + p.mp);
        rows.addElement(Text.goldUnit + ": " + p.getMoney());
        // One tab titled with the info text, whose rows are the three status lines.
        ListDialog.getInstance().setContent(new String[] {Text.infoText}, new Vector[1], rows);
        ListDialog.getInstance().open();
    }

    public static void logout() {
        NetworkClient.getInstance().disconnect();
        MapData.reset();
        TitleScreen.getInstance().show();
    }

    public static void start() {
        // The map's packet handler is installed before the screen is shown, so the sync packet
        // reaches it.
        MapPacketHandler.install();
        getInstance().show();
    }

    public static void openItem(Slot slot) {
        GameMidlet.instance.openUrl(slot.fileName);
    }

    /** True when every field holds text; otherwise says so. */
    public static boolean validate(InputField[] fields) {
        for (int i = 0; i < fields.length; ++i) {
            // Stops at the first empty field and shows a single message; an empty array passes.
            if (fields[i].text.length() == 0) {
                Display2.showMessage(Text.emptyText);
                return false;
            }
        }
        return true;
    }

    public final void onPacket(Packet packet) {
        // Every packet is passed to the map's packet handler unchanged.
        MapPacketHandler.instance.onPacket(packet);
    }

    /** The chat line: sent and shown over the local player; an empty one is dropped. */
    public final void onText(String text) {
        if (text == null || text.trim().length() == 0) {
            return;
        }
        // The text is sent untrimmed, and the bubble is dropped once its update returns false.
        ServerPacketWriter.getInstance().sendChat(text);
        GameMidlet.player.bubble = new ChatBubble(60, text, (byte) 0);
    }

    public final void handleSoftKey(int kind, int param) {
        // Kinds 60 to 71 are the menu's own entries and go to MenuFactory before the switch.
        if (kind >= 60 && kind <= 71) {
            MenuFactory.handleMenuCommand(kind);
            return;
        }
        switch (kind) {
            case 1: {
                Vector options = new Vector();
                options.addElement(new MenuItem(Text.optionsTitle, 60, this));
                options.addElement(new MenuItem(Text.infoText, 61, this));
                options.addElement(new MenuItem(Text.moves, 4, this));
                // The answer entry (62) appears only when more than one message is pending.
                if (messages.size() > 1) {
                    options.addElement(new MenuItem(Text.answerLabel, 62, this));
                }
                if (selectedPlayer != null) {
                    // The four player commands take kinds 64 to 67 and appear only while a player
                    // is selected, together with the attack task for that player.
                    for (int i = 0; i < 4; i++) {
                        options.addElement(new MenuItem(Text.playerCommands[i], 64 + i, this));
                    }
                    options.addElement(new MenuItem(Text.attackLabel, new TargetTask(selectedPlayer.id)));
                }
                options.addElement(new HelpIconItem(Text.helpLabel));
                // MenuFactory may add its own entries to the list before it is shown.
                MenuFactory.addMenuItems(options, this);
                ScrollableList.getInstance().showList(options, 0);
                break;
            }
            case 11: // help entries
                Display2.showMessage(Text.helpText);
                break;
            case 16: // a message entry: answered with its command, as 62
            case 17:
            case 18:
                ServerPacketWriter.getInstance().sendCommand(kind, selectedPlayer != null ? selectedPlayer.id : -1);
                break;
            case 19: // a figure entry: the local player's pose
                setMode((byte) param);
                break;
            case 2:
                // The fishing view is reset before it is shown.
                PlayScreen.getInstance().resetView();
                PlayScreen.getInstance().show();
                break;
            case 4:
                openMenu(this, 0, Text.moves);
                break;
            case 3:
                // This screen is the listener, so onText receives the typed line.
                ChatScreen.getInstance().startInput(40, this);
                break;
        }
    }

    /** Keys 2/4/6/8 walk the local player one step; 0 selects the next player. */
    public final void keyPressed(int key) {
        Battler p = GameMidlet.player;
        // Keys are ignored while the chat input is open.
        if (ChatScreen.waitingForInput) {
            return;
        }
        int dx = 0;
        int dy = 0;
        if (key == '4') {
            dx = -8;
        } else if (key == '6') {
            dx = 8;
        } else if (key == '2') {
            dy = -8;
        } else if (key == '8') {
            dy = 8;
        }
        if (dx != 0 || dy != 0) {
            int nx = p.x + dx;
            int ny = p.y + dy;
            // Only horizontal steps change the facing; vertical steps keep it.
            if (dx != 0) {
                p.direction = (byte) (dx < 0 ? MapEntity.facingLeft : 0);
            }
            // Walkability is tested at the feet (y plus height) because y is the figure's top; a
            // blocked step still turns the player but sends nothing.
            if (MapData.isWalkable(nx, ny + p.height)) {
                p.x = nx;
                p.y = ny;
                ServerPacketWriter.getInstance().sendMove(nx, ny);
            }
        } else if (key == '0') {
            Vector players = new Vector();
            for (int i = 0; i < MapData.entities.size(); ++i) {
                if (MapData.entities.elementAt(i) instanceof Battler) {
                    players.addElement(MapData.entities.elementAt(i));
                }
            }
            if (players.size() > 0) {
                // indexOf gives -1 for no selection or a player that is gone, so the first player
                // is chosen; after the last player the choice wraps to the first.
                selectedPlayer = (Battler) players.elementAt((players.indexOf(selectedPlayer) + 1) % players.size());
            }
        }
    }

    /** A touch on a player selects it; elsewhere the local player walks there. */
    public final void touch(int sx, int sy) {
        // Screen to map: the camera offset is added, then the sum is divided by the scale; with
        // scale 2, camera x 100 and a touch at 60, wx is 80.
        int wx = (sx + Camera.getInstance().x) / Layout.scale;
        int wy = (sy + Camera.getInstance().y) / Layout.scale;
        for (int i = 0; i < MapData.entities.size(); ++i) {
            Object o = MapData.entities.elementAt(i);
            // A hit lies within 12 units of the player's x and between its top y and its feet.
            if (o instanceof Battler && Math.abs(((Battler) o).x - wx) < 12 && wy >= ((Battler) o).y && wy <= ((Battler) o).y + ((Battler) o).height) {
                selectedPlayer = (Battler) o;
                return;
            }
        }
        if (MapData.isWalkable(wx, wy)) {
            GameMidlet.player.direction = (byte) (wx < GameMidlet.player.x ? MapEntity.facingLeft : 0);
            GameMidlet.player.x = wx;
            // The touched point becomes the feet, so y is placed one height above it; the move is
            // instant here, and update eases the drawing.
            GameMidlet.player.y = wy - GameMidlet.player.height;
            ServerPacketWriter.getInstance().sendMove(wx, wy - GameMidlet.player.height);
        }
    }

    public final void update() {
        // Input is taken only while this screen is current, on top and not aiming.
        if (Display2.currentScreen == this && Display2.topLayout() == this && !moving) {
            if (Display2.pointerPressed && Display2.pointerY < Display2.screenHeight) {
                touch(Display2.pointerX, Display2.pointerY);
            }
            for (int k = 0; k <= 8; k += 2) {
                if (Display2.isKeyPressed(k)) {
                    // Keys 0, 2, 4, 6 and 8 are passed on as the digit characters that keyPressed
                    // expects.
                    keyPressed('0' + k);
                }
            }
        }
        Vector all = MapData.entities;
        // Walks backward so that removing a finished Sparkle does not skip the next entry; index
        // -1 stands for the local player.
        for (int i = all.size() - 1; i >= -1; --i) {
            Object o = i < 0 ? GameMidlet.player : all.elementAt(i);
            if (o instanceof Battler) {
                Battler b = (Battler) o;
                b.posX = ease(b.posX, b.x * Layout.scale);
                b.posY = ease(b.posY, b.y * Layout.scale);
                if (b.bubble != null && !b.bubble.update()) {
                    b.bubble = null;
                }
            } else if (o instanceof DroppedItem) {
                ((DroppedItem) o).update();
            } else if (o instanceof ActionItem) {
                ((ActionItem) o).execute();
            } else if (o instanceof Sparkle) {
                if (!((Sparkle) o).update()) {
                    all.removeElement(o);
                }
            } else if (o instanceof Entity) {
                ((Entity) o).tick();
            }
        }
        tick(MapData.attachedEffects);
        tick(MapData.worldEffects);
        tick(MapData.backEffects);
        tick(MapData.frontEffects);
        for (int i = MapData.effects.size() - 1; i >= 0; --i) {
            ((Effect) MapData.effects.elementAt(i)).update();
        }
        for (int i = 0; i < ropes.size(); ++i) {
            ((RopeSimulation) ropes.elementAt(i)).update();
        }
        // The camera follows only while not aiming.
        if (!moving) {
            Camera.getInstance().follow();
        }
    }

    /** Halfway to the target, rounded away from the start so that it arrives. */
    private static int ease(int from, int to) {
        // From 0 to 7: 0 + 3 + 1 = 4, then 4 + 1 + 1 = 6, then 6 + 0 + 1 = 7. From 7 to 0 it goes
        // 3, then 1, then 0.
        return from + (to - from) / 2 + (to - from) % 2;
    }

    private static void tick(Vector effects) {
        for (int i = effects.size() - 1; i >= 0; --i) {
            ((Entity) effects.elementAt(i)).tick();
        }
    }

    private static void paint(Vector effects, Graphics g) {
        for (int i = effects.size() - 1; i >= 0; --i) {
            ((Entity) effects.elementAt(i)).paint(g);
        }
    }

    /** The map under the bonus wheel. */
    public final void paintOverlay(Graphics g) {
        paint(g);
    }

    public final void paint(Graphics g) {
        Camera cam = Camera.getInstance();
        g.setColor(0x1f6f2f);
        g.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        g.translate(-cam.x, -cam.y);
        int ts = MapData.tileSize * Layout.scale;
        // Tile i sits at column i % columns and row i / columns; water is blue, and other tiles
        // are a green shaded by their low three bits.
        for (int i = 0; i < MapData.mapColumns * MapData.mapRows; ++i) {
            int t = MapData.tiles[i];
            g.setColor(MapData.isWater(t) ? 0x2a6fd0 : 0x3c9a3c + (t & 7) * 0x080808);
            g.fillRect(i % MapData.mapColumns * ts, i / MapData.mapColumns * ts, ts, ts);
        }
        paint(MapData.backEffects, g);
        Vector all = MapData.entities;
        // The local player is drawn first (index -1), so the other entities are drawn over it.
        for (int i = -1; i < all.size(); ++i) {
            Object o = i < 0 ? GameMidlet.player : all.elementAt(i);
            if (o instanceof Battler) {
                drawBattler(g, (Battler) o);
            } else if (o instanceof DroppedItem) {
                ((DroppedItem) o).draw(g);
            } else if (o instanceof ActionItem) {
                ((ActionItem) o).draw(g);
            } else if (o instanceof Sparkle) {
                ((Sparkle) o).draw(g);
            } else if (o instanceof Entity) {
                ((Entity) o).paint(g);
            }
        }
        paint(MapData.attachedEffects, g);
        paint(MapData.worldEffects, g);
        for (int i = 0; i < ropes.size(); ++i) {
            drawRope(g, (RopeSimulation) ropes.elementAt(i));
        }
        paint(MapData.frontEffects, g);
        // The camera shift is undone before the screen-space effects are drawn.
        g.translate(cam.x, cam.y);
        for (int i = 0; i < MapData.effects.size(); ++i) {
            ((Effect) MapData.effects.elementAt(i)).draw(g);
            // The translation is reset to zero after each effect, in case its draw left the origin
            // moved.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        }
        super.paint(g);
        // The chat input is drawn last, over the soft keys.
        if (ChatScreen.waitingForInput) {
            ChatScreen.getInstance().paint(g);
        }
    }

    /** A figure coloured by its pose, its name and level above it, a ring when selected. */
    private static void drawBattler(Graphics g, Battler b) {
        if (b == null) {
            return;
        }
        int w = b.width * Layout.scale;
        int h = b.height * Layout.scale;
        int x = b.posX;
        int y = b.posY;
        g.setColor(0x202020);
        g.fillArc(x - w / 2 - 2, y + h - 4, w + 4, 8, 0, 360);
        g.setColor(b == GameMidlet.player ? 0xe0c020 : 0xc04040);
        g.fillRect(x - w / 2, y + h / 3, w, h * 2 / 3);
        // Poses 2 and 13 give the head a light blue colour.
        g.setColor(b.state == 2 || b.state == 13 ? 0x80e0ff : 0xf0c8a0);
        g.fillArc(x - w / 2, y, w, h / 3 + 2, 0, 360);
        g.setColor(0);
        // The eye dot sits right of centre when facing right (0) and left of centre otherwise.
        g.fillRect(b.direction == 0 ? x + 2 : x - 4, y + h / 6, 2, 2);
        if (b == selectedPlayer) {
            g.setColor(0xffffff);
            g.drawArc(x - w, y + h - 6, w * 2, 12, 0, 360);
        }
        Display2.font.drawString(g, b.name + " " + b.level, x, y - Layout.fontHeight - 2, 2);
        if (b.bubble != null) {
            b.bubble.paint(g, x, y - Layout.fontHeight - 4);
        }
    }

    /** The line through the rope's points and the catch sprite at its end. */
    private static void drawRope(Graphics g, RopeSimulation rope) {
        if (rope.owner == null) {
            return;
        }
        g.setColor(RopeSimulation.color[rope.swinging ? 1 : 0]);
        // Joins consecutive draw points, so a rope with n segments draws n - 1 lines.
        for (int i = 1; i < rope.segmentCount; ++i) {
            g.drawLine(rope.drawPoints[i - 1].x, rope.drawPoints[i - 1].y, rope.drawPoints[i].x, rope.drawPoints[i].y);
        }
        Point3 end = rope.drawPoints[rope.segmentCount - 1];
        FrameImage fish = PlayScreen.getInstance().sprite;
        if (rope.phase != 0 && fish != null) {
            // The catch sprite is drawn only once the rope's phase is not zero and the sprite has
            // loaded; its frame advances every three counter ticks.
            fish.drawFrame(rope.frameCounter / 3, end.x, end.y, 0, 3, g);
        }
    }
}
