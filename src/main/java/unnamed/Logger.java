package unnamed;

// Debug output and checks of the game.
public final class Logger {
    public static boolean a = false;
    // key debugging: prints each key, and 7 in play gives first-aid kits and grenades
    public static boolean c = false;
    // active actor count
    public static int f;

    public static void check(boolean condition, String message) {
        if (!condition) {
            System.out.println("ASSERT: " + message);
        }
    }

    public static void a(String message) {
        System.out.println(message);
    }

    public static void a() {
        ++f;
        if (a) {
            a(" ++ _active_actors_count " + f);
        }
    }
}
