package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.Game;
import host.HostRunner;
import main.Display2;

@RunWith(HostRunner.class)
public class UiTest {
    static final Vector ran = new Vector();

    static final class Screen extends BaseScreen {
        public void update() {
        }

        public void handleSoftKey(int kind, int param) {
            ran.addElement("key " + kind);
        }
    }

    static final class Record implements Action2 {
        final String name;

        Record(String name) {
            this.name = name;
        }

        public void execute() {
            ran.addElement(name);
        }
    }

    @Before
    public void setUp() throws Exception {
        Game.stopLoop();
        ran.removeAllElements();
        Display2.closeScreen();
    }

    @Test
    public void softKeyReachesTheScreensHandler() {
        Screen screen = new Screen();
        screen.leftCommand = new MenuItem("a", 7);
        screen.rightCommand = new MenuItem("b", new Record("right"));
        screen.show();
        Game.press(12);
        Game.press(13);
        assertEquals("key 7", ran.elementAt(0));
        assertEquals("right", ran.elementAt(1));
    }

    @Test
    public void listChoiceRunsItsItemAndClosing() {
        new Screen().show();
        Vector items = new Vector();
        items.addElement(new MenuItem("one", new Record("one")));
        items.addElement(new MenuItem("two", new Record("two")));
        ScrollableList list = ScrollableList.getInstance();
        list.showList(items, 0);
        assertSame(list, Display2.activeOverlay);
        Game.press(8);
        Game.press(12);
        assertEquals("two", ran.elementAt(0));
        assertNull(Display2.activeOverlay);
        list.showList(items, 0);
        Game.press(2);
        Game.press(13);
        assertNull(Display2.activeOverlay);
        assertEquals(1, ran.size());
    }

    @Test
    public void dialogsOpenAndClose() {
        new Screen().show();
        Display2.showDialog("?", new Record("ok"));
        assertNotNull(Display2.dialog);
        Game.press(12);
        assertEquals("ok", ran.elementAt(0));
        assertNull(Display2.dialog);
        Display2.showMessage("m");
        Game.press(13);
        assertNull(Display2.dialog);
        Vector items = new Vector();
        items.addElement(new MenuItem("x", new Record("x")));
        items.addElement(Display2.closeItem);
        Display2.showChoice("c", items);
        Game.press(8);
        Game.press(12);
        assertNull(Display2.dialog);
        assertEquals(1, ran.size());
        Display2.showConfirm("c", 9, Display2.currentScreen);
        Game.press(12);
        assertEquals("key 9", ran.elementAt(1));
    }

    @Test
    public void inputFieldTakesPhoneKeys() {
        InputField field = new InputField();
        field.setActive(true);
        field.limit = 3;
        field.type('2', 0);
        field.type('2', 100);
        field.type('3', 200);
        field.type('3', 300);
        field.type('3', 1500);
        assertEquals("bed", field.text);
        field.type('x', 1600);
        assertEquals("bed", field.text);
        field.type(-8, 1700);
        field.type('!', 1800);
        assertEquals("be!", field.text);
        field.setText("");
        field.numericOnly = true;
        field.type('7', 0);
        field.type('7', 10);
        field.type('a', 20);
        assertEquals("77", field.text);
    }

    @Test
    public void recordsAreSavedEncodedAndReadBack() throws Exception {
        GameUtil.saveString("t", "xin chào");
        assertEquals("xin chào", GameUtil.loadString("t"));
        RecordStore store = RecordStore.openRecordStore("2.5.0t", false);
        byte[] raw = store.getRecord(1);
        store.closeRecordStore();
        assertEquals((byte) ~'x', raw[0]);
        assertNull(GameUtil.loadString("none"));
    }
}
