package unnamed;

// The view: top-left x/y in world pixels, the view rect, the point it centres on, the followed actor.
public final class Camera {
    public static int x;
    public static int y;
    // view rect {left, top, right, bottom} in world pixels
    public static short[] bounds = new short[4];
    // keeps the hero inside the view
    public static boolean clampEnabled;
    // the point to centre on, in pixels
    public static int centerX;
    public static int centerY;
    // the actor followed instead of the hero
    public static Actor focus;

    // centres the view on x, y at once
    public static void centerOn(int targetX, int targetY) {
        centerX = targetX;
        centerY = targetY;
        update(false);
    }

    // moves towards the point: a quarter of the way a frame when follow is true, at once otherwise
    public static void update(boolean follow) {
        int wantX = centerX - Display2.screenWidth / 2;
        int wantY = centerY - Display2.screenHeight / 2;
        if (MainCanvas.tileMap != null && MainCanvas.tileMap.map != null) {
            wantX = Math.max(0, Math.min(wantX, MainCanvas.tileMap.map.pixelWidth - Display2.screenWidth));
            wantY = Math.max(0, Math.min(wantY, MainCanvas.tileMap.map.pixelHeight - Display2.screenHeight));
        }
        if (follow) {
            x += step(wantX - x);
            y += step(wantY - y);
        } else {
            x = wantX;
            y = wantY;
        }
        bounds[0] = (short) x;
        bounds[1] = (short) y;
        bounds[2] = (short) (x + Display2.screenWidth);
        bounds[3] = (short) (y + Display2.screenHeight);
    }

    private static int step(int distance) {
        int move = distance / 4;
        if (move == 0 && distance != 0) {
            move = distance > 0 ? 1 : -1;
        }
        return move;
    }
}
