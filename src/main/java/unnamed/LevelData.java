package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

// The level's data: actor records, class table, animations, stages, choice texts, text styles.
// /bin/map.bin starts with the global tables (types, templates, styles), then one block a level.
public final class LevelData {
    public static final String PATH = "/bin/map.bin";
    private static LevelData instance;
    // actors: count, records, offset of each record
    public static int u;
    public static short[] v;
    public static int[] w;
    // class id of each actor type, and its template attributes (attribute id 0x4000 + index)
    public static short[] types;
    public static short[][] templates;
    // animation sets and image modules
    public static int c;
    public static Animation[] spriteSets;
    public static SpriteSheet[] p;
    // animation set of the dialogue portraits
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
    public static int[] H;
    // text styles {colour id, font id}
    public static short[][] I;

    public static LevelData a() {
        if (instance == null) {
            instance = new LevelData();
        }
        return instance;
    }

    // opens /bin/map.bin at the given level's block, or at the level table when level is -1
    public static DataInputStream open(int level) throws IOException {
        DataInputStream in = new DataInputStream(LevelData.class.getResourceAsStream(PATH));
        int count = in.readShort();
        for (int i = 0; i < count; ++i) {
            in.readShort();
            skip(in, in.readShort() * 2);
        }
        skip(in, in.readShort() * 4);
        int levels = in.readShort();
        for (int i = 0; i < level && i < levels; ++i) {
            skip(in, in.readInt());
        }
        if (level >= 0) {
            in.readInt();
        }
        return in;
    }

    private static void skip(DataInputStream in, int bytes) throws IOException {
        while (bytes > 0) {
            bytes -= in.skipBytes(bytes);
        }
    }

    // the class table and the templates
    public void b() {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(PATH));
            int count = in.readShort();
            types = new short[count];
            templates = new short[count][];
            for (int i = 0; i < count; ++i) {
                types[i] = in.readShort();
                templates[i] = readShorts(in, in.readShort());
            }
            int styles = in.readShort();
            I = new short[styles][];
            for (int i = 0; i < styles; ++i) {
                I[i] = readShorts(in, 2);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // the animation slots
    public void d() {
        c = 32;
        spriteSets = new Animation[c];
        p = new SpriteSheet[c];
    }

    // the choices made in choice dialogues
    public void e() {
        H = new int[32];
    }

    // the level's actors, stages and choice dialogues
    public void a(int level) {
        try {
            DataInputStream in = open(level);
            int cols = in.readShort();
            int rows = in.readShort();
            skip(in, cols * rows * 2);
            u = in.readShort();
            int length = in.readShort();
            v = readShorts(in, u * length);
            w = new int[u];
            MainCanvas.actorIndex = new short[u];
            MainCanvas.actorMasks = new long[u];
            for (int i = 0; i < u; ++i) {
                w[i] = i * length;
            }
            x = in.readShort();
            y = new int[x];
            z = new int[x];
            A = new short[x][];
            B = new byte[x][][];
            for (int i = 0; i < x; ++i) {
                y[i] = in.readShort();
                z[i] = in.readShort();
                A[i] = readShorts(in, z[i]);
                B[i] = new byte[in.readShort()][];
                for (int j = 0; j < B[i].length; ++j) {
                    B[i][j] = new byte[in.readShort()];
                    in.readFully(B[i][j]);
                }
            }
            int choices = in.readShort();
            D = new String[choices][];
            F = new String[choices];
            G = new short[choices][];
            for (int i = 0; i < choices; ++i) {
                F[i] = in.readUTF();
                G[i] = readShorts(in, in.readShort());
                D[i] = new String[in.readShort()];
                for (int j = 0; j < D[i].length; ++j) {
                    D[i][j] = in.readUTF();
                }
            }
            l = in.readShort();
            t = in.readShort();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static short[] readShorts(DataInputStream in, int count) throws IOException {
        short[] values = new short[count];
        for (int i = 0; i < count; ++i) {
            values[i] = in.readShort();
        }
        return values;
    }
}
