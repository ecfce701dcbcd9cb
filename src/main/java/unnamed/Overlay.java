package unnamed;

/** The aiming overlay of a move selection. */
public final class Overlay {
    /**
     * Both flags go false. Session.update takes input and follows the camera only while moving is
     * false.
     */
    public static void hide() {
        GameScreen.moving = false;
        GameScreen.tracking = false;
    }
}
