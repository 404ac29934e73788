package unnamed;

// Effect ids: the muzzle flash of each weapon effect index.
public final class Effects {
    public static final short[] ids = {0, 1, 2, 3}; // TODO(#5)
}
