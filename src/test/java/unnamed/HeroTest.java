package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

// The hero on level 0, played with its keys frame by frame: a state a job, then the physics rules.
public class HeroTest {
    static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, GRENADE = 16, JUMP_RIGHT = 64, SWITCH = 256, MEDKIT = 512,
            SPECIAL = 1024, FIRE = 16384;
    Hero hero;

    @Before
    public void loadLevel0() {
        Levels.start();
        Levels.enter(0, 0);
        // no level script and no monster coming: the hero alone
        MainCanvas.scriptId = -1;
        for (int i = 0; i < LevelData.actorCount; i++) {
            if (LevelData.types[LevelData.records[LevelData.recordOffsets[i]]] == 21) {
                Actor.setRecordField(i, (short) 2, LevelData.records[LevelData.recordOffsets[i] + 2] | 2);
            }
        }
        MainCanvas.setScreen(4);
        hero = MainCanvas.player;
        play(0, 2);
    }

    // holds keys for some frames
    void play(int keys, int frames) {
        for (int i = 0; i < frames; i++) {
            Input.setKeys(keys);
            Input.poll();
            MainCanvas.updateScene();
        }
    }

    void tap(int keys) {
        play(keys, 1);
        play(0, 1);
    }

    // puts the hero standing in a cell
    void at(int col, int row) {
        hero.posX = (col << 4) + 8 << 8;
        hero.posY = (row << 4) + 15 << 8;
        hero.changeState(0, -1, true);
        hero.centerCamera();
        Camera.update(false);
        play(0, 3);
    }

    @Test
    public void walkRunJumpAndCrouch() {
        int x = hero.posX;
        play(RIGHT, 5);
        assertEquals(1, hero.state);
        assertTrue(hero.posX > x);
        play(0, 2);
        // back twice: the hero turns and runs
        tap(LEFT);
        play(LEFT, 8);
        assertEquals(2, hero.state);
        play(0, 30);
        play(UP, 1);
        assertEquals(6, hero.state);
        assertTrue(hero.velY < 0);
        play(0, 30);
        assertTrue(hero.onGround);
        play(DOWN, 2);
        assertEquals(9, hero.state);
    }

    @Test
    public void crouchingOnAPlatformAndDownAgainDropsThrough() {
        at(9, 22);
        assertTrue(hero.onGround);
        play(DOWN, 2);
        play(0, 1);
        tap(DOWN);
        play(0, 20);
        assertEquals(26 * 16 + 15, hero.posY >> 8);
    }

    @Test
    public void theLadderTakesTheHeroUpToTheFloorAbove() {
        at(19, 26);
        hero.setFacing(1);
        play(JUMP_RIGHT, 1);
        play(0, 6);
        assertEquals(14, hero.state);
        play(UP, 1);
        play(0, 30);
        assertEquals(18 * 16 + 15, hero.posY >> 8);
        assertTrue(hero.onGround);
    }

    @Test
    public void theClimbableWallIsClimbedUpToItsTop() {
        at(34, 26);
        play(UP, 1);
        assertEquals(24, hero.state);
        for (int i = 0; i < 80 && hero.state == 24; i++) {
            play(UP, 1);
        }
        assertEquals(17 * 16 + 15, hero.posY >> 8);
    }

    @Test
    public void aJumpUnderTheBarHangsFromItAndMovesAlong() {
        at(46, 26);
        play(UP, 1);
        play(0, 6);
        assertEquals(18, hero.state);
        int x = hero.posX;
        play(RIGHT, 10);
        assertTrue(hero.posX > x);
    }

    @Test
    public void aJumpAtThePoleHoldsOnToIt() {
        at(52, 26);
        hero.setFacing(1);
        play(JUMP_RIGHT, 1);
        play(0, 6);
        assertEquals(25, hero.state);
    }

    @Test
    public void aJumpUnderTheRopeAnchorSwings() {
        at(56, 26);
        hero.setFacing(1);
        play(JUMP_RIGHT, 1);
        play(0, 6);
        assertEquals(26, hero.state);
        // fire lets go
        tap(FIRE);
        assertEquals(6, hero.state);
    }

    @Test
    public void walkingIntoTheBoxPushesIt() {
        at(28, 26);
        Actor box = MainCanvas.getOrActivateActor(3);
        hero.setFacing(1);
        int x = box.posX;
        play(RIGHT, 20);
        assertEquals(19, hero.state);
        assertTrue(box.posX > x);
        // the box off the ground: the hero lets go of it
        box.posY -= 20 << 8;
        box.onGround = false;
        play(RIGHT, 1);
        assertEquals(null, hero.targetActor);
        assertEquals(0, hero.state);
    }

