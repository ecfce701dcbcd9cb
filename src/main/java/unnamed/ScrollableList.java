/*
 * Singleton overlay menu of MenuItems that appears either as a horizontal strip above the soft
 * keys (showPopup) or as a vertical list showing at most five rows (showList). Each show method
 * sets geometry and scroll limits, clears the static listener and itemIcons, and installs itself
 * as Display2.activeOverlay, so callers must set those two statics after showing. update turns
 * keys, drags, flings and taps into selectedIndex and scrollPos. animateScroll eases the drawn
 * offset scrollTarget toward scrollPos and slides the overlay in, and paint draws at scrollTarget.
 * Picking an item goes through activateSelected; closing without a pick runs listener.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A scrollable list component that can render either as a horizontal popup
 * centered on a given x position or as a vertical list near the bottom of the
 * screen. Supports touch-drag scrolling and fling velocity.
 */
public final class ScrollableList extends UiComponent {

    public int left;
    public int top;
    public int width;
    public int height;
    public int itemHeight;
    public static FrameImage sharedState;
    private boolean popupMode = false;
    private static ScrollableList instance;
    /**
     * Wanted scroll offset set by input; paint uses scrollTarget, which animateScroll moves toward
     * this value.
     */
    private int scrollPos;
    private int scrollTarget;
    /**
     * Carry of the easing step in sixteenths, kept between 0 and 15.
     */
    private int scrollRemainder;
    private int scrollDelta;
    /**
     * Largest in-range scroll offset; a fling may overshoot it by half of viewWidth before easing
     * back.
     */
    private int scrollMax;
    private int selectedIndex;
    private Vector items;
    private int itemCount = 0;
    /**
     * Runs when the overlay closes without a pick; each show call resets it to null.
     */
    public static Action2 listener;
    public static short[] itemIcons;
    private int flingVelocity;
    /**
     * Extent along the scroll axis: the strip width for a popup and the list height for a vertical
     * list; it bounds fling overshoot.
     */
    private int viewWidth;
    /**
     * scrollTarget at press time, so drag offsets are added to where the touch began.
     */
    private int scrollBase = 0;
    private int lastTouchY;
    private boolean dragging = false;
    private long touchStartTime;
    /**
     * Vertical slide-in offset that starts at the screen height and is halved toward 0 by
     * animateScroll.
     */
    private int slideOffset;
    /**
     * Top edge used for hit tests and row placement in list mode; animateScroll sets it to top.
     */
    private int listY;
    private long frameCounter;
    /**
     * frameCounter when the pointer was last sampled during a drag; the fling speed is measured
     * from it.
     */
    private long dragFrame;

    /**
     * Lazily creates and caches the shared instance on the first call.
     */
    public static ScrollableList getInstance() {
        if (instance == null)
            return instance = new ScrollableList();
        return instance;
    }

    public ScrollableList() {
        initButtons();
    }

    /**
     * Command 0 picks the highlighted item; command 1 closes without a pick and runs listener if
     * one is set.
     */
    public void handleSoftKey(int command, int param) {
        switch (command) {
            case 0:
                activateSelected();
                break;
            case 1:
                popupMode = false;
                main.Display2.activeOverlay = null;
                if (listener != null)
                    listener.execute();
                break;
        }
    }

    /**
     * The select key exists only in input mode 0; close is always offered.
     */
    public void initButtons() {
        if (main.Display2.inputMode == 0) {
            leftCommand = new MenuItem(Text.select, 0, this);
        }
        rightCommand = new MenuItem(Text.close, 1, this);
    }

    // Show a horizontal popup centered on x with the given column width and row height
    public void showPopup(Vector menuItems, int x, int columnWidth, int rowHeight) {
        // An empty vector leaves the previous overlay state untouched.
        if (menuItems.size() == 0)
            return;

        if (main.Display2.inputMode > 0) {
            selectionHidden = true;
        }

        itemCount = menuItems.size();
        slideOffset = main.Display2.screenHeight;
        popupMode = true;

        // Example: 5 columns of 30 with a border of 4 give 150 + 8 + 4 = 162, capped at the screen
        // width.
        width = itemCount * columnWidth + (Layout.border << 1) + 4;
        if (width > main.Display2.screenWidth)
            width = main.Display2.screenWidth;

        // Centered on x, with the left edge kept at 0 or more.
        left = x - width / 2;
        height = rowHeight + (Layout.border << 1) + 4;

        if (left < 0)
            left = 0;

        top = main.Display2.canvasHeight - main.Display2.softKeyHeight - height - (Layout.border << 1);
        listY = top;
        itemHeight = rowHeight;
        items = menuItems;

        // A popup keeps the previous selection while it is still in range, otherwise starts at 0.
        clampIndex();

        // Items sit itemHeight apart along the strip, so the range is the strip length minus the
        // inner width. Example: 8 items of 24 in a strip 200 wide give 192 - 188 = 4.
        scrollMax = itemCount * itemHeight - (width - (Layout.border << 1) - 4);
        if (scrollMax < 0)
            scrollMax = 0;

        viewWidth = width;
        listener = null;
        itemIcons = null;
        main.Display2.activeOverlay = this;
    }

