package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

// An actor of a level: position and velocity in 8.8 fixed point, its level record, its sprite.
public class Actor {
    // template attributes (attribute id 0x4000 + index)
    public static final int T_SET = 0;
    public static final int T_DEPTH = 1;
    public static final int T_HP = 2;
    public static final int T_DAMAGE = 3;
    public static final int T_RANGE = 4;
    public static final int T_SPEED = 5;
    public static final int T_SCORE = 6;
    public static final int T_PROPERTIES = 7;
    // physics in 8.8 fixed point, per frame
    public static final int GRAVITY = 256;
    public static final int MAX_FALL = 4096;
    public static final int WALK = 768;
    public static final int RUN = 1536;
    public static final int JUMP = -2560;
    // height of a standing body, in pixels
    public static final int HEIGHT = 44;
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
    // its slot in MainCanvas.actors
    public int slot;
    // score
    public int c_2;

    // writes attribute field of level record id
    public static void a(int id, short field, int value) {
        LevelData.v[LevelData.w[id] + field] = (short) value;
    }

    // a new actor of a type, with no level record, at x, y (8.8)
    public static Actor spawn(short template, int x, int y, boolean mirrored) {
        MainCanvas.pendingClassId = LevelData.types[template];
        Actor actor = MainCanvas.spawnActor(-1, true);
        if (actor != null) {
            actor.templateId = template;
            actor.posX = x;
            actor.posY = y;
            actor.I = mirrored ? 9 : 8;
            actor.reset();
        }
        return actor;
    }

    // takes slot for level record actorId
    public boolean a(int slot, int actorId, boolean forced) {
        this.slot = slot;
        levelId = actorId;
        Y = -1;
        if (actorId >= 0) {
            int at = LevelData.w[actorId];
            templateId = LevelData.v[at];
            I = LevelData.v[at + 2];
            B = LevelData.v[at + 3];
            D = LevelData.v[at + 7];
            posX = LevelData.v[at + 8] << 8;
            posY = LevelData.v[at + 9] << 8;
        }
        return true;
    }

    // back to the start of its life: its sprite, its animation and state from the record, full hit points
    public void reset() {
        accel = GRAVITY;
        cls = findStateBlock(0x4000 + T_SET);
        A = findStateBlock(0x4000 + T_DEPTH);
        velX = 0;
        velY = 0;
        blink = 0;
        sprite = new InfoPanel(LevelData.spriteSets[cls], posX >> 8, posY >> 8);
        stats[2] = findStateBlock(0x4000 + T_HP);
        stats[1] = stats[2];
        k(D);
        j(B);
        onGround = standing();
    }

    public void init() {
        // TODO(#5)
    }

    // a new state; taking off from the ground into state 6 is a jump
    public boolean setActorState(int newState) {
        prevState = state;
        state = newState;
        timer = 0;
        if (newState == 6 && standing()) {
            velY = JUMP;
            accel = GRAVITY;
            onGround = false;
        }
        return true;
    }

    public boolean hurt(int damage) {
        return false; // TODO(#5)
    }

    public void performAttack() {
        // TODO(#5)
    }

    // the per-frame logic: its life time, its speed on the ground; false when it is gone
    public boolean update() {
        if (lifetime > 0 && --lifetime == 0) {
            MainCanvas.releaseActor(slot);
            return false;
        }
        if (blink > 0) {
            --blink;
        }
        if (onGround) {
            if (state == 1 || state == 19) {
                velX = getFacing() * WALK;
            } else if (state == 2) {
                velX = getFacing() * RUN;
            } else if (state != 6) {
                velX = 0;
            }
        }
        return true;
    }

    // a plain actor moves on the map
    public void checkCollisions() {
        move();
    }

    public void onContact(int kind, Actor actor) {
    }

    public boolean checkContact(Actor actor) {
        return false;
    }

    public void draw(Graphics g) {
        if (sprite != null) {
            drawAt(g, (posX >> 8) - Camera.x, (posY >> 8) - Camera.y);
            sprite.setPosition(posX >> 8, posY >> 8);
            sprite.draw(g, null);
            drawOverlay(g);
        }
    }

    public void drawAt(Graphics g, int screenX, int screenY) {
    }

    public void drawOverlay(Graphics g) {
    }

    public byte[][] getResourceIds() {
        return new byte[][]{baseResources, null};
    }

    public void setAnimFrame(int animId) {
        anim = animId;
        if (sprite != null) {
            sprite.setAnimation(animId);
        }
    }

