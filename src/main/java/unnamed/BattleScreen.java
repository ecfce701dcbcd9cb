/*
 * Draws the board battle and turns the local player's keys into a two-step choice that goes to the
 * server. init() sizes the board and totals from Battle.players and must run before layout() and
 * paint(), which index rows in that same player order; Battle.join calls init, layout and show in
 * that order. While centerCommand is set, update() moves the cell with keys 4/6, or the target
 * with 2/8 once pickingTarget is set. update() also steps each effect toward its point and shows a
 * floating loss when it arrives.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Display2;
import main.GameMidlet;

/**
 * The board battle: one row of six cells per player, their scores and the attack effects. The local
 * player picks a cell (keys 4/6), then a target (keys 2/8), and the choice goes to the server.
 */
public final class BattleScreen extends BaseScreen {
    public static BattleScreen instance;
    /**
     * Effect dot colours, picked by the effect's kind modulo 6.
     */
    private static final int[] COLORS = {0xff4040, 0xffa020, 0x40a0ff, 0x60e060, 0xe060e0, 0xffff60};

    /**
     * One row per player in Battle.players order, with six cell values each.
     */
    public byte[][] board = new byte[0][6];
    public byte turn;
    /**
     * Target row numbers held as strings; targetRow() parses the selected one.
     */
    public Vector targets = new Vector();
    public Vector effects = new Vector();
    /**
     * moverIndex, fromCell and toCell mark the row and the two cells drawn white while animating.
     */
    public byte moverIndex;
    public byte fromCell;
    public byte toCell;
    public boolean animating;
    /**
     * Frames left; update() ends the animation when the count reaches zero.
     */
    public int animTicks;
    /** True in the second step of a choice: the target is being picked. */
    public boolean pickingTarget;
    /**
     * Server scores that, when present, replace the local totals row by row.
     */
    public int[] scores;
    public byte[] result;
    public int[] totals = new int[0];
    private int selectedMove;
    private int selectedTarget;
    private int top;
    private int rowHeight;
    private int cellWidth;

    public BattleScreen() {
        // Kind 2 is Close, which handleSoftKey handles.
        rightCommand = new MenuItem(Text.close, 2, this);
    }

    public final void init() {
        // The board is rebuilt from the player count, so every cell value starts at zero.
        board = new byte[Battle.players.size()][6];
        totals = new int[board.length];
        effects.removeAllElements();
        animating = false;
    }

    /** Rows fill the screen under the title; each player's u, v is the centre of its name. */
    public final void layout() {
        top = Display2.textFont.getHeight() + 6;
        // Rows share the height under the title less 30 pixels, capped at 40: with 300 pixels, top
        // 18 and 4 players, (300-18-30)/4 is 63, so 40. With no players the height is 0 and
        // nothing is divided.
        rowHeight = board.length == 0 ? 0 : (Display2.screenHeight - top - 30) / board.length;
        if (rowHeight > 40) {
            rowHeight = 40;
        }
        // Six cells across the width left after 100 pixels: a width of 240 gives 23.
        cellWidth = (Display2.screenWidth - 100) / 6;
        for (int i = 0; i < Battle.players.size(); i++) {
            Battler battler = (Battler) Battle.players.elementAt(i);
            battler.u = 30;
            battler.v = top + i * rowHeight + rowHeight / 2;
        }
    }

    public final void clearSelection() {
        selectedMove = 0;
        selectedTarget = 0;
        pickingTarget = false;
    }

    public final void showCommands() {
        centerCommand = new MenuItem(Text.select, 1, this);
        rightCommand = new MenuItem(Text.close, 2, this);
        pickingTarget = false;
    }

    public final void refresh() {
        for (int i = 0; i < board.length; i++) {
            refreshRow(i);
        }
    }

    public final void refreshRow(int row) {
        int sum = 0;
        for (int c = 0; c < 6; c++) {
            // A row's total is the sum of its six cells, each added as a signed byte.
            sum += board[row][c];
        }
        totals[row] = sum;
    }

    public final void showResult(byte[] result) {
        // With a result shown, the centre command is removed so the board takes no more choices,
        // and only Close remains.
        this.result = result;
        centerCommand = null;
        rightCommand = new MenuItem(Text.close, 2, this);
    }

    public final void setScores(int[] scores) {
        this.scores = scores;
    }

    public final void selectMove(byte move) {
        // Out-of-range moves are ignored.
        if (move >= 0 && move < 6) {
            selectedMove = move;
        }
    }

    public final void handleSoftKey(int kind, int param) {
        if (kind == 1) {
            // The first press moves into target picking when targets exist; without targets the
            // pair is sent at once, with target -1.
            if (!pickingTarget && targets.size() > 0) {
                pickingTarget = true;
                return;
            }
            // The move and the target row go out as one byte pair, then the selection resets and
            // the centre command stays off until showCommands restores it.
            ServerPacketWriter.getInstance().sendBytePair((byte) selectedMove, (byte) targetRow());
            clearSelection();
            centerCommand = null;
        } else if (kind == 2) {
            // Close leaves the battle: quit goes to the server, the round is marked over and the
            // menu screen shows.
            ServerPacketWriter.getInstance().sendQuit();
            Battle.finish();
            MenuScreen.instance.show();
        }
    }

