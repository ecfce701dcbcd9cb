/*
 * Runs the two-player gem-swapping battle screen. It holds an 8 × 8 grid of ActionItem slots whose
 * frameId is a gem type, plus the hp, mp and shield bars of the two battlers. Keys, touch and the
 * select command pick a cell and swap it with a neighbour. update() eases the swapped cells home,
 * runs gem gravity, particles and battler animations, then either swaps back a move that forms no
 * line of three or reports it to the server. The reply comes through applyResult(), which clears
 * the matched cells, compacts columns with dropGems() and writes the new gems. The screen is a
 * shared object from getInstance(), and fillBoard() has to run before any method that reads the
 * slots.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Display2;
import main.GameMidlet;

/**
 * GameScreen supplies the commands, turn timer, active flag and player list used throughout.
 */
public final class GemBoard extends GameScreen {

    public static GemBoard instance;
    /**
     * Slots are indexed [row][col]; elsewhere a cell is one int, pos = row * 8 + col, so pos 19 is
     * row 2, col 3. Slot objects stay put: swaps and drops move frameId (gem type, -1 when
     * cleared, -2 for a top slot vacated by dropGems) and the drawn position, not the objects.
     */
    private ActionItem[][] cells;
    private int boardX, boardY;
    private int cellSize;
    /**
     * Pos of the first cell of a pending swap, or -1 when none is chosen; swapCells and wouldMatch
     * do nothing while it is -1.
     */
    int swapFrom;
    /**
     * Tick counter for the centre-out board clear run in update; -1 means idle.
     */
    private int clearTimer;
    private int leftBarX;
    private int rightBarX;
    /**
     * Attack sequence state: -1 idle, 20 or 30 counting down while the attacker stands at its
     * target, -2 while it walks back to its bar.
     */
    private byte turnCounter;
    /**
     * Live effects: items with count > 0 are short flashes, falling items are ballistic bursts,
     * the rest home in on a target point.
     */
    private Vector effects;
    boolean swapping;
    private boolean animating;
    MenuItem selectCommand;
    MenuItem passCommand;
    private FrameImage spriteSheet;
    /**
     * Side of one gem image in the icon strip; layout sets it equal to cellSize.
     */
    private byte tileSize;
    /**
     * Highlighted cell as a pos index; keys and touch move it, and it is the second cell of a
     * swap.
     */
    int cursor;
    public int winnerId;
    boolean showingDialog;
    public boolean comboReady;
    /**
     * Set by onOwnMove; update consumes it once the board has settled.
     */
    boolean endTurn;
    private int[][] colOffsets;
    private int[][] rowOffsets;
    private int[][] swapColOffsets;
    private int[][] swapRowOffsets;
    private boolean touchPending;
    private int barLength;
    /**
     * Per-gem-type counters drawn under the board after a match: count is remaining ticks, kind
     * the number of gems, flags the owning player id.
     */
    private Vector popups;
    /**
     * Consumed by findMatches: when no line is left, the turn ends.
     */
    boolean restartPending;
    /**
     * When set, update runs findMatches on the local turn each time falling stops.
     */
    boolean autoCheck;
    /**
     * Id of the player whose turn it is, or -1 between turns; selecting and sending a swap need it
     * to equal the local player's id.
     */
    public int turnPlayerId = -1;
    public boolean gameOver;
    public boolean moveMade;
    public boolean moveConfirmed;
    public boolean selecting;
    Overlay overlay;

    /** Clears what a match leaves behind before the next one starts. */
    final void clearState() {
        swapFrom = -1;
        cursor = 0;
        swapping = false;
        animating = false;
        // -1 in clearTimer and turnCounter stops a running board clear and attack sequence.
        clearTimer = -1;
        turnCounter = -1;
        comboReady = false;
        restartPending = false;
        effects.removeAllElements();
        popups.removeAllElements();
    }

    /** The server took the local swap: the turn ends once the board settles. */
    final void onOwnMove() {
        swapFrom = -1;
        // update reads endTurn after everything has landed, then offers the commands again or asks
        // for a reset.
        endTurn = true;
    }

    /** Leaves the room screen for the lobby. */
    final void exitScreen() {
        // Stopping the timer and emptying the player list before showing the menu means the next
        // room starts with no leftover battlers.
        GameScreen.stopTimer();
        GameScreen.players.removeAllElements();
        MenuScreen.getInstance().show();
    }

    /** The battlers beside their bars, or the waiting text before a match. */
    final void paintBackground(Graphics g) {
        if (!GameScreen.active) {
            Display2.font.drawString(g, Text.waiting, Display2.centerX, Display2.centerY, 2);
            return;
        }
        for (int k = 0; k < GameScreen.players.size(); k++) {
            ((Battler) GameScreen.players.elementAt(k)).paint(g);
        }
    }

    /**
     * Creates the shared board on the first call and returns that same object on every later call.
     */
    public static GemBoard getInstance()
    {
        if(instance == null)
            return instance = new GemBoard();
        else
            return instance;
    }

    /**
     * Builds the empty grid (slots stay null until fillBoard), the offset tables used by the move
     * and match tests, both commands, and the particle sprite sheet.
     */
    public GemBoard()
    {
        cells = new ActionItem[8][8];
        // pairs of neighbour offsets that complete a line of three after a single swap
        colOffsets = (new int[][] {
                new int[] {
                    1, -2
                }, new int[] {
                    1, -1
                }, new int[] {
                    1, -1
                }, new int[] {
                    1, 3
                }, new int[] {
                    1, 2
                }, new int[] {
                    1, 2
                }, new int[2], new int[] {
                    0, -1
                }, new int[] {
                    0, 1
                }, new int[2], new int[] {
                    0, -1
                }, new int[] {
                    0, 1
                }, new int[] {
                    -1, 1
                }, new int[] {
                    -1, 1
                }, new int[] {
                    -1, -1
                }, new int[] {
                    1, 1
                }
            });
        // With colOffsets, entry i names two cells relative to (row, col): (row +
        // rowOffsets[i][0], col + colOffsets[i][0]) and (row + rowOffsets[i][1], col +
        // colOffsets[i][1]). Entry 0 gives (r, c+1) and (r, c-2): if both match (r, c), the gem at
        // c-2 can move into c-1. Entries 6 to 11 are entries 0 to 5 turned vertical. Entries 12 to
        // 15 cover a gem stepping sideways between two equal gems.
        rowOffsets = (new int[][] {
                new int[2], new int[] {
                    0, -1
                }, new int[] {
                    0, 1
                }, new int[2], new int[] {
                    0, -1
                }, new int[] {
                    0, 1
                }, new int[] {
                    1, 3
                }, new int[] {
                    1, 2
                }, new int[] {
                    1, 2
                }, new int[] {
                    1, -2
                }, new int[] {
                    1, -1
                }, new int[] {
                    1, -1
                }, new int[] {
                    -1, -1
                }, new int[] {
                    1, 1
                }, new int[] {
                    -1, 1
                }, new int[] {
                    -1, 1
                }
            });
        // Six shapes for wouldMatch as (row, col) offset pairs: two cells left, two above, two
        // right, two below, one on each side horizontally, one on each side vertically. A cell
        // whose gem equals both cells of an in-bounds shape sits in a line of three.
        swapColOffsets = (new int[][] {
                new int[] {
                    -1, -2
                }, new int[2], new int[] {
                    1, 2
                }, new int[2], new int[] {
                    -1, 1
                }, new int[2]
            });
        swapRowOffsets = (new int[][] {
                new int[2], new int[] {
                    -1, -2
                }, new int[2], new int[] {
                    1, 2
                }, new int[2], new int[] {
                    -1, 1
                }
            });
        swapping = false;
        animating = false;
        winnerId = -1;
        showingDialog = false;
        comboReady = false;
        endTurn = false;
        touchPending = false;
        popups = new Vector();
        restartPending = false;
        autoCheck = false;
        clearTimer = -1;
        turnCounter = -1;
        effects = new Vector();
        // Kinds 20 and 21 are the ones onCommand handles.
        selectCommand = new MenuItem(Text.select, 20);
        passCommand = new MenuItem(Text.pass, 21);
        // The particle sheet is loaded while Text.boardPack is held open through Music, and the
        // pack is closed right after.
        Music.open(Text.boardPack);
        spriteSheet = FrameImage.load("st", Layout.scale * 11, 11 * Layout.scale);
        Music.close();
    }

