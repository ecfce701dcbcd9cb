/*
 * The race screen is a single shared instance. start swaps a new set of runners into the map's
 * entity list, resets the result state when a race is placed, and shows the screen. update turns
 * the time since startTime into a 0..1024 progress value, moves every runner along its path, ages
 * the runners' bubbles and scrolls the camera. paint draws the field and the runners, then the
 * results once finished is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/**
 * The race: six runners that follow the paths of the current leg over duration milliseconds, then the
 * winner (packet 5), the result (2) and the summary (10). It is also the screen that draws them.
 */
public final class Contest extends BaseScreen {
    private static Contest instance;
    /**
     * Runner i is filled with COLORS[i % 6], so the colours repeat if there are more than six
     * runners.
     */
    private static final int[] COLORS = {0xe03030, 0x3060e0, 0xe0c020, 0x30b040, 0xa040c0, 0xf08020};

    public Contestant[] runners;
    public short index;
    public int duration;
    public long startTime;
    /**
     * -1 means no winner yet. paint only indexes runners with this value when it is 0 or more.
     */
    public byte winnerIndex = -1;
    public ContestSummary summary;
    public boolean hasResult;
    public short gold;
    public String message;
    public short exp;
    public byte killCount;
    public byte questValue;
    public byte deathCount;
    public boolean joined;
    public boolean spectating;
    public boolean finished;

    public static Contest getInstance() {
        if (instance == null) {
            instance = new Contest();
        }
        return instance;
    }

    private Contest() {
        leftCommand = new MenuItem(Text.titleText, 1, this);
        rightCommand = new MenuItem(Text.close, 2, this);
    }

    /**
     * place: a new race whose runners stand still; otherwise a leg starts at startTime. parties null
     * keeps the runners (a later leg, whose paths are already set); a first leg keeps their kinds.
     */
    public final void start(Contestant[] parties, short index, boolean nextLeg, boolean place) {
        // parties null leaves the current runners and their entity registrations as they are.
        if (parties != null) {
            if (!place && runners != null) {
                // The kinds are copied by position, and only over the shorter of the two arrays.
                for (int i = 0; i < parties.length && i < runners.length; i++) {
                    parties[i].kind = runners[i].kind;
                }
            }
            // The old runners come out of MapData.entities before the new ones go in, so a
            // replaced set never stays in the entity list.
            for (int i = 0; runners != null && i < runners.length; i++) {
                MapData.entities.removeElement(runners[i]);
            }
            runners = parties;
            for (int i = 0; i < runners.length; i++) {
                MapData.entities.addElement(runners[i]);
            }
        }
        if (place) {
            winnerIndex = -1;
            hasResult = false;
            summary = null;
            // With duration 0, update sets progress to 1024 at once, so finished is true and each
            // runner stands at the end of its path, or at posX, posY if it has no path.
            duration = 0;
        }
        this.index = index;
        joined = true;
        // An index outside 0..5 means the local player has no runner. update then follows the
        // leading runner.
        spectating = index < 0 || index >= 6;
        update();
        if (Display2.currentScreen != this) {
            show();
        }
    }

    public final void update() {
        if (runners == null) {
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // Progress is in 1024ths of the leg, e.g. duration 20000 and elapsed 5000 gives 5000 *
        // 1024 / 20000 = 256. Contestant.moveTo multiplies this by the number of path segments and
        // uses the top bits as the segment and the low 10 bits as the fraction within it.
        int progress = duration <= 0 || elapsed >= duration ? 1024 : (int) (elapsed * 1024 / duration);
        finished = progress >= 1024;
        Contestant followed = spectating ? null : runners[index];
        for (int i = 0; i < runners.length; i++) {
            runners[i].moveTo(progress);
            // A bubble is dropped on the update where its tick count runs out.
            if (runners[i].bubble != null && !runners[i].bubble.update()) {
                runners[i].bubble = null;
            }
            // When spectating, the runner with the largest tileX replaces followed, so the camera
            // tracks the leader. Otherwise followed stays the player's own runner.
            if (followed == null || runners[i].tileX > followed.tileX && spectating) {
                followed = runners[i];
            }
        }
        // The followed runner is kept a third of the way across the screen, and x never goes below
        // 0.
        Camera.getInstance().x = Math.max(0, followed.tileX - Display2.screenWidth / 3);
    }

    public final void handleSoftKey(int kind, int param) {
        // The left command was built with 1, so it asks for the history. Any other key, such as
        // the right command built with 2, quits the race and returns to the menu.
        if (kind == 1) {
            ServerPacketWriter.getInstance().sendHistoryRequest();
        } else {
            ServerPacketWriter.getInstance().sendQuit();
            MenuScreen.instance.show();
        }
    }

    public final void paint(Graphics g) {
        int w = Display2.screenWidth;
        int h = Display2.screenHeight;
        g.setColor(0x3c8c46);
        g.fillRect(0, 0, w, h);
        g.setColor(0x4c9c56);
        int scrollX = Camera.getInstance().x;
        // The grid lines start at -(scrollX % 50) so they scroll with the camera. For example,
        // scrollX 130 puts lines at -30, 20, 70 and so on.
        for (int lineX = -(scrollX % 50); lineX < w; lineX += 50) {
            g.drawLine(lineX, 0, lineX, h);
        }
        TextRenderer font = Display2.textFont;
        for (int i = 0; runners != null && i < runners.length; i++) {
            Contestant r = runners[i];
            int x = r.tileX - scrollX;
            g.setColor(COLORS[i % COLORS.length]);
            g.fillArc(x - 7, r.y - 7, 14, 14, 0, 360);
            // The winner gets a white outline only after the leg has finished. Every other runner
            // is outlined in black.
            g.setColor(i == winnerIndex && finished ? 0xffffff : 0);
            g.drawArc(x - 7, r.y - 7, 14, 14, 0, 360);
            font.drawString(g, String.valueOf(r.id), x, r.y - 8 - font.getHeight(), 2);
            if (r.bubble != null) {
                r.bubble.paint(g, x, r.y - 8 - font.getHeight());
            }
        }
        if (finished) {
            // The winner line, the three result lines and the three summary lines stack down from
            // y = 2. Each block is present only when its data is set.
            int y = 2;
            int lh = font.getHeight();
            if (winnerIndex >= 0) {
                Contestant r = runners[winnerIndex];
                font.drawString(g, Text.gainLabel + r.id + " +" + r.reward + " " + Text.goldUnit, 4, y, 0);
                y += lh;
            }
            if (hasResult) {
                font.drawString(g, message, 4, y, 0);
                font.drawString(g, "+" + gold + " " + Text.goldUnit + "  +" + exp + " xp", 4, y + lh, 0);
                font.drawString(g, killCount + " / " + questValue + " / " + deathCount, 4, y + 2 * lh, 0);
                y += 3 * lh;
            }
            if (summary != null) {
                font.drawString(g, summary.title, 4, y, 0);
                font.drawString(g, summary.amount + " + " + summary.bonus + " = " + summary.total, 4, y + lh, 0);
                font.drawString(g, Text.balanceLabel + summary.balance, 4, y + 2 * lh, 0);
            }
        }
        // The base screen is drawn last, on top of the race.
        super.paint(g);
    }
}