    public void playAnim(int animId, int spriteFlag, int loops) {
        setAnimFrame(animId); // TODO(#5)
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
        if (id >= 0x4000) {
            short[] template = LevelData.templates[templateId];
            id -= 0x4000;
            return id < template.length ? template[id] : 0;
        }
        return levelId >= 0 && LevelData.v != null ? LevelData.v[LevelData.w[levelId] + id] : 0;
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

    // turns round
    public void jumpNow() {
        setFacing(-getFacing());
    }

    // climbing, hanging and swinging states have no gravity
    public boolean hasGravity() {
        return state != 14 && state != 15 && state != 16 && state != 18 && (state < 24 || state > 26);
    }

    // one step of physics on the map: walls, ground, drop-through platforms, ceilings
    public void move() {
        getLocalBounds(1, G);
        int left = G[0];
        int right = G[2];
        int top = G[1];
        if (right <= left) {
            left = -8;
            right = 8;
            top = -HEIGHT;
        }
        posX += velX + carry;
        int x = posX >> 8;
        int feet = posY >> 8;
        if (velX + carry != 0) {
            int edge = velX + carry > 0 ? x + right : x + left;
            if (blocked(edge, feet + top, edge, feet - 1)) {
                int col = edge >> 4;
                posX = (velX + carry > 0 ? (col << 4) - right - 1 : (col + 1 << 4) - left) << 8;
                hitFlags |= velX + carry > 0 ? 8 : 4;
                velX = 0;
                x = posX >> 8;
            }
        }
        if (hasGravity() && !onGround) {
            velY += accel == 0 && velY < MAX_FALL ? GRAVITY : accel;
            if (velY > MAX_FALL) {
                velY = MAX_FALL;
            }
        } else if (!hasGravity()) {
            onGround = false;
        }
        int oldFeet = feet;
        posY += velY;
        feet = posY >> 8;
        stuck = false;
        if (velY > 0) {
            for (int row = (oldFeet >> 4) + (oldFeet % 16 == 15 ? 1 : 0); row <= feet >> 4; ++row) {
                if (landsOn(x + left, x + right, row, oldFeet)) {
                    posY = ((row << 4) - 1) << 8;
                    feet = posY >> 8;
                    velY = 0;
                    break;
                }
            }
        } else if (velY < 0 && blocked(x + left, feet + top, x + right, feet + top)) {
            posY = (((feet + top >> 4) + 1 << 4) - top) << 8;
            feet = posY >> 8;
            velY = 0;
            stuck = true;
        }
        onGround = hasGravity() && velY >= 0 && landsOn(x + left, x + right, feet + 1 >> 4, feet);
        if (onGround) {
            accel = GRAVITY;
        }
        stuck |= blocked(x + left, feet - HEIGHT, x + right, feet - HEIGHT);
    }

    // standing on ground at its place
    public boolean standing() {
        getLocalBounds(1, G);
        int x = posX >> 8;
        int feet = posY >> 8;
        return hasGravity() && landsOn(x + G[0], x + G[2], feet + 1 >> 4, feet);
    }

    // the tile row is ground for feet coming from above oldFeet between the columns of x1..x2
    private static boolean landsOn(int x1, int x2, int row, int oldFeet) {
        ResourceCache map = MainCanvas.tileMap.a;
        for (int col = x1 >> 4; col <= x2 >> 4; ++col) {
            int kind = map.getTile(col, row);
            if (kind == ResourceCache.SOLID || kind == ResourceCache.WALL
                    || kind == ResourceCache.PLATFORM && oldFeet < row << 4) {
                return true;
            }
        }
        return false;
    }

    // a solid tile in the rect of pixels
    public static boolean blocked(int x1, int y1, int x2, int y2) {
        ResourceCache map = MainCanvas.tileMap.a;
        for (int row = y1 >> 4; row <= y2 >> 4; ++row) {
            for (int col = x1 >> 4; col <= x2 >> 4; ++col) {
                int kind = map.getTile(col, row);
                if (kind == ResourceCache.SOLID || kind == ResourceCache.WALL) {
                    return true;
                }
            }
        }
        return false;
    }

    public int fallTimer() {
        return 1; // TODO(#5)
    }

    // box 1 (body) or 2 (attack) of the current frame in the world
    public void getBounds(int box, short[] rect) {
        getLocalBounds(box, rect);
        rect[0] += posX >> 8;
        rect[1] += posY >> 8;
        rect[2] += posX >> 8;
        rect[3] += posY >> 8;
    }

    // box 1 (body) or 2 (attack) of the current frame from the actor's origin
    public void getLocalBounds(int box, short[] rect) {
        if (sprite != null) {
            sprite.getBox(box, rect);
        } else {
            rect[0] = rect[1] = rect[2] = rect[3] = 0;
        }
    }

    public void getFrameBox(int box, short[] rect) {
        getLocalBounds(box, rect);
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

    // sets the actor's level, with full hit points and the strike range of its template
    public void setScreen(int level) {
        stats[19] = (short) level;
        stats[2] = findStateBlock(0x4000 + T_HP);
        stats[1] = stats[2];
        stats[36] = findStateBlock(0x4000 + T_RANGE);
    }

    public void showMessage(int kind, String text, byte time) {
        // TODO(#5)
    }

    // 16 can be pushed, 32 carries what stands on it
    public boolean hasProperty(int property) {
        return (findStateBlock(0x4000 + T_PROPERTIES) & property) != 0;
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
        if (sprite != null) {
            sprite.mirror = getFacing() < 0 ? Sprite.TRANS_MIRROR : 0;
            sprite.update();
        }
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

    // after its release
    public void l() {
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
    }

    // record field 7: the animation
    public void k(int animId) {
        D = animId;
        setAnimFrame(animId);
    }

    // record field 3: the state
    public void j(int newState) {
        B = newState;
        setActorState(newState);
    }

    public void A() {
        // TODO(#6)
    }
}
