package unnamed;

import javax.microedition.lcdui.Graphics;

// The pool of short-lived effects (muzzle flashes, sparks).
public final class EffectManager {
    public static Object a;

    public static void a() {
        // TODO(#5)
    }

    public static void c() {
        // TODO(#5)
    }

    public void spawn(int id, int x, int y, boolean mirrored, short layer) {
        // TODO(#5)
    }

    public void a(Graphics g) {
        // TODO(#5)
    }

    public void b(Graphics g) {
        // TODO(#5)
    }
}
