/*
 * Menu row for one result. It paints the result's item icon and, while its phase equals
 * InfoPanel.selectedIndex, a centred row of required items, each with its needed count and joined
 * by plus signs. onSelect fills InfoPanel with the title, stage and reward for that same selected
 * row. Paint undoes the ScrollView shift and widens the clip for the requirement row, then
 * restores both at the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

final class RewardRow extends MenuItem
{
    private final ResultInfo data;
    /**
     * Index this row must match in InfoPanel.selectedIndex before its requirements are drawn or
     * its details written.
     */
    private final int phase;

    RewardRow(String s, Action2 a, ResultInfo info, int phase)
    {
        super(s, a);
        data = info;
        this.phase = phase;
    }

    public final void paint(Graphics g, int x, int y)
    {
        Slot item;

        Draw.drawIcon(g, GameCanvas.getItemInfo(data.infoId).iconId, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3);
        // Undoing the scroll shift keeps the requirement row at a fixed panel position while the
        // list scrolls; the translate at the end reapplies it.
        g.translate(0, ScrollView.offsetY);
        g.setClip(0, 0, 5 * InfoPanel.cellSize, InfoPanel.height);

        if(phase == InfoPanel.selectedIndex)
        {
            // Requirements are spaced 30 scaled pixels apart and centred on the panel width; e.g.
            // 3 ids at scale 1 on width 240 start at 120 - 45 = 75, then 105 and 135.
            for(int i = 0 ; i < data.requiredIds.length ; i++)
            {
                // Ids below 50 draw a sprite and those from 50 to 99 a template icon; both check
                // an item slot. Ids of 100 and above draw an item-info icon and check a building
                // slot instead.
                if(data.requiredIds[i] < 50)
                {
                    item = GameCanvas.getItemSlot(data.requiredIds[i]);
                    Draw.getSprite(data.requiredIds[i]).draw(g, 7, InfoPanel.width / 2 - data.requiredIds.length * 30 * Layout.scale / 2 + i * 30 * Layout.scale + 15 * (Layout.scale - 1), (InfoPanel.cellSize << 1) + 25 * Layout.scale + (Layout.padding << 2) + 10 * (Layout.scale - 1), 3);
                }
                else if(data.requiredIds[i] < 100)
                {
                    item = GameCanvas.getItemSlot(data.requiredIds[i]);
                    IconDrawer.draw(g, Draw.getTemplate(data.requiredIds[i]).icon, InfoPanel.width / 2 - data.requiredIds.length * 30 * Layout.scale / 2 + i * 30 * Layout.scale + 15 * (Layout.scale - 1), (InfoPanel.cellSize << 1) + 25 * Layout.scale + (Layout.padding << 2) + 10 * (Layout.scale - 1), 3);
                }
                else
                {
                    item = GameCanvas.getBuildingSlot(data.requiredIds[i]);
                    Draw.drawIcon(g, GameCanvas.getItemInfo(data.requiredIds[i]).iconId , InfoPanel.width / 2 - data.requiredIds.length * 30 * Layout.scale / 2 + i * 30 * Layout.scale + 15 * (Layout.scale - 1), (InfoPanel.cellSize << 1) + 25 * Layout.scale + (Layout.padding << 2) + 10 * (Layout.scale - 1), 3);
                }

                TextRenderer font = Display2.normalFont;
                // The alert font marks a missing slot or a count below the requirement.
                // requiredCounts must be at least as long as requiredIds.
                if(item == null || item.count < data.requiredCounts[i]) font = Display2.alertFont;

                // The needed count sits 8 scaled pixels below the icon's row and 1 pixel left of
                // its centre.
                font.drawString(g, String.valueOf(data.requiredCounts[i]), InfoPanel.width / 2 - data.requiredIds.length * 30 * Layout.scale / 2 + i * 30 * Layout.scale - 1 + 15 * (Layout.scale - 1), (InfoPanel.cellSize << 1) + 25 * Layout.scale + (Layout.padding << 2) + 8 * Layout.scale + 10 * (Layout.scale - 1), 2);
                // A plus sign follows every requirement except the last, 15 scaled pixels right of
                // the icon, halfway to the next one.
                if(i != data.requiredIds.length - 1) Display2.normalFont.drawString(g, "+", InfoPanel.width / 2 - data.requiredIds.length * 30 * Layout.scale / 2 + i * 30 * Layout.scale + 15 * Layout.scale + 15 * (Layout.scale - 1), (InfoPanel.cellSize << 1) + 25 * Layout.scale + (Layout.padding << 2) + 10 * (Layout.scale - 1), 2);
            }
        }

        // Resets the clip to the panel's rows minus the footer, the area the scrolled list uses.
        g.setClip(0, 0, 5 * InfoPanel.cellSize, InfoPanel.rowCount * InfoPanel.cellSize - InfoPanel.footerHeight);
        g.translate(0, -ScrollView.offsetY);
    }

    public final void onSelect()
    {
        if(phase == InfoPanel.selectedIndex)
        {
            InfoPanel.clearLines();
            InfoPanel.addLine(data.title);
            // Stage line is the stage label, the stage number, then "p".
            InfoPanel.addLine(new StringBuffer().append(Text.stageLabel).append(data.stage).append("p").toString());

            ItemInfo itemInfo;
            // The primary reward is shown if positive, otherwise the secondary if positive; with
            // neither, no reward line is added and only the hint follows.
            if((itemInfo = GameCanvas.getItemInfo(data.infoId)).primary > 0)
                InfoPanel.addLine(new StringBuffer().append(Text.rewardLabel).append(Display2.formatValue(itemInfo.primary)).append(Text.rewardSuffix).toString());
            else if(itemInfo.secondary > 0)
                InfoPanel.addLine(new StringBuffer().append(Text.rewardLabel).append(Display2.formatValue(itemInfo.secondary)).append(Text.rewardSuffix).toString());
            InfoPanel.addLine(Text.rewardHint);
        }
    }
}