    private void clampIndex() {
        if (selectedIndex < 0)
            selectedIndex = 0;
        if (selectedIndex >= itemCount)
            selectedIndex = 0;
    }

    // Show a vertical list near the bottom of the screen
    public void showList(Vector menuItems, int align) {
        if (menuItems.size() == 0)
            return;

        if (main.Display2.inputMode > 0) {
            selectionHidden = true;
        }

        itemHeight = BaseScreen.rowHeight;
        itemIcons = null;
        slideOffset = main.Display2.screenHeight;
        items = menuItems;
        itemCount = items.size();

        height = 0;
        width = 0;

        // Width follows the widest title plus 20 pixels of padding, and height adds one row per
        // item before the five-row cap below.
        for (int i = 0; i < itemCount; i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            int w = main.Display2.listFont.stringWidth(item.title);
            int textWidth = w + 20;
            if (textWidth > width) {
                width = textWidth;
            }
            height += itemHeight;
        }

        // Width is kept between a third of the screen and the screen width minus 4.
        if (width < main.Display2.screenWidth / 3) {
            width = main.Display2.screenWidth / 3;
        }
        if (width > main.Display2.screenWidth - 4) {
            width = main.Display2.screenWidth - 4;
        }

        height += 4;

        // align 0 hugs the left edge (2 or 4 pixels in), 1 hugs the right edge, and any other
        // value centers.
        if (align == 0) {
            left = 2 * (main.Display2.inputMode != 0 ? 2 : 1);
        } else if (align == 1) {
            left = main.Display2.screenWidth - width - 2;
        } else {
            left = (main.Display2.screenWidth >> 1) - (width >> 1);
        }

        // Beyond five items the box shows five rows and the rest scrolls.
        if (itemCount > 5) {
            height = BaseScreen.rowHeight * 5 + 4;
        }

        top = main.Display2.screenHeight - height - Layout.border - main.Display2.softKeyHeight;
        if (UiFlags.simpleSkin) {
            top = main.Display2.canvasHeight - main.Display2.softKeyHeight - height - 5;
        }

        if (main.Display2.screenHeight < 200) {
            top += 10;
        }

        // listY starts one row above the screen bottom until animateScroll moves it to top.
        listY = main.Display2.screenHeight - itemHeight;

        // Touch input modes place the list against the canvas bottom and remove the select soft
        // key.
        if (main.Display2.inputMode > 0) {
            top = main.Display2.canvasHeight - height - Layout.border - 3;
            if (main.Display2.inputMode == 1) {
                top -= 7;
            }
            leftCommand = null;
        }

        popupMode = false;
        selectedIndex = 0;

        // Example: 8 items of height 20 give a range of (8 - 5) * 20 = 60.
        scrollMax = (itemCount - 5) * itemHeight;
        if (scrollMax < 0) {
            scrollMax = 0;
        }

        scrollPos = 0;
        scrollTarget = 0;

        if (main.Display2.inputPending) {
            main.Display2.cancelInput();
        }

        listener = null;
        // viewWidth takes the height here because this list scrolls vertically.
        viewWidth = height;
        main.Display2.activeOverlay = this;
    }

    /**
     * Closes the overlay first, then sends the item to its target, else to its handler, else to
     * the global command handler; listener is not run on this path.
     */
    private void activateSelected() {
        popupMode = false;
        main.Display2.activeOverlay = null;
        MenuItem item = (MenuItem) items.elementAt(selectedIndex);
        if (item.target != null) {
            item.target.handleSoftKey(item.kind, item.param);
        } else if (item.handler != null) {
            item.handler.execute();
        } else {
            main.Display2.commandHandler.handleSoftKey(item.kind, item.param);
        }
    }

