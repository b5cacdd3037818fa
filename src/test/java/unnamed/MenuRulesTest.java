/*
 * Each test takes the idle menu or a hidden intro from Phone and sends keys straight to
 * keyPressed. It then reads the screen, a private field or the record store for the expected
 * result at an edge.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/*
  The rules that the menu's screens rest on.
 */
public class MenuRulesTest {

    @Test
    public void selectionWrapsAtBothEnds() {
        MenuCanvas menu = Phone.menu();
        menu.keyPressed(Canvas.KEY_NUM2);
        // Row 5 is the last of the six rows that highlightedRow scans, so pressing 2 on row 0 must
        // wrap to the bottom.
        Phone.waitFor(() -> Phone.highlightedRow() == 5);
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        Phone.waitFor(() -> Phone.highlightedRow() == 0);
        menu.keyPressed(menu.getKeyCode(Canvas.UP));
        Phone.waitFor(() -> Phone.highlightedRow() == 5);
        menu.keyPressed(Canvas.KEY_NUM8);
        Phone.waitFor(() -> Phone.highlightedRow() == 0);
    }

    @Test
    public void levelStaysBetweenOneAndTheSavedHighest() throws Exception {
        Phone.trial();
        // Highest level is 2. Two presses of 8 reach the level row, where 4 at level 1 must not go
        // below 1 and three presses of 6 must stop at 2.
        Phone.saveSettings(new byte[] {2, 1, 1});
        MenuCanvas menu = Phone.menu();
        Phone.press(menu, Canvas.KEY_NUM8, 2);
        menu.keyPressed(Canvas.KEY_NUM4);
        assertEquals((byte) 1, Phone.field(menu, "level"));
        Phone.press(menu, Canvas.KEY_NUM6, 3);
        assertEquals((byte) 2, Phone.field(menu, "level"));
    }

    @Test
    public void soundDoesNotChangeBeforeTheSettingsLoad() {
        MenuCanvas menu = Phone.menu();
        Assets assets = Assets.getInstance();
        boolean before = assets.soundOn;
        // Clearing settingsReady makes the settings count as not loaded yet. The finally block
        // restores it because later tests share the same Assets.
        assets.settingsReady = false;
        try {
            Phone.press(menu, Canvas.KEY_NUM8, 3);
            menu.keyPressed(Canvas.KEY_NUM6);
            assertEquals(before, assets.soundOn);
            assertEquals(before, new SaveData().readSound());
        } finally {
            assets.settingsReady = true;
        }
    }

    @Test
    public void keyBeforeLoadingStartsIsIgnored() {
        MenuCanvas intro = Phone.intro(2); // title, "Loading..."
        intro.keyPressed(Canvas.KEY_NUM0);
        assertEquals(MenuCanvas.STATE_INTRO, Phone.field(intro, "state"));
        // The frame after the ignored key must be the one that starts loading, so progress is 2
        // and no loading step has run yet.
        intro.paint(Image.createImage(176, 208).getGraphics());
        assertEquals((byte) 2, Assets.getInstance().progress);
    }
}
