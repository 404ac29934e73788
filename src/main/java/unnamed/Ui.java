package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Framed windows that grow open and shrink shut, the cutscene letterbox bars and a curtain.
 * A window is windows[id] = {active ? 1 : 0, x, y, w, h}.
 */
public final class Ui {
    private static final int MAX_WINDOWS = 8;
    private static final int OPEN_STEPS = 12; // a window is open at this step; speed steps per frame
    private static final int BAR_HEIGHT = 32;

    // window states
    private static final int FREE = 0;
    private static final int OPENING = 1;
    private static final int OPEN = 2;
    private static final int CLOSING = 3;

    public static int[][] windows = new int[MAX_WINDOWS][5];
    public static int mainWindow;
    public static int optionWindow;
    /** the most recently opened window is fully open */
    public static boolean windowReady = true;
    /** frame set of new windows: 0 = border images, otherwise a plain line frame */
    public static int defaultFrameSet;
    public static int g;
    public static int h;
    /** stages step every third tick */
    public static boolean slowStages;
    /** UI flags: [0] letterbox height, [1] curtain running, [2] window open; [6] is set by MainCanvas */
    public static int[] flags = new int[8];

    private static int[] state = new int[MAX_WINDOWS];
    private static int[] step = new int[MAX_WINDOWS];
    private static int[] speed = new int[MAX_WINDOWS];
    private static int[] style = new int[MAX_WINDOWS];
    private static int[] frameSet = new int[MAX_WINDOWS];
    private static int latest = -1;

    private static int barHeight;
    private static int barTarget;

    // curtain: a rect of the given colour growing (or shrinking) in height each tick
    private static int[] curtain = new int[4];
    private static int curtainSpeed;
    private static boolean curtainLifts;
    private static boolean curtainRunning;
    private static int curtainHeight;
    private static int curtainColor;

    /** Opens a window; style 1 = solid fill, others translucent. Returns its id. */
    public static int openWindow(int wx, int wy, int ww, int wh, int windowStyle, int windowFrames, int growSpeed) {
        int id = MAX_WINDOWS - 1; // all taken: reuse the last
        for (int i = 0; i < MAX_WINDOWS; ++i) {
            if (state[i] == FREE) {
                id = i;
                break;
            }
        }

        windows[id][0] = 1;
        windows[id][1] = wx;
        windows[id][2] = wy;
        windows[id][3] = ww;
        windows[id][4] = wh;
        state[id] = OPENING;
        step[id] = 0;
        speed[id] = Math.max(1, growSpeed);
        style[id] = windowStyle;
        frameSet[id] = windowFrames;
        latest = id;
        windowReady = false;
        return id;
    }

    /** Removes all windows. */
    public static void freeAllWindows() {
        for (int i = 0; i < MAX_WINDOWS; ++i) {
            freeWindow(i);
        }
    }

    /** Closes window id: it shrinks shut in drawClosingWindows(Graphics), then is freed. */
    public static void closeWindow(int id) {
        if (id >= 0 && id < MAX_WINDOWS && state[id] != FREE) {
            state[id] = CLOSING;
            windows[id][0] = 0;
        }
    }

    /** Frees window id at once. */
    public static void freeWindow(int id) {
        if (id >= 0 && id < MAX_WINDOWS) {
            state[id] = FREE;
            windows[id][0] = 0;
            if (id == latest) {
                latest = -1;
                windowReady = true;
            }
        }
    }

    /** Draws the open and opening windows, growing the opening ones. */
    public static void drawWindows(Graphics gr) {
        for (int i = 0; i < MAX_WINDOWS; ++i) {
            if (state[i] == OPENING) {
                step[i] += speed[i];
                if (step[i] >= OPEN_STEPS) {
                    step[i] = OPEN_STEPS;
                    state[i] = OPEN;
                }
            }

            if (state[i] == OPENING || state[i] == OPEN) {
                drawWindow(gr, i);
            }
        }

        windowReady = latest < 0 || state[latest] != OPENING;
    }

    /** Draws the closing windows shrinking; frees each once shut. */
    public static void drawClosingWindows(Graphics gr) {
        for (int i = 0; i < MAX_WINDOWS; ++i) {
            if (state[i] == CLOSING) {
                step[i] -= speed[i];
                if (step[i] <= 0) {
                    freeWindow(i);
                } else {
                    drawWindow(gr, i);
                }
            }
        }
    }