    /**
     * Kind 20 (select) toggles the swap origin: on the local turn, with no origin, the select
     * command showing and nothing falling, it marks the cursor cell; any other press while not
     * swapping clears it. Kind 21 (pass) gives up the turn. Every kind then goes on to the
     * superclass.
     */
    public final void onCommand(int kind, int param)
    {
        switch(kind)
        {
        case 20:
            if(!swapping)
            {
                if(swapFrom == -1 && leftCommand == selectCommand && turnPlayerId == GameMidlet.player.id && !animating)
                {
                    swapFrom = cursor;
                } else
                {
                    swapFrom = -1;
                }
            }
            break;

        case 21:
            clearSelection();
            break;
        }
        super.onCommand(kind, param);
    }

    /**
     * Ends the local turn: notifies the server with sendSync, forgets whose turn it is and hides
     * both commands. Hiding select also stops touch swaps, because handleInput requires that
     * command.
     */
    private void clearSelection() {
        ServerPacketWriter.getInstance().sendSync();
        turnPlayerId = -1;
        leftCommand = GameScreen.emptyCommand;
        rightCommand = null;
    }

    /**
     * Canvases taller than 250 get 24 × Layout.scale pixel cells, others fixed 16-pixel cells;
     * tileSize follows so gem images are cut at the cell size.
     */
    public final void layout() {
        super.layout();
        if (Display2.canvasHeight > 250) {
            cellSize = 24 * Layout.scale;
            tileSize = (byte) (24 * Layout.scale);
        } else {
            cellSize = 16;
            tileSize = 16;
        }
        barLength = 40 * Layout.scale;
        // The board is recentred horizontally only when no attack sequence runs or no match is
        // active, so a layout during an attack keeps the old boardX.
        if (turnCounter == -1 || !GameScreen.active) {
            boardX = (Display2.screenWidth - (cellSize << 3)) / 2;
        }
        // Half a cell of top margin leaves room for the border that paintGrid draws half a cell
        // outside the grid.
        boardY = (cellSize / 2) + 2;
        if (Display2.screenWidth < 160) {
            boardY = 0;
        }
    }

    /**
     * Resets the camera and places every battler with a real id at the bottom of the screen: the
     * local player at the left bar with direction 0, every other at the right bar facing left. The
     * bars span the board width, or the screen minus 25 pixels on each side on canvases under 250
     * high.
     */
    public final void positionBars() {
        Camera.getInstance().reset();
        int baseX = boardX;
        int totalWidth = cellSize << 3;
        if (Display2.canvasHeight < 250) {
            totalWidth = Display2.screenWidth - 50;
            baseX = 25;
        }
        for (int k = 0; k < GameScreen.playerCount; k++) {
            Battler battler = (Battler) GameScreen.players.elementAt(k);
            if (battler.id == -1) continue;
            if (battler.id != GameMidlet.player.id) {
                MapData.prepare(battler);
            }
            // The line sits half a font height above the soft keys; the two checks after it move
            // it on narrow screens and in inputMode 0 on wide ones.
            battler.posY = battler.targetY = Display2.screenHeight - Display2.softKeyHeight - (Layout.fontHeight / 2);
            // Shift binds tighter than <, so this tests posY < cellSize * 8 (128 with 16-pixel
            // cells). When the line overlaps the board's height, baseX moves left of the board by
            // a bar plus 15 × scale, clamped at 0. The assignment only runs if the first test
            // holds.
            if (battler.posY < cellSize << 3 && (baseX = boardX - barLength - (15 * Layout.scale)) < 0) {
                baseX = 0;
            }
            if (Display2.screenWidth < 160) {
                battler.posY = battler.targetY = Display2.screenHeight - 10;
            }
            if (Display2.inputMode == 0 && Display2.screenWidth > 200) {
                battler.targetY = battler.posY -= 10;
            }
            if (battler.id == GameMidlet.player.id) {
                leftBarX = baseX + (15 * Layout.scale) + barLength;
                battler.direction = battler.drawDirection = 0;
                battler.posX = battler.targetX = leftBarX;
            } else {
                rightBarX = baseX + totalWidth - (15 * Layout.scale) - barLength;
                battler.posX = battler.targetX = rightBarX;
                battler.direction = battler.drawDirection = MapEntity.facingLeft;
            }
            // Resetting frame and action, then calling setAction, restarts the battler at action
            // 0.
            battler.frame = 0;
            battler.action = 0;
            battler.setAction(battler.action);
        }
    }

    /**
     * Creates all 64 slots and drops them in: each slot keeps its resting y in flags, starts above
     * the board at -(c * cellSize + 24) and gets an upward kick that shrinks by column. In each
     * row column 7 gets velY -20, column 6 gets -19, down to -13 at column 0. animating blocks
     * input until update sees every gem land.
     */
    final void fillBoard(byte[][] gemTypes) {
        animating = true;
        for (int r = 7; r >= 0; r--) {
            int stagger = 20;
            for (int c = 7; c >= 0; c--) {
                cells[r][c] = new ActionItem(c * cellSize, r * cellSize,
                        gemTypes[r][c]);
                cells[r][c].flags = cells[r][c].posY;
                cells[r][c].velY = -stagger;
                stagger--;
                cells[r][c].falling = true;
                cells[r][c].posY = (short) -(c * cellSize + 24);
            }
        }
    }

