package unnamed;

// Timing of the scene.
public final class Scene {
    // steps a frame takes: the game runs one step a frame
    public static int getSpeed() {
        return 1;
    }
}
