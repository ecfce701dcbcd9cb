/*
 * Menu item that draws the current result's icon and title, centred horizontally, with a countdown
 * drawn above the title. Paint looks up the result by GameCanvas.resultId and its item info by the
 * result's infoId, then formats GameCanvas.remainingSeconds as hours, minutes and seconds, leaving
 * out leading fields that are zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

final class CountdownItem extends MenuItem
{
    CountdownItem(String s, Layout menu)
    {
        super(s, 2, menu);
    }

    public final void paint(Graphics g, int x, int y)
    {
        ResultInfo resultItem = Draw.getResult(GameCanvas.resultId);
        ItemInfo itemInfo = GameCanvas.getItemInfo(resultItem.infoId);

        Draw.drawIcon(g, itemInfo.iconId, Display2.screenWidth / 2, InfoPanel.height / 2 - 30, 3);
        Display2.normalFont.drawString(g, resultItem.title, Display2.screenWidth / 2, InfoPanel.height / 2 - 30 + 5 + Draw.getImage(itemInfo.iconId).height / 2 + Layout.labelGap + 2, 2);

        TextRenderer font;
        String timeStr = "";
        int hours = GameCanvas.remainingSeconds / 3600;
        int minutes;
        font = Display2.alertFont;

        if(hours > 0) timeStr = new StringBuffer().append(hours).append(":").toString();
        // Minutes appear when non-zero or when an hours field already precedes them, and fields
        // are not zero-padded; e.g. 3725 s gives hours 1, minutes 125 / 60 = 2, seconds 5, so
        // "1:2:5".
        if((minutes = (GameCanvas.remainingSeconds - hours * 3600) / 60) > 0 || hours > 0) timeStr = new StringBuffer().append(timeStr).append(minutes).append(":").toString();
        int secs = GameCanvas.remainingSeconds - hours * 3600 - minutes * 60;
        timeStr = new StringBuffer().append(timeStr).append(secs).toString();

        // At zero the time text is replaced by the finished text, drawn in the normal font instead
        // of the alert font.
        if(GameCanvas.remainingSeconds == 0)
        {
            timeStr = Text.finishedText;
            font = Display2.normalFont;
        }

        // The countdown's y equals the title's y minus labelGap + 2, so it sits just above the
        // title.
        font.drawString(g, timeStr, Display2.screenWidth / 2, InfoPanel.height / 2 - 30 + 5 + Draw.getImage(itemInfo.iconId).height / 2, 2);
    }
}
