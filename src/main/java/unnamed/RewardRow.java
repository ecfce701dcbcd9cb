package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/**
 * Menu row for one result entry. It always draws its icon, and draws the required-item strip only
 * while its phase is the selected index.
 */
final class RewardRow extends MenuItem
{
    private final ResultInfo data;
    private final int phase;

    RewardRow(String s, Action2 a, ResultInfo info, int phase)
    {
        super(s, a);
        data = info;
        this.phase = phase;
    }

    public final void paint(Graphics Canvas, int x, int y)
    {
        Slot item;

        Draw.drawIcon(Canvas, GameCanvas.getItemInfo(data.infoId).iconId, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3);
        // This shift by the scroll offset is undone by the opposite translate at the end of paint,
        // so the two calls must stay paired.
        Canvas.translate(0, ScrollView.offsetY);
        Canvas.setClip(0, 0, 5 * InfoPanel.cellSize, InfoPanel.height);

        // Only the selected row draws its requirement strip, so at most one strip is visible at a
        // time.
        if(phase == InfoPanel.selectedIndex)
        {
            // Entries sit in 30*scale columns centred on the panel. With 3 ids at scale 1, the
            // first column starts at width/2 - 45.
            for(int i = 0 ; i < data.enemyIds.length ; i++)
            {
                // The id range picks the drawing path: ids below 50 use a sprite, below 100 a
                // template icon, and anything else an item-info icon with a building-slot lookup.
                if(data.enemyIds[i] < 50)
                {
                    item = GameCanvas.getItemSlot(data.enemyIds[i]);
                    Draw.getSprite((int) data.enemyIds[i]).draw(Canvas, 7, InfoPanel.width / 2 - data.enemyIds.length * 30 * Layout.scale / 2 + i * 30 * Layout.scale + 15 * (Layout.scale - 1), (InfoPanel.cellSize << 1) + 25 * Layout.scale + (Layout.padding << 2) + 10 * (Layout.scale - 1), 3);
                }
                else if(data.enemyIds[i] < 100)
                {
                    item = GameCanvas.getItemSlot(data.enemyIds[i]);
                    IconDrawer.draw(Canvas, Draw.getTemplate(data.enemyIds[i]).icon, InfoPanel.width / 2 - data.enemyIds.length * 30 * Layout.scale / 2 + i * 30 * Layout.scale + 15 * (Layout.scale - 1), (InfoPanel.cellSize << 1) + 25 * Layout.scale + (Layout.padding << 2) + 10 * (Layout.scale - 1), 3);
                }
                else
                {
                    item = GameCanvas.getBuildingSlot(data.enemyIds[i]);
                    Draw.drawIcon(Canvas, GameCanvas.getItemInfo(data.enemyIds[i]).iconId , InfoPanel.width / 2 - data.enemyIds.length * 30 * Layout.scale / 2 + i * 30 * Layout.scale + 15 * (Layout.scale - 1), (InfoPanel.cellSize << 1) + 25 * Layout.scale + (Layout.padding << 2) + 10 * (Layout.scale - 1), 3);
                }

                TextRenderer font = Display2.normalFont;
                // The alert font marks a missing slot or a count below the requirement.
                // enemyCounts must be at least as long as enemyIds.
                if(item == null || item.count < data.enemyCounts[i]) font = Display2.alertFont;

                font.drawString(Canvas, new StringBuffer().append(data.enemyCounts[i]).toString(), InfoPanel.width / 2 - data.enemyIds.length * 30 * Layout.scale / 2 + i * 30 * Layout.scale - 1 + 15 * (Layout.scale - 1), (InfoPanel.cellSize << 1) + 25 * Layout.scale + (Layout.padding << 2) + 8 * Layout.scale + 10 * (Layout.scale - 1), 2);
                // A "+" goes between entries but not after the last.
                if(i != data.enemyIds.length - 1) Display2.normalFont.drawString(Canvas, "+", InfoPanel.width / 2 - data.enemyIds.length * 30 * Layout.scale / 2 + i * 30 * Layout.scale + 15 * Layout.scale + 15 * (Layout.scale - 1), (InfoPanel.cellSize << 1) + 25 * Layout.scale + (Layout.padding << 2) + 10 * (Layout.scale - 1), 2);
            }
        }

        // The clip is reset to the list area, rows*cellSize minus the footer, rather than to
        // whatever clip was set before.
        Canvas.setClip(0, 0, 5 * InfoPanel.cellSize, InfoPanel.rowCount * InfoPanel.cellSize - InfoPanel.footerHeight);
        Canvas.translate(0, -ScrollView.offsetY);
    }

    public final void onSelect()
    {
        // The panel text is filled only when this row is the selected one.
        if(phase == InfoPanel.selectedIndex)
        {
            InfoPanel.clearLines();
            InfoPanel.addLine(data.title);
            InfoPanel.addLine(new StringBuffer().append(Text.stageLabel).append(data.stage).append("p").toString());

            ItemInfo itemInfo;
            // The primary reward is shown if it is positive, otherwise the secondary. If neither
            // is positive, no reward line is added.
            if((itemInfo = GameCanvas.getItemInfo(data.infoId)).primary > 0)
                InfoPanel.addLine(new StringBuffer().append(Text.rewardLabel).append(Display2.formatValue(itemInfo.primary)).append(Text.rewardSuffix).toString());
            else if(itemInfo.secondary > 0)
                InfoPanel.addLine(new StringBuffer().append(Text.rewardLabel).append(Display2.formatValue(itemInfo.secondary)).append(Text.rewardSuffix).toString());
            InfoPanel.addLine(Text.rewardHint);
        }
    }
}
