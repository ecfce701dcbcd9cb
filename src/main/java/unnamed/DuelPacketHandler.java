/*
 * Receives the duel gem-board game's network packets and applies them to the shared GameScreen,
 * RoomInfo, Battler and GemBoard state. registerHandler selects game type 2, registers the
 * GemBoard singleton as screen 2 and sets the static instance as the NetworkClient's listener,
 * replacing any earlier one. It must therefore run before duel packets arrive. onPacket first
 * reads two header bytes for GameScreen.acceptsPacket and drops the packet if they are refused. It
 * then switches on the command and reads each field from packet.data in wire order. Any exception
 * while reading or applying is printed and swallowed, and fields set before the failure stay in
 * place.
 */
package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class DuelPacketHandler extends PacketBase implements PacketListener {
    /**
     * Created eagerly in the static initialiser, so the listener exists before registerHandler
     * installs it.
     */
    private static DuelPacketHandler instance;

    static {
        instance = new DuelPacketHandler();
    }

    public static void registerHandler() {
        GameScreen.gameType = 2;
        // Resets the item menu's selection to 0 for the new game.
        ItemMenu.selection = 0;
        ScreenRegistry.register(2, GemBoard.getInstance());
        NetworkClient.getInstance().listener = instance;
    }

    public void onPacket(Packet packet) {
        try {
            // Both header bytes are consumed here, and each command's own fields start right after
            // them.
            if (GameScreen.acceptsPacket(packet.data.readByte(), packet.data.readByte())) {
                switch (packet.command) {
                    // 2 answers the join: room, seat, then the players (id, name). The room's
                    // screen shows and waits for 20. The player at the seat is the local player.
                    case 2:
                        RoomInfo.roomId = packet.data.readByte();
                        RoomInfo.seatId = packet.data.readByte();
                        // The player list is rebuilt from scratch, and the count read from the
                        // packet drives the loop.
                        GameScreen.players.removeAllElements();
                        GameScreen.playerCount = packet.data.readByte();
                        for (int i = 0; i < GameScreen.playerCount; ++i) {
                            // Reusing GameMidlet.player for the local seat puts that same object
                            // in the list, so later id lookups update it directly; other seats get
                            // fresh Battlers.
                            Battler joined = i == RoomInfo.seatId ? GameMidlet.player : new Battler();
                            joined.id = packet.data.readInt();
                            joined.name = packet.data.readUTF();
                            GameScreen.players.addElement(joined);
                        }
                        GameScreen.waiting = true;
                        GameScreen.battleStarted = false;
                        ScreenRegistry.get(GameScreen.gameType).show();
                        break;
                    // Replaces the grid with 64 bytes sent row by row, eight cells per row.
                    case 71:
                        byte[][] boardData = new byte[8][];
                        for (int i = 0; i < 8; ++i) {
                            boardData[i] = new byte[8];
                        }
                        for (int row = 0; row < 8; ++row) {
                            for (int col = 0; col < 8; ++col) {
                                boardData[row][col] = packet.data.readByte();
                            }
                        }
                        GemBoard.getInstance().setBoard(boardData);
                        break;
                    case 20:
                        // Starts the battle: time limit, starting player id, the 64-cell grid row
                        // by row, then two player records of id, energy, hp, mp and max mp.
                        byte timeLimit = packet.data.readByte();
                        int startPlayerId = packet.data.readInt();
                        byte[][] initialBoard = new byte[8][8];
                        for (int row = 0; row < 8; ++row) {
                            for (int col = 0; col < 8; ++col) {
                                initialBoard[row][col] = packet.data.readByte();
                            }
                        }
                        for (int i = 0; i < 2; ++i) {
                            int playerId = packet.data.readInt();
                            // If findPlayer yields null, the next line throws and the catch below
                            // abandons the rest of the packet.
                            Battler player = GameScreen.findPlayer(playerId);
                            player.energy = packet.data.readShort();
                            player.mpDelta = 0;
                            player.hpDelta = 0;
                            player.hp = packet.data.readShort();
                            // The received hp is also the max, so each battle starts at full
                            // health; max mp is sent separately.
                            player.maxHp = player.hp;
                            player.mp = packet.data.readShort();
                            player.maxMp = packet.data.readShort();
                            // Doubles drawScale; case 51 halves it again at the payout.
                            player.drawScale += player.drawScale;
                            player.direction = 4;
                        }
                        GemBoard startBoard = GemBoard.getInstance();
                        // State is cleared before the turn fields are set. fillBoard runs last,
                        // with the received grid.
                        BaseScreen.resetAll();
                        startBoard.clearState();
                        startBoard.gameOver = false;
                        startBoard.turnPlayerId = startPlayerId;
                        GameScreen.turnSeconds = timeLimit;
                        startBoard.leftCommand = null;
                        startBoard.rightCommand = null;
                        startBoard.winnerId = -1;
                        // turnSeconds is in seconds: a limit of 30 puts the deadline 30000 ms
                        // ahead.
                        GameScreen.turnDeadline = System.currentTimeMillis() + GameScreen.turnSeconds * 1000;
                        // endTurn is set only when the local player moves first.
                        if (GameMidlet.player.id == startBoard.turnPlayerId) {
                            startBoard.endTurn = true;
                        }
                        startBoard.layout();
                        startBoard.positionBars();
                        GameScreen.battleStarted = true;
                        startBoard.swapFrom = -1;
                        startBoard.fillBoard(initialBoard);
                        main.Display2.refreshScreen();
                        break;
                    case 21:
                        // A swap carries the mover id and two board positions, and is ignored once
                        // the game is over.
                        int attacker = packet.data.readInt();
                        byte pos1 = packet.data.readByte();
                        byte pos2 = packet.data.readByte();
                        GemBoard moveBoard = GemBoard.getInstance();
                        if (!moveBoard.gameOver) {
                            Actor moveActor = GameScreen.findPlayer(attacker);
                            // A mover left in state 4 goes back to state 0 when its swap arrives.
                            if (moveActor != null && moveActor.state == 4) {
                                moveActor.state = 0;
                            }
                            // For the local player's own move the packet only marks the move made
                            // and confirmed; no swap is applied from it.
                            if (attacker == GameMidlet.player.id) {
                                moveBoard.moveMade = true;
                                moveBoard.onOwnMove();
                                moveBoard.moveConfirmed = true;
                                break;
                            }
                            // For any other mover the swap is replayed: the left soft key becomes
                            // boardCommand, the right is removed, swapFrom and cursor take the two
                            // positions, and swapCells runs on them.
                            moveBoard.leftCommand = GameScreen.boardCommand;
                            moveBoard.rightCommand = null;
                            moveBoard.swapFrom = pos1;
                            moveBoard.cursor = pos2;
                            moveBoard.swapCells();
                            // Mover id -1 still swaps, then clears the selection afterward.
                            if (attacker == -1) {
                                moveBoard.selecting = false;
                                moveBoard.swapFrom = -1;
                            }
                        }
                        break;
                    case 64:
                        // Match result: count, then a type, z and mode byte per match; then combo
                        // level, special gem names and two battler records.
                        byte matchCount = packet.data.readByte();
                        byte[] matchTypes = new byte[matchCount];
                        Point3[] matchPositions = new Point3[matchCount];
                        for (int i = 0; i < matchCount; ++i) {
                            matchPositions[i] = new Point3();
                            matchTypes[i] = packet.data.readByte();
                            matchPositions[i].z = packet.data.readByte();
                            matchPositions[i].mode = packet.data.readByte();
                        }
                        byte comboLevel = packet.data.readByte();
                        byte specialGemCount = packet.data.readByte();
                        Vector specialGemNames = new Vector();
                        for (int i = 0; i < specialGemCount; ++i) {
                            specialGemNames.addElement(packet.data.readUTF());
                        }
                        for (int i = 0; i < 2; ++i) {
                            int pid = packet.data.readInt();
                            Battler battler = GameScreen.findPlayer(pid);
                            battler.moveType = packet.data.readByte();
                            battler.energy = packet.data.readShort();
                            // Only deltas are kept from the new hp and mp, and hp and mp
                            // themselves are not written here. Example: hp 100 and a new value of
                            // 85 give hpDelta -15 and damage 15.
                            battler.hpDelta = (short) (packet.data.readShort() - battler.hp);
                            // The hp lost is the damage that sends the attacker at this bar.
                            battler.damage = -battler.hpDelta;
                            battler.mpDelta = (short) (packet.data.readShort() - battler.mp);
                            battler.hasCombo = packet.data.readBoolean();
                            // Either battler's combo flag sets comboReady; nothing here clears it.
                            if (battler.hasCombo) {
                                GemBoard.getInstance().comboReady = true;
                            }
                        }
                        // applyResult is called only after both battler records have been read and
                        // stored.
                        GemBoard.getInstance().applyResult(matchTypes,
                                matchPositions, comboLevel, specialGemNames);
                        break;
                    case 24:
                        // Sets whose turn it is and refills the board from 64 row-major bytes;
                        // unlike 49, it leaves the deadline and soft keys alone.
                        int turnPlayerId = packet.data.readInt();
                        byte[][] undoBoard = new byte[8][8];
                        for (int row = 0; row < 8; ++row) {
                            for (int col = 0; col < 8; ++col) {
                                undoBoard[row][col] = packet.data.readByte();
                            }
                        }
                        GemBoard turnBoard = GemBoard.getInstance();
                        turnBoard.turnPlayerId = turnPlayerId;
                        if (turnPlayerId == GameMidlet.player.id) {
                            turnBoard.endTurn = true;
                        }
                        turnBoard.fillBoard(undoBoard);
                        break;
                    // 49 passes the turn and restarts the deadline. The local player gets play
                    // commands, or the no-move notice if hasPossibleMove is false.
                    case 49:
                        int finishPlayerId = packet.data.readInt();
                        GemBoard finishBoard = GemBoard.getInstance();
                        // After game over the handover is read but ignored.
                        if (!finishBoard.gameOver) {
                            finishBoard.swapFrom = -1;
                            GameScreen.turnDeadline = System.currentTimeMillis() + GameScreen.turnSeconds * 1000;
                            finishBoard.turnPlayerId = finishPlayerId;
                            finishBoard.moveConfirmed = false;
                            if (finishPlayerId == GameMidlet.player.id) {
                                // On the notice path the soft keys keep whatever they held before.
                                if (finishBoard.hasPossibleMove()) {
                                    finishBoard.rightCommand = finishBoard.passCommand;
                                    finishBoard.leftCommand = finishBoard.selectCommand;
                                    break;
                                }
                                NoMoveNotice.getInstance().show();
                                break;
                            }
                            // When the other player takes the turn, the local soft keys are
                            // removed and moveMade is cleared.
                            finishBoard.moveMade = false;
                            finishBoard.leftCommand = null;
                            finishBoard.rightCommand = null;
                        }
                        break;
                    // 51 pays out two rewards. A zero amount adds no line, each line follows a
                    // spacer, and winnerId takes the last positive winner.
                    case 51:
                        Vector rewardLabels = new Vector();
                        for (int i = 0; i < 2; ++i) {
                            int rewardTargetId = packet.data.readInt();
                            int rewardAmount = packet.data.readInt();
                            Battler rewardTarget = GameScreen.findPlayer(rewardTargetId);
                            // Halves the drawScale doubled in case 20 and resets state to 0 before
                            // money changes.
                            rewardTarget.drawScale /= 2;
                            rewardTarget.state = 0;
                            // The amount is added even when it is zero, and negative amounts
                            // reduce money.
                            rewardTarget.setGold(rewardTarget.getMoney() + rewardAmount);
                            if (rewardAmount != 0) {
                                main.Display2.addFloatingText(rewardAmount, rewardTarget.x,
                                        rewardTarget.y, 30);
                                // Example: amount 50 gives the name, ": ", gainLabel, "   +50" and
                                // currencyUnit; amount -50 gives lossLabel and "  -50", with the
                                // minus sign coming from the number.
                                String rewardText = new StringBuffer(
                                        String.valueOf(rewardTarget.name))
                                        .append(": ").toString();
                                if (rewardAmount > 0) {
                                    GemBoard.getInstance().winnerId = rewardTarget.id;
                                    rewardText = new StringBuffer(
                                            String.valueOf(rewardText))
                                            .append(Text.gainLabel).append("   +")
                                            .append(rewardAmount)
                                            .append(Text.currencyUnit).toString();
                                } else {
                                    rewardText = new StringBuffer(
                                            String.valueOf(rewardText))
                                            .append(Text.lossLabel).append("  ")
                                            .append(rewardAmount)
                                            .append(Text.currencyUnit).toString();
                                }
                                rewardLabels.addElement("  ");
                                rewardLabels.addElement(rewardText);
                            }
                        }
                        // The dialog is shown even when both amounts are zero, with an empty list.
                        GemBoard.getInstance().showDialog(rewardLabels);
                }
            } else return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
