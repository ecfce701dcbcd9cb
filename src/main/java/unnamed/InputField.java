/*
 * Builds one line of text from phone key codes, which update drains from Display2 each frame while
 * the field is active. lastKey, lastTime and tapCount carry a multi-tap sequence from one type
 * call to the next. setText and setActive set lastKey to -1, so the next digit always starts a new
 * letter. paint draws the box, with a blinking caret while active.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/**
 * A one-line text field typed with the phone keys: a digit key pressed again within a second
 * cycles through its letters (multi-tap); other characters go in as typed; the clear key deletes.
 */
public final class InputField implements Action2 {
    /**
     * Index k holds the letters of digit k, ending with the digit itself, so key 2 cycles a, b, c,
     * 2.
     */
    private static final String[] LETTERS = {" 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    public String text = "";
    public int x;
    public int y;
    public int width = 100;
    public int height = 20;
    public int limit = 20;
    public boolean numericOnly;
    public boolean active;
    private int lastKey = -1;
    private int tapCount;
    private long lastTime;

    public MenuItem createCommand() {
        return new MenuItem(Text.clear, this);
    }

    /** The centre command: deletes the last character. */
    public void execute() {
        if (text.length() > 0) {
            setText(text.substring(0, text.length() - 1));
        }
    }

    public void open(int maxLength) {
        limit = maxLength;
        setActive(true);
    }

    public void setActive(boolean active) {
        this.active = active;
        lastKey = -1;
    }

    public void setText(String text) {
        this.text = text;
        lastKey = -1;
    }

    public void update() {
        if (!active) {
            return;
        }
        int code;
        // A code of 0 means the typed-key queue is empty.
        while ((code = Display2.nextTypedKey()) != 0) {
            type(code, System.currentTimeMillis());
        }
    }

    public void type(int code, long now) {
        // Code -8 deletes the last character, just like the centre command.
        if (code == -8) {
            execute();
            return;
        }
        if (code >= '0' && code <= '9' && !numericOnly) {
            int k = code - '0';
            // For example, pressing 2 twice within 1000 ms gives tapCount 1, so 'a' is replaced by
            // 'b'; a fifth press wraps back to 'a'. A replacement does not lengthen the text, so
            // the limit is not checked here.
            if (k == lastKey && now - lastTime < 1000L && text.length() > 0) {
                tapCount = (tapCount + 1) % LETTERS[k].length();
                text = text.substring(0, text.length() - 1) + LETTERS[k].charAt(tapCount);
            } else if (text.length() < limit) {
                tapCount = 0;
                text += LETTERS[k].charAt(0);
            }
            lastKey = k;
            lastTime = now;
            return;
        }
        // Any non-digit ends the tap sequence.
        lastKey = -1;
        // Codes below 32 are dropped; in numeric mode, digits skip the multi-tap branch and are
        // appended here.
        if (code < 32 || text.length() >= limit || numericOnly && (code < '0' || code > '9')) {
            return;
        }
        text += (char) code;
    }

    public void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, width, height);
        g.setColor(active ? 0xC8A050 : 0x808080);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(0);
        // The cast requires Display2.font to be a TextRenderer.
        g.setFont(((TextRenderer) Display2.font).font);
        // The caret shows for 8 frames and hides for the next 8.
        String shown = active && Display2.frameCount / 8 % 2 == 0 ? text + "|" : text;
        g.drawString(shown, x + 3, y + 2, Graphics.TOP | Graphics.LEFT);
    }
}
