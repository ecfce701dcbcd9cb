/*
 * A menu entry with a title. On execute, its selection goes to the first of these that applies:
 * its own handler, a target layout, the chat screen while it waits for input, or the global
 * command handler. The last three receive kind and param as a soft-key event.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

public class MenuItem {

    public String title;

    public short param = -1;

    public byte kind;

    public Layout target;

    public Action2 handler;

    public MenuItem(String title, Action2 handler) {
        this.title = title;
        this.handler = handler;
    }

    public MenuItem(String title, int kind) {
        this.title = title;
        this.kind = (byte) kind;
    }

    public MenuItem(String title, int kind, Layout layout) {
        this.title = title;
        this.kind = (byte) kind;
        target = layout;
    }

    public MenuItem(String title, int kind, int param) {
        this.title = title;
        this.kind = (byte) kind;
        // The byte cast keeps param in the range -128 to 127, so 200 is stored as -56.
        this.param = (byte) param;
    }

    public final void execute() {
        if (handler != null) {
            handler.execute();
            return;
        }

        if (target != null) {
            target.handleSoftKey(kind, param);
            return;
        }

        if (ChatScreen.waitingForInput) {
            ChatScreen.getInstance().handleSoftKey(kind, param);
            return;
        }

        Display2.commandHandler.handleSoftKey(kind, param);
    }

    public void onSelect() {
    }


    public void paint(Graphics g, int centerX, int y) {
        Display2.font.drawText(g, title, centerX, y, 2);
    }
}
