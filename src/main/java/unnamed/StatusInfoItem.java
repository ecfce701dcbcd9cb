/*
 * Menu item that paints a status effect's icon and, when selected, writes the effect's name and
 * amount into InfoPanel. onSelect fills the panel only while it is visible and the selected index
 * minus startTurn equals triggerTurn; otherwise the panel is left as it was.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class StatusInfoItem extends MenuItem
{
    private int triggerTurn;
    private int startTurn;
    private StatusEffect info;

    public StatusInfoItem(String s, Action2 a, int t, StatusEffect info, int tm)
    {
        super(s, a);
        triggerTurn = t;
        this.info = info;
        startTurn = tm;
    }

    public final void onSelect()
    {
        if(InfoPanel.visible && InfoPanel.selectedIndex - startTurn == triggerTurn)
        {
            InfoPanel.clearLines();
            InfoPanel.addLine(new StringBuffer().append(Text.nameLabel).append(info.name).toString());
            // unitType 0 picks the seconds unit; any other value the percent unit.
            InfoPanel.addLine(Text.valueLabel + info.amount + (info.unitType == 0 ? Text.secondsUnit : Text.percentUnit));
        }
    }

    /**
     * The icon is centred in the panel cell whose top-left corner is x, y.
     */
    public final void paint(Graphics g, int x, int y) { IconDrawer.draw(g, info.iconId, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3); }
}
