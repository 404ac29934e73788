package unnamed;

import javax.microedition.lcdui.Graphics;

// Two roles in one class. MainCanvas.scriptController is the level's script controller, bound to the
// level's script record (class 200): it starts the scripts of its record (once, when the level is
// first played), of its zones (hidden helpers, class 52/201, whose f5 names the record: the hero
// entering a zone's box) and of the level's triggers, and draws the boss's hit points. A Boss in
// MainCanvas.actors (class 3) is the boss enemy: it sleeps in state 9 until a script wakes it, then
// walks at the hero, strikes when he is close and charges him now and then.
public class Boss extends Actor {
    // the running script's id (-1 none); its boss's record (the script record's f5)
    public int runningScript = -1;
    public short bossId = -1;
    // the slots of its zones
    private int[] zones = new int[8];
    private int zoneCount;

    // binds the controller to the script record whose script is id
    public void bindScript(int id) {
        for (int i = 0; i < LevelData.actorCount; ++i) {
            int at = LevelData.recordOffsets[i];
            if (LevelData.types[LevelData.records[at]] == 200 && LevelData.records[at + 15] == id) {
                levelId = i;
                templateId = LevelData.records[at];
                return;
            }
        }
    }

    // the controller's new level: no zones yet
    public void init() {
        zoneCount = 0;
    }

    // unbinds it (a level starts, or starts again)
    public void unbind() {
        levelId = -1;
        runningScript = -1;
        bossId = -1;
        scriptRunning = false;
        zoneCount = 0;
        if (LevelData.records != null) {
            WorldData.restoreGone();
        }
    }

    // each frame of play: the record's own script, then the zones, then the triggers
    public void checkScripts() {
        if (MainCanvas.screenId != 4 || WorldData.running() || MainCanvas.stageIndex >= 0
                || WorldData.walkingCount > 0 || WorldData.animatingCount > 0) {
            return;
        }
        if (levelId >= 0 && WorldData.startOnce(findStateBlock(15))) {
            return;
        }
        Hero hero = MainCanvas.player;
        for (int i = 0; i < zoneCount; ++i) {
            Actor zone = MainCanvas.actors[zones[i]];
            if (zone.levelId >= 0) {
                int at = LevelData.recordOffsets[zone.levelId];
                int x = hero.posX >> 8;
                int y = hero.posY >> 8;
                if (x >= LevelData.records[at + 10] && x <= LevelData.records[at + 12] && y >= LevelData.records[at + 11]
                        && y <= LevelData.records[at + 13] && WorldData.startOnce(zone.findStateBlock(15))) {
                    return;
                }
            }
        }
        WorldData.checkTriggers();
    }

    // a zone of the controller
    public void addZone(int slot) {
        if (zoneCount < zones.length) {
            zones[zoneCount++] = slot;
        }
    }

    public void draw(Graphics g) {
        if (this != MainCanvas.scriptController) {
            if (blink % 2 == 0) {
                super.draw(g);
            }
            return;
        }
        // the boss's hit points while it is awake
        Actor boss = bossId >= 0 ? WorldData.findActor(bossId) : null;
        if (boss != null && boss != MainCanvas.player && boss.state != 9 && boss.stats[2] > 0) {
            g.setColor(0);
            g.fillRect(89, 55, 122, 8);
            g.setColor(0xE02020);
            g.fillRect(90, 56, 120 * Math.max(0, boss.stats[1]) / boss.stats[2], 6);
            g.setColor(0xFFFFFF);
            g.drawRect(89, 55, 121, 7);
        }
    }

    // the boss enemy
    public boolean update() {
        if (!super.update()) {
            return false;
        }
        Hero hero = MainCanvas.player;
        if (hasFlag(0x40100000)) {
            clearFlag(0x40100000);
            Particles.burst(posX, posY - (24 << 8), 4);
            if (stats[1] <= 0) {
                Monster.die(this, 3);
            } else if (state != 3) {
                setActorState(5);
                setAnimFrame(2);
            }
        }
        int dx = hero.posX - posX;
        switch (state) {
            case 4:
                if (sprite == null || sprite.hasFlag(4) || ++timer > 40) {
                    Monster.remove(this);
                    return false;
                }
                return true;
            case 9:
                return true;
            case 5:
                if (sprite == null || sprite.hasFlag(4)) {
                    setActorState(0);
                }
                return true;
            case 3:
                Monster.strike(this);
                return true;
            default:
                break;
        }
        setFacing(dx);
        if (state == 2 && ++timer < 24 && onGround) {
            velX = getFacing() * RUN;
            return true;
        }
        int range = findStateBlock(0x4000 + T_RANGE);
        if (Math.abs(dx) < (range > 0 ? range : 40) << 8 && Math.abs(hero.posY - posY) < 32 << 8
                && (state != 0 || timer > 12)) {
            setActorState(3);
            setAnimFrame(1);
        } else if (state != 1 && timer > 20) {
            // after a while it walks again, every third time it charges
            setActorState(Physics.random(0, 2) == 0 ? 2 : 1);
            setAnimFrame(0);
        } else if (state == 1 && onGround) {
            velX = getFacing() * (findStateBlock(0x4000 + T_SPEED) + 1 << 8);
        } else if (onGround) {
            velX = 0;
        }
        ++timer;
        return true;
    }
}
