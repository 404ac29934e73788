package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

// A sprite playing one animation of an animation set (also the dialogue portrait).
// Flags: 1 holds the frame, 2 plays backwards, 4 = the animation has ended, 8 stops on its last frame.
public final class InfoPanel {
    // body box of the current frame {left, top, right, bottom} from the origin
    public short[] bounds = new short[4];
    public int frame;
    // transform of the frames: 0, or Sprite.TRANS_MIRROR
    public int mirror;
    // facing of a portrait: -1 mirrors it
    public int facing = 1;
    // times the animation still plays, -1 for ever; then it stops on its last frame
    public int loops = -1;
    private Animation set;
    private int animId;
    private int flagBits;
    private int ticks;
    private int x;
    private int y;

    public InfoPanel(Animation set, int x, int y) {
        this(set, x, y, 0);
    }

    public InfoPanel(Animation set, int x, int y, int animId) {
        this.set = set;
        this.x = x;
        this.y = y;
        setAnimation(animId);
    }

    public void setAnimation(int id) {
        animId = id;
        frame = hasFlag(2) ? frameCount() - 1 : 0;
        ticks = 0;
        loops = -1;
        clearFlag(4);
    }

    public boolean hasFlag(int flag) {
        return (flagBits & flag) != 0;
    }

    public void setFlag(int flag) {
        flagBits |= flag;
    }

    public void clearFlag(int flag) {
        flagBits &= ~flag;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int frameCount() {
        if (set == null || set.frames == null || animId < 0 || animId >= set.frames.length) {
            return 0;
        }
        return set.frames[animId].length;
    }

    // the fields of the current frame, or null
    public short[] current() {
        int count = frameCount();
        if (count == 0) {
            return null;
        }
        return set.frames[animId][frame < 0 ? 0 : frame % count];
    }

    // box 1 (body) or 2 (attack) of the current frame, mirrored with the sprite
    public void getBox(int box, short[] rect) {
        short[] f = current();
        if (f == null) {
            rect[0] = rect[1] = rect[2] = rect[3] = 0;
            return;
        }
        int at = Animation.BOX + (box - 1) * 4;
        rect[1] = f[at + 1];
        rect[3] = f[at + 3];
        if (mirror != 0) {
            rect[0] = (short) -f[at + 2];
            rect[2] = (short) -f[at];
        } else {
            rect[0] = f[at];
            rect[2] = f[at + 2];
        }
    }

    public void update() {
        int count = frameCount();
        if (count == 0 || hasFlag(1)) {
            return;
        }
        if (frame < 0 || frame >= count) {
            frame = hasFlag(2) ? count - 1 : 0;
            ticks = 0;
        } else if (++ticks >= set.frames[animId][frame][Animation.TICKS]) {
            ticks = 0;
            frame += hasFlag(2) ? -1 : 1;
            if (frame < 0 || frame >= count) {
                setFlag(4);
                if (loops > 0) {
                    --loops;
                }
                if (hasFlag(8) || loops == 0) {
                    frame = hasFlag(2) ? 0 : count - 1;
                } else {
                    frame = hasFlag(2) ? count - 1 : 0;
                }
            }
        }
        getBox(1, bounds);
    }

    // draws at its place in the world
    public void draw(Graphics g, Object extra) {
        paint(g, x - Camera.x, y - Camera.y, mirror);
    }

    // draws at its place on the screen
    public void drawOnScreen(Graphics g) {
        paint(g, x, y, this.facing < 0 ? Sprite.TRANS_MIRROR : mirror);
    }

    private void paint(Graphics g, int screenX, int screenY, int transform) {
        short[] f = current();
        if (f == null || LevelData.spriteSheets[set.sheet] == null || LevelData.spriteSheets[set.sheet].image == null) {
            return;
        }
        int left = transform != 0 ? screenX - f[4] - f[2] : screenX + f[4];
        g.drawRegion(LevelData.spriteSheets[set.sheet].image, f[0], f[1], f[2], f[3], transform, left, screenY + f[5], Graphics.TOP | Graphics.LEFT);
    }

    public void release() {
        set = null;
    }
}
