package unnamed;

// The map data of a level, loaded from /bin/map.bin.
public final class ResourceCache {
    public static Object j;
    // map width and height in pixels
    public int a_2;
    public int b;

    public static ResourceCache a() {
        return new ResourceCache();
    }

    public void a(int level, String path) {
        // TODO(#4)
    }

    public void a(boolean all) {
        // TODO(#4)
    }

    public void a(short layer, int col, int row, short value) {
        // TODO(#4)
    }

    public int getTile(int col, int row) {
        return 0; // TODO(#4)
    }
}
