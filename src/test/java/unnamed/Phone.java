/*
 * Runs the game's MIDlet once in this JVM through headless MicroEmulator and gives the tests the
 * shared Trial, the current Displayable and the display's pixels. The helpers build on trial():
 * show puts a new MenuCanvas on it, menu waits until that canvas is idle, and intro adds a hidden
 * canvas whose frames the test paints itself. waitFor polls a condition for up to about five
 * seconds, because drawing and screen changes happen on the emulator's own threads.
 */
package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

import trial.Trial;

/*
  The game as the phone runs it: the MIDlet started in headless MicroEmulator in this JVM, the
  screen it shows and what is drawn on it.
 */
final class Phone {
    /**
     * StartTest passes the same arguments to start the MIDlet in its own JVM.
     */
    static final String[] ARGS = {"--rms", "memory", "--appclassloader", "system", "trial.Trial"};

    /** Starts the MIDlet unless it runs, and waits for its assets to load. */
    static Trial trial() {
        if (!running()) {
            Headless.main(ARGS);
            // Also waits for loading to end, so the settings and the splash are in Assets before
            // any test goes on.
            waitFor(() -> running() && Assets.getInstance().progress == 100);
        }
        return Trial.instance;
    }

    static boolean running() {
        // Trial.instance must be the current MIDlet; an instance left over from a run that has
        // ended does not count.
        return MIDletBridge.getCurrentMIDlet() instanceof Trial
            && MIDletBridge.getCurrentMIDlet() == Trial.instance;
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Shows a menu started in the given state, as the game's code does. */
    static MenuCanvas show(byte state) {
        Trial trial = trial();
        MenuCanvas menu = new MenuCanvas(trial, state);
        trial.setScreen(menu);
        // The new screen may take effect later, so this waits until the menu is really current.
        waitFor(() -> current() == menu);
        return menu;
    }

    /** The menu as it is after a game, with the first item selected, drawn and idle. */
    static MenuCanvas menu() {
        MenuCanvas menu = waitForState(show(MenuCanvas.STATE_BOOT_DONE), MenuCanvas.STATE_MENU);
        // dirty turning false is taken to mean the menu has drawn itself after its last change.
        waitFor(() -> Boolean.FALSE.equals(field(menu, "dirty")));
        return menu;
    }

    /**
     * A MenuCanvas in the intro that nothing shows, so that only the test draws its frames, and
     * loads the assets anew. The menu shown meanwhile is idle and loads nothing.
     */
    static MenuCanvas intro(int frames) {
        menu();
        // Rewinding progress to 0 makes this intro's frames run the whole load again from the
        // start.
        Assets.getInstance().progress = 0;
        MenuCanvas intro = new MenuCanvas(trial(), MenuCanvas.STATE_INTRO);
        for (int i = 0; i < frames; i++) {
            // Each frame paints into a new 176 by 208 offscreen image, the screen size the game
            // draws for.
            intro.paint(Image.createImage(176, 208).getGraphics());
        }
        return intro;
    }

    static void press(MenuCanvas menu, int key, int times) {
        for (int i = 0; i < times; i++) {
            menu.keyPressed(key);
        }
    }

    static MenuCanvas waitForState(MenuCanvas menu, byte state) {
        // The byte state is boxed, so equals compares it with the Byte read from the field.
        waitFor(() -> field(menu, "state").equals(state));
        return menu;
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // After 500 failed polls the test fails instead of hanging.
        fail("timed out");
    }

    static Object field(Object object, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so the field must be declared
            // in MenuCanvas or GameLevel itself, not in a superclass.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Writes the settings record: highest level, level, sound. */
    static void saveSettings(byte[] data) throws Exception {
        // Building and closing a SaveData first makes sure the store and record 1 exist, so
        // opening without create and setRecord(1) both succeed.
        new SaveData().close();
        RecordStore store = RecordStore.openRecordStore("settings", false);
        store.setRecord(1, data, 0, data.length);
        store.closeRecordStore();
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Alpha is masked off, so values compare with plain 0xRRGGBB constants.
        return pixel[0] & 0xFFFFFF;
    }

    /** A pixel of the phone's screen. */
    static int pixel(int x, int y) {
        return rgb(screen(), x, y);
    }

    static Image screen() {
        return DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
    }

    /** Whether any pixel of the screen in that band of rows, from x on, has the colour. */
    static boolean drawn(int colour, int x, int top, int bottom) {
        int width = 176 - x;
        // For example, x 0 and rows 75 to 90 read 176 * 15 = 2640 pixels.
        int[] band = new int[width * (bottom - top)];
        screen().getRGB(band, 0, width, x, top, width, bottom - top);
        for (int i = 0; i < band.length; i++) {
            if ((band[i] & 0xFFFFFF) == colour) {
                return true;
            }
        }
        return false;
    }

    /** The menu row drawn in the highlight colour, or -1. */
    static int highlightedRow() {
        int rowHeight = Assets.getInstance().font.getHeight();
        for (int row = 0; row < 6; row++) {
            // Rows are one and a half line heights apart from y 75. With a 14-pixel font, row 2
            // starts at 75 + 2 * 14 * 3 / 2 = 117.
            int top = 75 + row * rowHeight * 3 / 2;
            // The scan returns the first matching row, so if two rows showed the colour, only the
            // upper one is reported.
            if (drawn(TextRenderer.COLOR_SELECTED, 0, top, top + rowHeight)) {
                return row;
            }
        }
        return -1;
    }
}
