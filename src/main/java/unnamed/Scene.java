package unnamed;

// Timing of the scene.
public final class Scene {
    // frames per animation step
    public static int getSpeed() {
        return 1; // TODO(#5)
    }
}