    @Test
    public void theLiftTurnsAtTheWallAndCarriesTheHero() {
        at(56, 26);
        Actor lift = MainCanvas.getOrActivateActor(11);
        hero.posX = lift.posX;
        hero.posY = lift.posY - (30 << 8);
        hero.changeState(6, -1, true);
        play(0, 20);
        int offset = hero.posX - lift.posX;
        play(0, 10);
        assertEquals(offset, hero.posX - lift.posX, 256 * 2);
        assertTrue(hero.onGround);
        // it goes left into the pit's wall, then back right with its rider
        int x = lift.posX;
        play(0, 60);
        assertTrue(lift.velX > 0);
        assertTrue(lift.posX > x);
        assertEquals(offset, hero.posX - lift.posX, 256 * 2);
    }

    @Test
    public void fireShootsAndEjectsAShellAndNearAnEnemyStrikes() {
        at(5, 26);
        int actors = Logger.activeActors;
        tap(FIRE);
        assertEquals(3, hero.state);
        assertEquals(37, hero.anim);
        play(0, 3);
        assertTrue(Logger.activeActors > actors);

        at(23, 26);
        Actor soldier = MainCanvas.getOrActivateActor(1);
        hero.setFacing(1);
        short hp = soldier.stats[1];
        tap(FIRE);
        assertEquals(35, hero.anim);
        play(0, 6);
        assertTrue(soldier.stats[1] < hp);
    }

    @Test
    public void grenadesAreCountedAndTheSpecialAttackIsState13() {
        at(5, 26);
        short grenades = hero.stats[37];
        tap(GRENADE);
        assertEquals(28, hero.state);
        assertEquals(grenades - 1, hero.stats[37]);
        play(0, 20);
        tap(SPECIAL);
        assertEquals(13, hero.state);
    }

    @Test
    public void pickupsGiveWeaponsKitsAndTheSpecialForm() {
        Actor smg = MainCanvas.getOrActivateActor(4);
        hero.posX = smg.posX;
        hero.posY = smg.posY;
        play(0, 2);
        assertTrue(MainCanvas.weaponsOwned[1]);
        assertEquals(1, MainCanvas.selectedWeapon);
        assertEquals(15, hero.cls);
        play(0, 20);
        // the shotgun is not owned: the second switch gets the pistol
        tap(SWITCH);
        tap(SWITCH);
        play(0, 20);
        assertEquals(0, MainCanvas.selectedWeapon);
        assertEquals(0, hero.cls);

        Actor kit = MainCanvas.getOrActivateActor(5);
        hero.posX = kit.posX;
        hero.posY = kit.posY;
        play(0, 20);
        assertEquals(1, Hero.ammo[3]);
        hero.stats[1] = 10;
        tap(MEDKIT);
        assertEquals(hero.stats[2], hero.stats[1]);
        assertEquals(0, Hero.ammo[3]);

        Actor form = MainCanvas.getOrActivateActor(12);
        hero.posX = form.posX;
        hero.posY = form.posY;
        play(0, 20);
        assertEquals(1, hero.findStateBlock(16402));
        assertEquals(16, hero.cls);
        // taken once, the form item leaves the level and the hero walks on
        assertEquals(-1, MainCanvas.actorIndex[12]);
        play(RIGHT, 5);
        assertEquals(1, hero.state);
    }

    @Test
    public void damageBlinksAndDeathEndsInTheGameOverScreen() {
        at(5, 26);
        assertTrue(hero.hurt(10));
        play(0, 1);
        assertEquals(5, hero.state);
        assertTrue(hero.blink > 0);
        assertFalse(hero.hurt(10));
        play(0, 40);
        hero.hurt(hero.stats[1]);
        play(0, 60);
        assertEquals(23, MainCanvas.screenId);
        // 是 retries: the level loads again (transition 1) with the hero whole
        Levels.enter(0, 1);
        assertEquals(4, MainCanvas.screenId);
        assertEquals(0, hero.state);
        assertEquals(hero.stats[2], hero.stats[1]);
    }

    @Test
    public void physicsLandsOnFloorsStopsAtWallsAndBumpsHeads() {
        at(2, 26);
        hero.posY -= 40 << 8;
        hero.changeState(6, -1, true);
        play(0, 20);
        assertEquals(26 * 16 + 15, hero.posY >> 8);
        at(2, 26);
        hero.setFacing(-1);
        play(LEFT, 20);
        assertEquals(1, (hero.posX >> 8) + hero.sprite.bounds[0] >> 4);
        // under the upper floor a jump bumps the head
        at(25, 26);
        play(UP, 1);
        int top = hero.posY;
        boolean bumped = false;
        for (int i = 0; i < 10; i++) {
            play(0, 1);
            top = Math.min(top, hero.posY);
            bumped |= hero.stuck;
        }
        assertTrue(bumped);
        assertEquals(20 * 16, (top >> 8) - Actor.HEIGHT);
    }
}
