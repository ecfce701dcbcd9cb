/*
 * Repeatedly uses a chosen skill on the currently selected player from a three-field settings
 * form. commandAction reads a count from the first item, a skill choice from the second and an
 * interval from the third, then starts a thread on this object's run method. The form, the thread
 * and loadSettings share their values through static fields (repeatCount, skillId, interval,
 * running). The interval alone is kept in a record store as one long in record 1, written on each
 * Start and read back by loadSettings.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import main.Display2;
import main.GameMidlet;

public final class AutoAttackMenu implements Runnable, CommandListener {
    /**
     * How many passes run makes; it is written from the first text field just before the thread
     * starts.
     */
    private static int repeatCount;
	private static int skillId;
    /**
     * Milliseconds slept after each pass; the default of 2000 is replaced by the form's value or
     * by loadSettings.
     */
    static long interval = 2000L;
    /**
     * Set true when Start is handled; set false when run finishes or when parsing the form fails.
     */
    public static boolean running = false;
    private static String storeName = "settingzz";

    public final void run() {
        for (int n = 0; n < repeatCount; n++) {
            // The selection is checked on every pass. With no target the pass still sleeps and
            // counts, so passes without a target are used up.
            if (Session.selectedPlayer != null) {
                final ServerPacketWriter engine = ServerPacketWriter.getInstance();
                int skill = skillId;
                // The target id is read on each pass, so changing the selection during a run
                // retargets the following passes.
                int targetId = Session.selectedPlayer.id;
                engine.useItem(skill, targetId);
            }
            try {
                // A negative interval makes sleep throw, and that exception is swallowed, so such
                // a run has no delay.
                Thread.sleep(interval);
            } catch (Exception e) {}
        }
        running = false;
    }

    public static AutoAttackMenu create() {
        return new AutoAttackMenu();
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        final int type = command.getCommandType();
        // The form must hold a TextField at index 0, a ChoiceGroup at 1 and a TextField at 2, or
        // these casts throw.
        final Form form = (Form) displayable;
        final TextField countField = (TextField)form.get(0);
        final ChoiceGroup choiceGroup = (ChoiceGroup) form.get(1);
        final TextField intervalField = (TextField)form.get(2);
        // In MIDP, command type 2 is BACK and type 4 is OK.
        if (type == 2) {
            Display.getDisplay(GameMidlet.instance).setCurrent(Display2.instance);
        }
        if (type == 4) {
            AutoAttackMenu.running = true;
            // Choice indexes 0 to 4 give skills 16 down to 12; index 2, for example, gives 14. Any
            // other index keeps the previous skillId.
            switch (choiceGroup.getSelectedIndex()) {
                case 0: {
                    AutoAttackMenu.skillId = 16;
                    break;
                }
                case 1: {
                    AutoAttackMenu.skillId = 15;
                    break;
                }
                case 2: {
                    AutoAttackMenu.skillId = 14;
                    break;
                }
                case 3: {
                    AutoAttackMenu.skillId = 13;
                    break;
                }
                case 4: {
                    AutoAttackMenu.skillId = 12;
                    break;
                }
            }
            try {
                // The count is parsed before the interval. If only the interval fails to parse,
                // repeatCount has already changed, but no thread starts. A count of zero or less
                // makes run return at once.
                repeatCount = Integer.parseInt(countField.getString());
                AutoAttackMenu.interval = Long.parseLong(intervalField.getString());
                new Thread(this).start();
                Display.getDisplay(GameMidlet.instance).setCurrent(Display2.instance);
                Display2.showMessage("Auto đang thực hiện");
            }
            catch (Exception ex) {
                AutoAttackMenu.running = false;
                Display.getDisplay(GameMidlet.instance).setCurrent(Display2.instance);
                Display2.showMessage("Có lỗi xảy ra !");
            }
            // Saving runs even when parsing failed, and then stores the interval that was already
            // held.
            try {
                final RecordStore open = RecordStore.openRecordStore(AutoAttackMenu.storeName, true);
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                // The record is the 8 bytes of one long.
                dataOutputStream.writeLong(interval);
                dataOutputStream.close();
                final byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                // The first save adds a record, which in a new store gets id 1. Later saves
                // overwrite record 1.
                if (open.getNumRecords() <= 0) {
                    open.addRecord(byteArray, 0, byteArray.length);
                }
                else {
                    open.setRecord(1, byteArray, 0, byteArray.length);
                }
                open.closeRecordStore();
            }
            catch (Exception ex2) {
                Display2.showMessage("Có lỗi xảy ra khi lưu RMS!");
            }
        }
    }
    public static void loadSettings() {
        try {
            // The store is opened without create. If it is missing, the exception is caught and
            // interval keeps its current value.
            final RecordStore open = RecordStore.openRecordStore(AutoAttackMenu.storeName, false);
            if (open.getNumRecords() > 0) {
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(open.getRecord(1));
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                AutoAttackMenu.interval = dataInputStream.readLong();
                dataInputStream.close();
                byteArrayInputStream.close();
            }
            open.closeRecordStore();
        }
        catch (Exception ex) {
            System.out.println("ERROR LOAD!");
        }
    }
}
