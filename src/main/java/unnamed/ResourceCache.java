package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

// The map of a level from /bin/map.bin: a graphics layer and a collision layer of 16-pixel tiles.
public final class ResourceCache {
    public static final int TILE = 16;
    // the collision kinds of the tiles
    public static final int SOLID = 1;
    public static final int LADDER = 2;
    public static final int WALL = 3;
    public static final int LEDGE = 4;
    public static final int POLE = 5;
    public static final int ROPE = 6;
    public static final int DOOR = 7;
    public static final int PLATFORM = 17;
    // the tile set images
    public static Object j;
    // map width and height in pixels
    public int pixelWidth;
    public int pixelHeight;
    public int cols;
    public int rows;
    // layer 0 graphics, layer 1 collision
    public byte[][] layers;

    public static ResourceCache create() {
        return new ResourceCache();
    }

    public void load(int level, String path) {
        try {
            DataInputStream in = LevelData.open(level);
            cols = in.readShort();
            rows = in.readShort();
            layers = new byte[2][cols * rows];
            in.readFully(layers[0]);
            in.readFully(layers[1]);
            in.close();
            pixelWidth = cols * TILE;
            pixelHeight = rows * TILE;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void release(boolean all) {
        layers = null;
    }

    // writes a tile of a layer
    public void setTile(short layer, int col, int row, short value) {
        if (layers != null && col >= 0 && col < cols && row >= 0 && row < rows) {
            layers[layer][row * cols + col] = (byte) value;
        }
    }

    // the tile of layer at col, row; outside the map the sides and the bottom are solid
    public int getTile(int layer, int col, int row) {
        if (layers == null || row < 0) {
            return 0;
        }
        if (col < 0 || col >= cols || row >= rows) {
            return layer == 1 ? SOLID : 0;
        }
        return layers[layer][row * cols + col] & 0xff;
    }

    // the collision kind at col, row
    public int getTile(int col, int row) {
        return getTile(1, col, row);
    }
}
