package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/** A popup list: a title and one line per row; its soft key closes it. */
public final class ListDialog extends Layout {
    private static ListDialog instance;
    private String[] titles;
    private Vector rows = new Vector();

    public static ListDialog getInstance() {
        if (instance == null) {
            instance = new ListDialog();
        }
        return instance;
    }

    private ListDialog() {
        // Any command reaching handleSoftKey closes the dialog, whatever its kind.
        this.rightCommand = new MenuItem(Text.closeText, 0, this);
    }

    /** titles: one per tab (the first is shown); tabs: unused rows per tab; rows: the lines. */
    public final void setContent(String[] titles, Vector[] tabs, Vector rows) {
        // Only titles[0] is drawn, so titles needs at least one element. tabs is not kept.
        this.titles = titles;
        this.rows = rows;
    }

    public final void open() {
        Display2.currentDialog = this;
    }

    public final void handleSoftKey(int kind, int param) {
        Display2.closeDialog();
    }

    public final void paint(Graphics g) {
        // The rows plus one title row, plus a margin top and bottom. Three rows at rowHeight 20
        // and margin 5 give 4*20 + 10 = 90.
        int h = (this.rows.size() + 1) * Layout.rowHeight + 2 * Layout.margin;
        int x = Layout.margin * 2;
        int y = Display2.centerY - h / 2;
        int w = Display2.screenWidth - 4 * Layout.margin;
        g.setColor(0x202040);
        g.fillRect(x, y, w, h);
        g.setColor(0xffffff);
        g.drawRect(x, y, w, h);
        Display2.font.drawString(g, this.titles[0], Display2.centerX, y + Layout.margin, 2);
        for (int i = 0; i < this.rows.size(); ++i) {
            // Rows are drawn through toString, so they may hold any object.
            Display2.font.drawString(g, this.rows.elementAt(i).toString(), x + Layout.margin, y + Layout.margin + (i + 1) * Layout.rowHeight, 0);
        }
    }
}
