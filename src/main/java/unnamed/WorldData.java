package unnamed;

// The game's scripts, dialogue texts, task texts and script variables.
public final class WorldData {
    public static boolean a;
    public static byte[][][] b;
    public static byte[][][] c;
    public static String[] d;
    public static short[][] e_2;
    public static int[] h_2 = new int[32];
    public static int[] i_2 = new int[32];
    public static int[] k = new int[32];
    public static String[] l;
    public static Actor n;
    public static int p;
    public static int q;

    public static void a() {
        // TODO(#6)
    }

    public static void a(int level) {
        // TODO(#6)
    }

    public static Actor b(int id) {
        return null; // TODO(#6)
    }

    public static boolean b() {
        return false; // TODO(#6)
    }

    public static boolean c() {
        return false; // TODO(#6)
    }

    public static void d() {
        // TODO(#6)
    }

    public static int e() {
        return -1; // TODO(#6)
    }
}
