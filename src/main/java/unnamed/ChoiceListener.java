/*
 * Handles the commands of a form whose first item is a choice group and turns the chosen entry
 * into two static flags. Later, dispatchPending reads those flags to answer a pending "Bao"
 * message by sending a request to the server.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import main.Display2;
import main.GameMidlet;

public final class ChoiceListener implements CommandListener {
    static boolean selectedFirst = true;
    static boolean selectedSecond = false;

    final public void commandAction(Command command, Displayable displayable) {
        int type = command.getCommandType();
        // Assumes the displayable is a Form whose item 0 is a ChoiceGroup; otherwise the casts
        // throw.
        ChoiceGroup choiceGroup = (ChoiceGroup)((Form)displayable).get(0);
        // 2 is Command.BACK: return to the game canvas without changing the flags.
        if (type == 2) {
            Display.getDisplay(GameMidlet.instance).setCurrent(Display2.instance);
        }
        // 4 is Command.OK: index 0 sets the first flag, 1 the second, 2 clears both; any other
        // index keeps them.
        if (type == 4) {
            switch (choiceGroup.getSelectedIndex()) {
                case 0: {
                    selectedFirst = true;
                    selectedSecond = false;
                    break;
                }
                case 1: {
                    selectedFirst = false;
                    selectedSecond = true;
                    break;
                }
                case 2: {
                    selectedFirst = false;
                    selectedSecond = false;
                    break;
                }
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(Display2.instance);
        }
    }

    public static ChoiceListener create() {
        return new ChoiceListener();
    }

    public static void dispatchPending(Vector vector) {
        if (vector.size() == 0) {
            return;
        }
        // Only the head message's type is checked, but the whole queue is cleared. As
        // commandAction sets the flags, they are never both true, so at most one request (6 or 5)
        // is sent.
        if (((Message)vector.elementAt(0)).type.equals("Bao") && (selectedFirst || selectedSecond)) {
            vector.removeAllElements();
            if (selectedFirst) {
                ServerPacketWriter.getInstance().sendRequest(6, Session.current.playerId);
            }
            if (selectedSecond) {
                ServerPacketWriter.getInstance().sendRequest(5, Session.current.playerId);
            }
        }
    }
}
