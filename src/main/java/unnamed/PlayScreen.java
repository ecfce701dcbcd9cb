/*
 * Drives the rope input screen on top of the session view. A tap on a map tile turns and aims the
 * player and sends command 86. While this screen's rope swings and is not yet grabbed, keys 2, 4,
 * 6 and 8 are stored as input codes in inputBuffer, and a zero is stored each time timeLimit
 * passes without a key. A full buffer marks the rope grabbed and sends the inputs. The static
 * helpers create, find and report on ropes held in Session.ropes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Display2;
import main.GameMidlet;

public final class PlayScreen extends BaseScreen {
	/**
	 * Created lazily by getInstance.
	 */
	private static PlayScreen instance;
	MenuItem cardButton;
	MenuItem closeButton;
	MenuItem tabButton;
	public Image image;
	public FrameImage sprite;
	RopeSimulation rope = new RopeSimulation();
	int originX;
	int originY;
	Image[] frames;
	int frameIndex = 0;
	/**
	 * Holds input codes 0 to 4. frameIndex is the next slot to write and also picks the prompt
	 * frame in paint.
	 */
	byte[] inputBuffer;
	long startTime;
	/**
	 * Milliseconds allowed between inputs before update records a 0. A value of -1 turns off the
	 * prompt drawn in paint.
	 */
	short timeLimit;
	int idleTimer;
	private int pX;
	private int PZ;
	int mode;
	final int idleMode = 0;
	/**
	 * A soft-key pair chosen outside update; the next update copies it to the left and right
	 * commands and clears it.
	 */
	MenuItem[] softkeys;
	MenuItem[] idleSoftkeys;
	MenuItem[] castSoftkeys;

	public static PlayScreen getInstance() {
		if (instance == null)
			instance = new PlayScreen();
		return instance;
	}
    
    public final void handleSoftKey(final int n, final int n2) {
        switch (n) {
            case 0: {
                // States 2 and 13 are the two that setSide gives a rope owner, so the player's
                // action is stopped only when it is not holding a rope.
                if (GameMidlet.player.state != 2 && GameMidlet.player.state != 13) {
                	Session.getInstance().stopAction();
                }
                final PacketBase packet = ServerPacketWriter.getInstance();
                packet.writeCommand((byte)82);
                packet.send();
                Display2.closeMenu();
                leftCommand = null;
                return;
            }
            case 1: {
                ServerPacketWriter.getInstance().sendEnd();
                Display2.closeMenu();
                return;
            }
            case 2: {
            	// The player is stepped off and the rope removed before the end packet is sent.
            	this.applyMove();
                ServerPacketWriter.getInstance().sendEnd();
                Session.getInstance().show();
                return;
            }
            default: {
                return;
            }
        }
    }
    
    public PlayScreen() {
        // The ids 0, 1 and 2 are the cases in handleSoftKey.
        this.cardButton = new MenuItem(Text.cardText, 0);
        this.tabButton = new MenuItem(Text.tabText, 1);
        this.closeButton = new MenuItem(Text.closeText, 2);
        this.leftCommand = this.cardButton;
        this.idleSoftkeys = new MenuItem[] {this.cardButton, this.closeButton};
        this.castSoftkeys = new MenuItem[] {this.tabButton, this.closeButton};
        // The image and sprite are read from the pack, so both loads must fall between openPack
        // and closePack.
        Music.openPack(Text.imagePack);
        this.image = Music.getImage("cucphao");
        this.sprite = FrameImage.load("ca", 14 * Layout.scale, 14 * Layout.scale);
        Music.closePack();
    }

    private void applyMove() {
        GameMidlet.player.resetPose();
        if (GameMidlet.player.direction == 0) {
        	// The player steps 18 pixels left when direction is 0, otherwise 18 right, and always
        	// moves up 10.
        	GameMidlet.player.x -= 2*9;
        } else {
        	GameMidlet.player.x += 2*9;
        }
        GameMidlet.player.y -= 5*2;
        // The camera offset is a tenth of the screen width; a width of 240 gives 24.
        Camera.setOffset(Display2.screenWidth / 10);
        Session.ropes.removeElement(rope);
        Session.getInstance().stopAction();
    }

    public final boolean onTouch(final int touchX, final int touchY) {
        // PZ is three quarters of the canvas height, capped at canvasHeight - 70*scale. With a
        // height of 320 and scale 1 that is min(240, 250) = 240.
        this.PZ = Display2.canvasHeight - Display2.canvasHeight / 4;
        if (this.PZ > Display2.canvasHeight - 70 * Layout.scale) {
            this.PZ = Display2.canvasHeight - 70 * Layout.scale;
        }
        // pX is at least 60. With screen width 240, 10 map columns and scale 1 the bound is
        // (240-240)/2+50 = 50, so pX stays 60.
        this.pX = 60;
        if (this.pX < (Display2.screenWidth - MapData.mapColumns * 24) / 2 + 50 * Layout.scale) {
            this.pX = (Display2.screenWidth - MapData.mapColumns * 24) / 2 + 50 * Layout.scale;
        }
        this.frameIndex = 0;
        int tile = MapData.tileIndex(touchX, touchY);
        // face away unless the touched tile is one of the special kinds
        if (MapData.tiles[tile + 1] != 100 && MapData.tiles[tile + 1] != 16 && MapData.tiles[tile + 1] != 13) {
            GameMidlet.player.direction = MapEntity.reverseDirection;
        } else {
            GameMidlet.player.direction = 0;
            // Mirrors the horizontal position to the right-hand side.
            this.pX = Display2.screenWidth - this.pX;
        }
        GameMidlet.player.aimAt(touchX, touchY);
        final PacketBase packet = ServerPacketWriter.getInstance();
        packet.writeCommand((byte)86);
        packet.send();
        Display2.closeMenu();
        // Once the player has aimed, the right soft key becomes the close button.
        this.rightCommand = this.closeButton;
        Display2.clearInput();
        return true;
    }

    /** Idle again: cast key back, camera on the player. */
    final void resetView() {
        this.softkeys = this.idleSoftkeys;
        Camera.setOffset(0);
    }

    public final void update() {
        // A soft-key set chosen by the handler takes effect here.
        if (this.softkeys != null) {
            this.leftCommand = this.softkeys[0];
            this.rightCommand = this.softkeys[1];
            this.softkeys = null;
        }
        Session.getInstance().update();
        if (this.rope.swinging && !this.rope.grabbed) {
            // addInput resets startTime, so a key left unpressed gives one 0 for each timeLimit
            // period. With timeLimit 1000, a second of silence fills one slot.
            if (this.frameIndex < this.inputBuffer.length && System.currentTimeMillis() - this.startTime > this.timeLimit) {
               this.addInput(0);
            }
            // addInput sets idleTimer to 2. Counting down on later updates gives 1, 0, then -1,
            // and on that third update the rope is moved back to side 1 (state 13).
            if (GameMidlet.player.state == 2) {
          	  this.idleTimer--;
          	  if (this.idleTimer < 0) {
          		  this.idleTimer = 0;
          		  this.rope.setSide(1);
          	  }
          	}
        }
    }

    public final void onEvent(final int n) {
        if (rope.swinging == true && !rope.grabbed) {
            // number keys 2, 4, 6 and 8 are recorded while the rope swings
		    switch (n) {
                case 50:
                case 52:
                case 54:
                case 56:
                    // Key codes 50 to 56 are the characters '2' to '8', so n-48 indexes keyPressed
                    // by digit.
                    Display2.keyPressed[n - 48] = true;
            }
        }
        else {
          Session.getInstance().keyPressed(n);
        }
    }

    public final void update2() {
        if (this.rope.swinging && !this.rope.grabbed) {
		  // Only the first pressed key in the order 2, 4, 6, 8 is recorded per call. They map to
		  // codes 2, 1, 3 and 4.
		  if (Display2.isKeyPressed(2)) {
		    this.addInput(2);
          } else if (Display2.isKeyPressed(4)) {
            this.addInput(1);
          } else if (Display2.isKeyPressed(6)) {
            this.addInput(3);
          } else if (Display2.isKeyPressed(8)) {
            this.addInput(4);
          }
		} else if (Display2.pointerPressed && Display2.pointerY < Display2.screenHeight) {
		  this.onTouch(Display2.pointerX, Display2.pointerY);
		}
        super.update2();
    }

    final void addInput(final int n) {
        this.startTime = System.currentTimeMillis();
        // When the buffer is already full the write is dropped, but frameIndex still advances.
        if (this.frameIndex < this.inputBuffer.length) {
            this.inputBuffer[this.frameIndex] = (byte)n;
        }
        ++this.frameIndex;
        // A key pressed while the player is not in state 2 moves the rope to side 0 and starts the
        // idle countdown used by update.
        if(GameMidlet.player.state != 2){
        	this.rope.setSide(0);
        	this.idleTimer = 2;
        }
        // Setting grabbed also stops the timeout zeros in update and the key recording in update2,
        // because both test !grabbed.
        if (this.frameIndex >= this.inputBuffer.length) {
        	this.rope.setSide(0);
        	this.rope.grabbed = true;
        	ServerPacketWriter.getInstance().sendInputs(this.inputBuffer);
        	Display2.closeMenu();
        }
    }

    public final void paint(final Graphics graphics) {
        Session.getInstance().paint(graphics);
        if (this.rope.swinging && !this.rope.grabbed && this.timeLimit != -1){
            Display2.resetGraphics(graphics);
            graphics.translate(-Camera.getInstance().x, -Camera.getInstance().y);
            graphics.setColor(8575990);
        	if (this.frames != null && this.frameIndex < this.frames.length) {
        		// The box colour changes once 50 ms have passed since the last input, so each new
        		// input briefly shows the other colour.
        		if (System.currentTimeMillis() - this.startTime > 50L) {
        			graphics.setColor(1423411);
        		} else {
        			graphics.setColor(15612731);
        		}
        		// The box is one pixel larger than the frame on each side. Only the y coordinate
        		// is multiplied by Layout.scale.
        		graphics.fillRoundRect(this.originX - 1, this.originY * Layout.scale - 1, this.frames[this.frameIndex].getWidth() + 2, this.frames[this.frameIndex].getHeight() + 2, 5, 5);
        		graphics.drawImage(this.frames[this.frameIndex], this.originX, this.originY * Layout.scale, 0);
        	}
        }
        super.paint(graphics);
    }

    public static RopeSimulation findRope(final int n) {
        // Linear search of the shared rope list by owner id.
        for (int i = 0; i < Session.ropes.size(); ++i) {
            final RopeSimulation ropeSimulation;
            // A rope refused in case 82 has no owner; the first match is returned.
            if ((ropeSimulation = (RopeSimulation)Session.ropes.elementAt(i)).owner != null && ropeSimulation.owner.id == n) {
                return ropeSimulation;
            }
        }
        return null;
    }

    public final void onCommand(final int n) {
        switch (n) {
            case 0: {
            	// Only applyMove runs here; the end packet that soft key 2 sends is not sent.
            	applyMove();
                break;
            }
            default: {
                break;
            }
        }
    }

    public static void spawnRope(final int n, final int n2) {
        final Battler battler;
        // Nothing is created unless the battler exists and is in state 2 or 13.
        if ((battler = MapData.findBattler(n)) != null && (battler.state == 2 || battler.state == 13)) {
            final RopeSimulation newRope = new RopeSimulation();
            Session.ropes.addElement(newRope);
            newRope.attach(battler);
            newRope.relax();
            // The rope end is placed 70 + (scale-1)*35 pixels plus a random amount to the right of
            // the battler. At scale 2 that is 105 plus the random part.
            newRope.points[newRope.segmentCount - 1].x = battler.x + 70 + (Layout.scale - 1) * 35 + GameUtil.randomInt(25);
            newRope.points[newRope.segmentCount - 1].y = battler.y;
            // Starting in phase 1 with throwTimer -1 means update runs neither the settling phase
            // nor the throw animation.
            newRope.phase = 1;
            newRope.throwTimer = -1;
            newRope.setSide(1);
            // Mode 2 starts the rope swinging. Mode 3 also marks it grabbed with spacing 2. Any
            // other mode leaves it hanging still.
            if (n2 == 2) {
                newRope.swinging = true;
            }
            else if (n2 == 3) {
                newRope.swinging = true;
                newRope.grabbed = true;
                newRope.spacing = 2;
            }
        }
    }

    public final void onPointerDrag(final int n, final int n2) {
    }

    public static void notifyHit(final int n, final byte b, final byte b2, final int n2, final short n3) {
        Battler battler = MapData.findBattler(n);
        // If several listed battlers share the id, the last match wins.
        if (battler == null && ItemSlot.battlers != null) {
            for (int i = 0; i < ItemSlot.battlers.size(); ++i) {
                Battler candidate = (Battler)ItemSlot.battlers.elementAt(i);
                if (candidate.id == n) {
                    battler = candidate;
                }
            }
        }
        if (battler != null) {
            final Vector vector = new Vector();
            vector.addElement(new HitEntry(battler, b, b2, n2, n3));
            ListDialog.getInstance().setContent(new String[] { Text.resultTitle }, new Vector[1], vector);
            ListDialog.getInstance().open();
        }
        // The screen refreshes even when no battler was found.
        Display2.refreshScreen();
    }
}
