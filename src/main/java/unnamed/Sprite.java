/*
 * Draws one frame at a time from an image whose frames are stacked vertically. It clips to a
 * frameWidth by frameHeight rectangle at (x, y) and draws the whole image shifted up by frame
 * times frameHeight; with 16-pixel frames, frame 2 shows image rows 32 to 47. drawAnimated
 * advances its own frame counter, while drawFrame draws a given frame without touching the
 * counter. If the image failed to load, both draw methods do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite drawing class; frames are stacked vertically in one image,
 * x and y are the top left corner of the drawn frame
 */
public class Sprite {
    private Image image;
    private byte frameWidth;
    private byte frameHeight;
    public int posX;
    public int posY;
    private byte currentFrame;
    private byte frameDelay;
    private byte loopStart;
    private byte loopEnd;
    private byte tick;
    private boolean loaded;

    public Sprite(String filename, byte frameWidth, byte frameHeight, byte frameDelay) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        posX = 0;
        posY = 0;
        this.frameDelay = frameDelay;
        try {
            image = Image.createImage("/trial/res/" + filename);
        } catch (Exception e) {
            System.out.println("error when loading file " + filename + ": " + e.toString());
        }        
        loaded = image != null;
        currentFrame = 0;
    }

    public void drawAnimated(Graphics g, int x, int y, boolean loop) {
        if (!loaded) {
            return;
        }
        g.setClip(x, y, frameWidth, frameHeight);
        g.drawImage(image, x, y - currentFrame * frameHeight, 0);
        // tick is compared before it is incremented, so the frame advances on every (frameDelay +
        // 1)th call. With delay 2, that is the third call. At loopEnd the frame wraps to loopStart
        // when loop is true, and otherwise stays put.
        if (tick++ >= frameDelay) {
            tick = 0;
            if (currentFrame != loopEnd) {
                currentFrame++;
            } else {
                if (loop) {
                    currentFrame = loopStart;
                }
            }
        }

    }

    public void drawFrame(Graphics g, int frame, int x, int y) {
        if (!loaded) {
            return;
        }
        g.setClip(x, y, frameWidth, frameHeight);
        g.drawImage(image, x, y - frame * frameHeight, 0);
    }

    /**
     * Restarts the animation at start. Until this is called both bounds are 0, so drawAnimated
     * keeps showing frame 0.
     */
    public void setLoop(byte start, byte end) {
        loopStart = start;
        loopEnd = end;
        currentFrame = loopStart;
    }

    public void dispose() {
        image = null;
    }

    public void setFrameDelay(byte frameDelay) {
        this.frameDelay = frameDelay;
    }
}