    public void update() {
        super.update();
        int moved = 0;
        frameCounter++;

        // Keys 2 or 4 step back and keys 8 or 6 step forward, wrapping at both ends; moved
        // triggers recentering below.
        if (main.Display2.isKeyPressed(2) || main.Display2.isKeyPressed(4)) {
            moved = 1;
            selectedIndex--;
            if (selectedIndex < 0)
                selectedIndex = itemCount - 1;
            selectionHidden = false;
        } else if (main.Display2.isKeyPressed(8) || main.Display2.isKeyPressed(6)) {
            moved = 1;
            selectedIndex++;
            if (selectedIndex > itemCount - 1)
                selectedIndex = 0;
            selectionHidden = false;
        }

        // A press inside the drawn panel rectangle starts a drag and consumes the press.
        if (main.Display2.pointerPressed && main.Display2.isPointerInside(left - 2, listY - 7, width + 4, height + 15)) {
            main.Display2.pointerPressed = false;
            scrollBase = scrollTarget;
            // Times are kept in 10 ms units, so a dragTime of 10 means 100 ms.
            touchStartTime = System.currentTimeMillis() / 10L;
            dragging = true;
        }

        if (dragging) {
            int dragDelta = main.Display2.dragDeltaY();
            if (popupMode) {
                dragDelta = main.Display2.dragDeltaX();
            }

            long dragTime = System.currentTimeMillis() / 10L - touchStartTime;

            if (main.Display2.pointerDragged) {
                // Every third frame the pointer position and frame are sampled, and the release
                // compares against this sample to measure fling speed.
                if (main.Display2.frameCount % 3 == 0) {
                    lastTouchY = main.Display2.pointerY;
                    if (popupMode) {
                        lastTouchY = main.Display2.pointerX;
                    }
                    dragFrame = frameCounter;
                }

                flingVelocity = 0;

                // While the drag stays short the highlight follows the pointer. Example: scrollPos
                // 40, pointer at 150, origin 100 and itemHeight 20 give row (40 + 50) / 20 = 4;
                // clampIndex turns an index past the end into 0.
                if (Math.abs(dragDelta) < 20 * Layout.scale) {
                    int scrollOff;
                    int origin;
                    int pointerPos;
                    if (popupMode) {
                        origin = left;
                        pointerPos = main.Display2.pointerX;
                    } else {
                        origin = listY;
                        pointerPos = main.Display2.pointerY;
                    }
                    scrollOff = scrollPos + pointerPos - origin;
                    selectedIndex = scrollOff / itemHeight;
                    clampIndex();
                }

                // A long drag hides the highlight; a short drag held for 100 to 200 ms shows it
                // again.
                if (GameUtil.absValue(dragDelta) >= 20 * Layout.scale) {
                    selectionHidden = true;
                } else if (dragTime > 10L && dragTime < 20L) {
                    selectionHidden = false;
                }

                scrollPos = scrollBase + dragDelta;
                // Past either end the drag moves at a third of its distance.
                if (scrollPos < 0 || scrollPos > scrollMax) {
                    scrollPos = scrollBase + dragDelta / 3;
                }
                scrollTarget = scrollPos;
            }

            // Release inside the list: start a fling or activate the touched item
            if (main.Display2.pointerReleased && main.Display2.isPointerInside(left - 2, listY - 7, width + 4, height + 15)) {
                int clickElapsed = (int) (frameCounter - dragFrame);
                int flingDist = lastTouchY - main.Display2.pointerY;
                if (popupMode) {
                    flingDist = lastTouchY - main.Display2.pointerX;
                }

                // A fling needs more than 40 pixels since the last sample, under 10 frames since
                // it, and a position strictly inside the range. Example: 60 pixels over 3 frames
                // give a velocity of 60 / 3 * 10 = 200.
                if (GameUtil.absValue(flingDist) > 40 && clickElapsed < 10
                        && scrollPos > 0 && scrollPos < scrollMax) {
                    flingVelocity = flingDist / clickElapsed * 10;
                }

                dragFrame = -1L;

                // A short drag counts as a tap: one under 100 ms always picks, and a longer one
                // picks only if the highlight is showing.
                if (Math.abs(dragDelta) < 20 * Layout.scale) {
                    if (dragTime <= 10L) {
                        selectionHidden = false;
                    }
                    if (!selectionHidden) {
                        int scrollOff;
                        int origin;
                        int pointerPos;
                        if (popupMode) {
                            origin = left;
                            pointerPos = main.Display2.pointerX;
                        } else {
                            origin = listY;
                            pointerPos = main.Display2.pointerY;
                        }
                        scrollOff = scrollPos + pointerPos - origin;
                        selectedIndex = scrollOff / itemHeight;
                        clampIndex();
                        activateSelected();
                    }
                }
                dragging = false;
                main.Display2.pointerReleased = false;
            }
        }

        // A release not consumed above closes the overlay and runs listener when no drag was
        // active; after a drag that ended outside, it only ends the drag.
        if (main.Display2.pointerReleased) {
            if (!dragging) {
                popupMode = false;
                main.Display2.activeOverlay = null;
                if (listener != null) {
                    listener.execute();
                }
            }
            dragging = false;
            main.Display2.pointerReleased = false;
        }

        // Key moves recenter the selection. Example: index 6, itemHeight 20 and width 100 give 120
        // - 50 + 10 = 80, then clamped to 0..scrollMax.
        if (moved != 0) {
            scrollPos = selectedIndex * itemHeight - width / 2 + itemHeight / 2;
            if (scrollPos > scrollMax) {
                scrollPos = scrollMax;
            } else if (scrollPos < 0) {
                scrollPos = 0;
            }
        }
    }

