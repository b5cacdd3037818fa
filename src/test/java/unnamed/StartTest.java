/*
 * Starts the MIDlet from scratch and follows its first MenuCanvas from the logo through the intro
 * to the menu. Along the way it checks the timing, that loading has finished and that the splash
 * shows behind the menu. Phone.trial must not have started the MIDlet already in this JVM.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.Headless;

/*
  The MIDlet's first start, in a JVM of its own.
 */
public class StartTest {

    @Test
    public void logoThenLoadingThenMenuOverSplash() {
        Headless.main(Phone.ARGS);
        Phone.waitFor(() -> Phone.current() instanceof MenuCanvas);
        MenuCanvas start = (MenuCanvas) Phone.current();
        long shown = System.currentTimeMillis();
        Phone.waitForState(start, MenuCanvas.STATE_INTRO);
        // Time is counted from when the canvas was first seen, so only a lower bound can be
        // checked.
        assertTrue("the logo shows for about a second", System.currentTimeMillis() - shown > 500);
        Phone.waitForState(start, MenuCanvas.STATE_MENU);
        assertEquals(100, Assets.getInstance().progress);
        assertTrue(Assets.getInstance().settingsReady);
        assertEquals(Phone.rgb(Assets.getInstance().splash, 0, 0), Phone.pixel(0, 0));
        Phone.waitFor(() -> Phone.highlightedRow() == 0);
    }
}
