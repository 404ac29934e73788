package unnamed;

// Loads and releases the animations of a level from /bin/animation.bin.
public final class AnimationLoader {
    public static int[] b(int level) {
        return new int[0]; // TODO(#4)
    }

    public static int[] c(int level) {
        return b(level);
    }

    public static void a(int[] ids, Animation[] sets, SpriteSheet[] sheets) {
        // TODO(#4)
    }

    public static void a(String path, int[] ids, Animation[] sets, SpriteSheet[] sheets) {
        // TODO(#4)
    }

    public static void a(SpriteSheet[] sheets) {
        // TODO(#4)
    }
}
