/*
 * Draws a Sprite cut from strip.png into a 4 by 4 offscreen image and reads the pixel at 1,1 after
 * each draw to tell which frame showed. The constructor calls Phone.trial first, so the MIDlet is
 * running before any image is made.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/*
  A strip of three 2x2 frames, red, green and blue, drawn one frame at a time.
 */
public class SpriteTest {
    private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, WHITE = 0xFFFFFF;
    private final Image screen;
    private final Graphics graphics;

    public SpriteTest() {
        Phone.trial();
        screen = Image.createImage(4, 4);
        graphics = screen.getGraphics();
    }

    @Test
    public void animationAdvancesEveryDelayPlusOneDraws() {
        Sprite sprite = new Sprite("strip.png", (byte) 2, (byte) 2, (byte) 1);
        sprite.setLoop((byte) 0, (byte) 2);
        // With a delay of 1, each frame stays for two draws, and when looping, red follows blue
        // again.
        assertFrames(sprite, true, RED, RED, GREEN, GREEN, BLUE, BLUE, RED);
        Sprite holding = new Sprite("strip.png", (byte) 2, (byte) 2, (byte) 1);
        holding.setLoop((byte) 1, (byte) 2);
        // Without looping, the sprite keeps blue, the last frame of the loop from 1 to 2, once it
        // is reached.
        assertFrames(holding, false, GREEN, GREEN, BLUE, BLUE, BLUE, BLUE);
    }

    @Test
    public void drawFrameDrawsTheChosenFrameAtItsPlace() {
        Sprite sprite = new Sprite("strip.png", (byte) 2, (byte) 2, (byte) 0);
        // Frame 2 is blue and drawn at 1,1, so it covers 1,1 to 2,2 and leaves the corners of the
        // new, white image white.
        sprite.drawFrame(graphics, 2, 1, 1);
        assertEquals(BLUE, Phone.rgb(screen, 1, 1));
        assertEquals(BLUE, Phone.rgb(screen, 2, 2));
        assertEquals(WHITE, Phone.rgb(screen, 0, 0));
        assertEquals(WHITE, Phone.rgb(screen, 3, 3));
    }

    @Test
    public void missingImageDrawsNothing() {
        Sprite sprite = new Sprite("missing.png", (byte) 2, (byte) 2, (byte) 0);
        sprite.drawAnimated(graphics, 0, 0, true);
        sprite.drawFrame(graphics, 1, 0, 0);
        // A missing file must not make the constructor or either draw method throw, and nothing is
        // drawn.
        assertEquals(WHITE, Phone.rgb(screen, 0, 0));
    }

    private void assertFrames(Sprite sprite, boolean loop, int... colours) {
        for (int i = 0; i < colours.length; i++) {
            sprite.drawAnimated(graphics, 0, 0, loop);
            assertEquals("draw " + i, colours[i], Phone.rgb(screen, 1, 1));
        }
    }
}
