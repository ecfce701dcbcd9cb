package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.Display2;

/**
 * A pending message or menu entry sent by the server: its kind ("Bao", ...), text, state, the command
 * that answers it, its icon and the item or skill it names.
 */
public final class Message {
    public String type;
    public String text;
    public byte state;
    public int commandId;
    public short iconId;
    public short itemId;

    /** Reads type, text, state, command, icon and item id. */
    public static Message read(DataInputStream in) throws IOException {
        Message m = new Message();
        m.type = in.readUTF();
        m.text = in.readUTF();
        m.state = in.readByte();
        // The command travels as one signed byte, so values above 127 arrive negative.
        m.commandId = in.readByte();
        m.iconId = in.readShort();
        m.itemId = in.readShort();
        return m;
    }

    /** Skill packet: byte count, count x (short skill id, short icon, UTF name, UTF line 1, UTF line 2); choosing one uses it on the target. */
    public static void readSkills(DataInputStream in) throws IOException {
        // A zero or negative count reads no entries, but the popup still opens, empty.
        byte count = in.readByte();
        Vector items = new Vector();
        for (int i = 0; i < count; i++) {
            Message skill = new Message();
            skill.itemId = in.readShort();
            IconInfo info = new IconInfo();
            // The icon is kept both on the skill and in the IconInfo drawn beside it.
            info.icon = skill.iconId = in.readShort();
            skill.text = in.readUTF();
            String line1 = in.readUTF();
            items.addElement(new DualLabelItem(skill.text, new ReportAction(skill), info, line1, in.readUTF()));
        }
        ScrollableList.getInstance().showPopup(items, Display2.centerX, 80, 84);
    }

    /**
     * Pending-message packet: byte count, count x message. The auto choice may answer them at once;
     * those left are listed with their icons (commands 16-18 as the map's kinds 16-18), then help.
     */
    public static void readPending(DataInputStream in) throws IOException {
        byte count = in.readByte();
        // Each packet replaces the list rather than adding to it.
        Session.messages.removeAllElements();
        for (int i = 0; i < count; i++) {
            Session.messages.addElement(read(in));
        }
        // Runs before the listing loop, so only what it leaves in Session.messages is shown.
        ChoiceListener.dispatchPending(Session.messages);
        Vector items = new Vector();
        for (int i = 0; i < Session.messages.size(); i++) {
            Message m = (Message) Session.messages.elementAt(i);
            if (m.commandId == 16) {
                // The index i ties each entry to its place in Session.messages.
                items.addElement(new TypedDrawItem16(m.text, i, m));
            } else if (m.commandId == 17) {
                items.addElement(new TypedDrawItem17(m.text, i, m));
            } else if (m.commandId == 18) {
                items.addElement(new TypedDrawItem18(m.text, i, m));
            } else {
                items.addElement(new ItemIcon(m.text, new ReportAction(m), m));
            }
        }
        // With no entries left, neither the popup nor the help row appears.
        if (items.size() > 0) {
            items.addElement(new HelpIconItemAlt(Text.helpLabel));
            ScrollableList.getInstance().showPopup(items, Display2.centerX, 40, 40);
        }
    }
}
