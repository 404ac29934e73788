package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The scrolling view of the level's map, drawn from the tile set image "tiles".
public final class TileMap {
    private static Image tiles;
    public ResourceCache map;
    public ResourceCache collisionLayer;
    // the first visible column and row
    private int firstCol;
    private int firstRow;

    public TileMap(ResourceCache cache) {
        map = cache;
        collisionLayer = cache;
    }

    public static void unloadTiles() {
        tiles = null;
    }

    public static void loadTiles(int level) {
        if (tiles == null) {
            tiles = TextDraw.loadImage("tiles");
        }
    }

    // follows the camera
    public void scrollTo(int x, int y, boolean full) {
        firstCol = x / ResourceCache.TILE;
        firstRow = y / ResourceCache.TILE;
    }

    public void draw(Graphics g, int x, int y) {
        if (tiles == null || map.layers == null) {
            return;
        }
        int size = ResourceCache.TILE;
        int perRow = tiles.getWidth() / size;
        for (int row = firstRow; row <= firstRow + Display2.screenHeight / size + 1; ++row) {
            for (int col = firstCol; col <= firstCol + Display2.screenWidth / size + 1; ++col) {
                int tile = map.getTile(0, col, row);
                if (tile > 0) {
                    --tile;
                    g.drawRegion(tiles, tile % perRow * size, tile / perRow * size, size, size, 0,
                            col * size - x, row * size - y, 20);
                }
            }
        }
    }
}
