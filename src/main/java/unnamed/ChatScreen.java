package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text entry screen: one input field and two soft keys (clear / submit).
 * On submit the current text is passed to the listener.
 */
public final class ChatScreen extends Layout {

    public static ChatScreen instance;

    /**
     * The input field for composing the message.
     */
    public InputField inputBox;

    /**
     * Whether the screen is actively waiting for user input.
     * Set to false after a message is submitted or cleared.
     */
    public static boolean waitingForInput = false;

    /**
     * Callback that receives the message text when submitted.
     */
    public PacketListener listener;

    private long lastActionTime;

    public static ChatScreen getInstance() {
        if (instance == null) {
            instance = new ChatScreen();
        }
        return instance;
    }

    protected ChatScreen() {
        // Two softkeys: 0=Clear, 1=Submit
        leftCommand = new MenuItem(Text.clear, 0);
        rightCommand = new MenuItem(Text.send, 1);

        inputBox = new InputField();
        inputBox.numericOnly = false;
        inputBox.setActive(true);

        updateLayout();
        // updateLayout has just set the width to screenWidth - 10, so this puts the field at x 5.
        // Later updateLayout calls never move x.
        inputBox.x = (main.Display2.screenWidth - inputBox.width) / 2;
        inputBox.limit = 40;
        centerCommand = inputBox.createCommand();
    }

    public final void updateLayout() {
        // Position input box near the bottom
        inputBox.y = main.Display2.screenHeight - main.Display2.softKeyHeight - inputBox.height - 5;
        if (UiFlags.touchMode) {
            // Touch mode lifts the field by two scaled pixels, for example 4 at scale 2.
            inputBox.y -= 2 * Layout.scale;
        }
        inputBox.width = main.Display2.screenWidth - 10;
    }

    /**
     * Handles the soft keys: 0 clears the input, 1 passes it to the listener.
     * Rate-limited: 2 seconds between sends.
     */
    public final void handleSoftKey(int command, int arg) {
        switch (command) {
            case 0: // Clear
                // Clearing leaves lastActionTime alone, so it does not reset the send throttle.
                inputBox.setText("");
                waitingForInput = false;
                inputBox.setActive(true);
                return;
            case 1: // Submit message
                long now = System.currentTimeMillis();
                // A submit within 2000 ms of the last delivered message is ignored and the text is
                // kept.
                if (now - lastActionTime < 2000L) {
                    return;
                }
                if (listener != null) {
                    listener.onText(inputBox.text);
                    inputBox.setText("");
                    waitingForInput = false;
                    inputBox.setActive(true);
                    // The time is stamped only after a listener received the text, so a submit
                    // with no listener never starts the throttle.
                    lastActionTime = now;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by the screen control to start text input.
     * @param maxLength passed to the input field
     * @param listener callback for the message
     */
    public final void startInput(int maxLength, PacketListener listener) {
        // While a dialog is shown, input does not start and the previous listener stays.
        if (main.Display2.dialog != null) {
            return;  // already have an overlay active
        }
        this.inputBox.open(maxLength);
        // The listener is swapped only when the field is empty after open, so leftover text keeps
        // the earlier listener.
        if (this.inputBox.text.equals("")) {
            this.listener = listener;
            waitingForInput = true;
        }
        updateLayout();
    }

    public final void update() {
        inputBox.update();
        // While a touch pointer is held, the bar is given this screen's keys directly and the base
        // update is skipped.
        if (UiFlags.touchMode && main.Display2.pointerHeld) {
            main.Display2.commandBar.set(leftCommand, rightCommand, centerCommand);
        } else {
            super.update();
        }
    }

    public final void paint(Graphics g) {
        if (UiFlags.touchMode) {
            UiFlags.drawSoftKeys(g, leftCommand, rightCommand, centerCommand);
        } else {
            super.paint(g);
        }
        // The field is drawn after the soft keys, so it lies on top of them.
        inputBox.paint(g);
    }
}
