package unnamed;

// The view: top-left x/y in world pixels, the view rect, the followed target.
public final class Camera {
    public static int x;
    public static int y;
    // view rect {left, top, right, bottom} in world pixels
    public static short[] bounds = new short[4];
    public static boolean clampEnabled;
    // target point in pixels
    public static int a;
    public static int b;
    public static Actor h;

    public static void a(int targetX, int targetY) {
        a = targetX;
        b = targetY;
        a(false);
    }

    // moves towards the target: smooth when follow is true, at once otherwise
    public static void a(boolean follow) {
        x = a - Display2.g / 2; // TODO(#4)
        y = b - Display2.h / 2;
        bounds[0] = (short) x;
        bounds[1] = (short) y;
        bounds[2] = (short) (x + Display2.g);
        bounds[3] = (short) (y + Display2.h);
    }
}
