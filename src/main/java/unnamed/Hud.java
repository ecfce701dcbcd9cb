package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The inventory HUD: the player's items as InventorySlot cells, the selected one's name, condition and
 * stat in its lines.
 */
public final class Hud {
    public static boolean active;
    public static int cellSize = 24;
    public static int selectedIndex;
    private static Hud instance;
    public final ItemMenu menu = new ItemMenu(Text.inventoryTitle, 0, cellSize);

    public static Hud getInstance() {
        if (instance == null) {
            instance = new Hud();
            // The kind is set only once, when the single instance is created.
            instance.menu.kind = 1;
        }
        return instance;
    }

    public static void clearLines() {
        getInstance().menu.lines.removeAllElements();
    }

    public static void addLine(String line) {
        getInstance().menu.lines.addElement(line);
    }

    /**
     * Inventory packet: byte mode, byte count, count x (short item id, byte wear %, UTF note). Choosing
     * an item uses it (ItemTask in mode 0, ItemUseTask otherwise).
     */
    public static void read(DataInputStream in) throws IOException {
        byte mode = in.readByte();
        // The count is a signed byte, so a value over 127 reads as negative and no items are read.
        byte count = in.readByte();
        Vector items = new Vector();
        for (int i = 0; i < count; i++) {
            ItemStack stack = new ItemStack(in.readShort());
            stack.progress = in.readByte();
            stack.note = in.readUTF();
            // The mode picks one action type for every item of the packet.
            Action2 use = mode == 0 ? (Action2) new ItemTask(stack.itemId) : new ItemUseTask(stack.itemId);
            // Each slot keeps its position i and the packet's mode.
            items.addElement(new InventorySlot("", use, stack, i, mode));
        }
        ItemMenu menu = getInstance().menu;
        menu.items = items;
        // The old lines are dropped when a new list arrives, and the HUD is marked active before
        // it opens.
        clearLines();
        active = true;
        menu.open();
    }
}
