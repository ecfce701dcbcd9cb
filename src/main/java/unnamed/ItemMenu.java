package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/**
 * A panel of menu entries: a list (shop, usable items) or a grid of cells with info lines below
 * (inventory HUD, status panel). Select runs the chosen entry, close hides the panel.
 */
public final class ItemMenu extends BaseComponent {
    /** Selection shared with the gem duel, reset when it starts. */
    public static int selection;
    /** 0 plain list, 1 the HUD, 2 the info panel, 3 the usable-item list, 4 shop (text), 5 shop (amount). */
    public byte kind;
    public Vector items = new Vector();
    public Vector lines = new Vector();
    public int selectedIndex;
    public int menuId;
    public int amount;
    public String title;
    /** 0 for list rows, else the grid's cell size. */
    public int cellSize;
    public int columns = 5;

    public ItemMenu(String title, int menuId, int cellSize) {
        this.title = title;
        this.menuId = menuId;
        this.cellSize = cellSize;
        // The ids match handleSoftKey: 1 closes, and any other value runs the selected entry.
        leftCommand = new MenuItem(Text.select, 0);
        rightCommand = new MenuItem(Text.close, 1);
    }

    /** Shop packet: int menu id, byte amount mode (0 text, 1 amount), UTF title, byte count, count x (short item id, UTF title). */
    public static void readShop(DataInputStream in) throws IOException {
        int menuId = in.readInt();
        byte mode = in.readByte();
        ItemMenu menu = new ItemMenu(in.readUTF(), menuId, 0);
        // Mode 1 opens the amount dialog. Any other value opens the text dialog.
        menu.kind = (byte) (mode == 1 ? 5 : 4);
        // A negative count adds no rows.
        byte count = in.readByte();
        for (int i = 0; i < count; i++) {
            short itemId = in.readShort();
            menu.items.addElement(new ItemEntry(in.readUTF(), itemId));
        }
        menu.open();
    }

    /** Item dialog packet: int menu id, short item id, byte count, count x (byte action index, int value). */
    public static void readItemActions(DataInputStream in) throws IOException {
        int menuId = in.readInt();
        ItemStack stack = new ItemStack(in.readShort());
        // Stored before the list opens, for the actions that run from it.
        main.GameMidlet.settings.activeMenuId = menuId;
        byte count = in.readByte();
        Vector entries = new Vector();
        for (int i = 0; i < count; i++) {
            byte index = in.readByte();
            // The action index picks the title, and its int follows it in the stream. Both are
            // read per entry, in this order.
            entries.addElement(new MenuItem(Text.titles[index], new MenuSelectAction(stack, menuId, index, in.readInt())));
        }
        ScrollableList.getInstance().showList(entries, 2);
    }

    /** The counter that the server menu's reset entries clear. */
    public static CounterPanel counter = new CounterPanel();

    /**
     * Server menu packet: byte count, count x (byte type, UTF title, int a, int b, int c, UTF text).
     * Types: 0 icon tile (kind a, cell b), 1 figure (pose a, figure b), 2 link (widget, url text),
     * 3 toggle (a), 4 card (a, b, c), 5 play slot a, 6 open file text, 7 go to (a, b), 8 start the map,
     * 9 clear the map, 10 back, 11 reset the counter.
     */
    public static void readActions(DataInputStream in) throws IOException {
        Vector items = new Vector();
        // A zero or negative count shows an empty popup.
        for (int n = in.readByte(); n > 0; n--) {
            byte type = in.readByte();
            String title = in.readUTF();
            int a = in.readInt();
            int b = in.readInt();
            int c = in.readInt();
            String text = in.readUTF();
            // Filled from a and text for every entry, but only types 5 and 6 use it. The cast to
            // short keeps only a's low 16 bits.
            Slot slot = new Slot();
            slot.id = (short) a;
            slot.fileName = text;
            Action2 action = null;
            // Types 0 to 2 add their own row. Types 3 to 11 only set an action, which gets a plain
            // row below. An unknown type has its fields consumed and adds nothing.
            switch (type) {
                case 0:
                    items.addElement(new GridTileItem(title, a, b));
                    break;
                case 1:
                    items.addElement(new PairedTileItem(title, a, new byte[] {(byte) b}, 0));
                    break;
                case 2:
                    items.addElement(new ViewItem(title, new OpenUrlAction(text), new Widget()));
                    break;
                case 3:
                    action = new ToggleAction((byte) a);
                    break;
                case 4:
                    action = new NetworkAction(a, b, c);
                    break;
                case 5:
                    action = new ActionTask(slot);
                    break;
                case 6:
                    action = new ItemCommand(slot);
                    break;
                case 7:
                    action = new GoToAction(a, b);
                    break;
                case 8:
                    action = new StartAction();
                    break;
                case 9:
                    action = new ClearAction();
                    break;
                case 10:
                    action = new BackAction();
                    break;
                case 11:
                    action = new ResetCounterAction(counter);
                    break;
            }
            if (action != null) {
                items.addElement(new MenuItem(title, action));
            }
        }
        ScrollableList.getInstance().showPopup(items, Display2.centerX, 60, 60);
    }

    public void open() {
        // Starts at the first entry and runs the selection pass, so the info lines are filled
        // before the first paint.
        selectedIndex = 0;
        select();
        Display2.currentDialog = this;
    }

