package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;

/**
 * Extra options-menu items and the handling of their commands.
 */
public final class MenuFactory {

    /**
     * Create a new MenuFactory instance.
     */
    public static MenuFactory newInstance() {
        return new MenuFactory();
    }

    /**
     * Inserts the extra items (commands 68-71) at the top of the options list.
     */
    public static void addMenuItems(Vector options, Layout screen) {
        // Auto transfer settings: only while no transfer is running
        if (!AutoAttackMenu.running) {
            options.insertElementAt(
                    new MenuItem("Auto chuy\u1ec3n x\u00e8ng", 68, screen), 0);
        }
        // Auto choice
        options.insertElementAt(
                new MenuItem("T\u1ef1 \u0111\u1ed9ng ch\u1ecdn", 69, screen), 1);
        // Message filter toggle
        options.insertElementAt(
                new MenuItem(
                        new StringBuffer()
                                .append(NotificationFilter.filterEnabled ? "T\u1eaft" : "B\u1eadt")
                                .append(" l\u1ecdc th\u00f4ng b\u00e1o")
                                .toString(), 70, screen), 2);
        // Logout
        options.insertElementAt(new MenuItem("\u0110\u0103ng xu\u1ea5t", 71, screen), 3);
    }

    /**
     * Handles the commands of the extra menu items.
     */
    public static void handleMenuCommand(int cmdH) {
        switch (cmdH) {
            case 60:
                OptionsScreen.getInstance().open();
                return;

            case 61:
            {
                Session.closePopup();
                Session.showPanel();
            }
            return;

            // ---- cmdH 62: reply to the pending message with its command ----
            case 62:
            {
                Message message = (Message) Session.messages.elementAt(1);
                if (message.state == 1) {
                int selectedActionIndex = message.commandId;
                int playerId = Session.selectedPlayer != null ? Session.selectedPlayer.id : -1;
                ServerPacketWriter.getInstance().sendCommand(selectedActionIndex, playerId);
            }
            return;
        }

            // ---- cmdH 64-67: commands 13-16 for the selected player ----
            case 64:
                if (Session.selectedPlayer != null) {
                    ServerPacketWriter.getInstance().sendCommand(13, Session.selectedPlayer.id);
                }
                return;

            case 65:
                if (Session.selectedPlayer != null) {
                    ServerPacketWriter.getInstance().sendCommand(14, Session.selectedPlayer.id);
                }
                return;

            case 66:
                if (Session.selectedPlayer != null) {
                    ServerPacketWriter.getInstance().sendCommand(15, Session.selectedPlayer.id);
                }
                return;

            case 67:
                if (Session.selectedPlayer != null) {
                    ServerPacketWriter.getInstance().sendCommand(16, Session.selectedPlayer.id);
                }
                return;

            // ---- cmdH 68: auto transfer settings ----
            case 68:
                // Show the splash canvas instead unless its value is 3610
                if (SplashCanvas.loadedBytes != 3610) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(new SplashCanvas());
                    return;
                }
                AutoAttackMenu autoAttack = AutoAttackMenu.create();
                Form transferForm = new Form("Cài đặt chuyển xèng");
                TextField countField = new TextField("Nhập số lần", "", 5000, TextField.NUMERIC);
                transferForm.append(countField);
                ChoiceGroup modeChoice = new ChoiceGroup("Chế độ", 1);
                modeChoice.append("Chuyển 20k", null);
                modeChoice.append("Chuyển 10k", null);
                modeChoice.append("Chuyển 5k", null);
                modeChoice.append("Chuyển 1k", null);
                modeChoice.append("Miễn phí", null);
                transferForm.append(modeChoice);
                TextField intervalField = new TextField(
                        "Quãng nghỉ (mili giây)",
                        Long.toString(AutoAttackMenu.interval),
                        5000, TextField.NUMERIC);
                transferForm.append(intervalField);
                transferForm.append("Trước khi chuyển hãy đảm bảo nick nhận đã kích hoạt lọc thông báo và tự động chọn thắng.\nQuãng nghỉ là khoảng thời gian giữa 2 lần otx liên tiếp.");
                transferForm.addCommand(new Command("OK", 4, 1));
                transferForm.addCommand(new Command("Trở về", 2, 1));
                transferForm.setCommandListener(autoAttack);
                Display.getDisplay(GameMidlet.instance).setCurrent(transferForm);
                return;

            // ---- cmdH 69: auto choice form ----
            case 69:
            {
                ChoiceListener as = new ChoiceListener();
                Form asForm = new Form("Tự động lựa chọn");
                ChoiceGroup asChoices = new ChoiceGroup(null, 1);
                asChoices.append("Thắng", null);
                asChoices.append("Thua", null);
                asChoices.append("Chọn bằng tay", null);
                // Pre-select based on current state
                if (ChoiceListener.selectedFirst || ChoiceListener.selectedSecond) {
                    if (ChoiceListener.selectedFirst) {
                        asChoices.setSelectedIndex(0, true);
                    }
                    if (ChoiceListener.selectedSecond) {
                        asChoices.setSelectedIndex(1, true);
                    }
                } else {
                    asChoices.setSelectedIndex(2, true);  // default: manual
                }
                asForm.append(asChoices);
                asForm.addCommand(new Command("OK", 4, 1));
                asForm.addCommand(new Command("Trở về", 2, 1));
                asForm.setCommandListener(as);
                Display.getDisplay(GameMidlet.instance).setCurrent(asForm);
            }
            return;

            // ---- cmdH 70: toggle the notification filter ----
            case 70:
                NotificationFilter.filterEnabled = !NotificationFilter.filterEnabled;
                if (NotificationFilter.filterEnabled) {
                    // Ask for the sender whose notifications are accepted
                    NotificationFilter filter = new NotificationFilter();
                    Form form = new Form("Lọc thông báo");
                    TextField userInput = new TextField(
                            "Tự động chấp nhận thông báo từ:",
                            NotificationFilter.targetId, 5000, TextField.ANY);
                    form.append(userInput);
                    form.addCommand(new Command("OK", 4, 1));
                    form.addCommand(new Command("Hủy", 2, 1));
                    form.setCommandListener(filter);
                    Display.getDisplay(GameMidlet.instance).setCurrent(form);
                } else {
                    main.Display2.showMessage("Đã "
                            + (NotificationFilter.filterEnabled ? "bật" : "tắt")
                            + " lọc thông báo");
                }
                return;

            // ---- cmdH 71: Logout ----
            case 71:
                Session.logout();
                break;

            default:
                break;
        }
    }
}
