/*
 * Shows an LCDUI form with one check box bound to Settings.options[1], and returns to the game
 * canvas on either of its two commands.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import main.Display2;
import main.GameMidlet;

/**
 * The options form: a check box for Settings.options[1], which hides the map labels.
 */
public final class OptionsScreen implements CommandListener {
    private static OptionsScreen instance;
    private ChoiceGroup choices;

    public static OptionsScreen getInstance() {
        if (instance == null) {
            instance = new OptionsScreen();
        }
        return instance;
    }

    public void open() {
        // The form is built anew on each open, so the box always starts from the stored value.
        Form form = new Form(Text.optionsTitle);
        choices = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
        choices.append(Text.hideLabelsOption, null);
        // An options[1] value of 1 means checked; any other value leaves the box clear.
        choices.setSelectedIndex(0, Settings.getInstance().options[1] == 1);
        form.append(choices);
        form.addCommand(new Command("OK", 4, 1));
        form.addCommand(new Command("Tr\u1edf v\u1ec1", 2, 1));
        form.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(form);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Type 4 is Command.OK; the other command has type 2 (Command.BACK), which leaves the
        // stored value unchanged.
        if (command.getCommandType() == 4) {
            Settings.getInstance().options[1] = (byte) (choices.isSelected(0) ? 1 : 0);
        }
        // Both commands hand the screen back to Display2.instance.
        Display.getDisplay(GameMidlet.instance).setCurrent(Display2.instance);
    }
}