    public void close() {
        // Clears only the visibility flag that matches this menu's kind.
        if (kind == 1) {
            Hud.active = false;
        } else if (kind == 2) {
            InfoPanel.visible = false;
        }
        Display2.closeDialog();
    }

    /** Publishes the selection and lets every entry refresh the info lines if it is the selected one. */
    private void select() {
        if (kind == 1) {
            Hud.selectedIndex = selectedIndex;
        } else if (kind == 2) {
            InfoPanel.selectedIndex = selectedIndex;
        } else if (kind == 3) {
            ListState.selectedIndex = selectedIndex;
        }
        // Every entry is told, and each one checks for itself whether it is the selected one.
        for (int i = 0; i < items.size(); i++) {
            ((MenuItem) items.elementAt(i)).onSelect();
        }
    }

    /**
     * The parameter kind is the command id (1 closes). this.kind is the menu's kind.
     */
    public void handleSoftKey(int kind, int param) {
        if (kind == 1) {
            close();
            return;
        }
        // An empty menu can only be closed.
        if (items.size() == 0) {
            return;
        }
        // Kinds 4 and 5 open a dialog with the row's title before acting. Kind 4 uses
        // BuyItemAction with mode 0, and kind 5 uses ParseIntAction with mode 1.
        if (this.kind == 4) {
            new MessageDialog().showDialog(((MenuItem) items.elementAt(selectedIndex)).title, new BuyItemAction(this), 0);
        } else if (this.kind == 5) {
            new MessageDialog().showDialog(((MenuItem) items.elementAt(selectedIndex)).title, new ParseIntAction(this), 1);
        } else {
            ((MenuItem) items.elementAt(selectedIndex)).execute();
        }
    }

    public void update() {
        int n = items.size();
        if (n == 0) {
            return;
        }
        int old = selectedIndex;
        // Up and down move one full row in a grid and one entry in a list. Left and right work
        // only in a grid.
        int row = cellSize > 0 ? columns : 1;
        if (Display2.isKeyPressed(2)) {
            selectedIndex -= row;
        }
        if (Display2.isKeyPressed(8)) {
            selectedIndex += row;
        }
        if (cellSize > 0 && Display2.isKeyPressed(4)) {
            selectedIndex--;
        }
        if (cellSize > 0 && Display2.isKeyPressed(6)) {
            selectedIndex++;
        }
        // The selection clamps and does not wrap. With 7 items in 5 columns, down from index 3
        // gives 8, clamped to 6.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex >= n) {
            selectedIndex = n - 1;
        }
        // The selection pass runs only when the index actually changed.
        if (old != selectedIndex) {
            select();
        }
        // Key 5 acts like the select soft key.
        if (Display2.isKeyPressed(5)) {
            handleSoftKey(0, -1);
        }
    }

    public void paint(Graphics g) {
        int lh = Display2.font.getHeight() + 2;
        // A partly filled last row still counts.
        int rows = cellSize > 0 ? (items.size() + columns - 1) / columns : items.size();
        // A grid is its columns plus 4 pixels each side. A list is 20 narrower than the screen.
        int w = cellSize > 0 ? columns * cellSize + 8 : Display2.screenWidth - 20;
        int gridH = cellSize > 0 ? rows * cellSize : rows * lh;
        // The info panel uses the size that show() computed, with the footer taken out of the grid
        // area.
        if (kind == 2) {
            w = InfoPanel.width;
            gridH = InfoPanel.height - InfoPanel.footerHeight;
        }
        // Title line, grid, info lines and 8 pixels. With lh 16, a 48-pixel grid and 2 lines:
        // 16+48+32+8 = 104.
        int h = lh + gridH + lines.size() * lh + 8;
        int px = (Display2.screenWidth - w) / 2;
        int py = (Display2.screenHeight - h) / 2;
        g.setColor(0x202840);
        g.fillRect(px, py, w, h);
        g.setColor(0xE0C070);
        g.drawRect(px, py, w - 1, h - 1);
        if (title != null) {
            Display2.font.drawString(g, title, px + w / 2, py + 2, 2);
        }
        int top = py + lh + 4;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            if (cellSize > 0) {
                // Cells are centred in the panel. A grid-sized panel leaves 4 pixels each side,
                // and the 240-wide info panel with 5 cells of 24 leaves 60.
                int cx = px + (w - columns * cellSize) / 2 + (i % columns) * cellSize;
                int cy = top + (i / columns) * cellSize;
                if (i == selectedIndex) {
                    g.setColor(0xFFFFFF);
                    g.drawRect(cx, cy, cellSize - 1, cellSize - 1);
                }
                // The info panel's entries place their cell and their panel-wide parts from the panel's origin.
                int ox = cx;
                int oy = cy;
                if (kind == 2) {
                    ox = px;
                    oy = top;
                }
                g.translate(ox, oy);
                item.paint(g, cx - ox, cy - oy);
                g.translate(-ox, -oy);
                // Restores the full-screen clip after each entry paints.
                g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
            } else {
                if (i == selectedIndex) {
                    g.setColor(0x5060A0);
                    g.fillRect(px + 2, top + i * lh, w - 4, lh);
                }
                Display2.font.drawString(g, item.title, px + 6, top + i * lh, 0);
            }
        }
        // The info lines start just below the grid area.
        int ly = top + gridH + 2;
        for (int i = 0; i < lines.size(); i++) {
            Display2.font.drawString(g, (String) lines.elementAt(i), px + 6, ly + i * lh, 0);
        }
    }
}
