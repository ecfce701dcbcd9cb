package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import main.Display2;
import main.GameMidlet;

public final class NotificationFilter implements CommandListener, Action2
{
    public static boolean filterEnabled;
    
    static String targetId;

    static {
        NotificationFilter.filterEnabled = false;
        NotificationFilter.targetId = null;
    }
    
    public static NotificationFilter create() {
        return new NotificationFilter();
    }

    private int noticeId;
    private int answer;

    /** The accept (0) and decline (1) entries of an opened notification. */
    public static Vector answers(int noticeId) {
        Vector items = new Vector();
        String[] titles = {Text.ACCEPT, Text.DECLINE};
        for (int i = 0; i < 2; i++) {
            NotificationFilter entry = new NotificationFilter();
            entry.noticeId = noticeId;
            entry.answer = i;
            items.addElement(new MenuItem(titles[i], entry));
        }
        return items;
    }

    public final void execute() {
        ServerPacketWriter.getInstance().answerNotice(noticeId, 0, answer);
    }
    
    /**
     * With the filter off the message opens and noticeId is unused. With it on, the message is
     * never opened, only a notice is played.
     */
    public static void dispatch(final int noticeId, final String message, final Vector choices) {
        if (!NotificationFilter.filterEnabled) {
            Display2.showChoice(message, choices);
            return;
        }
        // The sender is the text before the first space. message needs a space, or substring
        // throws. A null targetId never matches, so the notice gets 1 as its last argument.
        if (message.substring(0, message.indexOf(" ", 0)).equals(NotificationFilter.targetId)) {
            ServerPacketWriter.getInstance().answerNotice(noticeId, 0, 0);
            return;
        }
        ServerPacketWriter.getInstance().answerNotice(noticeId, 0, 1);
    }
    
    public final void commandAction(final Command cmd, final Displayable screen) {
        final int commandType = cmd.getCommandType();
        // The listener expects a Form whose first item is a TextField.
        final TextField inputField = (TextField)((Form)screen).get(0);
        // Command type 2 is Command.BACK: turns the filter off and returns to the game screen.
        if (commandType == 2) {
            NotificationFilter.filterEnabled = false;
            Display.getDisplay(GameMidlet.instance).setCurrent(Display2.instance);
            showStatus();
        }
        // Command type 4 is Command.OK: stores the typed ID without changing filterEnabled; an
        // empty ID is refused with an alert.
        if (commandType == 4) {
            try {
                if (inputField.getString().length() == 0) {
                    throw new IllegalArgumentException();
                }
                NotificationFilter.targetId = inputField.getString();
                Display.getDisplay(GameMidlet.instance).setCurrent(Display2.instance);
                showStatus();
            }
            catch (Exception ex) {
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert("", "ID ko \u0111c b\u1ecf tr\u1ed1ng", null, AlertType.ERROR));
            }
        }
    }
    
    /**
     * The message reflects filterEnabled as it is when called.
     */
    private static void showStatus() {
        Display2.showMessage(new StringBuffer("\u0110\u00e3 ").append(NotificationFilter.filterEnabled ? "b\u1eadt" : "t\u1eaft").append(" l\u1ecdc th\u00f4ng b\u00e1o").toString());
    }
}
