package unnamed;

// An animation set of /bin/animation.bin: the frames of its animations, cut from one image module.
public final class Animation {
    // frame layout: region x, y, w, h in the module; offset of the region from the origin x, y; ticks;
    // box 1 (body) and box 2 (attack or muzzle) {left, top, right, bottom} from the origin
    public static final int TICKS = 6;
    public static final int BOX = 7;
    public int sheet;
    // frames[animation][frame][field]
    public short[][][] frames;

    public Animation(int sheet, short[][][] frames) {
        this.sheet = sheet;
        this.frames = frames;
    }

    // releases it
    public void release() {
        frames = null;
    }
}
