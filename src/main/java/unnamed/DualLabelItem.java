package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Action item with two stacked labels and an icon.
 */
final class DualLabelItem extends MenuItem {

    private final IconInfo info;
    private final String title2;
    private final String subtitle;

    DualLabelItem(String title, Action2 action, IconInfo skillInfo, String line1, String line2) {
        super(title, action);
        this.info = skillInfo;
        this.title2 = line1;
        this.subtitle = line2;
    }

    public final void paint(Graphics g, int x, int y) {
        Catalog.drawIcon(g, info.icon, x, y + 45 - Layout.lineHeight - Layout.smallLineHeight - 5, 33);
        main.Display2.titleFont.drawString(g, title2, x, y + 45 - Layout.lineHeight, 2);
        main.Display2.textFont.drawString(g, subtitle, x, y + 45 - Layout.lineHeight - Layout.smallLineHeight, 2);
    }
}
