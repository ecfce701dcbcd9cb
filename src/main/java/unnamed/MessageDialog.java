/*
 * Shows one modal panel at a time through Display2.dialog, and queues a second one in
 * Display2.messages while another dialog is up. showDialog fills in the text, the action and an
 * optional input field, and showChoice adds a list of menu items on top of that. update moves the
 * selection with keys 2 and 8 or a tap. paint lays out the panel, text, field and rows from the
 * same textBottom offset, and handleSoftKey hides the panel and runs the action or the chosen
 * item.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/**
 * The dialog overlay (Display2.dialog): a text with OK and close keys, an optional input field, or
 * a list of choices. OK runs the action or the selected choice.
 */
public final class MessageDialog extends Layout {
    public String text;
    public Action2 action;
    public Vector items;
    public int selected;
    public boolean input;
    public InputField textField = new InputField();
    /**
     * Counts showDialog calls, so handleSoftKey can tell whether the action reopened this same
     * dialog with new content.
     */
    private int shown;

    public MessageDialog() {
        leftCommand = new MenuItem(Text.ok, 0, this);
        rightCommand = new MenuItem(Text.close, 1, this);
    }

    /** inputMode: -1 no field, 0 text, 1 digits. Shown while another dialog is open, it waits in Display2.messages. */
    public void showDialog(String text, Action2 action, int inputMode) {
        this.text = text;
        this.action = action;
        this.items = null;
        this.selected = 0;
        this.input = inputMode >= 0;
        textField.setText("");
        textField.numericOnly = inputMode == 1;
        textField.setActive(input);
        shown++;
        if (Display2.dialog != null && Display2.dialog != this) {
            Display2.messages.addElement(this);
        } else {
            // When this dialog is already the open one, its content is replaced in place instead
            // of being queued.
            Display2.dialog = this;
        }
    }

    public void showChoice(String text, Vector items) {
        showDialog(text, null, -1);
        // Set after showDialog, because showDialog resets items to null; swapping the two lines
        // would leave a plain dialog with no choices.
        this.items = items;
    }

    public void handleSoftKey(int kind, int param) {
        if (kind != 0) {
            // Any kind but 0, such as the close key's 1, hides the dialog without running the
            // action.
            Display2.dialog = null;
            return;
        }
        int before = shown;
        if (items != null) {
            // Cleared before the chosen item runs, so an item that opens a dialog is not hidden
            // right afterwards.
            Display2.dialog = null;
            if (items.size() > 0) {
                ((MenuItem) items.elementAt(selected)).execute();
            }
            return;
        }
        if (action != null) {
            action.execute();
        }
        // Closed only if the action neither showed this dialog again (shown is unchanged) nor put
        // another dialog in its place.
        if (shown == before && Display2.dialog == this) {
            Display2.dialog = null;
        }
    }

    public void update() {
        if (input) {
            textField.update();
        }
        if (items == null || items.size() == 0) {
            return;
        }
        if (Display2.isKeyPressed(2)) {
            // Wraps around: with three items, moving up from 0 gives (0 + 3 - 1) % 3 = 2.
            selected = (selected + items.size() - 1) % items.size();
        }
        if (Display2.isKeyPressed(8)) {
            selected = (selected + 1) % items.size();
        }
        if (Display2.pointerReleased && Display2.pointerY > textBottom()) {
            // Rows start at textBottom, one lineHeight each; with textBottom 120 and lineHeight
            // 20, a release at y 165 picks row (165 - 120) / 20 = 2.
            int i = (Display2.pointerY - textBottom()) / Layout.lineHeight;
            if (i < items.size()) {
                // Consumed so that the same release is not handled again on a later frame.
                Display2.pointerReleased = false;
                selected = i;
                handleSoftKey(0, -1);
            }
        }
    }

    private int textBottom() {
        // Two lines below the text, which sits at a third of the screen, leaving room for the text
        // and the input field; paint places the rows from this same value.
        return Display2.screenHeight / 3 + Layout.lineHeight * 2;
    }

    public void paint(Graphics g) {
        int w = Display2.screenWidth - 20;
        int top = Display2.screenHeight / 3 - 10;
        // Three lines plus 20 pixels of padding, plus one line for each choice.
        int h = Layout.lineHeight * 3 + 20 + (items == null ? 0 : items.size() * Layout.lineHeight);
        Display2.resetGraphics(g);
        Display2.skin.drawPanel(g, 10, top, w, h);
        Display2.textFont.drawString(g, text, Display2.centerX, top + 10, 2);
        if (input) {
            textField.x = 20;
            textField.y = top + 10 + Layout.lineHeight;
            textField.width = w - 20;
            textField.paint(g);
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                int y = textBottom() + i * Layout.lineHeight;
                if (i == selected) {
                    // drawHighlight takes no x, so the origin moves to one pixel inside the
                    // panel's left edge at 10, and the width w - 2 keeps the bar inside the right
                    // edge.
                    g.translate(11, 0);
                    Display2.skin.drawHighlight(g, y, w - 2, Layout.lineHeight);
                    g.translate(-11, 0);
                }
                ((MenuItem) items.elementAt(i)).paint(g, Display2.centerX, y + 2);
            }
        }
    }
}
