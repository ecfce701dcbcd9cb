/*
 * Shared dialog that lists text lines in a skinned panel and closes from a soft key. Callers fill
 * items and the geometry fields, then call activate. handleSoftKey 0 closes the dialog and drops
 * the instance, so the next getInstance builds a fresh, empty panel.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Display2;

public final class TextListPanel extends BaseComponent {

    public TextListPanel() {
        this.rightCommand = new MenuItem(Text.closeLabel, 0);
    }

    public final void handleSoftKey(int i, int param) {
        switch (i) {
            case 0:
                Display2.closeDialog();
                instance = null;
                break;
        }
    }

    public Vector items;
    public int selected;
    public int x;
    public int offsetY = 0;
    public int width;
    public int height;
    public String label = "";
    public int titleWidth;

    public final void reset() {
    }

    private static TextListPanel instance;

    public static TextListPanel getInstance() {
        if (instance == null) TextListPanel.instance = new TextListPanel();
        return instance;
    }

    /**
     * The panel becomes the current dialog only when there is something to list.
     */
    public final void activate() {
        if (this.items == null) return;
        if (this.items.size() == 0) return;
        Display2.currentDialog = this;
    }

    public final void paint(Graphics g) {
        Display2.skin.drawPanel(g, this.x, this.offsetY, this.width, this.height, 0);
        // The first line starts below the title bar, and each later line is lineHeight further
        // down.
        int y = (this.offsetY +
                Theme.titleHeight) + (5 + Layout.padding - Layout.lineHeight / 2);
        for (int i = 0; i < this.items.size(); i++) {
            String text = (String) this.items.elementAt(i);
            // Lines starting with "0" are centred headings; the marker itself is not drawn.
            if (text.substring(0, 1).equals("0")) {
                Display2.titleFont.drawString(g, text.substring(1), this.x + this.width / 2
                        , y + 3 + Layout.lineHeight / 2 - Layout.fontHeight / 2, 2);
            }else Display2.textFont.drawString(g, text, this.x + 15, (y + 3)
                    , 0);
            y += Layout.lineHeight;
        }
        // Base painting comes after the lines, so it lands on top of them.
        super.paint(g);
    }
}
