package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A result entry: a result id for the server (-1 none), else a link, else a titled text.
 */
public final class ResultData {
    public int resultId = -1;
    public String url;
    public String title;
    public String message;

    /** Result packet: byte count, count x (UTF title, int result id, UTF url, UTF message); each entry runs ShowResultAction. */
    public static void read(DataInputStream in) throws IOException {
        // Zero or a negative count gives an empty list, which is still shown.
        byte count = in.readByte();
        Vector items = new Vector();
        for (int i = 0; i < count; i++) {
            ResultData result = new ResultData();
            result.title = in.readUTF();
            result.resultId = in.readInt();
            result.url = in.readUTF();
            result.message = in.readUTF();
            // Each entry becomes a menu item labelled with its title.
            items.addElement(new MenuItem(result.title, new ShowResultAction(result)));
        }
        ScrollableList.getInstance().showList(items, 2);
    }
}
