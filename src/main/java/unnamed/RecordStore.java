package unnamed;

// The saved game, in the phone's record store.
public final class RecordStore {
    public static boolean a() {
        return false; // TODO(#7)
    }

    public static boolean b(String name, int record) {
        return false; // TODO(#7)
    }

    public static void a(String name, int record) {
        // TODO(#7)
    }
}
