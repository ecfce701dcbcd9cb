/*
 * Scrollable popup list of icon-and-label rows inside a titled window, moved by touch drags,
 * flings, and key flags 2 and 8. The constructor sizes the window to the widest label and derives
 * maxScroll from the row count. update, run once per frame, turns input into scrollTarget and
 * eases scrollOffset toward it, and paint draws the rows shifted by scrollOffset inside a clip.
 * Drags past either end move at half speed and flings may overshoot; the offset then eases back to
 * the nearer bound.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

public final class HistoryListView extends BaseComponent
{
    /**
     * Scroll offset when the current drag began; each frame's drag delta is added to it.
     */
    private int startScroll;
    private short[] itemIds;
    private int height;
    private int labelWidth;
    private String[] labels;

    private int maxScroll;
    private int scrollOffset;
    /**
     * Where scrollOffset is eased to each frame; while dragging it may lie outside 0..maxScroll.
     */
    private int scrollTarget;

    private boolean dragging;

    private int dragDelta;
    /**
     * Sub-pixel remainder of the easing step in sixteenths of a pixel, kept below 16 after each
     * step.
     */
    private int scrollVelocity;
    /**
     * Fling speed in tenths of a pixel per frame inside the bounds; zero means no fling is
     * running.
     */
    private int flingSpeed;

    private int frameCount;
    /**
     * Frame and pointer Y of the last drag sample, taken every third display frame; the release
     * measures fling speed from them.
     */
    private int dragFrame;
    private int sampleY;
    private int rowHeight;
    private MenuItem titleItem;

    public HistoryListView(short[] ids, String[] texts)
    {
        startScroll = 0;
        dragging = false;

        itemIds = ids;
        labels = texts;

        titleItem = new MenuItem(Text.titleText, null);
        centerCommand = Display2.closeItem;


        height = 150 * Layout.scale;

        labelWidth = 200 * Layout.scale;
        labelWidth = 0;
        for(int i = 0; i < texts.length; i++)
        {
            // Each label is measured plus 40 scaled pixels of margin, and the widest result sets
            // the window width.
            int l = Display2.textFont.stringWidth(texts[i]) + 40 * Layout.scale;

            if(l > labelWidth) labelWidth = l;
        }

        rowHeight = Layout.lineHeight + 5 * Layout.scale;

        // The visible area is height minus 10 scaled pixels, matching the clip in paint; e.g.
        // scale 1, lineHeight 15: rowHeight 20, 10 rows give 200 - 140 = 60. When all rows fit,
        // this is clamped to 0.
        maxScroll = ids.length * rowHeight - (height - 10 * Layout.scale);
        if(maxScroll < 0) maxScroll = 0;
    }

    public final void update()
    {
        frameCount++;

        boolean move;

        move = false;

        // A press inside the list area starts a drag, remembers the current offset and stops any
        // fling.
        if(Display2.pointerPressed && Display2.isPointerInside((Display2.screenWidth - labelWidth) / 2, (Display2.screenHeight - height) / 2, labelWidth,height) && !dragging)
        {
            startScroll = scrollOffset;
            dragging = true;
            flingSpeed = 0;
        }
        if(dragging)
        {
            int delta = Display2.dragDeltaY();

            if(Display2.pointerHeld)
            {
                // Sampling every third frame keeps the release measurement to a recent stretch of
                // movement.
                if(Display2.frameCount % 3 == 0)
                {
                    sampleY = Display2.pointerY;
                    dragFrame = frameCount;
                }
                scrollTarget = startScroll + delta;
                flingSpeed = 0;
                // Past either end the drag counts half, giving a rubber-band overshoot; e.g.
                // startScroll 0, delta -40 gives -40, so the target becomes -20.
                if(scrollTarget < 0 || scrollTarget > maxScroll)
                {
                    scrollTarget = startScroll + delta / 2;
                }
                scrollOffset = scrollTarget;

            }

            if(Display2.pointerReleased)
            {
                dragging = false;

                int elapsed = frameCount - dragFrame;

                int distance = sampleY - Display2.pointerY;
                // A fling starts only for a move of over 40 pixels within 10 frames of the last
                // sample, and only while the target is strictly inside the bounds; e.g. 60 pixels
                // over 3 frames gives 60 / 3 * 10 = 200.
                if(GameUtil.absValue(distance) > 40 && elapsed < 10 && scrollTarget > 0 && scrollTarget < maxScroll) flingSpeed = distance / elapsed * 10;

                dragFrame = -1;

                // For a short drag of under 10 pixels, the target is set to the unhalved drag
                // position.
                if(Math.abs(delta) < 10) scrollTarget = startScroll + delta;
            }
        }
        if(Display2.keys[2])
        {
            scrollTarget -= Layout.lineHeight;
            move = true;
        }
        else if(Display2.keys[8])
        {
            move = true;
            scrollTarget += Layout.lineHeight;
        }

        // Key steps are clamped at once, while drags are not, so only drags overshoot and spring
        // back.
        if(move)
        {
            if(scrollTarget < 0) scrollTarget = 0;
            if(scrollTarget > maxScroll) scrollTarget = maxScroll;
        }

        if(flingSpeed != 0)
        {
            // Outside the bounds, a fling loses a quarter of its speed each frame and moves by a
            // twentieth of the remaining speed.
            if(scrollOffset < 0 || scrollOffset > maxScroll)
            {
                flingSpeed -= flingSpeed / 4;
                scrollOffset += flingSpeed / 20;
                if(flingSpeed / 10 <= 1) flingSpeed = 0;
            }

            if(scrollOffset < 0)
            {
                // Overshoot is capped at half the window height; reaching the cap ends the fling
                // and aims back at the bound.
                if(scrollOffset < -height / 2)
                {
                    scrollOffset = -height / 2;
                    scrollTarget = 0;
                    flingSpeed = 0;
                }
            }
            else
            if(scrollOffset > maxScroll)
            {
                if(scrollOffset > maxScroll + height / 2)
                {
                    scrollOffset = maxScroll + height / 2;
                    scrollTarget = maxScroll;
                    flingSpeed = 0;
                }
            }
            else
            {
                scrollOffset += flingSpeed / 10;
            }

            // The fling drives the target too, so the easing below does not pull against it; speed
            // then decays by a tenth per frame until its magnitude is under 10.
            scrollTarget = scrollOffset;
            flingSpeed -= flingSpeed / 10;
            if(flingSpeed / 10 == 0) flingSpeed = 0;
        }
        else
        if(scrollOffset < 0)
        {
            // With no fling, an out-of-range offset is aimed back at the nearer bound.
            scrollTarget = 0;
        }
        else
        if(scrollOffset > maxScroll)
        {
            scrollTarget = maxScroll;
        }

        // ease toward the target, keeping the fractional remainder in the low 4 bits
        if(scrollOffset != scrollTarget)
        {
            // Each frame adds a quarter of the gap, counted in sixteenths; e.g. a gap of 40 gives
            // 160, so the offset moves 160 >> 4 = 10 pixels and the remainder is 0.
            dragDelta = (scrollTarget - scrollOffset) * 4;
            scrollVelocity += dragDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }

        super.update();
    }

    public final void paint(Graphics g)
    {
        // The window top is raised by the title height plus 3 scaled pixels, so the list area
        // stays centred on the canvas.
        Display2.skin.drawWindow(g, (Display2.screenWidth - labelWidth) / 2, (Display2.canvasHeight - height) / 2 - (Theme.titleHeight + 3 * Layout.scale), height + (Theme.titleHeight + 3 * Layout.scale), labelWidth, 0, 0, Theme.getInstance().borderColor, Theme.getInstance().backgroundColor, Theme.titleHeight, 1, 1, Theme.getInstance().titleColor, Theme.getInstance().titleBackground, "L\u1ecbch s\u1eed");
        Display2.resetGraphics(g);


        // Origin moves to the list area; rows are then clipped to a 5-scaled-pixel inset at top
        // and bottom and shifted up by scrollOffset.
        g.translate((Display2.screenWidth - labelWidth) / 2, (Display2.canvasHeight - height) / 2);

        g.setClip(0, 5 * Layout.scale, labelWidth, height - 10 * Layout.scale);
        g.translate(0, -scrollOffset);
        for(int i = 0 ; i < itemIds.length ; i++)
        {
            // Row i is centred at 15 + i * rowHeight; its icon sits 15 scaled pixels in, and its
            // label starts at 35, half a line above the icon's centre.
            IconDrawer.draw(g, itemIds[i], 15 * Layout.scale, 15 * Layout.scale + i * rowHeight, 3);
            Display2.textFont.drawString(g, labels[i], 35 * Layout.scale, 15 * Layout.scale + i * rowHeight - Layout.lineHeight / 2, 0);
        }

        super.paint(g);
    }
}
