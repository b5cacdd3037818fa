/*
 * Runs the start-up screens and main menu on a full-screen canvas that drives itself with its own
 * thread. run() repaints about every 100 ms, and paint() acts as a state machine over the STATE_
 * constants: it goes from the logo, through the asset-loading intro, to the menu, the about screen
 * and the win or credits screens. keyPressed changes the selection, the level and the sound
 * setting, and it changes state mostly through slideIn or slideOut, which animate the item list
 * before switching to nextState. Clearing running ends the loop. run() then exits the application
 * or opens a GameLevel for startLevel, depending on the state it ended in.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import trial.Trial;

/*
  Handles the main menu.
 */
public class MenuCanvas extends FullCanvas implements Runnable {
    /**
     * Shared singleton from Assets.getInstance(). paint reads its fonts, images, progress,
     * memoryOk and soundOn, and calls setStage and startLoading on it.
     */
    private Assets assets;
    /**
     * Used at the end of run() to exit, or to hand the screen to the new GameLevel.
     */
    private Trial trial;
    /**
     * The positions carry meaning. keyPressed and activateSelected treat index 0 as new game, 1 as
     * tutorial, 2 as the level, 3 as sound, 4 as about and 5 as exit. paint appends the level
     * number to item 2 and On or Off to item 3.
     */
    private static final String[] MENU_ITEMS = {
        "New Game", "Tutorial", "Level ", "Sound", "About", "Exit"
    };
    private Thread thread;
    /**
     * Index of the highlighted entry in MENU_ITEMS. keyPressed keeps it within 0..5 by wrapping.
     */
    private byte selected;
    private byte state;
    /**
     * The state that updateSlide switches to once the running slide finishes.
     */
    private byte nextState;
    /**
     * Time the logo appeared. STATE_LOGO moves on once more than 1000 ms have passed since then.
     */
    private long startTime;
    /**
     * Height in pixels of the visible part of each item row during a slide.
     */
    private int slideOffset;
    private byte maxLevel;
    /**
     * Level chosen on the menu. It is read from SaveData together with maxLevel and moved by left
     * and right between 1 and maxLevel.
     */
    private byte level;
    /**
     * Level index passed to GameLevel when the loop stops in STATE_LEVEL_LOAD: 0 for the tutorial,
     * level + 3 for a new game.
     */
    private byte startLevel;
    /**
     * Index into CREDITS_TEXT. activateSelected only ever sets it to 0.
     */
    private byte helpPage;
    /**
     * When false, paint skips the background. The intro clears it while assets are loading.
     */
    private boolean showBackground;
    private GameLevel gameLevel;
    private int frameDelay;
    /**
     * Loop condition of run(). paint clears it in STATE_LEVEL_LOAD and STATE_EXIT, and keyPressed
     * clears it in STATE_NO_MEMORY.
     */
    private boolean running;
    private boolean dirty;
    public static final byte
        STATE_LOGO = 0,
        STATE_INTRO = 1,
        STATE_INIT = 2,
        STATE_SLIDE_IN = 3,
        STATE_SLIDE_OUT = 4,
        STATE_MENU = 5,
        STATE_ABOUT_SCREEN = 6,
        STATE_LEVEL_LOAD = 7,
        STATE_EXIT = 8,
        STATE_WIN = 9,
        STATE_CREDITS_LOAD = 10,
        STATE_NO_MEMORY = 11,
        STATE_BOOT_DONE = 12
        ;
    private static final byte INITIAL_LEVEL = 2;
    private static final byte MAX_LEVEL_LIMIT = 3;
    /**
     * About-screen page text. "#n" marks a forced line break that drawWrappedText interprets.
     */
    private static final String[] CREDITS_TEXT = new String[] {
        "Coding:#n   Studio Nimbus#n   www.studio-nimbus.example#n" +
        "Graphics:#n   Jane Doe#n#n" +
        "(c)2004, Example Games"
    };
    /**
     * Background drawn first in paint. While it is null, the logo, intro, win and credits states
     * load their own image on the next frame.
     */
    private Image backImage;

    /**
     * state is the state to start in. Settings are read before the thread starts, so the first
     * paint already sees level and maxLevel.
     */
    public MenuCanvas(Trial trial, byte state) {
        this.trial = trial;       
        assets = Assets.getInstance();
        selected = 0;
        this.state = state;
        slideOffset = 0;
        frameDelay = 100;
        backImage = null;
        loadSettings();
        startTime = System.currentTimeMillis();
        dirty = true;
        showBackground = true;
        thread = new Thread(this);
        thread.start();
    }

