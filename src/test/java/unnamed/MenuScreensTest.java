/*
 * Each test gets a MenuCanvas or a GameLevel onto the running MIDlet through Phone and sends keys
 * to it directly. Because the emulator paints on its own thread, each test then waits until the
 * screen's pixels, the menu's private state or the current Displayable show the outcome. Checks go
 * by colours such as white text, the highlight colour or the first pixel of a picture.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import trial.Trial;

/*
  Keys sent to the screen that the running MIDlet shows.
 */
public class MenuScreensTest {
    /**
     * The colour of unselected text, as TextRenderer.COLOR_TEXT.
     */
    private static final int WHITE = 0xFFFFFF;

    @Test
    public void keyDuringLoadingGoesToTheMenu() {
        MenuCanvas intro = Phone.intro(3); // title, "Loading...", loading starts
        intro.keyPressed(Canvas.KEY_NUM0);
        // Loading has not finished, yet the key already moves the intro on to STATE_SLIDE_IN.
        assertTrue(Assets.getInstance().progress < 100);
        assertEquals(MenuCanvas.STATE_SLIDE_IN, Phone.field(intro, "state"));
    }

    @Test
    public void outOfMemoryShowsMessageAndAnyKeyEnds() {
        Phone.trial();
        // With memoryOk false the intro must reach STATE_NO_MEMORY. The finally block resets it
        // because Assets is one shared object.
        Assets.getInstance().memoryOk = false;
        try {
            MenuCanvas intro = Phone.waitForState(Phone.show(MenuCanvas.STATE_INTRO),
                                                  MenuCanvas.STATE_NO_MEMORY);
            int line = Assets.getInstance().font.getHeight();
            // Some white text must appear within the first three lines below y 5.
            Phone.waitFor(() -> Phone.drawn(WHITE, 0, 5, 5 + 3 * line));
            intro.keyPressed(Canvas.KEY_NUM0);
            // Any key on that screen ends the MIDlet, so running() turns false and the next
            // Phone.trial starts it anew.
            Phone.waitFor(() -> !Phone.running());
        } finally {
            Assets.getInstance().memoryOk = true;
        }
    }

    @Test
    public void upAndDownMoveTheHighlight() {
        MenuCanvas menu = Phone.menu();
        menu.keyPressed(Canvas.KEY_NUM8);
        Phone.waitFor(() -> Phone.highlightedRow() == 1);
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        Phone.waitFor(() -> Phone.highlightedRow() == 2);
        menu.keyPressed(menu.getKeyCode(Canvas.UP));
        Phone.waitFor(() -> Phone.highlightedRow() == 1);
        menu.keyPressed(Canvas.KEY_NUM2);
        Phone.waitFor(() -> Phone.highlightedRow() == 0);
        // Hidden by another screen and shown again, the menu draws itself anew.
        Form other = new Form("");
        Phone.trial().setScreen(other);
        // -1 means no row is highlighted, because the Form now covers the menu.
        Phone.waitFor(() -> Phone.current() == other && Phone.highlightedRow() == -1);
        Phone.trial().setScreen(menu);
        Phone.waitFor(() -> Phone.highlightedRow() == 0);
    }

    @Test
    public void levelChangesWithLeftAndRight() throws Exception {
        Phone.trial();
        // With highest level 3, 6 and RIGHT each raise the level and 4 and LEFT each lower it: 1
        // to 2 to 3, then back to 2 and 1.
        Phone.saveSettings(new byte[] {3, 1, 1});
        MenuCanvas menu = Phone.menu();
        Phone.press(menu, Canvas.KEY_NUM8, 2);
        menu.keyPressed(Canvas.KEY_NUM6);
        assertEquals((byte) 2, Phone.field(menu, "level"));
        menu.keyPressed(menu.getKeyCode(Canvas.RIGHT));
        assertEquals((byte) 3, Phone.field(menu, "level"));
        menu.keyPressed(Canvas.KEY_NUM4);
        assertEquals((byte) 2, Phone.field(menu, "level"));
        menu.keyPressed(menu.getKeyCode(Canvas.LEFT));
        assertEquals((byte) 1, Phone.field(menu, "level"));
    }

    @Test
    public void soundSwitchIsSavedForTheNextStart() {
        MenuCanvas menu = Phone.menu();
        Assets assets = Assets.getInstance();
        boolean before = assets.soundOn;
        Phone.press(menu, Canvas.KEY_NUM8, 3);
        // Row 3 holds the sound setting. 6 toggles it and LEFT toggles it back, and a new SaveData
        // sees each change, so every change is written to the store at once.
        menu.keyPressed(Canvas.KEY_NUM6);
        assertEquals(!before, assets.soundOn);
        assertEquals(!before, new SaveData().readSound());
        menu.keyPressed(menu.getKeyCode(Canvas.LEFT));
        assertEquals(before, assets.soundOn);
        assertEquals(before, new SaveData().readSound());
    }