    private static void drawWindow(Graphics gr, int id) {
        int[] r = windows[id];
        int w = r[3] * step[id] / OPEN_STEPS;
        int hh = r[4] * step[id] / OPEN_STEPS;
        int wx = r[1] + (r[3] - w) / 2;
        int wy = r[2] + (r[4] - hh) / 2;
        if (w <= 0 || hh <= 0) {
            return;
        }

        if (style[id] == 1) {
            gr.setColor(0x232323);
            gr.fillRect(wx, wy, w, hh);
        } else {
            TextDraw.fillTranslucent(gr, wx, wy, w, hh, 0xC0232323);
        }

        Image[] corners = MainCanvas.borderImages;
        Image[] tops = MainCanvas.topEdgeImages;
        Image[] sides = MainCanvas.leftEdgeImages;
        if (frameSet[id] != 0 || !loaded(corners, 4) || !loaded(tops, 2) || !loaded(sides, 2)) {
            gr.setColor(0xA0A0A0);
            gr.drawRect(wx, wy, w - 1, hh - 1);
            return;
        }

        int clipX = gr.getClipX();
        int clipY = gr.getClipY();
        int clipW = gr.getClipWidth();
        int clipH = gr.getClipHeight();
        gr.clipRect(wx, wy, w, hh);
        // edges tiled along the sides, then the corners over their ends
        for (int tx = wx; tx < wx + w; tx += tops[0].getWidth()) {
            gr.drawImage(tops[0], tx, wy, Graphics.TOP | Graphics.LEFT);
            gr.drawImage(tops[1], tx, wy + hh, Graphics.BOTTOM | Graphics.LEFT);
        }

        for (int ty = wy; ty < wy + hh; ty += sides[0].getHeight()) {
            gr.drawImage(sides[0], wx, ty, Graphics.TOP | Graphics.LEFT);
            gr.drawImage(sides[1], wx + w, ty, Graphics.TOP | Graphics.RIGHT);
        }

        // [1] is flipped upside down, [2] mirrored, [3] turned half round (MainCanvas.loadImages)
        gr.drawImage(corners[0], wx, wy, Graphics.TOP | Graphics.LEFT);
        gr.drawImage(corners[2], wx + w, wy, Graphics.TOP | Graphics.RIGHT);
        gr.drawImage(corners[1], wx, wy + hh, Graphics.BOTTOM | Graphics.LEFT);
        gr.drawImage(corners[3], wx + w, wy + hh, Graphics.BOTTOM | Graphics.RIGHT);
        gr.setClip(clipX, clipY, clipW, clipH);
    }

    private static boolean loaded(Image[] images, int count) {
        for (int i = 0; images != null && i < count; ++i) {
            if (i >= images.length || images[i] == null) {
                return false;
            }
        }
        return images != null;
    }

    /** Translucent panel (alpha in the top byte of argb) with a white frame of frameWidth px. */
    public static void drawFramedPanel(Graphics gr, int px, int py, int pw, int ph, int argb, int frameWidth) {
        TextDraw.fillTranslucent(gr, px, py, pw, ph, argb);
        gr.setColor(0xFFFFFF);
        for (int i = 0; i < frameWidth; ++i) {
            gr.drawRect(px + i, py + i, pw - 1 - 2 * i, ph - 1 - 2 * i);
        }
    }

    /** Per-frame tick: moves the letterbox bars and the curtain. */
    public static void update() {
        if (barHeight < barTarget) {
            barHeight = Math.min(barTarget, barHeight + 4);
        } else if (barHeight > barTarget) {
            barHeight = Math.max(barTarget, barHeight - 4);
        }

        if (curtainRunning) {
            if (curtainLifts) {
                curtainHeight = Math.max(curtain[3], curtainHeight - curtainSpeed);
                curtainRunning = curtainHeight > curtain[3];
            } else {
                // stays down, covering, until reset() or a lifting curtain
                curtainHeight = Math.min(Display2.screenHeight - curtain[1], curtainHeight + curtainSpeed);
            }
        }
    }

    /** Cutscene mode: 0 slides the letterbox bars in, 3 (or any other) slides them out. */
    public static void setCutsceneMode(int mode) {
        barTarget = mode == 0 ? BAR_HEIGHT : 0;
    }

    /** Defines the curtain: rect x, y, w and start height h, speed px per tick; lifts shrinks from full to h. */
    public static void setupCurtain(int cx, int cy, int cw, int ch, int curtainStep, boolean lifts) {
        curtain[0] = cx;
        curtain[1] = cy;
        curtain[2] = cw;
        curtain[3] = ch;
        curtainSpeed = Math.max(1, curtainStep);
        curtainLifts = lifts;
    }

    /** Starts the curtain defined above; type 0 is black, others white. */
    public static void startCurtain(byte type) {
        curtainColor = type == 0 ? 0 : 0xFFFFFF;
        curtainHeight = curtainLifts ? Display2.screenHeight - curtain[1] : curtain[3];
        curtainRunning = true;
    }

    /** The UI flags, refreshed. */
    public static int[] refreshFlags() {
        flags[0] = barHeight;
        flags[1] = curtainRunning ? 1 : 0;
        flags[2] = windowReady ? 1 : 0;
        return flags;
    }

    /** Draws the letterbox bars and, unless it covers the screen, the curtain. */
    public static void drawBarsAndCurtain(Graphics gr) {
        if (barHeight > 0) {
            gr.setColor(0);
            gr.fillRect(0, 0, Display2.screenWidth, barHeight);
            gr.fillRect(0, Display2.screenHeight - barHeight, Display2.screenWidth, barHeight);
        }

        // a covering curtain is the black background of paintScene (see curtainCoversScreen())
        if (curtainRunning && !curtainCoversScreen()) {
            gr.setColor(curtainColor);
            gr.fillRect(curtain[0], curtain[1], curtain[2], curtainHeight);
        }
    }

    /** Resets the UI for a new level. */
    public static void reset() {
        freeAllWindows();
        barHeight = 0;
        barTarget = 0;
        curtainRunning = false;
        slowStages = false;
    }

    /** True while the curtain covers the whole screen. */
    public static boolean curtainCoversScreen() {
        return curtainRunning && curtain[0] <= 0 && curtain[1] <= 0
                && curtain[0] + curtain[2] >= Display2.screenWidth && curtain[1] + curtainHeight >= Display2.screenHeight;
    }
}
