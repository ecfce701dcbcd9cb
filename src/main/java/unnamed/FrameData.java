package unnamed;

/** A region of a sheet image (unscaled units) and the offset it is drawn at. */
public final class FrameData {
    /**
     * Region fields are multiplied by Layout.scale when cropped, and the offsets when drawn.
     */
    public short sheetId;
    public short x;
    public short y;
    public short width;
    public short height;
    public byte offsetX;
    public byte offsetY;
}
