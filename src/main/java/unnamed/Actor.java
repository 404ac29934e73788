package unnamed;

import javax.microedition.lcdui.Graphics;

// An actor of a level: position and velocity in 8.8 fixed point, its level record, its sprite.
public class Actor {
    // attribute ids that an actor's saved state holds
    public static byte[] baseResources = {2, 3, 7, 8, 9};
    // scratch boxes {left, top, right, bottom}
    public static short[] G = new short[4];
    public static short[] rectA = new short[4];
    public static short[] rectB = new short[4];
    public static int ag;

    public int posX;
    public int posY;
    public int velX;
    public int velY;
    public int accel;
    public int state;
    public int prevState;
    public int anim;
    public int cls;
    public short[] stats = new short[40];
    public int levelId = -1;
    public int templateId;
    public int flags;
    public int statFlags;
    public InfoPanel sprite;
    public Actor targetActor;
    public int hitFlags;
    public int[] vars = new int[4];
    public int timer;
    public int blink;
    public int lifetime;
    public int carry;
    public boolean onGround;
    public boolean restart;
    public boolean stuck;
    public boolean stopHit;
    public boolean leftHit;
    public boolean atLadder;
    public int startX;
    public int startY;
    public boolean swingFlagT;
    public boolean swingFlagW;
    public boolean swingFlagX;
    public boolean noHurtAnim;
    public boolean exitOnTouch;
    // record flags (record field 2): the words selected by the mask prefixes 0x80000000 and 0x40000000
    public int I;
    public int statusFlags;
    // draw depth
    public int A;
    // slot in the running stage, -1 when not in it
    public int Y = -1;
    public int Z;
    public int D;
    public int B;
    public boolean K;
    public boolean N;
    public boolean af;
    public int n_2 = -1;
    // score
    public int c_2;

    // writes attribute field of level record id
    public static void a(int id, short field, int value) {
        LevelData.v[LevelData.w[id] + field] = (short) value;
    }

    public static Actor spawn(short template, int x, int y, boolean mirrored) {
        return null; // TODO(#5)
    }

    // takes slot for level record actorId
    public boolean a(int slot, int actorId, boolean forced) {
        levelId = actorId;
        return true; // TODO(#4)
    }

    public void reset() {
        // TODO(#4)
    }

    public void init() {
        // TODO(#5)
    }

    public boolean setActorState(int newState) {
        prevState = state;
        state = newState;
        timer = 0;
        return true;
    }

    public boolean hurt(int damage) {
        return false; // TODO(#5)
    }

    public void performAttack() {
        // TODO(#5)
    }

    public boolean update() {
        return true; // TODO(#5)
    }

    public void checkCollisions() {
        // TODO(#5)
    }

    public void onContact(int kind, Actor actor) {
    }

    public boolean checkContact(Actor actor) {
        return false;
    }

    public void draw(Graphics g) {
        // TODO(#4)
    }

    public void drawAt(Graphics g, int screenX, int screenY) {
    }

    public void drawOverlay(Graphics g) {
    }

    public byte[][] getResourceIds() {
        return new byte[][]{baseResources, null};
    }

    public void setAnimFrame(int animId) {
        anim = animId; // TODO(#4)
    }

    public void playAnim(int animId, int spriteFlag, int loops) {
        setAnimFrame(animId); // TODO(#4)
    }

    public void startStage(int animId, int spriteFlag, int loops) {
        playAnim(animId, spriteFlag, loops); // TODO(#5)
    }

    public void setSpriteFlag(int flag) {
        if (sprite != null) {
            sprite.setFlag(flag);
        }
    }

    // the top two bits pick the flag word: 0x80000000 the record flags, 0x40000000 the status flags
    public boolean hasFlag(int mask) {
        if ((mask & 0x80000000) != 0) {
            return (I & mask & 0x3fffffff) != 0;
        }
        return (statusFlags & mask & 0x3fffffff) != 0;
    }

    public void clearFlag(int mask) {
        if ((mask & 0x80000000) != 0) {
            I &= ~(mask & 0x3fffffff);
        } else {
            statusFlags &= ~(mask & 0x3fffffff);
        }
    }

    // attribute id of the level record, or (0x4000 + n) of its template
    public short findStateBlock(int id) {
        return 0; // TODO(#4)
    }

    public int getFacing() {
        return hasFlag(0x80000001) ? -1 : 1;
    }

    public void setFacing(int facing) {
        if (facing < 0) {
            I |= 1;
        } else {
            I &= ~1;
        }
    }

    public int e(int direction) {
        return direction; // TODO(#6)
    }

    public void b(int x, int y) {
        posX = x << 8;
        posY = y << 8;
    }

    public void jumpNow() {
        // TODO(#5)
    }

    public void move() {
        // TODO(#5)
    }

    public int fallTimer() {
        return 1; // TODO(#5)
    }

    public void getBounds(int box, short[] rect) {
        // TODO(#4)
    }

    public void getLocalBounds(int box, short[] rect) {
        // TODO(#4)
    }

    public void getFrameBox(int box, short[] rect) {
        // TODO(#4)
    }

    public int collide(Actor actor, int sideMask) {
        return 0; // TODO(#5)
    }

    public boolean contains(int x, int y, short[] rect, int margin) {
        return false; // TODO(#5)
    }

    public void resolveCollision() {
        // TODO(#5)
    }

    public void alignTo(short[] rect, int facing, int offset) {
        // TODO(#5)
    }

    public void clampTo(short[] rect) {
        // TODO(#5)
    }

    public Actor findTarget(int a, int b, int range, int c, int d) {
        return null; // TODO(#5)
    }

    public boolean isBlocked(int actorId, int mask) {
        return false; // TODO(#5)
    }

    public boolean canReach(Actor actor) {
        return false; // TODO(#5)
    }

    public void setTarget(Actor actor, short[] rect) {
        targetActor = actor;
    }

    public int getEffectIndex() {
        return 0; // TODO(#5)
    }

    public void resetSwing() {
        // TODO(#5)
    }

    public void setScreen(int level) {
        // TODO(#5)
    }

    public void showMessage(int kind, String text, byte time) {
        // TODO(#5)
    }

    public boolean hasProperty(int property) {
        return false; // TODO(#5)
    }

    public void setActive(boolean active) {
        // TODO(#6)
    }

    // camera follow of this actor
    public void t() {
        Camera.a = posX >> 8;
        Camera.b = posY >> 8;
    }

    // the per-frame tick run in every mode
    public void o() {
        // TODO(#4)
    }

    public void r() {
        // TODO(#6)
    }

    public void S() {
        // TODO(#6)
    }

    public void T() {
        // TODO(#6)
    }

    public void n(int action) {
        // TODO(#6)
    }

    // release allowed
    public boolean k() {
        return true;
    }

    public void l() {
        // TODO(#4)
    }

    public void k(int value) {
        // TODO(#6)
    }

    public void j(int value) {
        // TODO(#6)
    }

    public void A() {
        // TODO(#6)
    }
}
