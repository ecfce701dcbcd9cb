/*
 * Holds the interface strings as public static fields that any screen reads directly. None is
 * final, so each can be reassigned at runtime and every later reader sees the new value. Several
 * labels carry a trailing space or colon, or a leading space, so that a number or name can be
 * joined straight onto them. The arrays supply menu items by position.
 */
package unnamed;

/**
 * The UI strings.
 */
public final class Text {
    public static String ok = "OK";
    public static String select = "Chọn";
    public static String close = "Đóng";
    /**
     * close, closeLabel and closeText start with the same value but are separate fields, so
     * reassigning one leaves the other two unchanged.
     */
    public static String closeLabel = "Đóng";
    public static String closeText = "Đóng";
    public static String clear = "Xóa";
    public static String send = "Gửi";
    public static String ACCEPT = "Đồng ý";
    public static String DECLINE = "Từ chối";
    public static String pass = "Bỏ lượt";
    public static String restore = "Quay lại";
    public static String moves = "Chiêu thức";
    public static String leave = "Rời phòng";
    public static String waiting = "Đang chờ trận đấu...";
    public static String noMove = "Hết nước đi, đổi bàn mới";
    public static String confirmText = "Bạn có chắc không?";
    public static String confirmPrompt = "Nhập lời nhắn";
    public static String useItemPrompt = "Dùng vật phẩm này?";
    public static String loadingMessage = "Đang tải...";
    public static String finishedText = "Đã xong";
    /**
     * Ends in a colon and a space so a count can be appended directly: woodLabel + 12 shows the
     * label followed by 12.
     */
    public static String woodLabel = "Gỗ: ";
    public static String catchLabel = "Bắt";
    public static String useLabel = "Dùng ";
    public static String creatureLabel = "Sinh vật";
    public static String buildingLabel = "Nhà ";
    public static String upgradeLabel = "Nâng cấp ";
    public static String viewLabel = "Xem ";
    public static String armoryLabel = "Vũ khí ";
    public static String toolLabel = "Dụng cụ ";
    public static String giftLabel = "Tặng ";
    public static String modeLabel = "Đổi chế độ";
    public static String reloadLabel = "Tải lại";
    public static String startText = "Bắt đầu!";
    public static String failText = "Trượt rồi!";
    public static String cardText = "Câu";
    public static String tabText = "Nghỉ";
    public static String resultTitle = "Kết quả";
    public static String titleText = "Lịch sử";
    public static String spinLabel = "Quay";
    public static String stopLabel = "Dừng";
    public static String claimLabel = "Nhận";
    public static String goldUnit = "vàng";
    public static String statUnit = "đ";
    /**
     * The leading space keeps the unit apart from the number before it, so 50 + currencyUnit gives
     * "50 xu".
     */
    public static String currencyUnit = " xu";
    public static String gainLabel = "Thắng: ";
    public static String lossLabel = "Thua: ";
    public static String nameLabel = "Tên: ";
    public static String valueLabel = "Giá trị: ";
    /**
     * secondsUnit and percentUnit also begin with a space, for the same joining after a number.
     */
    public static String secondsUnit = " giây";
    public static String percentUnit = " %";
    public static String conditionLabel = "Độ bền: ";
    /**
     * goodPrefix and superiorPrefix end in a space so an item name can follow without a separator.
     */
    public static String goodPrefix = "Tốt ";
    public static String superiorPrefix = "Thượng hạng ";
    public static String rewardLabel = "Thưởng: ";
    public static String rewardSuffix = " vàng";
    public static String rewardHint = "Cần đủ vật phẩm để nhận thưởng";
    public static String stageLabel = "Màn ";
    public static String imagePack = "fish";
    public static String boardPack = "gem";
    public static String bonusMusic = "bonus";
    public static String balanceLabel = "Số dư: ";
    public static String turnLabel = "Lượt ";
    /**
     * Holds two messages, at index 0 and 1, so any index a caller uses must stay within that
     * range.
     */
    public static String[] errors = {"Chưa nhập tên", "Chưa nhập giá trị"};
    // login, register and lobby (network)
    public static String login = "Đăng nhập";
    public static String register = "Đăng ký";
    public static String account = "Tài khoản";
    public static String password = "Mật khẩu";
    public static String characterName = "Tên nhân vật";
    public static String menuLabel = "Menu";
    public static String savedAccount = "Tài khoản đã lưu";
    public static String noSavedAccount = "Chưa có tài khoản đã lưu";
    public static String back = "Trở về";
    public static String exit = "Thoát";
    /**
     * Has five entries. Code that picks one by index depends on this order, and inserting an item
     * shifts every later index.
     */
    public static String[] activities = {"Bản đồ", "Thị trấn", "Đấu kim cương", "Đua", "Đấu cờ"};
    public static String[] statLabels = {"Sức mạnh", "Nhanh nhẹn", "Chỉ số"};
    /**
     * Has four entries, at indices 0 to 3.
     */
    public static String[] titles = {"Dùng", "Trang bị", "Cất vào", "Lấy ra"};
    public static String inventoryTitle = "Hành trang";
    public static String statusTitle = "Trạng thái";
    public static String optionsTitle = "Tùy chọn";
    public static String hideLabelsOption = "Ẩn tên trên bản đồ";
    public static String answerLabel = "Trả lời tin nhắn";
    /**
     * Has four commands, at indices 0 to 3, in the order a list of them would show.
     */
    public static String[] playerCommands = {"Kết bạn", "Giao dịch", "Mời vào nhóm", "Thách đấu"};
    public static String attackLabel = "Tấn công";
    public static String helpLabel = "Trợ giúp";
    public static String helpText = "2/4/6/8: đi, 0: chọn người";

    /**
     * Returns the image root with a leading slash and no trailing one, so a file name joined to it
     * needs its own separator.
     */
    public static String basePath() {
        return "/img";
    }

    /**
     * Begins with a space so it reads correctly after a number, as in 30 + suffix().
     */
    public static String suffix() {
        return " HP";
    }
    public static String fishText = "Câu cá";
    public static String chatText = "Chat";
    public static String infoText = "Thông tin";
    public static String emptyText = "Chưa nhập đủ thông tin";
}
