package unnamed;

import javax.microedition.lcdui.Graphics;

// The scrolling view of the level's map.
public final class TileMap {
    public ResourceCache a;
    public ResourceCache collisionLayer;

    public TileMap(ResourceCache cache) {
        a = cache;
        collisionLayer = cache;
    }

    public static void a() {
        // TODO(#4)
    }

    public static void a(int level) {
        // TODO(#4)
    }

    public void a(int x, int y, boolean full) {
        // TODO(#4)
    }

    public void a(Graphics g, int x, int y) {
        // TODO(#4)
    }
}