    public final void update() {
        // The countdown only runs while animating, so animTicks holds still otherwise.
        if (animating && --animTicks <= 0) {
            animating = false;
        }
        if (centerCommand != null) {
            if (!pickingTarget) {
                // isKeyPressed consumes each press, so one press moves the cell by one, kept
                // within 0..5.
                if (Display2.isKeyPressed(4) && selectedMove > 0) {
                    selectedMove--;
                }
                if (Display2.isKeyPressed(6) && selectedMove < 5) {
                    selectedMove++;
                }
            } else {
                if (Display2.isKeyPressed(2) && selectedTarget > 0) {
                    selectedTarget--;
                }
                if (Display2.isKeyPressed(8) && selectedTarget < targets.size() - 1) {
                    selectedTarget++;
                }
            }
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            ActionItem item = (ActionItem) effects.elementAt(i);
            // Each effect steps toward posX, posY by item.y pixels, split by the Manhattan
            // distance: dx 30, dy 40 and step 7 give distance 70 and a move of 3 and 4. The effect
            // arrives when the distance is at most one step.
            int dx = item.posX - item.u;
            int dy = item.posY - item.v;
            int distance = GameUtil.absValue(dx) + GameUtil.absValue(dy);
            if (distance <= item.y) {
                effects.removeElementAt(i);
                // On arrival, the negated lastValue floats just above the point, so a positive
                // value shows as a loss in the alert colour.
                Display2.addFloatingText(-item.lastValue, item.posX, item.posY - 10, 0);
            } else {
                item.u += dx * item.y / distance;
                item.v += dy * item.y / distance;
            }
        }
    }

    /** The row of the chosen target, -1 when nobody can be targeted. */
    private int targetRow() {
        // selectedTarget must be a valid index; update() keeps it within 0..size-1 while picking.
        return targets.size() > 0 ? Integer.parseInt((String) targets.elementAt(selectedTarget)) : -1;
    }

    /**
     * Linear search by id; -1 when the id is absent, which matches no row.
     */
    private int rowOf(int id) {
        for (int i = 0; i < Battle.players.size(); i++) {
            if (((Battler) Battle.players.elementAt(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    public final void paint(Graphics g) {
        TextRenderer font = Display2.textFont;
        g.setColor(0x202838);
        g.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        font.drawString(g, Text.turnLabel + turn, Display2.screenWidth / 2, 2, 2);
        int own = rowOf(GameMidlet.player.id);
        // The target row is outlined only during the picking step.
        int target = pickingTarget ? targetRow() : -1;
        for (int i = 0; i < board.length && i < Battle.players.size(); i++) {
            int y = top + i * rowHeight;
            Battler battler = (Battler) Battle.players.elementAt(i);
            g.setColor(i == target ? 0xffd040 : 0x8090a0);
            g.drawRect(1, y + 1, Display2.screenWidth - 3, rowHeight - 3);
            font.drawString(g, battler.getName(), 30, y + 4, 2);
            for (int c = 0; c < 6; c++) {
                int x = 60 + c * cellWidth;
                // Animated cells draw white over the selection highlight, which only shows on the
                // local row while a choice is open.
                boolean moving = animating && i == moverIndex && (c == fromCell || c == toCell);
                int color = 0x404860;
                if (moving) {
                    color = 0xffffff;
                } else if (i == own && c == selectedMove && centerCommand != null) {
                    color = 0x40c040;
                }
                g.setColor(color);
                g.fillRect(x, y + 3, cellWidth - 2, rowHeight - 6);
                font.drawString(g, String.valueOf(board[i][c]), x + cellWidth / 2, y + 4, 2);
            }
            // A server score wins where one exists for the row; otherwise the local total shows.
            font.drawString(g, String.valueOf(scores != null && i < scores.length ? scores[i] : totals[i]), Display2.screenWidth - 4, y + 4, 1);
        }
        for (int i = 0; i < effects.size(); i++) {
            ActionItem item = (ActionItem) effects.elementAt(i);
            g.setColor(COLORS[item.kind % COLORS.length]);
            g.fillArc(item.u - 4, item.v - 4, 8, 8, 0, 360);
        }
        if (result != null) {
            int h = font.getHeight();
            int y = Display2.screenHeight / 2 - 2 * h;
            g.setColor(0);
            g.fillRect(20, y - 4, Display2.screenWidth - 40, 4 * h + 8);
            font.drawString(g, Text.resultTitle, Display2.screenWidth / 2, y, 2);
            for (int i = 0; i < result.length; i++) {
                // Entries outside the player list are skipped but keep their rank number.
                if (result[i] >= 0 && result[i] < Battle.players.size()) {
                    font.drawString(g, (i + 1) + ". " + ((Battler) Battle.players.elementAt(result[i])).getName(), Display2.screenWidth / 2, y + (i + 1) * h, 2);
                }
            }
        }
        // The base class paints last, over the board and the result box.
        super.paint(g);
    }
}
