package unnamed;

/**
 * The account last logged in with, kept in the record store; load() puts it back into the login
 * form (ResumeAction).
 */
public final class Profile {
    private static Profile instance;

    public static Profile getInstance() {
        if (instance == null) {
            instance = new Profile();
        }
        return instance;
    }

    /**
     * Both values are stored as given under "acc" and "pwd", the keys load reads.
     */
    public final void save(String account, String password) {
        GameUtil.saveString("acc", account);
        GameUtil.saveString("pwd", password);
    }

    public final void load() {
        String account = GameUtil.loadString("acc");
        String password = GameUtil.loadString("pwd");
        // The menu closes before the check, so it closes whether or not an account was saved.
        main.Display2.closeMenu();
        if (account == null || password == null) {
            main.Display2.showMessage(Text.noSavedAccount);
            return;
        }
        // Field 0 takes the account and field 1 the password.
        TitleScreen.getInstance().fields[0].setText(account);
        TitleScreen.getInstance().fields[1].setText(password);
    }
}