    public void paint(Graphics graphics) {
        // STATE_BOOT_DONE turns straight into the menu with the splash background on the first
        // paint, without a slide.
        if (state == STATE_BOOT_DONE) {
            state = STATE_MENU;
            backImage = assets.splash;
        }
        // STATE_MENU and STATE_ABOUT_SCREEN clear dirty after one draw. The screen then stays as
        // it is until a key press, a slide or hiding the screen sets dirty again. All other states
        // redraw on every frame.
        if (!dirty) {
            return;
        }
        // Runs on every frame that draws, before any drawing, but not on frames skipped because
        // dirty is false.
        assets.update();

        //ensure clip area is correctly set always here
        graphics.setClip(0, 0, 176, 208);
        // Drawn before the state's own output, so text and items appear on top of it.
        if (backImage != null && showBackground) {
            graphics.drawImage(backImage, 0, 0, 0);
        }
        DirectUtils.getDirectGraphics(graphics);
        switch (state) {
        case STATE_LOGO:
            // The logo is loaded only while no background is set. startTime restarts here, so the
            // 1000 ms count begins when the logo is first shown.
            if (backImage == null) {
                try {
                    backImage = Image.createImage("/trial/res/" +
                                                  "logo.png");
                } catch (Exception e) {
                }
                startTime = System.currentTimeMillis();
                // Without a logo, startTime 0 lets the elapsed-time check below pass at once, so
                // the logo state is left on this same frame.
                if (backImage == null) {
                    startTime = 0;
                }
            }
            if (System.currentTimeMillis() - startTime > 1000L) {
                // Clearing backImage makes STATE_INTRO load its own picture on the next frame.
                backImage = null;
                showBackground = true;
                state = STATE_INTRO;
            }
            break;
        case STATE_INIT:
            assets.setStage(2);
            slideIn(STATE_MENU);
            break;
        case STATE_INTRO:
            // These branches run on successive frames. While backImage is null, each frame tries
            // to load intro.jpg. Below progress 1, the frame draws Loading... and raises progress
            // to 1. At 1 it hides the background and starts loading. At 100 it moves on. For any
            // value between, this case draws nothing.
            if (backImage == null) {
                try {
                    backImage = Image.createImage("/trial/res/" +
                                                  "intro.jpg");
                } catch (Exception e) {
                    System.out.println("Cannot load title " + e.toString());
                }
                System.out.println("load " + backImage);
            } else if (assets.progress == 1) {
                showBackground = false;
                System.out.println("doinit");
                assets.startLoading();
            } else if (assets.progress == 100) {
                showBackground = true;
                // When loading reports too little memory, the error screen replaces the menu. A
                // key there ends the loop, and run() exits the application.
                if (!assets.memoryOk) {
                    state = STATE_NO_MEMORY;
                } else {
                    slideIn(STATE_MENU);
                    // The splash becomes the background of the menu that is sliding in.
                    backImage = assets.splash;
                    assets.setStage(4);
                }
            } else if (assets.progress < 1) { // need to display at least
                // once time progress 0
                // write progress
                graphics.setFont(assets.font);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("Loading...",
                                    176 - 5, 208 -
                                    assets.font.getHeight() - 5,
                                    Graphics.RIGHT | Graphics.TOP);
                assets.progress++;
            }
            break;
        case STATE_WIN:
            // The win picture is loaded once and then kept until a key clears backImage.
            if (backImage == null) {
                try {
                    backImage = Image.createImage("/trial/res/" +
                                                  "win.jpg");
                } catch (Exception e) {
                    System.out.println("error: " + e.toString());
                }
            }
            break;
        case STATE_CREDITS_LOAD:
            // Credits reuse the title image after assets.setStage(0). It is fetched only while
            // backImage is null.
            if (backImage == null) {
                assets.setStage(0);
                backImage = assets.titleImage;
            }
            break;
        case STATE_NO_MEMORY:
            // Fills the whole screen black, which hides any background. Nothing clears dirty here,
            // so the message is redrawn every frame until a key ends the loop.
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, 176, 208);
            graphics.setFont(assets.font);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("Not Enough mem!", 5, 5, 0);
            graphics.drawString("Please try to close other", 5, assets.font.getHeight() + 5, 0);
            graphics.drawString("applications and try again", 5, 2 * assets.font.getHeight() + 5, 0);
            break;
        // The inner STATE_MENU case falls through into default. So the menu, the slide-in
        // (STATE_SLIDE_IN) and the slide-out (STATE_SLIDE_OUT) all draw the same item list, and
        // only STATE_MENU clears dirty.
        default:
            switch (state) {
            case STATE_MENU:
                dirty = false;
            default:
                Font font;
                boolean itemSelected;
                // Rows are spaced 1.5 font heights apart, starting at y 75. With a 12-pixel font,
                // item 2 sits at 75 + 2*12*3/2 = 111. The selected item uses selectedFont and is
                // drawn with the highlight flag.
                for (int i = 0; i < MENU_ITEMS.length; i++) {
                    if (i == selected) {
                        font = assets.selectedFont;
                        itemSelected = true;
                    } else {
                        font = assets.font;
                        itemSelected = false;
                    }
                    if (state == STATE_SLIDE_IN || state == STATE_SLIDE_OUT) {
                        // During a slide only the top slideOffset pixels of each row show, so the
                        // text is uncovered or covered from the top edge of the row.
                        graphics.setClip(0, 75 + i * assets.font.getHeight() * 3 / 2,
                                         176, slideOffset);
                    }
                    // Item 2 shows the chosen level after its label, and item 3 shows the current
                    // sound setting.
                    if (i == 2) {
                        TextRenderer.draw(graphics, font, MENU_ITEMS[i] + " " + level,
                                 176 / 2, 75 +
                                 i * assets.font.getHeight() * 3 / 2, 
                                 Graphics.TOP | Graphics.HCENTER, itemSelected);
                    } else if (i == 3) {
                        if (assets.soundOn) {
                            TextRenderer.draw(graphics, font,
                                     MENU_ITEMS[i] + " On",
                                     176 / 2,
                                     75 +
                                     i * assets.font.getHeight() * 3 / 2,
                                     Graphics.TOP | Graphics.HCENTER, itemSelected);
                        } else {
                            TextRenderer.draw(graphics, font, 
                                     MENU_ITEMS[i] + " Off",
                                     176 / 2, 75 +
                                     i * assets.font.getHeight() * 3 / 2,
                                     Graphics.TOP | Graphics.HCENTER, itemSelected);
                        }
                    } else {
                        TextRenderer.draw(graphics, font, 
                                 MENU_ITEMS[i], 176 / 2,
                                 75 + i * assets.font.getHeight() *
                                 3 / 2, 
                                 Graphics.TOP | Graphics.HCENTER, itemSelected);
                    }
                }
                // Called after the items are drawn, so each frame shows the offset left by the
                // previous frame.
                updateSlide();
                break;
            case STATE_ABOUT_SCREEN:
                // The page text starts at y 75, level with the first menu row. The Back label
                // stands for the key that keyPressed accepts on this screen.
                drawWrappedText(graphics, CREDITS_TEXT[helpPage], 5, 75,
                                176 - 5, 208 - 5);
                TextRenderer.draw(graphics, assets.font, "Back", 176 - 5,
                         208 - assets.font.getHeight() - 5,
                         Graphics.RIGHT | Graphics.TOP, false);
                dirty = false;
                break;
            case STATE_LEVEL_LOAD:
                // Loading... is drawn on the same frame that stops the loop, so it stays on screen
                // while run() builds the GameLevel.
                graphics.setFont(assets.font);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("Loading...",
                           176 - 5, 208 -
                           assets.font.getHeight() - 5,
                           Graphics.RIGHT | Graphics.TOP);
                running = false; // suspend loop
                break;
            case STATE_EXIT:
                running = false; // suspend loop
                break;
            }
        }
    }

    /**
     * Starts the uncovering from an empty row. updateSlide grows the offset by 3 per frame and
     * switches to nextState when it reaches the font height.
     */
    private void slideIn(byte nextState) {
        dirty = true;
        showBackground = true;
        state = STATE_SLIDE_IN;
        this.nextState = nextState;
        slideOffset = 0;
    }

    /**
     * Hides the items over several frames, whatever the next state: slideOffset shrinks by 3 per
     * frame from the font height until it drops below 0.
     */
    private void slideOut(byte nextState) {
        dirty = true;
        showBackground = true;
        state = STATE_SLIDE_OUT;
        this.nextState = nextState;
        slideOffset = assets.font.getHeight();
    }

    /**
     * With a 12-pixel font, a slide-in draws rows at 0, 3, 6 and 9 pixels and switches on the
     * fourth frame, when the offset reaches 12. A slide-out draws 12, 9, 6, 3 and 0 and switches
     * after the fifth, when the offset falls to -3. dirty and showBackground are set again so the
     * new state draws fully over the old items.
     */
    private void updateSlide() {
        if (state == STATE_SLIDE_IN) {
            slideOffset += 3;
            if (slideOffset >= assets.font.getHeight()) {
                state = nextState;
                dirty = true;
                showBackground = true;
            }
        } else if (state == STATE_SLIDE_OUT) {
            slideOffset -= 3;
            if (slideOffset < 0) {
                state = nextState;
                dirty = true;
                showBackground = true;
            }
        }
    }

    /**
     * Opens SaveData only for these two reads and closes it right after.
     */
    public void loadSettings() {
        SaveData settings = new SaveData();
        maxLevel = settings.readMaxLevel();
        level = settings.readLevel();
        settings.close();
        settings = null;
    }

    /**
     * In the menu, number-pad key codes are matched first: 2 up, 8 down, 4 and 6 left and right, 5
     * select. Any other key falls through to its game action, so the arrow keys and fire act the
     * same way. The remaining states react to any key, except the about screen, which waits for
     * key code -7.
     */
    public void keyPressed(int key) {
        int act = getGameAction(key);
        switch (state) {
        // Keys are ignored until loading has started (showBackground false). After that, a key
        // leaves the intro for the menu without waiting for progress 100, so paint's memory check
        // and setStage(4) are not reached.
        case STATE_INTRO:
            if (!showBackground) {
                slideIn(STATE_MENU);
                backImage = assets.splash;
            }
            break;
        case STATE_MENU:
            // Any key in the menu causes one redraw, even a key that changes nothing.
            dirty = true;
            switch (key) {
            case Canvas.KEY_NUM5:
                activateSelected();
                break;
            case Canvas.KEY_NUM4:
                if (selected == 2) {
                    // The != tests hold level within 1..maxLevel only if the saved level already
                    // lies in that range.
                    if (level != 1) {
                        level--;
                    }
                } else if (selected == 3) {
                    toggleSound();
                }
                break;
            case Canvas.KEY_NUM6:
                if (selected == 2) {
                    if (level != maxLevel) {
                        level++;
                    }
                } else if (selected == 3) {
                    toggleSound();
                }
                break;
            case Canvas.KEY_NUM8:
                // Selection wraps: down from 5 goes to 0, and up from 0 goes to 5.
                if (selected == MENU_ITEMS.length - 1) {
                    selected = 0;
                } else {
                    selected++;
                }
                break;
            case Canvas.KEY_NUM2:
                if (selected == 0) {
                    selected = (byte) (MENU_ITEMS.length - 1);
                } else {
                    selected--;
                }
                break;
            default:
                switch (act) {
                case Canvas.UP:
                    if (selected == 0) {
                        selected = (byte) (MENU_ITEMS.length - 1);
                    } else {
                        selected--;
                    }
                    break;
                case Canvas.DOWN:
                    if (selected == MENU_ITEMS.length - 1) {
                        selected = 0;
                    } else {
                        selected++;
                    }
                    break;
                case Canvas.LEFT:
                    if (selected == 2) {
                        if (level != 1) {
                            level--;
                        }
                    } else if (selected == 3) {
                        toggleSound();
                    }
                    break;
                case Canvas.RIGHT:
                    if (selected == 2) {
                        if (level != maxLevel) {
                            level++;
                        }
                    } else if (selected == 3) {
                        toggleSound();
                    }
                    break;
                case Canvas.FIRE:
                    activateSelected();
                    break;
               }
            }
            break;
        case STATE_ABOUT_SCREEN:
            if (key == -7) { // right soft key
                slideIn(STATE_MENU);
            }
            break;
        case STATE_WIN:
        // Any key leaves these screens. The splash is set as the background of the menu that
        // slides in.
        case STATE_CREDITS_LOAD:
            backImage = null;
            slideIn(STATE_MENU);
            backImage = assets.splash;
            break;
        // run() calls trial.exit() once the loop ends in this state.
        case STATE_NO_MEMORY:
            running = false; // exit
            break;
        }
    }

    /**
     * Does nothing until assets report settingsReady. Otherwise it flips soundOn and writes the
     * new value through SaveData at once. Left and right both toggle it.
     */
    private void toggleSound() {
        if (!assets.settingsReady) {
            return;
        }
        if (assets.soundOn) {
            assets.soundOn = false;
        } else {
            assets.soundOn = true;
        }
        SaveData settings = new SaveData();
        settings.setSound(assets.soundOn);
        settings.close();
        settings = null;
    }

    /**
     * Items 2 and 3 have no case, so selecting them does nothing; they change only with left and
     * right. A new game maps level 1 to startLevel 4 and level 2 to 5.
     */
    private void activateSelected() {
        switch (selected) {
        case 0: //new game
            startLevel = (byte)(level + 4 - 1);
            slideOut(STATE_LEVEL_LOAD);
            break;
        case 1: //tutorial
            startLevel = 0;
            slideOut(STATE_LEVEL_LOAD);
            break;
        case 4: //about
            helpPage = 0;
            slideOut(STATE_ABOUT_SCREEN);
            break;
        case 5: //exit
            slideOut(STATE_EXIT);
            break;
        }
    }

    /*
     * Draws text wrapped at spaces; "#n" forces a line break.
     */
    private void drawWrappedText(Graphics g, String text, int x, int y, int right, int bottom) {
        int pos = 0;
        int start = 0;
        int lineCount = 0;
        int spacePos = 0;
        int lineHeight = assets.font.getHeight();
        boolean newline = false;
        boolean lineBreak = false;
        g.setClip(x, y, right, bottom);
        // A '#' as the last character makes charAt read past the end. The exception ends the loop,
        // and the remaining text, '#' included, is still drawn below.
        try {
            // Each character extends the line that begins at start. A space records spacePos as
            // the break point, and once the width from start to pos exceeds right - 20, the line
            // is cut at the last space. For "#n", spacePos is the '#'. So "ab#ncd" draws "ab",
            // then start skips the '#' and the 'n' to index 4, and "cd" is drawn after the loop.
            while (pos < text.length()) {
                char c = text.charAt(pos);
                if (c == '#') {
                    pos++;
                    switch (text.charAt(pos)) {
                    case 'n':
                        spacePos = pos - 1;
                        lineBreak = true;
                        newline = true;
                        break;
                    }
                } else {
                    if (c == ' ') {
                        spacePos = pos;
                    }
                    if (assets.font.substringWidth(text, start, pos - start) > right - 20) {
                        lineBreak = true;
                    }
                }
                if (lineBreak) {
                    //line full, draw the string and move to next line
                    TextRenderer.draw(g, assets.font, text.substring(start, spacePos), x, y + lineCount * lineHeight, 
                             0, false);
                    lineCount++;
                    // Skips the break character, and with the extra step below also the 'n', so
                    // the next line starts at its first real character.
                    start = spacePos + 1; //continue to next char
                    if (newline) {
                        start++;
                    }
                    spacePos = pos + 1;
                    newline = lineBreak = false;
                }
                pos++;
            }
        } catch (Exception e) {
        }
        //draw last line as well
        if (start != text.length()) {
            TextRenderer.draw(g, assets.font, text.substring(start, text.length()), x, y + lineCount * lineHeight, 
                         0, false);            
        }
    }

    /**
     * Also requests a repaint right away, so a menu or about screen that had cleared dirty is
     * drawn in full again.
     */
    public void hideNotify() {
        super.hideNotify();
        dirty = true;
        repaint();
    }

    /**
     * Drops this canvas's references to the game level and the background image. run() calls it
     * once the loop has ended.
     */
    public void release() {
        if (gameLevel != null) {
            gameLevel = null;
        }
        backImage = null;
    }

    /**
     * Each frame repaints and waits for paint to finish, then sleeps for what is left of
     * frameDelay. A 30 ms frame sleeps 70 ms, and a frame over 100 ms does not sleep. Exceptions
     * from painting are swallowed, so the loop keeps going.
     */
    public void run() {
        running = true;
        while (running) {
            long frameStart = System.currentTimeMillis();
            try {
                repaint();
                serviceRepaints();
            } catch (Exception e) {
            }
            int timeConsumed = (int)(System.currentTimeMillis() - frameStart);
            if (timeConsumed < frameDelay) {
                try {
                    Thread.sleep(frameDelay - timeConsumed);
                } catch (Exception e) { System.out.println("ex");}
            }
        }
        thread = null;
        release();
        // The final state decides what follows: exit for STATE_EXIT and STATE_NO_MEMORY, a new
        // GameLevel for STATE_LEVEL_LOAD, and nothing for any other state.
        switch (state) {
        case STATE_EXIT:
        case STATE_NO_MEMORY:
            trial.exit();
            break;
        case STATE_LEVEL_LOAD:
            if (gameLevel != null) {
                gameLevel = null;
            }
            // startLevel was set by activateSelected before the slide-out that led here.
            gameLevel = new GameLevel(startLevel);
            trial.setScreen(gameLevel);
            break;
        }
    }

}