    @Test
    public void newGameStartsGameLevelFourForMenuLevelOne() {
        MenuCanvas menu = Phone.menu();
        menu.keyPressed(Canvas.KEY_NUM5);
        // Menu level 1 opens game level 4, which GameLevel names "Level 1".
        assertEquals((byte) 4, Phone.field(gameLevel(), "level"));
    }

    @Test
    public void tutorialStartsGameLevelZero() {
        MenuCanvas menu = Phone.menu();
        menu.keyPressed(Canvas.KEY_NUM8);
        // FIRE on row 1 chooses the tutorial, which opens game level 0.
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        assertEquals((byte) 0, Phone.field(gameLevel(), "level"));
    }

    @Test
    public void aboutBreaksCreditsAtHashNAndBackReturns() {
        MenuCanvas menu = Phone.menu();
        Phone.press(menu, Canvas.KEY_NUM8, 4);
        menu.keyPressed(Canvas.KEY_NUM5);
        Phone.waitForState(menu, MenuCanvas.STATE_ABOUT_SCREEN);
        // Waiting for dirty to clear makes sure the about screen has finished drawing before its
        // pixels are read.
        Phone.waitFor(() -> Boolean.FALSE.equals(Phone.field(menu, "dirty")));
        // "Coding:#n   Studio Nimbus...": the first line ends at "Coding:".
        int line = Assets.getInstance().font.getHeight();
        // The text starts at x 5, so anything white right of end on the first line would mean the
        // break failed.
        int end = 5 + Assets.getInstance().font.stringWidth("Coding:");
        assertTrue(Phone.drawn(WHITE, 0, 75, 75 + line));
        // Nothing white past "Coding:" on the first line, and white on the second, show that the
        // rest of the text moved down a line.
        assertFalse(Phone.drawn(WHITE, end + 1, 75, 75 + line));
        assertTrue(Phone.drawn(WHITE, end + 1, 75 + line, 75 + 2 * line));
        // -7 is the right soft key, which must leave the about screen for the menu.
        menu.keyPressed(-7);
        Phone.waitForState(menu, MenuCanvas.STATE_MENU);
    }

    @Test
    public void exitEndsTheMidlet() {
        MenuCanvas menu = Phone.menu();
        // Five presses from row 0 reach row 5, the last row, which is Exit.
        Phone.press(menu, Canvas.KEY_NUM8, 5);
        menu.keyPressed(Canvas.KEY_NUM5);
        Phone.waitFor(() -> !Phone.running());
    }

    @Test
    public void gameLevelBackReturnsToTheMenu() {
        Trial trial = Phone.trial();
        GameLevel level = new GameLevel((byte) 0);
        trial.setScreen(level);
        Phone.waitFor(() -> Phone.current() == level);
        level.keyPressed(-7);
        Phone.waitFor(() -> Phone.current() instanceof MenuCanvas);
        Phone.waitForState((MenuCanvas) Phone.current(), MenuCanvas.STATE_MENU);
        // The menu made in STATE_BOOT_DONE draws over the splash, so the splash's top-left pixel
        // shows on the screen.
        assertEquals(Phone.rgb(Assets.getInstance().splash, 0, 0), Phone.pixel(0, 0));
    }

    @Test
    public void winScreenShowsItsPictureUntilAKey() throws Exception {
        showsPictureUntilAKey(MenuCanvas.STATE_WIN, "/trial/res/win.jpg");
    }

    @Test
    public void creditsScreenShowsTheTitleUntilAKey() throws Exception {
        showsPictureUntilAKey(MenuCanvas.STATE_CREDITS_LOAD, "/trial/res/intro.jpg");
    }

    @Test
    public void initSlidesTheMenuIn() {
        Phone.waitForState(Phone.show(MenuCanvas.STATE_INIT), MenuCanvas.STATE_MENU);
        Phone.waitFor(() -> Phone.highlightedRow() == 0);
    }

    private static void showsPictureUntilAKey(byte state, String picture) throws Exception {
        // The expected colour is read from the picture resource itself, so the test needs no
        // colour constant.
        int colour = Phone.rgb(Image.createImage(picture), 0, 0);
        MenuCanvas menu = Phone.show(state);
        Phone.waitFor(() -> Phone.pixel(0, 0) == colour);
        menu.keyPressed(Canvas.KEY_NUM0);
        Phone.waitForState(menu, MenuCanvas.STATE_MENU);
        assertEquals(Phone.rgb(Assets.getInstance().splash, 0, 0), Phone.pixel(0, 0));
    }

    private static GameLevel gameLevel() {
        // Key handling may switch screens on the emulator's thread, so the helper waits for the
        // GameLevel to become current.
        Phone.waitFor(() -> Phone.current() instanceof GameLevel);
        return (GameLevel) Phone.current();
    }
}