    /**
     * One tick, in this order: leave if the match is over, time out the local turn, ease swapped
     * cells, judge a finished swap, run gravity and the after-settle checks, then the board clear,
     * effects, the attack sequence, bar tweening and popups.
     */
    public final void update() {
        super.update();
        if (!GameScreen.active && !GameScreen.waiting) {
            exitScreen();
            return;
        }
        // currentTime is refreshed only while a deadline is set, and paintScene uses it for the
        // countdown. If the deadline passes while the local player can still select, the turn is
        // passed.
        if (GameScreen.turnDeadline != 0L && (GameScreen.currentTime = System
                .currentTimeMillis()) > GameScreen.turnDeadline) {
            GameScreen.turnDeadline = 0L;
            if (turnPlayerId == GameMidlet.player.id && leftCommand == selectCommand) {
                clearSelection();
            }
        }
        boolean hasMoving = false;
        boolean hasArrived = false;
        // Easing pass over cells that swapCells set to state 1. Each tick a cell covers half the
        // remaining distance and snaps once both halves are at most 1: 20 pixels away goes 20, 10,
        // 5, 3, then snaps. Only a cell found already at its target goes back to state 0 and
        // counts as arrived, so arrival shows one tick after the snap.
        for (int e = 63; e >= 0; e--) {
            if (cells[e / 8][e % 8] == null
                    || cells[e / 8][e % 8].state != 1)
                continue;
            ActionItem cell;
            int result;
            if ((cell = cells[e / 8][e % 8]).posX == cell.targetX
                    && cell.posY == cell.targetY) {
                result = -1;
            } else if (Math
                    .abs((cell.targetX - cell.posX) / 2) <= 1
                    && Math
                    .abs((cell.targetY - cell.posY) / 2) <= 1) {
                cell.posX = cell.targetX;
                cell.posY = cell.targetY;
                result = 0;
            } else {
                if (cell.posX != cell.targetX) {
                    cell.posX += (cell.targetX - cell.posX) / 2;
                }
                if (cell.posY != cell.targetY) {
                    cell.posY += (cell.targetY - cell.posY) / 2;
                }
                int dist = GameUtil.distance(
                        cell.posX, cell.posY, cell.targetX,
                        cell.targetY);
                // Result 1 or 2 (distance against lastValue / 5) only marks the cell as still
                // moving here.
                result =
                        dist <= cell.lastValue
                        / 5 ? 2
                        : 1;
            }
            if (result == -1) {
                cells[e / 8][e % 8].state = 0;
                hasArrived = true;
                continue;
            }
            hasMoving = true;
        }

        // When a swapped cell has arrived, the swap is judged. If neither end now sits in a line
        // of three, cursor and origin trade values and swapCells slides the gems back, and the
        // select and pass commands return. Otherwise the local player sends the pair to the
        // server, origin first.
        if (hasArrived == true && swapping) {
            if (!wouldMatch(cursor)
                    && !wouldMatch(swapFrom)) {
                int oldCursor = cursor;
                cursor = swapFrom;
                swapFrom = oldCursor;
                swapCells();
                leftCommand = selectCommand;
                rightCommand = passCommand;
            } else if (turnPlayerId == GameMidlet.player.id) {
                ServerPacketWriter.getInstance().sendTwoBytes(swapFrom, cursor);
            }
            // Clearing swapping here stops the swap-back from being judged again when it arrives.
            swapping = false;
            swapFrom = -1;
        }
        // Gravity runs only while no cell is easing. velX / |velX| is velX's sign, so sideways
        // speed drops by one per tick toward ±1, and velY grows by 2. A gem lands when posY
        // reaches the resting y in flags.
        if (!hasMoving) {
            boolean isFalling = false;
            for (int j = 63; j >= 0; j--) {
                if (cells[j / 8][j % 8] == null
                        || !cells[j / 8][j % 8].falling)
                    continue;
                cells[j / 8][j % 8].posX += cells[j / 8][j % 8].velX;
                if (cells[j / 8][j % 8].velX > 1
                        || cells[j / 8][j % 8].velX < -1) {
                    cells[j / 8][j % 8].velX -= cells[j / 8][j % 8].velX / GameUtil
                            .absValue(cells[j / 8][j % 8].velX);
                }
                cells[j / 8][j % 8].posY += cells[j / 8][j % 8].velY;
                cells[j / 8][j % 8].velY += 2;
                if (cells[j / 8][j % 8].posY >= cells[j / 8][j % 8].flags) {
                    cells[j / 8][j % 8].posY =
                            (short) cells[j / 8][j % 8].flags;
                    cells[j / 8][j % 8].falling = false;
                    continue;
                }
                isFalling = true;
            }

            // Once nothing falls after an animation, the local turn is checked. A finished move
            // (endTurn) brings the commands back if hasPossibleMove finds a move, and otherwise
            // requests a reset. Without endTurn, autoCheck runs findMatches on the fallen gems.
            // animating is cleared either way, which reopens input.
            if (!isFalling && animating) {
                if (turnPlayerId == GameMidlet.player.id) {
                    if (endTurn) {
                        if (hasPossibleMove()) {
                            leftCommand = selectCommand;
                            rightCommand = passCommand;
                        } else {
                            ServerPacketWriter.getInstance().sendReset();
                        }
                        endTurn = false;
                    } else if (autoCheck) {
                        findMatches();
                    }
                }
                animating = false;
            }
        }
        // While clearTimer runs it rises by 2 per tick. At each multiple of 10, every cell of a
        // centred square of side 2 × (clearTimer / 10) becomes an effect and is set to -1. From 0
        // the squares are empty, 2×2, 4×4, 6×6 and 8×8 at 0, 10, 20, 30 and 40. Cells already at
        // -1 spawn nothing. At 50, dropGems closes the gaps.
        if (clearTimer != -1) {
            if (clearTimer % 10 == 0) {
                for (int row = 4 - clearTimer / 10; row < 4 + clearTimer / 10; row++) {
                    for (int col = 4 - clearTimer / 10; col < 4 + clearTimer / 10; col++) {
                        spawnEffect(cells[row][col].posX + 12, cells[row][col].posY + 12,
                                cells[row][col].frameId);
                        cells[row][col].frameId = -1;
                    }
                }
            }
            clearTimer += 2;
            if (clearTimer >= 50) {
                dropGems();
                clearTimer = -1;
            }
        }
        // Effects: flashes (count > 0) are removed two ticks after creation. Bursts fall under
        // gravity, advance flags as their frame up to 19, and go once below the screen.
        for (int k = 0; k < effects.size(); k++) {
            ActionItem effect;
            if ((effect = (ActionItem) effects.elementAt(k)).count > 0) {
                effect.count++;
                if (effect.count == 3) {
                    effects.removeElement(effect);
                    continue;
                }
            }

            if (effect.falling) {
                effect.posX += effect.velX;
                if (effect.velX > 1 || effect.velX < -1) {
                    effect.velX -= effect.velX / GameUtil.absValue(effect.velX);
                }
                effect.posY += effect.velY;
                effect.velY++;
                if (effect.state == 1 && effect.flags < 19) {
                    effect.flags++;
                }
                if (effect.posY + boardY > Display2.screenHeight) {
                    effects.removeElement(effect);
                }
            } else {
                // Homing particles keep their heading in velY and speed in kind. The bearing
                // negates y because screen y grows downward. The heading turns by turnRate in the
                // direction of state until within 10 of the bearing, then locks on and speed grows
                // by 2 per tick. >> 10 divides the products by 1024 to get the steps, and the
                // particle is removed once it is closer than one step.
                int bearing = GameUtil.angleOf(effect.targetX
                        - effect.posX, -(effect.targetY - effect.posY));
                if (GameUtil.absValue(bearing - effect.velY) > 10) {
                    effect.velY -= effect.turnRate * effect.state;
                    effect.velY = GameUtil.normalizeAngle(effect.velY);
                } else {
                    effect.velY = bearing;
                    effect.kind += 2;
                }
                // flags cycles 1 to 4 here and gives the drawn frame.
                if (effect.flags >= 4) {
                    effect.flags = 0;
                }
                effect.flags++;
                int stepX = (effect.kind * GameUtil
                        .cos(effect.velY)) >> 10;
                int stepY = -(effect.kind * GameUtil
                        .sin(effect.velY)) >> 10;
                if (GameUtil.distance(effect.posX, effect.posY,
                        effect.targetX, effect.targetY) >= effect.kind) {
                    effect.posX += stepX;
                    effect.posY += stepY;
                } else {
                    effects.removeElement(effect);
                }
            }
        }

        // Battler pass over the first two players: an attacker with moveState -1 within 10 pixels
        // of its targetX drives the attack sequence through turnCounter.
        for (int k = 0; k < 2; k++) {
            Battler battler;
            if ((battler = (Battler) GameScreen.players.elementAt(k)).moveState == -1
                    && GameUtil.absValue(battler.targetX - battler.posX) < 10) {
                // The attacker is back at its bar. The battler whose id equals winnerId gets
                // pose 10. The others play effect 9 unless winnerId is -1.
                if (turnCounter == -2) {
                    turnCounter = -1;
                    battler.moveState = 0;
                    if (battler.id == winnerId) {
                        battler.setPose((byte) 10);
                        battler.playEffect(10);
                    } else {
                        battler.action = 0;
                        if (winnerId != -1)
                            battler.playEffect(9);
                    }
                    comboReady = false;
                    if (battler.id == GameMidlet.player.id) {
                        battler.drawDirection = 0;
                    }
                } else if (battler.moveState == -1) {
                    // A charging battler throws a burst from its top on every sixth frame.
                    if (battler.charging && Display2.frameCount % 6 == 3) {
                        spawnBurst(battler.posX, battler.posY - battler.height, 0);
                    }
                    // On first arrival, every other battler plays effect 20 and takes action 4,
                    // both sides become engaged, and the attacker holds for 20 ticks, or 30 with
                    // comboReady. When the count passes 0, turnCounter becomes -2 and the attacker
                    // heads back to its bar; the branch above finishes the sequence there.
                    if (turnCounter == -1) {
                        for (int j = 0; j < 2; j++) {
                            Battler opponent;
                            if ((opponent = (Battler) GameScreen.players.elementAt(j)).id != battler.id) {
                                opponent.playEffect(20);
                                opponent.action = 4;
                                opponent.engaged = true;
                                battler.engaged = true;
                            }
                        }

                        turnCounter = 20;
                        if (comboReady) {
                            turnCounter = 30;
                        }
                    } else if (turnCounter >= 0) {
                        turnCounter--;
                        if (turnCounter == -1) {
                            turnCounter = -2;
                            if (battler.id == GameMidlet.player.id) {
                                battler.targetX = leftBarX;
                            } else {
                                battler.targetX = rightBarX;
                            }
                        }
                    }
                }
            }
            // Bars tween toward pending changes: each tick moves hp, then mp, by maxHp / 100 + 1
            // toward the delta without overshooting. With maxHp 250 the step is 3, so a delta of 7
            // is applied as 3, 3, 1. The +1 keeps the step at least 1, and mp uses the same
            // maxHp-based step.
            if (battler.hpDelta > 0) {
                int step = (battler.maxHp / 100) + 1;
                if (battler.hpDelta - step < 0) {
                    step = battler.hpDelta;
                }
                battler.hpDelta -= step;
                battler.hp += step;
            } else if (battler.hpDelta < 0) {
                int step = (battler.maxHp / 100) + 1;
                if (battler.hpDelta + step > 0) {
                    step = -battler.hpDelta;
                }
                battler.hp -= step;
                battler.hpDelta += step;
            }
            if (battler.mpDelta > 0) {
                int step = (battler.maxHp / 100) + 1;
                if (battler.mpDelta - step < 0) {
                    step = battler.mpDelta;
                }
                battler.mpDelta -= step;
                battler.mp += step;
            } else if (battler.mpDelta < 0) {
                int step = (battler.maxHp / 100) + 1;
                if (battler.mpDelta + step > 0) {
                    step = -battler.mpDelta;
                }
                battler.mp -= step;
                battler.mpDelta += step;
            }
        }
        // Popups lose one tick each update and are dropped at 0.
        for (int k = 0; k < popups.size(); k++) {
            ActionItem popup = (ActionItem) popups.elementAt(k);
            popup.count--;
            if (popup.count <= 0) {
                popups.removeElement(popup);
            }
        }

    }

