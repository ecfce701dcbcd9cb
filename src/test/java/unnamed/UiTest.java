/*
 * Exercises title-screen text entry, the title menu and register form, ScrollableList choices and
 * saved string records. Record actions append their name to the shared ran vector so a test can
 * see which action ran; setUp clears it and closes the screen.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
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
    public void titleFieldsTakePhoneKeysAndDownAndUpSwitchThem() throws Exception {
        TitleScreen title = NetworkTest.title("", "");
        // Two presses of '2' give "b", '3' gives "d" and '!' is taken as typed; down moves to the
        // second field, where '7' then '8' enter "pt" and soft key 5 erases the last character,
        // leaving "p". Back up, soft key 5 takes the '!' off "bd!".
        Game.key('2');
        Game.key('2');
        Game.key('3');
        Game.key('!');
        assertEquals("bd!", title.fields[0].text);
        Game.key(Display2.instance.getKeyCode(Canvas.DOWN));
        Game.key('7');
        Game.key('8');
        Display2.softKey(5);
        assertEquals("p", title.fields[1].text);
        Game.key(Display2.instance.getKeyCode(Canvas.UP));
        Display2.softKey(5);
        assertEquals("bd", title.fields[0].text);
        assertEquals("p", title.fields[1].text);
    }

    @Test
    public void titleMenuFillsTheSavedAccountOrOpensTheRegisterForm() throws Exception {
        TitleScreen title = NetworkTest.title("abc", "");
        Profile.getInstance().save("saved", "pw");
        // Key 13 opens the menu dialog; '2' then 13 closes it with the field unchanged, 13 then 12
        // picks the first row and fills the saved account, and 13, 8, 12 picks the second row, the
        // register form.
        Game.press(13);
        assertEquals(Text.menuLabel, Display2.dialog.text);
        Game.key('2');
        Game.press(13);
        assertNull(Display2.dialog);
        assertEquals("abc", title.fields[0].text);
        Game.press(13);
        Game.press(12);
        assertNull(Display2.dialog);
        assertEquals("saved", title.fields[0].text);
        assertEquals("pw", title.fields[1].text);
        Game.press(13);
        Game.press(8);
        Game.press(12);
        assertSame(FormScreen.getInstance(), Display2.currentScreen);
        // An empty form gives the first error; after typing '6' it gives the second; two presses
        // of 13 return to the title.
        Game.press(12);
        assertEquals(Text.errors[0], Display2.dialog.text);
        Game.press(12);
        assertNull(Display2.dialog);
        Game.key('6');
        Game.press(12);
        assertEquals(Text.errors[1], Display2.dialog.text);
        Game.press(13);
        Game.press(13);
        assertSame(title, Display2.currentScreen);
    }

    @Test
    public void listChoiceRunsItsItemAndClosing() {
        TitleScreen.getInstance().show();
        Vector items = new Vector();
        items.addElement(new MenuItem("one", new Record("one")));
        items.addElement(new MenuItem("two", new Record("two")));
        ScrollableList list = ScrollableList.getInstance();
        list.showList(items, 0);
        assertSame(list, Display2.activeOverlay);
        // Key 8 moves to "two" and 12 runs it and closes the list; after reopening, 13 closes it
        // without running anything.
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
    public void recordsAreSavedEncodedAndReadBack() throws Exception {
        GameUtil.saveString("t", "xin chào");
        assertEquals("xin chào", GameUtil.loadString("t"));
        RecordStore store = RecordStore.openRecordStore("2.5.0t", false);
        byte[] raw = store.getRecord(1);
        store.closeRecordStore();
        // The stored bytes are the bitwise complement of the text, so the first is ~'x'; a key
        // never saved loads as null.
        assertEquals((byte) ~'x', raw[0]);
        assertNull(GameUtil.loadString("none"));
    }
}