    public void paint(Graphics g) {
        // slideOffset shifts the drawing down while the overlay slides in.
        g.translate(0, slideOffset);

        if (popupMode) {
            paintPopup(g, this);
        } else if (itemCount != 0) {
            // The list path cancels all translation, slideOffset included, and draws in absolute
            // coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());

            main.Display2.resetGraphics(g);
            if (UiFlags.simpleSkin) {
                // The panel uses the same rectangle that update hit-tests.
                main.Display2.skin.drawFlatPanel(g, left - 2, listY - 7, width + 4, height + 15);
            } else {
                main.Display2.skin.drawPanel(g, left - 2, listY - 7, width + 4, height + 15);
            }

            // Rows are clipped to the list area and shifted up by the drawn scroll offset.
            g.setClip(left, listY, width, height);
            g.translate(left + 3, listY + 1);

            g.translate(0, -scrollTarget);

            // Centers the font in each row; for example, a row of 20 and a font of 14 give 3.
            int textOffset = (itemHeight - Layout.fontHeight) / 2;

            for (int i = 0; i < itemCount; i++) {
                g.setColor(0);
                if (!selectionHidden && i == selectedIndex) {
                    if (UiFlags.simpleSkin) {
                        g.setColor(35217);
                        g.fillRect(0, i * itemHeight, width - 6, itemHeight);
                    } else {
                        main.Display2.skin.drawHighlight(g, i * itemHeight, width - 6, itemHeight);
                    }
                }

                int iconOffset = 0;
                // An icon is drawn only when itemIcons has an entry other than -1 for this row and
                // Catalog returns it; its width pushes the title right.
                if (itemIcons != null && i < itemIcons.length && itemIcons[i] != -1) {
                    if (Catalog.getIcon(itemIcons[i]) != null) {
                        iconOffset = Catalog.getIcon(itemIcons[i]).width;
                        Catalog.drawIcon(g, itemIcons[i], 3, i * itemHeight + textOffset + 1, 0);
                    }
                }

                if (UiFlags.simpleSkin) {
                    main.Display2.labelFont.drawString(g, ((MenuItem) items.elementAt(i)).title, iconOffset + 5, i * itemHeight + textOffset, 0);
                } else {
                    main.Display2.skin.drawString(g, ((MenuItem) items.elementAt(i)).title, iconOffset + 5, i * itemHeight + textOffset, 0);
                }
            }
        }

        super.paint(g);
    }

