package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The pool of short-lived effects: the hero's shots and grenades, which hurt the enemies they meet,
// and the flashes and explosions, drawn from the cells of the image module "effects".
public final class EffectManager {
    public static final short BULLET = 0;
    public static final short BURST = 1;
    public static final short BLAST = 2;
    public static final short GRENADE = 3;
    public static final short EXPLOSION = 4;
    public static final short FLASH = 5;
    private static final int MAX = 24;
    // per effect: speed x, range in frames, damage, image cell
    private static final int[][] KINDS = {
            {2560, 30, 10, 0}, {2560, 30, 6, 0}, {2048, 8, 25, 5}, {1280, 40, 0, 2}, {0, 8, 40, 3}, {0, 2, 0, 0}};
    // the effects image
    public static Object effectsImage;
    private static int[] kind = new int[MAX];
    private static int[] life = new int[MAX];
    private static int[] x = new int[MAX];
    private static int[] y = new int[MAX];
    private static int[] vx = new int[MAX];
    private static int[] vy = new int[MAX];
    private static short[] box = new short[4];
    private static short[] body = new short[4];
    // the effect added last
    private static int last;

    // moves the effects and lets them hit
    public static void update() {
        for (int i = 0; i < MAX; ++i) {
            if (life[i] <= 0) {
                continue;
            }
            --life[i];
            x[i] += vx[i];
            y[i] += vy[i];
            if (kind[i] == GRENADE) {
                vy[i] += Actor.GRAVITY;
            }
            int px = x[i] >> 8;
            int py = y[i] >> 8;
            boolean wall = Actor.blocked(px, py, px, py);
            if (kind[i] <= GRENADE && (wall || hit(px, py, KINDS[kind[i]][2], 4)) || kind[i] == GRENADE && life[i] == 0) {
                if (kind[i] == GRENADE) {
                    // the grenade blows up and hurts all around
                    hit(px, py, KINDS[EXPLOSION][2], 32);
                    add(EXPLOSION, x[i], y[i] - (8 << 8), 0);
                }
                life[i] = 0;
            }
        }
    }

    // hurts the first enemy (every enemy when radius is large) whose body meets the point
    private static boolean hit(int px, int py, int damage, int radius) {
        box[0] = (short) (px - radius);
        box[1] = (short) (py - radius);
        box[2] = (short) (px + radius);
        box[3] = (short) (py + radius);
        boolean any = false;
        for (int slot = MainCanvas.headActor; slot >= 0; slot = MainCanvas.nextActor[slot]) {
            Actor actor = MainCanvas.actors[slot];
            if (actor.isEnemyOf(MainCanvas.player)) {
                actor.getBounds(1, body);
                if (Physics.intersects(box, body)) {
                    actor.hurt(damage);
                    any = true;
                    if (radius < 32) {
                        return true;
                    }
                }
            }
        }
        return any;
    }

    public static void clear() {
        for (int i = 0; i < MAX; ++i) {
            life[i] = 0;
        }
    }

    // a shot of the weapon id from x, y (pixels) with its muzzle flash; a round of the SMG or shotgun is used up
    public void spawn(int id, int px, int py, boolean mirrored, short layer) {
        int direction = mirrored ? -1 : 1;
        if (id == BURST || id == BLAST) {
            Hero.ammo[id] = Math.max(0, Hero.ammo[id] - 1);
        }
        boolean added = add(id, px << 8, py << 8, direction * KINDS[id][0]);
        if (id == GRENADE) {
            if (added) {
                vy[last] = -1536;
            }
        } else {
            add(FLASH, px << 8, py << 8, 0);
        }
        Sounds.play(id == GRENADE ? 5 : 2, 0);
    }

    // false when every slot is in use
    private static boolean add(int id, int px, int py, int speed) {
        for (int i = 0; i < MAX; ++i) {
            if (life[i] <= 0) {
                kind[i] = id;
                life[i] = KINDS[id][1];
                x[i] = px;
                y[i] = py;
                vx[i] = speed;
                vy[i] = 0;
                last = i;
                return true;
            }
        }
        return false;
    }

    // the shots and grenades
    public void drawShots(Graphics g) {
        draw(g, true);
    }

    // the flashes and explosions
    public void drawFlashes(Graphics g) {
        draw(g, false);
    }

    private static void draw(Graphics g, boolean moving) {
        // the image of the level's module "effects", found once a level (unloadLevel forgets it)
        for (int i = 0; i < LevelData.spriteSheets.length && effectsImage == null; ++i) {
            if (LevelData.spriteSheets[i] != null && "effects".equals(LevelData.spriteSheets[i].name)) {
                effectsImage = LevelData.spriteSheets[i].image;
            }
        }
        if (effectsImage == null) {
            return;
        }
        Image image = (Image) effectsImage;
        for (int i = 0; i < MAX; ++i) {
            if (life[i] > 0 && (kind[i] <= GRENADE) == moving) {
                int cell = KINDS[kind[i]][3];
                g.drawRegion(image, cell * 16, 0, 16, 16, 0, (x[i] >> 8) - Camera.x - 8, (y[i] >> 8) - Camera.y - 8, 20);
            }
        }
    }
}