    /**
     * Returns true as soon as a cell and the two cells named by one entry of rowOffsets and
     * colOffsets are all in bounds and share a frameId, which means one swap can complete a line.
     * Every slot has to exist, so fillBoard must have run.
     */
    final boolean hasPossibleMove() {
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                for (int i = 0; i < colOffsets.length; i++)
                    if (row + rowOffsets[i][0] >= 0
                            && row + rowOffsets[i][0] < 8
                            && row + rowOffsets[i][1] >= 0
                            && row + rowOffsets[i][1] < 8
                            && col + colOffsets[i][0] >= 0
                            && col + colOffsets[i][0] < 8
                            && col + colOffsets[i][1] >= 0
                            && col + colOffsets[i][1] < 8
                            && cells[row][col].frameId == cells[row
                            + rowOffsets[i][0]][col + colOffsets[i][0]].frameId
                            && cells[row][col].frameId == cells[row
                            + rowOffsets[i][1]][col + colOffsets[i][1]].frameId)
                        return true;
            }

        }

        return false;
    }

    /**
     * Turns a cleared gem of type kind at board point (x, y) into an effect tied to the turn
     * player. Types 0 and 4 make a falling burst and type 5 makes nothing. Type 1 sends one homing
     * particle to the battler's body, or to its shield icon when shield > 0. Types 2 and 3 send
     * three to the current end of its hp or mp fill, and other types send three toward (0, 0).
     * Nothing happens for -1 or when no battler has turnPlayerId.
     */
    private void spawnEffect(int x, int y, int kind)
    {
        if(kind == -1)
            return;
        Battler battler;
        if ((battler = GameScreen.findPlayer(turnPlayerId)) == null) {
            return;
        }
        int targetX = 0;
        int targetY = 0;
        switch(kind)
        {
        case 0:
            spawnBurst(x + boardX, y + boardY, 0);
            return;

        case 1:
            targetX = battler.posX;
            targetY = battler.posY - battler.height / 2;
            if (battler.shield > 0) {
                if (battler.id == GameMidlet.player.id) {
                    targetX = leftBarX - 20 - 7;
                } else {
                    targetX = rightBarX + 7 + 20;
                }
                targetY = battler.posY - 22;
            }
            break;
        case 5:
            return;
        case 4:
            spawnBurst(x + boardX, y + boardY, 4);
            return;
        case 2:
            if (battler.id == GameMidlet.player.id) {
                // The local fill edge: with Layout.scale 1 the bar ends 20 left of leftBarX and
                // the fill reaches hp * barLength / maxHp from its left end. barLength 40, hp 30
                // of 120 gives leftBarX - 20 - 40 + 10.
                targetX = (leftBarX - 20) - barLength + (battler.hp * barLength / battler.maxHp);
            } else {
                targetX = rightBarX + (barLength - (battler.hp * barLength / battler.maxHp)) + 20 - battler.hp * barLength / battler.maxHp;
            }
            targetY = battler.posY - 2 - 10 * Layout.scale;
            break;
        case 3:
            if (battler.id == GameMidlet.player.id) {
                targetX = (leftBarX - 20) - barLength + (battler.mp * barLength / battler.maxMp);
            } else {
                targetX = rightBarX + (barLength - (battler.mp * barLength / battler.maxMp)) + 20 - battler.hp * barLength / battler.maxHp;
            }
            targetY = battler.posY - 5 * Layout.scale;
            break;
        default:
            break;
        }
        ActionItem flash;
        (flash = new ActionItem(x + boardX, y + boardY)).count = 1;
        effects.addElement(flash);

        // Type 1 gets one particle, the rest three. Each starts beside the cell along heading velX
        // ± 90, the side chosen by state, so update turns it toward the target along a curve; kind
        // is its starting speed.
        for (int i = 0; i < (kind != 1 ? 3 : 1); i++) {
            ActionItem particle;
            (particle = new ActionItem(x + boardX, y + boardY)).lastValue = (short) kind;
            particle.flags = GameUtil.randomInt(3);
            particle.velX = GameUtil.angleOf(targetX - x, -(targetY - y));
            particle.state = (byte) GameUtil.randomChoice(-1, 1);
            particle.velY = GameUtil.normalizeAngle(particle.velX + particle.state * 90);
            int offsetX = (10 * GameUtil.cos(particle.velY)) >> 10;
            int offsetY = (-(10 * GameUtil.sin(particle.velY))) >> 10;
            particle.targetX = (short) targetX;
            particle.targetY = (short) targetY;
            particle.posX += offsetX;
            particle.posY += offsetY;
            particle.flags = 0;
            particle.kind = (byte) (4 + GameUtil.randomInt(4));
            particle.turnRate = (short) (10 + GameUtil.randomInt(5));
            effects.addElement(particle);
        }


        return;
    }

    /**
     * Adds a flash and three falling particles at screen point (x, y), each with a random sideways
     * speed of random sign and an upward start speed. kind is kept for drawing, and -1 suppresses
     * the burst; state 1 lets update advance the frame counter.
     */
    private void spawnBurst(int x, int y, int kind)
    {
        if(kind == -1)
            return;
        ActionItem flash;
        (flash = new ActionItem(x, y)).count = 1;
        effects.addElement(flash);

        for(int j = 0; j < 3; j++)
        {
            int sign = GameUtil.randomChoice(-1, 1);
            ActionItem particle;
            (particle = new ActionItem(x, y)).falling = true;
            particle.flags = GameUtil.randomInt(3);
            particle.velX = sign * (GameUtil.randomInt(100) / 10);
            particle.velY = -GameUtil.randomInt(100) / 10;
            particle.kind = (byte)kind;
            particle.state = 1;
            particle.count = 0;
            effects.addElement(particle);
        }


        return;
    }

    /**
     * Tells whether cell i, with its current gem, sits in a line of three for any in-bounds
     * swapColOffsets/swapRowOffsets shape. It returns false with no origin or while gems fall.
     * Example: i = 19 (row 2, col 3) matches through shape 4 when cells 18 and 20 hold its gem.
     */
    private boolean wouldMatch(int i)
    {
        if(swapFrom == -1 || animating)
            return false;
        for(int k = 0; k < swapColOffsets.length; k++)
            if(i / 8 + swapRowOffsets[k][0] >= 0 && i / 8 + swapRowOffsets[k][0] < 8 && i / 8 + swapRowOffsets[k][1] >= 0 && i / 8 + swapRowOffsets[k][1] < 8 && i % 8 + swapColOffsets[k][0] >= 0 && i % 8 + swapColOffsets[k][0] < 8 && i % 8 + swapColOffsets[k][1] >= 0 && i % 8 + swapColOffsets[k][1] < 8 && cells[i / 8][i % 8].frameId == cells[i / 8 + swapRowOffsets[k][0]][i % 8 + swapColOffsets[k][0]].frameId && cells[i / 8][i % 8].frameId == cells[i / 8 + swapRowOffsets[k][1]][i % 8 + swapColOffsets[k][1]].frameId)
                return true;

        return false;
    }

    /**
     * A press inside the board with no origin set moves the cursor to that cell and arms a drag.
     * While select is offered and nothing moves, a drag over half a cell swaps with a neighbour:
     * negative dx with the right one, positive dx the left, negative dy the one below, positive dy
     * the one above. Release disarms. Key codes 2, 4, 6 and 8 then move the cursor up, left, right
     * or down.
     */
    public final void handleInput()
    {
        super.handleInput();
        if(Display2.pointerPressed && Display2.isPointerInside(boardX, boardY, cellSize << 3, cellSize << 3) && swapFrom == -1)
        {
            Display2.pointerPressed = false;
            touchPending = true;
            int col = (Display2.pointerX - boardX) / cellSize;
            // / binds before <<. With boardX 8, boardY 10 and 16-pixel cells, a press at (45, 60)
            // gives col 2 and row 3, so cursor 26.
            cursor = ((Display2.pointerY - boardY) / cellSize << 3) + col;
        }
        if(!swapping && !animating && leftCommand == selectCommand && leftCommand != GameScreen.emptyCommand && touchPending)
        {
            if(Display2.pointerDragged)
            {
                int dx = Display2.dragDeltaX();
                int dy = Display2.dragDeltaY();
                if(dx < -cellSize / 2)
                {
                    if(cursor % 8 < 7)
                    {
                        swapFrom = cursor;
                        cursor++;
                        touchPending = false;
                        swapCells();
                    }
                } else
                if(dx > cellSize / 2)
                {
                    if(cursor % 8 > 0)
                    {
                        swapFrom = cursor;
                        cursor--;
                        touchPending = false;
                        swapCells();
                    }
                } else
                if(dy < -cellSize / 2)
                {
                    if(cursor / 8 < 7)
                    {
                        swapFrom = cursor;
                        cursor += 8;
                        touchPending = false;
                        swapCells();
                    }
                } else
                if(dy > cellSize / 2 && cursor >= 8)
                {
                    swapFrom = cursor;
                    cursor -= 8;
                    touchPending = false;
                    swapCells();
                }
            }
            if(Display2.pointerReleased)
            {
                Display2.pointerReleased = false;
                touchPending = false;
            }
        }
        // swapCells returns at once without an origin, so without a selection the keys only move
        // the cursor.
        if(GameScreen.active && leftCommand != GameScreen.emptyCommand)
        {
            if(Display2.isKeyPressed(2))
            {
                if(swapping || animating)
                    return;
                if(cursor >= 8)
                    cursor -= 8;
                swapCells();
            } else
            if(Display2.isKeyPressed(4))
            {
                if(swapping || animating)
                    return;
                if(cursor % 8 > 0)
                    cursor--;
                swapCells();
            } else
            if(Display2.isKeyPressed(6))
            {
                if(swapping || animating)
                    return;
                if(cursor % 8 < 7)
                    cursor++;
                swapCells();
            } else
            if(Display2.isKeyPressed(8))
            {
                if(swapping || animating)
                    return;
                if(cursor / 8 < 7)
                    cursor += 8;
                swapCells();
            }
        }
    }

    /**
     * Exchanges the gem type and drawn position of the cursor cell and the origin cell. Both are
     * then set to state 1, so update eases each from the other's spot toward its own
     * targetX/targetY and the gems are seen trading places. Commands stay hidden and swapping
     * stays set until update judges the result. Nothing happens with no origin or while gems fall.
     */
    final void swapCells()
    {
        if(swapFrom == -1 || animating)
        {
            return;
        } else
        {
            leftCommand = GameScreen.emptyCommand;
            rightCommand = null;
            swapping = true;
            touchPending = false;

            ActionItem target = cells[cursor / 8][cursor % 8];
            ActionItem source = cells[swapFrom / 8][swapFrom % 8];
            int savedX = target.posX;
            int savedY = target.posY;
            short savedFrame = target.frameId;
            target.posX = source.posX;
            target.posY = source.posY;
            target.frameId = source.frameId;
            source.posX = (short) savedX;
            source.posY = (short) savedY;
            source.frameId = savedFrame;
            source.state = 1;
            target.state = 1;
            return;
        }
    }

    /**
     * Marks as enabled every cell in a horizontal or vertical run of three or more equal gems; a
     * -2 slot does not start a run. If any were marked, the whole grid goes to the server. With no
     * mark and restartPending set, the turn ends through clearSelection instead. Example: cells
     * 10, 11 and 12 equal and 13 different give runLength 2 at pos 10, which marks 10 to 12. A
     * later start inside the run only marks the same cells again.
     */
    final void findMatches()
    {
        boolean needReset = false;
        for(int pos = 0; pos < 64; pos++)
        {
            if(cells[pos / 8][pos % 8].frameId == -2)
                continue;
            int runLength = 0;
            for(int next = pos + 1; next % 8 < 8 && next < 64 && next / 8 == pos / 8;)
            {
                if(cells[pos / 8][pos % 8].frameId != cells[next / 8][next % 8].frameId)
                    break;
                next++;
                runLength++;
            }

            if(runLength > 1)
            {
                for(int next = pos; next < pos + runLength + 1; next++)
                {
                    cells[next / 8][next % 8].enabled = true;
                    needReset = true;
                }

            }
            runLength = 0;
            int next = pos + 8;
            while(next < 64 && next % 8 == pos % 8 && cells[pos / 8][pos % 8].frameId == cells[next / 8][next % 8].frameId)
            {
                next += 8;
                runLength++;
            }
            if(runLength > 1)
            {
                // (runLength + 1 << 3) is (runLength + 1) * 8, the span of the vertical run in pos
                // steps.
                for(int next2 = pos; next2 < pos + (runLength + 1 << 3); next2 += 8)
                {
                    cells[next2 / 8][next2 % 8].enabled = true;
                    needReset = true;
                }

            }
        }

        if(needReset)
            ServerPacketWriter.getInstance().sendChangedCells(cells);
        else
        if(restartPending)
        {
            restartPending = false;
            clearSelection();
        }
    }

    /**
     * Closes the gaps left by -1 cells, column by column from the bottom. For a gap at row r, each
     * cell from r up to row 1 takes the gem type and current y of the cell above and gets resting
     * y row * cellSize. Cells not yet falling get an upward kick of 4, 5, 6... going up the
     * column. Row 0 becomes a -2 slot placed 24 pixels higher. Gaps at rows 5 and 6 leave -2 at
     * rows 0 and 1.
     */
    private void dropGems()
    {
        for(int col = 0; col < 8; col++)
        {
            for(int row = 7; row >= 0; row--)
                if(cells[((row << 3) + col) / 8][((row << 3) + col) % 8].frameId == -1)
                {
                    int kick = 4;
                    animating = true;
                    for(int l = (row << 3) + col; l / 8 > 0; l -= 8)
                    {
                        cells[l / 8][l % 8].frameId = cells[(l - 8) / 8][(l - 8) % 8].frameId;
                        cells[l / 8][l % 8].flags = (l / 8) * cellSize;
                        if(!cells[l / 8][l % 8].falling)
                        {
                            cells[l / 8][l % 8].velY = -kick;
                            kick++;
                            cells[l / 8][l % 8].falling = true;
                        }
                        cells[l / 8][l % 8].posY = cells[(l - 8) / 8][(l - 8) % 8].posY;
                    }

                    cells[0][((row << 3) + col) % 8].frameId = -2;
                    cells[0][((row << 3) + col) % 8].flags = 0;
                    if(!cells[0][((row << 3) + col) % 8].falling)
                    {
                        cells[0][((row << 3) + col) % 8].velY = -kick;
                        cells[0][((row << 3) + col) % 8].falling = true;
                        cells[0][((row << 3) + col) % 8].posY = 0;
                    }
                    cells[0][((row << 3) + col) % 8].posY -= 24;
                    // row++ offsets the loop's row--, so the same row is checked again in case a
                    // gap moved into it.
                    row++;
                }

        }

    }

    /**
     * The superclass paints after the board scene, so its output lands on top.
     */
    public final void paint(Graphics g)
    {
        paintScene(g);
        super.paint(g);
    }

    /**
     * Before a match starts only the waiting text is drawn. Otherwise drawing is in board
     * coordinates: popups below the grid, then, clipped to the grid plus half a cell, the cursor
     * frame and every gem with frameId >= 0, so -1 and -2 slots stay blank. Back in screen
     * coordinates come the battlers on screens over 160 wide, the bars, the countdown and the
     * effects.
     */
    public final void paintScene(Graphics g)
    {
        super.paintScene(g);
        if(!GameScreen.active)
        {
            paintBackground(g);
            return;
        }
        Display2.resetGraphics(g);
        g.translate(boardX, boardY);
        if(Catalog.getImage((short)876).id != -1)
        {
            for(int i = 0; i < popups.size(); i++)
            {
                ActionItem popup = (ActionItem)popups.elementAt(i);
                // Popup slots are 17 pixels apart: from the left for the local player's, mirrored
                // from the right for others; the icon is row frameId * 16 of the strip.
                int x = i * 17 - cellSize / 2 + 8;
                if(popup.flags != GameMidlet.player.id)
                    x = (cellSize << 3) - i * 17 + cellSize / 2 - 8;
                g.drawRegion(Catalog.getImage((short)876).image, 0, popup.frameId << 4, 16, 16, 0, x, (cellSize << 3) + cellSize, 3);
                Display2.smallFont.drawString(g, "" + popup.kind, x, (cellSize << 3) + cellSize - Layout.fontHeight / 2, 2);
            }

        }
        g.setClip(-cellSize / 2, -cellSize / 2, (cellSize << 3) + cellSize, (cellSize << 3) + cellSize);
        // On the local turn the cursor frame is skipped one frame in ten as a blink; with an
        // origin chosen, the image's second frame alternates in 3-frame spells.
        if(cursor >= 0 && cells[cursor / 8][cursor % 8] != null && (turnPlayerId != GameMidlet.player.id || Display2.frameCount % 10 != 5))
        {
            ServerImage material = Catalog.getImage((short) (Display2.canvasHeight > 250 ? 878 : 879));
            if (material.id != -1)
            {
                int frame = (swapFrom != -1 && Display2.frameCount % 6 < 3) ? 1 : 0;
                g.drawRegion(material.image, 0, cellSize * frame, cellSize, cellSize, 0, cells[cursor / 8][cursor % 8].posX, cells[cursor / 8][cursor % 8].posY, 0);
            }
        }
        ServerImage icons = Catalog.getImage((short) (Display2.canvasHeight > 250 ? 875 : 876));
        if (icons.id != -1)
        {
            for (int r = 0; r < 8; r++)
            {
                for (int c = 0; c < 8; c++)
                {
                    if (cells[r][c] != null && cells[r][c].frameId >= 0)
                        g.drawRegion(icons.image, 0, tileSize * cells[r][c].frameId, tileSize, tileSize, 0, cells[r][c].posX, cells[r][c].posY, 0);
                }
            }
        }
        Display2.resetGraphics(g);
        if(Display2.screenWidth > 160)
            paintBackground(g);
        paintBars(g);
        Display2.resetGraphics(g);
        String s = "";
        if(GameScreen.turnDeadline != 0L)
        {
            // currentTime is before the deadline while time remains, so the negated quotient is
            // whole seconds left: 7500 ms left prints 7.
            long secondsLeft = (GameScreen.currentTime - GameScreen.turnDeadline) / 1000L;
            s = s + -secondsLeft;
        }
        Display2.font.drawString(g, s, boardX + ((cellSize << 3) / 2), boardY + (cellSize << 3) + Display2.font.getHeight() + 2, 2);
        paintPanelEffects(g);
    }

    /**
     * Draws a 10 × 10 checkerboard starting one cell up and left of the board, clipped to half a
     * cell around the grid, so the board gets a half-cell border outlined by two nested
     * rectangles.
     */
    public final void paintGrid(Graphics g)
    {
        int i = 0;
        int j = 0;
        g.setClip(boardX - cellSize / 2, boardY - cellSize / 2, (cellSize << 3) + cellSize + 1, (cellSize << 3) + cellSize + 1);
        for(i = 0; i < 10; i++)
        {
            for(j = 0; j < 10; j++)
            {
                if(j % 2 == i % 2)
                    g.setColor(0x4f4f4f);
                else
                    g.setColor(0x292929);
                g.fillRect((boardX - cellSize) + i * cellSize, (boardY + j * cellSize) - cellSize, cellSize, cellSize);
            }
        }

        g.setColor(0);
        g.drawRect(boardX - cellSize / 2, boardY - cellSize / 2, (cellSize << 3) + cellSize, (cellSize << 3) + cellSize);
        g.drawRect((boardX - cellSize / 2) + 1, (boardY - cellSize / 2) + 1, ((cellSize << 3) + cellSize) - 2, ((cellSize << 3) + cellSize) - 2);
    }

    /**
     * For each of the first two battlers: a glow while an attack sequence runs and it stands at
     * action 0 (another image with comboReady), its name, hp and mp numbers, shield icon and
     * value, and two bars. The opponent's fill is shifted right by the empty part: barLength 40
     * with hp 30 of 120 starts it 30 pixels in, so it grows from the right end.
     */
    private void paintBars(Graphics g)
    {
        int hpFillX = 0;
        int mpFillX = 0;
        for(int k = 0; k < 2; k++)
        {
            int barX = 0;
            int iconOffset = 0;
            int hpGainX = 0;
            int mpGainX = 0;
            int shieldIconX = 0;
            int shieldTextX = 0;
            int labelAlign = 0;
            Battler battler = (Battler)GameScreen.players.elementAt(k);
            if(turnCounter != -1 && battler.moveState == -1 && battler.action == 0)
            {
                ServerImage glow = Catalog.getImage((short) (comboReady ? 882 : 881));
                if (glow.id != -1)
                {
                    g.drawRegion(
                            glow.image,
                            0,
                            (48 * Layout.scale)
                            * (Display2.frameCount % 6 < 3 ? 0
                            : 1), 48
                            * Layout.scale, 48
                            * Layout.scale, 0,
                            battler.posX, battler.posY
                            - battler.height / 2, 3);
                }
            }
            if (battler.id == GameMidlet.player.id) {
                barX = leftBarX
                        - (10 + 10
                        * Layout.scale + barLength);
                hpFillX = (mpFillX = hpGainX = mpGainX = 0);
                iconOffset = -2;
                labelAlign = 1;
                shieldIconX = barLength - 7;
                shieldTextX = barLength - 16 * Layout.scale;
                if (Display2.screenWidth > 160)
                    Display2.smallFont
                            .drawString(
                                    g,
                                    "" + battler.getName()
                                    + " " + Text.suffix(),
                                    barX + barLength, battler.posY,
                                    1);
            } else {
                barX = rightBarX
                        + (10 + 10 * Layout.scale);
                hpFillX += barLength
                        - (battler.hp * barLength)
                        / battler.maxHp;
                mpFillX += barLength - (battler.mp * barLength)
                        / battler.maxMp;
                hpGainX = barLength
                        - ((battler.hp + battler.hpDelta) * barLength)
                        / battler.maxHp;
                mpGainX = barLength
                        - ((battler.mp + battler.mpDelta) * barLength)
                        / battler.maxMp;
                iconOffset = barLength + 2;
                labelAlign = 0;
                shieldIconX = 8;
                shieldTextX = 16 * Layout.scale;
                if (Display2.screenWidth > 160) {
                    Display2.smallFont.drawString(g,
                            "" + battler.getName() + " "
                            + Text.suffix(), barX, battler.posY, 0);
                }
            }

            Display2.smallFont.drawString(g, "" + battler.hp, barX + iconOffset,
                    (battler.posY - (Layout.fontHeight << 1) + 3 * Layout.scale) - Layout.fontHeight
                    / 2, labelAlign);
            Display2.smallFont.drawString(g, "" + battler.mp, barX + iconOffset,
                    (battler.posY - Layout.fontHeight + 3 * Layout.scale)
                    - Layout.fontHeight / 2, labelAlign);
            // The shield shows steadily while shield > 0 and blinks while shieldBlink runs; that
            // counter only counts down on frames where it is drawn.
            if ((battler.shield > 0 && battler.shieldBlink <= 0)
                    || (battler.shieldBlink > 0 && Display2.frameCount % 6 < 3)) {
                Catalog.draw(g, 880, barX + shieldIconX,
                        battler.posY - Layout.fontHeight * 3, 3);

                Display2.smallFont.drawString(g, "" + battler.shield, barX + shieldTextX,
                        (battler.posY - Layout.fontHeight * 3)
                        - Layout.fontHeight / 2, labelAlign);
                if (battler.shieldBlink > 0) {
                    battler.shieldBlink--;
                }
            }
            if (battler.hpDelta == 0 || Display2.frameCount % 6 < 3) {
                g.setColor(0);
            } else {
                g.setColor(0x1d1e1e);
            }
            g.fillRect(barX, battler.posY - (Layout.fontHeight << 1),
                    barLength, 6 * Layout.scale);
            g.fillRect(barX, battler.posY - Layout.fontHeight,
                    barLength, 6 * Layout.scale);
            // A pending gain is drawn first, at the width the bar will reach, so the hp fill drawn
            // over it leaves the gain visible past its end.
            if (battler.hpDelta > 0) {
                g.setColor(16583178);
                g.fillRect(barX + hpGainX, battler.posY - 4
                        - (10 * Layout.scale), (battler.hp + battler.hpDelta)
                        * barLength / battler.maxHp, 6 * Layout.scale);
            }
            if (battler.hpDelta == 0 || Display2.frameCount % 6 < 3) {
                g.setColor(0xff0000);
            } else {
                g.setColor(0xff5959);
            }
            g.fillRect(barX + hpFillX, battler.posY - (Layout.fontHeight << 1),
                    (battler.hp * barLength) / battler.maxHp, 6 * Layout.scale);
            g.setColor(0xd7b7b9);
            g.drawRect(barX, battler.posY - (Layout.fontHeight << 1),
                    barLength, 6 * Layout.scale);
            g.drawRect(barX, battler.posY - Layout.fontHeight,
                    barLength, 6 * Layout.scale);
            if (battler.mpDelta > 0) {
                g.setColor(0x398dff);
                g.fillRect(barX + mpGainX,
                        (battler.posY - Layout.fontHeight) + 1, (battler.mp + battler.mpDelta)
                        * barLength / battler.maxMp, 6 * Layout.scale - 1);
            }
            if ((battler.mpDelta != 0 || battler.charging)
                    && Display2.frameCount % 6 >= 3) {
                g.setColor(6799871);
            } else {
                g.setColor(0x0490ef);
            }
            g.fillRect(barX + mpFillX, (battler.posY - Layout.fontHeight) + 1,
                    (battler.mp * barLength) / battler.maxMp, 6 * Layout.scale - 1);
        }

    }

    /**
     * Flashes use a catalog image. Bursts show frame flags / 5, 0 to 3 as flags climbs to 19.
     * Homing particles show flags / 2 + 1, frames 1 to 3 as flags cycles 1 to 4.
     */
    private void paintPanelEffects(Graphics g)
    {
        for(int j = 0; j < effects.size(); j++)
        {
            ActionItem eff;
            if((eff = (ActionItem)effects.elementAt(j)).count > 0)
            {

                Catalog.draw(g, 877, eff.posX, eff.posY, 3);
            } else
            if(eff.falling)
                spriteSheet.drawFrame(eff.flags / 5, eff.posX, eff.posY, 0, 3, g);
            else
            if(eff.kind >= 0)
                spriteSheet.drawFrame(eff.flags / 2 + 1, eff.posX, eff.posY, 0, 3, g);
        }

    }

    /**
     * Applies the server's outcome of a move. It marks the listed cells, tallies them per gem type
     * into popups on tall screens, clears every marked cell into an effect, compacts columns, then
     * writes the new types (fills[i].mode at pos fills[i].z). It shows the combo and extra texts,
     * starts the turn player's attack on each other battler with damage > 0, and clears pending
     * input.
     */
    public final void applyResult(byte[] changedCells, Point3[] fills, byte combo, Vector popupTexts)
    {
        for(int i = 0; i < changedCells.length; i++)
        {
            cells[changedCells[i] / 8][changedCells[i] % 8].enabled = true;
            // On screens taller than 300 each cleared gem adds 20 ticks and one to its type's
            // popup, or opens a new popup with 40 ticks and count 1 owned by the turn player.
            if(Display2.screenHeight > 300)
            {
                boolean found = false;
                for(int j = 0; j < popups.size(); j++)
                {
                    ActionItem popup;
                    if ((popup = (ActionItem) popups.elementAt(j)).frameId == cells[changedCells[i] / 8][changedCells[i] % 8].frameId) {
                        popup.count += 20;
                        found = true;
                        popup.kind++;
                        break;
                    }
                }

                if(!found)
                {
                    ActionItem popup;
                    (popup = new ActionItem()).frameId = cells[changedCells[i] / 8][changedCells[i] % 8].frameId;
                    popup.count = 40;
                    popup.kind = 1;
                    popup.flags = turnPlayerId;
                    popups.addElement(popup);
                }
            }
        }

        // Cells that findMatches marked are also still enabled, so they are cleared along with the
        // listed ones.
        int r = 0;
        int c = 0;
        for(r = 0; r < 8; r++)
        {
            for(c = 0; c < 8; c++)
                if(cells[r][c].enabled)
                {
                    cells[r][c].enabled = false;
                    spawnEffect(cells[r][c].posX + 12, cells[r][c].posY + 12, cells[r][c].frameId);
                    cells[r][c].frameId = -1;
                }

        }

        // dropGems runs before the fills, so each fill writes into the grid as it stands after the
        // shift.
        dropGems();
        for(int i = 0; i < fills.length; i++)
        {
            int pos = fills[i].z;
            cells[pos / 8][pos % 8].frameId = fills[i].mode;
        }

        if(combo > 1)
        {
            Display2.addFloatingText("Combo x" + combo, Display2.centerX, Display2.centerY, 1, 20);
        }
        if (popupTexts.size() > 0) {
            for (int i = 0; i < popupTexts.size(); i++) {
                Display2.addFloatingText((String) popupTexts.elementAt(i),
                        Display2.centerX, Display2.centerY + 40, 1,
                        i * 30);
            }
        }

        for(int k = 0; k < 2; k++)
        {
            Battler battler;
            (battler = (Battler)GameScreen.players.elementAt(k)).animDelay = 4;
            // For each other battler that took damage, the turn player's attack is started toward
            // it unless moveState is already -1. Setting -1 hands the rest to update's attack
            // sequence, and a shielded target blinks its shield for 20 frames.
            if(battler.id == turnPlayerId || battler.damage <= 0)
                continue;
            Battler attacker;
            if ((attacker = GameScreen.findPlayer(turnPlayerId)).moveState != -1) {
                attacker.attack(battler.posX, battler.posY);
            }

            attacker.moveState = -1;
            if(battler.shield > 0)
                battler.shieldBlink = 20;
        }

        Display2.clearInput();
    }

    /**
     * No match is active on entry, so paintScene shows the waiting text; the winner is cleared and
     * every battler is reset.
     */
    public final void onEnter()
    {
        super.onEnter();
        int i = 0;
        GameScreen.active = false;
        showingDialog = false;
        TextListPanel.getInstance().activate();
        winnerId = -1;
        for(i = 0; i < GameScreen.players.size(); i++)
        {
            ((Battler)GameScreen.players.elementAt(i)).reset();
            ((Battler)GameScreen.players.elementAt(i)).animDelay = 4;
        }

    }

    /**
     * Shows the given lines in the shared text panel. Height fits the lines plus margins and title
     * bar; width fits the widest line plus 20, at least 176, or 240 × scale on screens at least
     * 240 wide. The panel is centred and sits 10 pixels above the soft keys, while the board ends
     * the turn, stops the timer and shows the wait command.
     */
    public final void showDialog(Vector text)
    {
        TextListPanel panel = TextListPanel.getInstance();
        panel.label = "";
        panel.titleWidth = Display2.menuFont.stringWidth(panel.label) + 20 * Layout.scale;
        if (panel.titleWidth < 50 + 20 * Layout.scale) {
            panel.titleWidth = 50 + 20 * Layout.scale;
        }
        panel.items = text;
        panel.height = panel.items.size() * Layout.rowHeight + (Layout.margin << 1) + 10 + TitleBar.height;
        panel.width = 0;
        for (int i = 0; i < panel.items.size(); i++) {
            String line = (String) panel.items.elementAt(i);
            if (Display2.menuFont.stringWidth(line) + 20 > panel.width) {
                panel.width = Display2.menuFont.stringWidth(line) + 20;
            }
        }
        if (panel.width < 176) {
            panel.width = 176;
        }
        if (Display2.screenWidth >= 240 && panel.width < 240 * Layout.scale) {
            panel.width = 240 * Layout.scale;
        }
        panel.x = (Display2.screenWidth - panel.width) / 2;
        panel.offsetY = Display2.screenHeight - Display2.softKeyHeight - panel.height - 10;
        TextListPanel.getInstance().leftCommand = new MenuItem(Text.ok, -1, this);
        leftCommand = GameScreen.waitCommand;
        rightCommand = null;
        turnPlayerId = -1;
        GameScreen.stopTimer();
        overlay = null;
        showingDialog = true;
        panel.activate();
    }

    /**
     * Overwrites every gem type in place without animation; the slots must already exist from
     * fillBoard.
     */
    public final void setBoard(byte[][] gemTypes)
    {
        for (int r = 7; r >= 0; r--) {
            for (int c = 7; c >= 0; c--) {
                cells[r][c].frameId = gemTypes[r][c];
            }
        }
    }
}