    private void paintPopup(Graphics g, ScrollableList list) {
        main.Display2.resetGraphics(g);

        main.Display2.skin.drawPanel(g,
                list.left,
                list.top,
                list.width,
                list.height);

        g.translate(list.left + Layout.border + 2, list.top + Layout.border + 2);
        // The clip is the inner strip, one item high.
        g.setClip(0, 0, list.width - (Layout.border << 1) - 4, list.itemHeight);
        g.translate(-list.scrollTarget, 0);

        // Only items near the view are painted. Example: scrollTarget 50, itemHeight 24 and width
        // 200 give start 2 and end 200 / 24 + 2 + 2 = 12, capped at itemCount.
        int startIndex = list.scrollTarget / list.itemHeight;
        if (startIndex < 0)
            startIndex = 0;
        int endIndex = list.width / list.itemHeight + startIndex + 2;
        if (endIndex > list.itemCount)
            endIndex = list.itemCount;

        if (!list.selectionHidden) {
            Metrics.drawSelection(g, list.selectedIndex * list.itemHeight, 0, list.itemHeight, list.itemHeight);
        }

        for (int i = startIndex; i < endIndex; i++) {
            MenuItem item = (MenuItem) list.items.elementAt(i);
            // Each item is painted at the center of its itemHeight-wide cell.
            item.paint(g, i * list.itemHeight + list.itemHeight / 2,
                    list.itemHeight / 2);
        }

        if (list.selectedIndex >= 0 && list.selectedIndex < list.items.size()) {
            MenuItem selectedItem = (MenuItem) list.items.elementAt(list.selectedIndex);

            // The clip is widened around the view so the selected item's title can be drawn above
            // the strip.
            g.setClip(
                    list.scrollTarget + (-50),
                    -100,
                    list.scrollTarget + main.Display2.screenWidth + 100,
                    list.height + 200);

            // labelY is the title's horizontal center, starting at the selected cell's center.
            int labelY = list.selectedIndex * list.itemHeight + list.itemHeight / 2;

            // When the strip is wider than the screen, the title is kept within the visible span:
            // not left of scrollTarget and at least 15 pixels from the right screen edge.
            if (list.itemCount * list.itemHeight + (Layout.border << 1) + 10 > main.Display2.screenWidth) {
                int labelHalf = main.Display2.labelFont.stringWidth(selectedItem.title) / 2;
                if (labelY - labelHalf < list.scrollTarget) {
                    labelY = list.scrollTarget + labelHalf;
                } else if (labelY + labelHalf > main.Display2.screenWidth + list.scrollTarget - 15) {
                    labelY = main.Display2.screenWidth + list.scrollTarget - labelHalf - 15;
                }
            }

            // A negative y puts the title above the strip, 15 pixels higher at scale 2.
            main.Display2.labelFont.drawString(g, selectedItem.title, labelY,
                    -Layout.labelOffset - Layout.border - 6  - (Layout.scale == 2 ? 15 : 0), 2);
        }

        main.Display2.resetGraphics(g);
    }

    public void animateScroll() {
        if (slideOffset != 0) {
            // Halves the slide each frame, e.g. 320, 160, 80 ... 1, 0.
            slideOffset += -slideOffset >> 1;
        }
        if (slideOffset == -1) {
            slideOffset = 0;
        }

        if (flingVelocity != 0) {
            // Out of range, the fling damps by a quarter and moves at half speed, stopping once
            // velocity / 10 is 1 or less.
            if (scrollTarget < 0 || scrollTarget > scrollMax) {
                flingVelocity -= flingVelocity / 4;
                scrollTarget += flingVelocity / 20;

                if (flingVelocity / 10 <= 1) {
                    flingVelocity = 0;
                }
            }

            // Overshoot is capped at half of viewWidth, where the fling stops and the easing pulls
            // the offset back.
            if (scrollTarget < 0) {
                if (scrollTarget < -viewWidth / 2) {
                    scrollTarget = -viewWidth / 2;
                    scrollPos = 0;
                    flingVelocity = 0;
                }
            } else if (scrollTarget > scrollMax) {
                if (scrollTarget > scrollMax + viewWidth / 2) {
                    scrollTarget = scrollMax + viewWidth / 2;
                    scrollPos = scrollMax;
                    flingVelocity = 0;
                }
            } else {
                // In range the fling moves velocity / 10 per frame, e.g. 20 for a velocity of 200,
                // then decays by a tenth.
                scrollTarget += flingVelocity / 10;
            }

            scrollPos = scrollTarget;
            flingVelocity -= flingVelocity / 10;

            // A velocity under 10 in size ends the fling.
            if (flingVelocity / 10 == 0) {
                flingVelocity = 0;
            }
        } else {
            // With no fling, an out-of-range offset gets scrollPos clamped, so the easing pulls
            // scrollTarget back.
            if (scrollTarget < 0) {
                scrollPos = 0;
            } else if (scrollTarget > scrollMax) {
                scrollPos = scrollMax;
            }
        }

        if (scrollTarget != scrollPos) {
            // Eases a quarter of the gap per frame with a carry in sixteenths. Example: a gap of
            // 100 gives 400, so target +25 and carry 0; a gap of 75 gives 300, so target +18 and
            // carry 12.
            scrollDelta = scrollPos - scrollTarget << 2;
            scrollRemainder += scrollDelta;
            scrollTarget += scrollRemainder >> 4;
            scrollRemainder &= 15;
        }

        if (listY > top) {
            int diff = listY - top >> 2;
            if (diff <= 0) {
                diff = 1;
            }
            listY -= diff;
        }
        listY = top;
    }
}
