package unnamed;

// The level's data: actor records, class table, animations, stages, choice texts, text styles.
public final class LevelData {
    private static LevelData instance;
    // actors: count, records, offset of each record
    public static int u;
    public static short[] v;
    public static int[] w;
    // class id of each actor type
    public static short[] types = new short[0];
    // animation sets and image modules
    public static int c = 16;
    public static Animation[] spriteSets = new Animation[16];
    public static SpriteSheet[] p = new SpriteSheet[16];
    public static short l;
    public static int t;
    // stages: count, length, actor count, actor ids, commands
    public static int x;
    public static int[] y;
    public static int[] z;
    public static short[][] A;
    public static byte[][][] B;
    // choice dialogues: options, question, its signs, the choice made
    public static String[][] D;
    public static String[] F;
    public static short[][] G;
    public static int[] H = new int[16];
    // text styles {colour id, font id}
    public static short[][] I = {{0, 0}};

    public static LevelData a() {
        if (instance == null) {
            instance = new LevelData();
        }
        return instance;
    }

    public void b() {
        // TODO(#4)
    }

    public void d() {
        // TODO(#4)
    }

    public void e() {
        // TODO(#4)
    }

    public void a(int level) {
        // TODO(#4)
    }
}
