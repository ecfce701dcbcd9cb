package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.Display2;

/**
 * A panel as wide as the screen: a grid of five columns with info lines in its footer; the selected
 * entry fills the lines (statuses, rewards).
 */
public final class InfoPanel {
    /**
     * The status panel is open. Set before open() runs the selection pass, and cleared by
     * ItemMenu.close for kind 2.
     */
    public static boolean visible;
    public static int cellSize = 24;
    public static int selectedIndex;
    public static int width;
    public static int height;
    public static int rowCount;
    public static int footerHeight;
    /**
     * Built once with cellSize 24, because statics initialise in textual order. A later change to
     * InfoPanel.cellSize does not resize this panel.
     */
    private static final ItemMenu panel = new ItemMenu(null, 0, cellSize);

    public static void clearLines() {
        panel.lines.removeAllElements();
    }

    public static void addLine(String line) {
        panel.lines.addElement(line);
    }

    public static void show(String title, Vector items) {
        panel.kind = 2;
        panel.title = title;
        panel.items = items;
        // The lines are emptied before open(), whose selection pass lets the selected entry fill
        // them again.
        clearLines();
        width = Display2.screenWidth;
        footerHeight = 3 * Layout.lineHeight;
        // Grid rows and footer rows are each rounded up. With 7 items, lineHeight 18 and cellSize
        // 24: (7+4)/5 = 2 and (54+23)/24 = 3, so 5 rows.
        rowCount = (items.size() + 4) / 5 + (footerHeight + cellSize - 1) / cellSize;
        // At scale 1, padding 4, fontHeight 14 and footer 54: (25+16+8+0+14+54+23)/24 = 5, plus 2
        // gives 7 rows.
        if (items.size() > 0 && items.elementAt(0) instanceof RewardRow) {
            // RewardRow draws its needed items (icons, then counts) below two cell rows, above the footer
            rowCount = 2 + (25 * Layout.scale + (Layout.padding << 2) + 8 * Layout.scale + 10 * (Layout.scale - 1) + Layout.fontHeight + footerHeight + cellSize - 1) / cellSize;
        }
        height = rowCount * cellSize;
        visible = true;
        panel.open();
    }

    /** Status packet: byte count, count x (UTF name, int amount, short icon, byte unit), listed as StatusInfoItem cells. */
    public static void readStatuses(DataInputStream in) throws IOException {
        // A negative count reads no entries and shows an empty panel.
        byte count = in.readByte();
        Vector items = new Vector();
        for (int i = 0; i < count; i++) {
            StatusEffect effect = new StatusEffect();
            effect.name = in.readUTF();
            effect.amount = in.readInt();
            effect.iconId = in.readShort();
            effect.unitType = in.readByte();
            // The entry's index i is passed with it, matching its cell position in the grid.
            items.addElement(new StatusInfoItem(effect.name, new NoOpAction(), i, effect, 0));
        }
        show(Text.statusTitle, items);
    }
}
