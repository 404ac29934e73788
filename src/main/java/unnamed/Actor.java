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
    public static final int T_ANIM = 8;
    // physics in 8.8 fixed point, per frame
    public static final int GRAVITY = 256;
    public static final int MAX_FALL = 4096;
    public static final int WALK = 768;
    public static final int RUN = 1536;
    public static final int JUMP = -3584;
    // height of a standing body, in pixels
    public static final int HEIGHT = 44;
    // attribute ids that an actor's saved state holds
    public static byte[] savedAttributes = {2, 3, 7, 8, 9};
    // scratch boxes {left, top, right, bottom}
    public static short[] scratchBox = new short[4];
    public static short[] rectA = new short[4];
    public static short[] rectB = new short[4];
    // scratch boxes of collide and resolveCollision
    private static short[] own = new short[4];
    private static short[] other = new short[4];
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
    public boolean wallAtHead;
    public boolean wallBelow;
    public boolean atLadder;
    public int grabX;
    public int grabY;
    public boolean swingFlagT;
    public boolean swingFlagW;
    public boolean swingFlagX;
    public boolean noHurtAnim;
    public boolean exitOnTouch;
    // record flags (record field 2): the words selected by the mask prefixes 0x80000000 and 0x40000000
    public int recordFlags;
    public int statusFlags;
    // draw depth
    public int depth;
    // slot in the running stage, -1 when not in it
    public int stageSlot = -1;
    public int Z;
    public int recordAnim;
    public int recordState;
    public boolean scriptWalking;
    public boolean scriptAnimating;
    public boolean scriptRunning;
    public int n_2 = -1;
    // its slot in MainCanvas.actors
    public int slot;
    public String message;
    public int messageTimer;
    // score
    public int score;

    // writes attribute field of level record id
    public static void setRecordField(int id, short field, int value) {
        LevelData.records[LevelData.recordOffsets[id] + field] = (short) value;
    }

    // a new actor of a type, with no level record, at x, y (8.8)
    public static Actor spawn(short template, int x, int y, boolean mirrored) {
        MainCanvas.pendingClassId = LevelData.types[template];
        Actor actor = MainCanvas.spawnActor(-1, true);
        if (actor != null) {
            actor.templateId = template;
            actor.posX = x;
            actor.posY = y;
            actor.recordFlags = mirrored ? 9 : 8;
            actor.reset();
        }
        return actor;
    }

    // takes slot for level record actorId
    public boolean assignSlot(int slot, int actorId, boolean forced) {
        this.slot = slot;
        levelId = actorId;
        stageSlot = -1;
        if (actorId >= 0) {
            int at = LevelData.recordOffsets[actorId];
            templateId = LevelData.records[at];
            recordFlags = LevelData.records[at + 2];
            recordState = LevelData.records[at + 3];
            recordAnim = LevelData.records[at + 7];
            vars[2] = LevelData.records[at + 6];
            posX = LevelData.records[at + 8] << 8;
            posY = LevelData.records[at + 9] << 8;
        }
        return true;
    }

    // back to the start of its life: its sprite, its animation and state from the record, full hit points
    public void reset() {
        accel = GRAVITY;
        cls = findStateBlock(0x4000 + T_SET);
        depth = findStateBlock(0x4000 + T_DEPTH);
        velX = 0;
        velY = 0;
        blink = 0;
        sprite = new InfoPanel(LevelData.spriteSets[cls], posX >> 8, posY >> 8);
        stats[2] = findStateBlock(0x4000 + T_HP);
        stats[1] = stats[2];
        if (levelId < 0) {
            recordAnim = findStateBlock(0x4000 + T_ANIM);
        }
        setRecordAnim(recordAnim);
        setRecordState(recordState);
        onGround = standing();
    }

    // its first life: the level 1 stats of its template
    public void init() {
        setLevel(1);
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

    // takes damage unless it blinks or is dead; the damage is handled on its next update (flag 0x40100000)
    public boolean hurt(int damage) {
        if (blink > 0 || state == 4 || stats[1] <= 0) {
            return false;
        }
        stats[1] -= damage;
        statusFlags |= 0x100000;
        blink = 6;
        return true;
    }

    // hits the enemies that the attack box of its frame reaches
    public void performAttack() {
        getBounds(2, rectA);
        if (rectA[0] == rectA[2]) {
            return;
        }
        for (int slot = MainCanvas.headActor; slot >= 0; slot = MainCanvas.nextActor[slot]) {
            Actor actor = MainCanvas.actors[slot];
            if (actor != this && actor.isEnemyOf(this)) {
                actor.getBounds(1, rectB);
                if (Physics.intersects(rectA, rectB)) {
                    actor.hurt(findStateBlock(0x4000 + T_DAMAGE));
                }
            }
        }
    }

    // the hero's enemies are the monsters and the boss; theirs is the hero
    public boolean isEnemyOf(Actor actor) {
        if (actor == MainCanvas.player) {
            return (this instanceof Monster || this instanceof Boss) && LevelData.types[templateId] != 34 && state != 4;
        }
        return this == MainCanvas.player;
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
        if (hasProperty(32)) {
            // a lift goes to and fro across its record's box at its speed
            if (velX == 0 || levelId >= 0 && ((posX >> 8) <= LevelData.records[LevelData.recordOffsets[levelId] + 10] && velX < 0
                    || (posX >> 8) >= LevelData.records[LevelData.recordOffsets[levelId] + 12] && velX > 0)) {
                velX = velX < 0 ? findStateBlock(0x4000 + T_SPEED) << 8 : -findStateBlock(0x4000 + T_SPEED) << 8;
            }
        } else if (getClass() != Actor.class) {
            // what walks by itself: its speed from its state (a plain actor is moved by what pushes it)
            int[][] anims = GameConstants.animTable;
            if (onGround && (state == 1 || state == 19)) {
                velX = getFacing() * WALK;
            } else if (onGround && state == 2) {
                velX = getFacing() * RUN;
            } else if (onGround && state == 9) {
                // crouching it creeps, or rolls
                velX = anim == anims[9][3] ? getFacing() * WALK / 2 : anim == anims[9][6] ? getFacing() * RUN : 0;
            } else if (state == 18) {
                velX = anim == anims[18][1] ? getFacing() * WALK : 0;
                velY = 0;
            } else if (state == 25) {
                velX = 0;
                velY = anim == anims[25][2] ? -WALK : anim == anims[25][3] ? RUN : 0;
            } else if (!hasGravity()) {
                // on a ladder, a wall or a rope: the climbing moves it
                velX = 0;
                velY = state == 24 ? velY : 0;
            } else if (onGround && state != 6) {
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

    // a plain actor draws nothing under its sprite
    public void drawAt(Graphics g, int screenX, int screenY) {
    }

    // its message over its head
    public void drawOverlay(Graphics g) {
        if (messageTimer > 0) {
            --messageTimer;
            g.setFont(Display2.mainFont);
            TextDraw.drawText(g, message, (posX >> 8) - Camera.x, (posY >> 8) - Camera.y - HEIGHT - Display2.lineHeight, 17, 0xffff00, 0);
        }
    }

    public byte[][] getSavedFields() {
        return new byte[][]{savedAttributes, null};
    }

    public void setAnimFrame(int animId) {
        anim = animId;
        if (sprite != null) {
            sprite.setAnimation(animId);
        }
    }

    // plays an animation loops times (-1 for ever) with a sprite flag (-1 none)
    public void playAnim(int animId, int spriteFlag, int loops) {
        if (sprite != null && spriteFlag > 0) {
            sprite.setFlag(spriteFlag);
        }
        setAnimFrame(animId);
        if (sprite != null) {
            sprite.loops = loops;
        }
    }

    public void setSpriteFlag(int flag) {
        if (sprite != null) {
            sprite.setFlag(flag);
        }
    }

    // the top two bits pick the flag word: 0x80000000 the record flags, 0x40000000 the status flags
    public boolean hasFlag(int mask) {
        if ((mask & 0x80000000) != 0) {
            return (recordFlags & mask & 0x3fffffff) != 0;
        }
        return (statusFlags & mask & 0x3fffffff) != 0;
    }

    public void clearFlag(int mask) {
        if ((mask & 0x80000000) != 0) {
            recordFlags &= ~(mask & 0x3fffffff);
        } else {
            statusFlags &= ~(mask & 0x3fffffff);
        }
    }

    // attribute id of the level record, or (0x4000 + n) of its template
    public short findStateBlock(int id) {
        if (id >= 0x4000) {
            // the template of its record's type: the hero takes the form of other records
            short[] template = LevelData.templates[levelId >= 0 && LevelData.records != null ? LevelData.records[LevelData.recordOffsets[levelId]] : templateId];
            id -= 0x4000;
            return id < template.length ? template[id] : 0;
        }
        return levelId >= 0 && LevelData.records != null ? LevelData.records[LevelData.recordOffsets[levelId] + id] : 0;
    }

    public int getFacing() {
        return hasFlag(0x80000001) ? -1 : 1;
    }

    public void setFacing(int facing) {
        if (facing < 0) {
            recordFlags |= 1;
        } else {
            recordFlags &= ~1;
        }
    }

    // the facing of a direction given as -1/1 or as the key LEFT (4) / RIGHT (8)
    public int facingOf(int direction) {
        return direction < 0 || direction == 4 ? -1 : 1;
    }

    public void setPosition(int x, int y) {
        posX = x << 8;
        posY = y << 8;
    }

    // turns round; standing, the hero shows his turn (animTable[0][1])
    public void turnAround() {
        setFacing(-getFacing());
        if (this == MainCanvas.player && state == 0) {
            setAnimFrame(GameConstants.animTable[0][1]);
        }
    }

    // climbing, hanging and swinging states have no gravity
    public boolean hasGravity() {
        return state != 14 && state != 15 && state != 16 && state != 18 && (state < 24 || state > 26) && !hasProperty(32);
    }

    // one step of physics on the map: walls, ground, drop-through platforms, ceilings
    public void move() {
        getLocalBounds(1, scratchBox);
        int left = scratchBox[0];
        int right = scratchBox[2];
        int top = scratchBox[1];
        if (right <= left) {
            left = -8;
            right = 8;
            top = -HEIGHT;
        }
        // on a lift it carries its rider
        boolean onLift = targetActor != null && (hitFlags & 2) != 0 && targetActor.hasProperty(32);
        carry = onLift ? targetActor.velX : 0;
        posX += velX + carry;
        int x = posX >> 8;
        int feet = posY >> 8;
        if (velX + carry != 0) {
            int edge = velX + carry > 0 ? x + right : x + left;
            if (blocked(edge, feet + top, edge, feet - 1)) {
                int col = edge >> 4;
                posX = (velX + carry > 0 ? (col << 4) - right - 1 : (col + 1 << 4) - left) << 8;
                hitFlags |= velX + carry > 0 ? 8 : 4;
                // a lift turns at a wall
                velX = hasProperty(32) ? -velX : 0;
                x = posX >> 8;
            }
        }
        if (hasGravity() && !onGround && !onLift) {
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
                if (hasGravity() ? landsOn(x + left, x + right, row, oldFeet) : blocked(x + left, row << 4, x + right, row << 4)) {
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
        if (state == 24 && velY < 0 && MainCanvas.tileMap.map.getTile(x >> 4, feet >> 4) != ResourceCache.WALL) {
            // climbing a wall ends standing on its top
            posY = ((feet >> 4) + 1 << 4) - 1 << 8;
            feet = posY >> 8;
            velY = 0;
        }
        onGround = onLift || velY >= 0 && (hasGravity() ? landsOn(x + left, x + right, feet + 1 >> 4, feet)
                : blocked(x + left, feet + 1, x + right, feet + 1));
        if (onGround) {
            accel = GRAVITY;
        }
        stuck |= blocked(x + left, feet - HEIGHT, x + right, feet - HEIGHT);
        if (this == MainCanvas.player) {
            feedHero((Hero) this, x, feet);
        }
    }

    // what the map offers the hero where he is: ladder, climbable wall, bar, pole, rope
    private static void feedHero(Hero hero, int x, int feet) {
        ResourceCache map = MainCanvas.tileMap.map;
        int col = x >> 4;
        int middle = feet - HEIGHT / 2 >> 4;
        int head = feet - HEIGHT >> 4;
        boolean airborne = hero.state == 6;
        hero.grabX = (col << 4) + 8 << 8;
        hero.grabY = hero.posY;
        hero.atLadder = map.getTile(col, middle) == ResourceCache.LADDER;
        hero.wallAtHead = map.getTile(col, head) == ResourceCache.WALL;
        hero.wallBelow = map.getTile(col, feet + 1 >> 4) == ResourceCache.WALL;
        if (airborne && map.getTile(col, head) == ResourceCache.LEDGE) {
            int first = col;
            int last = col;
            while (map.getTile(first - 1, head) == ResourceCache.LEDGE) {
                --first;
            }
            while (map.getTile(last + 1, head) == ResourceCache.LEDGE) {
                ++last;
            }
            hero.atBar = true;
            hero.barY = (head + 1 << 4) + HEIGHT - 1 << 8;
            hero.barMinX = first << 4 << 8;
            hero.barMaxX = last + 1 << 4 << 8;
        }
        if (airborne && map.getTile(col, middle) == ResourceCache.POLE) {
            int top = middle;
            int bottom = middle;
            while (map.getTile(col, top - 1) == ResourceCache.POLE) {
                --top;
            }
            while (map.getTile(col, bottom + 1) == ResourceCache.POLE) {
                ++bottom;
            }
            hero.atPole = true;
            hero.poleX = (col << 4) + 8 << 8;
            hero.poleTop = (top << 4) + HEIGHT;
            hero.poleBottom = (bottom << 4) + 15;
            hero.poleFacing = hero.getFacing();
        }
        for (int row = head - 3; airborne && row <= head; ++row) {
            for (int c = col - 1; c <= col + 1; ++c) {
                if (map.getTile(c, row) == ResourceCache.ROPE) {
                    hero.atRope = true;
                    hero.anchorX = (c << 4) + 8 << 8;
                    hero.anchorY = (row << 4) + 15 << 8;
                    hero.ropeClimbable = true;
                    hero.maxRopeLength = 96;
                    hero.ropeLength = Math.max(24, feet - (row << 4) - 15);
                }
            }
        }
    }

    // standing on ground at its place
    public boolean standing() {
        getLocalBounds(1, scratchBox);
        int x = posX >> 8;
        int feet = posY >> 8;
        return hasGravity() && landsOn(x + scratchBox[0], x + scratchBox[2], feet + 1 >> 4, feet);
    }

    // the tile row is ground for feet coming from above oldFeet between the columns of x1..x2
    // (the top of a ladder or a climbable wall is a platform too)
    private static boolean landsOn(int x1, int x2, int row, int oldFeet) {
        ResourceCache map = MainCanvas.tileMap.map;
        for (int col = x1 >> 4; col <= x2 >> 4; ++col) {
            int kind = map.getTile(col, row);
            boolean top = (kind == ResourceCache.LADDER || kind == ResourceCache.WALL) && map.getTile(col, row - 1) != kind;
            if (kind == ResourceCache.SOLID || (kind == ResourceCache.PLATFORM || top) && oldFeet < row << 4) {
                return true;
            }
        }
        return false;
    }

    // a solid tile in the rect of pixels
    public static boolean blocked(int x1, int y1, int x2, int y2) {
        ResourceCache map = MainCanvas.tileMap.map;
        for (int row = y1 >> 4; row <= y2 >> 4; ++row) {
            for (int col = x1 >> 4; col <= x2 >> 4; ++col) {
                int kind = map.getTile(col, row);
                if (kind == ResourceCache.SOLID) {
                    return true;
                }
            }
        }
        return false;
    }

    // the time one frame takes, in steps
    public int frameSteps() {
        return Scene.getSpeed();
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

    // the sides where its body touches the actor's, next frame (1 head, 2 feet, 4 left, 8 right), in sideMask
    public int collide(Actor actor, int sideMask) {
        getBounds(1, own);
        actor.getBounds(1, other);
        int dx = velX >> 8;
        int dy = velY >> 8;
        int sides = 0;
        if (own[0] + dx <= other[2] && other[0] <= own[2] + dx && own[1] + dy <= other[3] + 1 && other[1] <= own[3] + dy + 1) {
            int fromTop = own[3] - other[1];
            int fromBelow = other[3] - own[1];
            int fromLeft = own[2] - other[0];
            int fromRight = other[2] - own[0];
            int least = Math.min(Math.min(fromTop, fromBelow), Math.min(fromLeft, fromRight));
            sides = least == fromTop ? 2 : least == fromBelow ? 1 : least == fromLeft ? 8 : 4;
        }
        return sides & sideMask;
    }

    // its body meets the box rect of an actor at x, y (8.8) grown by margin pixels
    public boolean contains(int x, int y, short[] rect, int margin) {
        getBounds(1, rectA);
        scratchBox[0] = (short) ((x >> 8) + rect[0] - margin);
        scratchBox[1] = (short) ((y >> 8) + rect[1] - margin);
        scratchBox[2] = (short) ((x >> 8) + rect[2] + margin);
        scratchBox[3] = (short) ((y >> 8) + rect[3] + margin);
        return Physics.intersects(rectA, scratchBox);
    }

    // out of the target it touches (hitFlags): on top of it, carried along, or beside it
    public void resolveCollision() {
        if (targetActor == null) {
            return;
        }
        targetActor.getBounds(1, other);
        getLocalBounds(1, scratchBox);
        if ((hitFlags & 2) != 0 && velY >= 0) {
            // standing on it, the feet one pixel into its top
            posY = other[1] << 8;
            velY = 0;
            onGround = true;
        } else if ((hitFlags & 1) != 0 && velY < 0) {
            posY = (other[3] + 1 - scratchBox[1]) << 8;
            velY = 0;
        } else if ((hitFlags & 8) != 0) {
            posX = (other[0] - 1 - scratchBox[2]) << 8;
        } else if ((hitFlags & 4) != 0) {
            posX = (other[2] + 1 - scratchBox[0]) << 8;
        }
    }

    // after climbing a ladder or standing up: the feet onto the floor at the top of the ladder in its column
    public void alignTo(short[] rect, int facing, int offset) {
        ResourceCache map = MainCanvas.tileMap.map;
        int col = ((rect[0] + rect[2]) / 2 >> 4) + offset * facing;
        int row = rect[3] >> 4;
        if (map.getTile(col, row + 1) != ResourceCache.LADDER && map.getTile(col, row) != ResourceCache.LADDER) {
            return;
        }
        while (row > 0 && map.getTile(col, row) == ResourceCache.LADDER) {
            --row;
        }
        posY = (row + 1 << 4) - 1 << 8;
        velY = 0;
        onGround = true;
    }

    // keeps its body inside the rect {left, top, right, bottom}
    public void clampTo(short[] rect) {
        getLocalBounds(1, scratchBox);
        if ((posX >> 8) + scratchBox[0] < rect[0]) {
            posX = (rect[0] - scratchBox[0]) << 8;
        } else if ((posX >> 8) + scratchBox[2] > rect[2]) {
            posX = (rect[2] - scratchBox[2]) << 8;
        }
    }

    // the nearest living enemy within range pixels
    public Actor findTarget(int side, int kind, int range, int a, int b) {
        Actor nearest = null;
        int best = range << 8;
        for (int slot = MainCanvas.headActor; slot >= 0; slot = MainCanvas.nextActor[slot]) {
            Actor actor = MainCanvas.actors[slot];
            if (actor != this && actor.isEnemyOf(this) && actor.levelId >= 0 && Math.abs(actor.posX - posX) < best) {
                best = Math.abs(actor.posX - posX);
                nearest = actor;
            }
        }
        return nearest;
    }

    // the record's flags hold the mask's bits (0x80 cannot be struck)
    public boolean isBlocked(int actorId, int mask) {
        return actorId >= 0 && (LevelData.records[LevelData.recordOffsets[actorId] + 2] & mask & 0x3fffffff) != 0;
    }

    // in front of it, no wall between
    public boolean canReach(Actor actor) {
        int x = posX >> 8;
        int other = actor.posX >> 8;
        if ((other - x) * getFacing() < 0) {
            return false;
        }
        int feet = posY >> 8;
        return !blocked(Math.min(x, other), feet - HEIGHT / 2, Math.max(x, other), feet - HEIGHT / 2);
    }

    public void setTarget(Actor actor, short[] rect) {
        targetActor = actor;
    }

    // the shot of its weapon in Effects.ids: the grenade while throwing, else the selected weapon
    public int getEffectIndex() {
        return state == 28 ? 3 : MainCanvas.selectedWeapon;
    }

    // no longer carried, held or swinging
    public void resetSwing() {
        carry = 0;
        targetActor = null;
        hitFlags = 0;
    }

    // sets the actor's level, with full hit points and the strike range of its template
    public void setLevel(int level) {
        stats[19] = (short) level;
        stats[2] = findStateBlock(0x4000 + T_HP);
        stats[1] = stats[2];
        stats[36] = findStateBlock(0x4000 + T_RANGE);
    }

    // a line of text over its head for time seconds
    public void showMessage(int kind, String text, byte time) {
        message = text;
        messageTimer = time * 16;
    }

    // 16 can be pushed, 32 carries what stands on it
    public boolean hasProperty(int property) {
        return (findStateBlock(0x4000 + T_PROPERTIES) & property) != 0;
    }

    // false takes it out of the level for good (a collected pickup)
    public void setActive(boolean active) {
        if (!active && levelId >= 0) {
            setRecordField(levelId, (short) 2, LevelData.records[LevelData.recordOffsets[levelId] + 2] | 2);
            MainCanvas.releaseActor(slot).releaseSprite();
        }
    }

    // camera follow of this actor
    public void centerCamera() {
        Camera.centerX = posX >> 8;
        Camera.centerY = posY >> 8;
    }

    // the per-frame tick run in every mode
    public void updateSprite() {
        if (sprite != null) {
            sprite.mirror = getFacing() < 0 ? Sprite.TRANS_MIRROR : 0;
            sprite.update();
        }
    }

    // a step of the running stage: its cues of this step (LevelData.stageCues[stage][stageSlot]: shorts step, what,
    // arg; what 0 face, 1 walk, 2 run, 3 stand, 4 animation), then its walk on the map
    public void stepStage() {
        byte[][] stage = LevelData.stageCues[MainCanvas.stageIndex];
        byte[] cues = stageSlot < stage.length ? stage[stageSlot] : new byte[0];
        if (MainCanvas.stageStep == 0) {
            cue = 0;
        }
        for (; cue + 6 <= cues.length && (cues[cue] << 8 | cues[cue + 1] & 0xff) <= MainCanvas.stageStep; cue += 6) {
            int arg = (short) (cues[cue + 4] << 8 | cues[cue + 5] & 0xff);
            int what = cues[cue + 3];
            if (what == 0) {
                setFacing(arg);
            } else {
                if (what < 4) {
                    setActorState(what == 3 ? 0 : what);
                }
                setAnimFrame(arg);
            }
        }
        velX = state == 1 ? getFacing() * WALK : state == 2 ? getFacing() * RUN : 0;
        move();
    }

    // a step of a script's walk to walkTo (WorldData.walkingCount counts the walkers)
    public void stepScriptWalk() {
        int dx = walkTo - (posX >> 8);
        if (Math.abs(dx) <= 2 || timer > 200) {
            velX = 0;
            setActorState(0);
            setAnimFrame(0);
            scriptWalking = false;
            --WorldData.walkingCount;
            return;
        }
        if (state != 1) {
            setActorState(1);
            setAnimFrame(this == MainCanvas.player ? GameConstants.animTable[1][0] : 1);
        }
        ++timer;
        setFacing(dx);
        velX = getFacing() * WALK;
        move();
    }

    // a step of a script's animation, to its end (WorldData.animatingCount counts them)
    public void stepScriptAnim() {
        updateSprite();
        if (sprite == null || sprite.hasFlag(4)) {
            scriptAnimating = false;
            --WorldData.animatingCount;
            setAnimFrame(0);
        }
    }

    // a dialogue sign makes the speaker play its animation action
    public void playDialogAnim(int action) {
        if (action >= 0 && anim != action) {
            setAnimFrame(action);
        }
    }

    // release allowed: not while a script moves it
    public boolean canRelease() {
        return !scriptWalking && !scriptAnimating;
    }

    // after its release
    public void releaseSprite() {
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
    }

    // record field 7: the animation
    public void setRecordAnim(int animId) {
        recordAnim = animId;
        setAnimFrame(animId);
    }

    // record field 3: the state
    public void setRecordState(int newState) {
        recordState = newState;
        setActorState(newState);
    }

    // its part in a stage is over
    public void leaveStage() {
        velX = 0;
        cue = 0;
    }

    // scripts: the column a script walks it to (px), its next cue in a stage
    public int walkTo;
    public int cue;
}
