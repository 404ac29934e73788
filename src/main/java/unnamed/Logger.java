package unnamed;

// Debug output and checks of the game.
public final class Logger {
    public static boolean traceActors = false;
    // key debugging: prints each key, and 7 in play gives first-aid kits and grenades
    public static boolean debugKeys = false;
    // active actor count
    public static int activeActors;

    public static void check(boolean condition, String message) {
        if (!condition) {
            System.out.println("ASSERT: " + message);
        }
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static void countActor() {
        ++activeActors;
        if (traceActors) {
            log(" ++ _active_actors_count " + activeActors);
        }
    }
}
