package unnamed;

import javax.microedition.lcdui.Graphics;

// An enemy (classes 21-26, 29-33, 68): it notices the hero within its sight, turns to him, walks to
// him and strikes (animation 2, its attack box hurts him); it shows a hurt (state 5, animation 3),
// dies (state 4, animation 4), scores and stays out of the level. Class 34 is a pickup: it stands,
// and once taken (state 2) it leaves the level.
// States: 0 stand, 1 walk, 3 strike, 4 dead, 5 hurt.
public class Monster extends Actor {
    // how far it sees the hero, in pixels
    public static final int SIGHT = 160;

    public boolean update() {
        if (!super.update()) {
            return false;
        }
        if (LevelData.types[templateId] == 34) {
            velX = 0;
            if (state == 2) {
                setActive(false);
            }
            return state != 2;
        }
        if (hasFlag(0x40100000)) {
            clearFlag(0x40100000);
            Particles.burst(posX, posY - (24 << 8), 3);
            if (stats[1] <= 0) {
                die(this, 4);
            } else {
                setActorState(5);
                setAnimFrame(3);
            }
        }
        switch (state) {
            case 4:
                if (sprite == null || sprite.hasFlag(4) || ++timer > 40) {
                    remove(this);
                    return false;
                }
                return true;
            case 5:
                if (sprite == null || sprite.hasFlag(4)) {
                    setActorState(0);
                    setAnimFrame(0);
                }
                return true;
            case 3:
                strike(this);
                return true;
            default:
                break;
        }
        ++timer;
        Hero hero = MainCanvas.player;
        int dx = hero.posX - posX >> 8;
        int dy = hero.posY - posY >> 8;
        int range = findStateBlock(0x4000 + T_RANGE);
        range = range > 0 ? range : 28;
        if (Math.abs(dx) > SIGHT || Math.abs(dy) > 48 || hero.stats[1] <= 0) {
            if (state != 0) {
                setActorState(0);
                setAnimFrame(0);
            }
        } else {
            setFacing(dx);
            if (Math.abs(dx) <= range) {
                if (state != 0 || timer > 16) {
                    setActorState(3);
                    setAnimFrame(2);
                } else {
                    velX = 0;
                }
            } else {
                if (state != 1) {
                    setActorState(1);
                    setAnimFrame(1);
                }
                if (onGround) {
                    velX = getFacing() * (findStateBlock(0x4000 + T_SPEED) + 1 << 8);
                }
            }
        }
        return true;
    }

    // blinks while it cannot be hurt
    public void draw(Graphics g) {
        if (blink % 2 == 0) {
            super.draw(g);
        }
    }

    // a strike: the attack box of its frame hurts the hero; at the animation's end it stands
    public static void strike(Actor actor) {
        actor.performAttack();
        if (actor.sprite == null || actor.sprite.hasFlag(4)) {
            actor.setActorState(0);
            actor.setAnimFrame(0);
        }
    }

    // it dies: its death animation, its score, a kill for the tally
    public static void die(Actor actor, int anim) {
        actor.setActorState(4);
        actor.setAnimFrame(anim);
        if (actor.sprite != null) {
            actor.sprite.setFlag(8);
        }
        actor.velX = 0;
        MainCanvas.player.score += actor.findStateBlock(0x4000 + T_SCORE);
        ++WorldData.variables[WorldData.KILLS];
    }

    // out of the level after its death
    public static void remove(Actor actor) {
        WorldData.gone(actor.levelId);
        Actor released = MainCanvas.releaseActor(actor.slot);
        if (released != null) {
            released.releaseSprite();
        }
    }
}
