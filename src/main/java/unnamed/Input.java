package unnamed;

import javax.microedition.lcdui.Canvas;

// Key state of the game: the canvas feeds the held keys, the main loop polls once a frame.
public final class Input {
    public static int keyState;
    private static int current;
    private static int latched;
    private static int previous;
    private static int held;
    private static int pressed;
    private static int lastTap;
    private static int tapFrames;
    // keys pressed twice in a row quickly, while they stay held
    private static int doubled;

    // feeds the new held-key bitfield
    public static void setKeys(int state) {
        current = state;
        latched |= state;
    }

    // per-frame poll: a key pressed and released within one frame still counts once
    public static void poll() {
        held = current | latched;
        latched = 0;
        pressed = held & ~previous;
        previous = held;
        tapFrames++;
        doubled &= held;
        if (pressed != 0) {
            if (tapFrames <= 6 && lastTap == pressed) {
                doubled |= pressed;
            }
            lastTap = pressed;
            tapFrames = 0;
        }
    }

    public static boolean isPressed(int mask) {
        return (pressed & mask) != 0;
    }

    public static boolean isHeld(int mask) {
        return (held & mask) != 0;
    }

    // the key was pressed twice within a few frames and is still held
    public static boolean isDoubleTapped(int mask) {
        return (doubled & mask) != 0;
    }

    public static boolean isReleased() {
        return held == 0;
    }

    // any key newly pressed
    public static boolean isAnyPressed() {
        return pressed != 0;
    }

    public static void clear() {
        doubled = 0;
        current = 0;
        latched = 0;
        held = 0;
        pressed = 0;
    }

    // maps a canvas key code to the game's key mask
    public static int keyMask(int keyCode) {
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2:
                return 1;
            case -2:
            case Canvas.KEY_NUM8:
                return 2;
            case -3:
            case Canvas.KEY_NUM4:
                return 4;
            case -4:
            case Canvas.KEY_NUM6:
                return 8;
            case -5:
            case Canvas.KEY_NUM5:
                return 16384;
            case -6:
                return 4096;
            case -7:
                return 8192;
            case Canvas.KEY_NUM1:
                return 32;
            case Canvas.KEY_NUM3:
                return 64;
            case Canvas.KEY_NUM0:
                return 16;
            case Canvas.KEY_NUM7:
                return 256;
            case Canvas.KEY_NUM9:
                return 512;
            case Canvas.KEY_POUND:
                return 1024;
            default:
                return 0;
        }
    }
}
