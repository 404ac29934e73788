package unnamed;

// The aiming overlay shown while the hero throws a grenade.
public final class Overlay {
    public static boolean active;
}
