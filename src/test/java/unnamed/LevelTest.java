package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// Level 0 loaded by MainCanvas's own loading steps, then the rules the level rests on.
public class LevelTest {
    @BeforeClass
    public static void loadLevel0() {
        Levels.start();
        Levels.enter(0, 0);
    }

    @Test
    public void level0ShowsTheMapTheIdleHeroAndTheHud() {
        assertEquals(4, MainCanvas.screenId);
        Hero hero = MainCanvas.player;
        for (int i = 0; i < 5; i++) {
            MainCanvas.updateScene();
        }
        assertEquals(0, hero.state);
        assertEquals(GameConstants.animTable[0][0], hero.anim);
        assertTrue(hero.onGround);
        assertTrue(hero.stats[1] > 0);

        Image screen = Image.createImage(240, 320);
        MainCanvas.paintWorld(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, (hero.posX >> 8) - Camera.x, (hero.posY >> 8) - Camera.y - 20, 1, 1);
        assertEquals(0x3070E0, pixel[0] & 0xffffff);
        screen.getRGB(pixel, 0, 1, 8, 8, 1, 1);
        assertTrue((pixel[0] & 0xffffff) != 0);
    }

    @Test
    public void actorsSpawnAsTheViewReachesThemAndGoWhenItLeaves() {
        int soldier = 1;
        Camera.centerOn(120, 400);
        MainCanvas.updateScene();
        assertTrue(MainCanvas.actorIndex[soldier] < 0);
        Camera.centerOn(LevelData.records[LevelData.recordOffsets[soldier] + 8], 400);
        MainCanvas.updateScene();
        assertTrue(MainCanvas.actorIndex[soldier] >= 0);
        assertListsWhole();
        Camera.centerOn(1200, 400);
        MainCanvas.updateScene();
        assertTrue(MainCanvas.actorIndex[soldier] < 0);
        assertTrue(MainCanvas.actorIndex[0] >= 0);
        assertListsWhole();
    }

    private static void assertListsWhole() {
        int count = 0;
        int previous = -1;
        for (int slot = MainCanvas.headActor; slot >= 0; slot = MainCanvas.nextActor[slot]) {
            assertEquals(previous, MainCanvas.prevActor[slot]);
            if (MainCanvas.actors[slot].levelId >= 0) {
                assertEquals(slot, MainCanvas.actorIndex[MainCanvas.actors[slot].levelId]);
            }
            previous = slot;
            count++;
        }
        for (int slot = MainCanvas.freeActor; slot >= 0; slot = MainCanvas.nextActor[slot]) {
            count++;
        }
        assertEquals(MainCanvas.actors.length, count);
    }

    @Test
    public void theMapLoaderReadsBothLayersAndTileWritesStick() {
        ResourceCache map = ResourceCache.create();
        map.load(0, LevelData.PATH);
        assertEquals(80 * 16, map.pixelWidth);
        assertEquals(30 * 16, map.pixelHeight);
        assertEquals(ResourceCache.SOLID, map.getTile(5, 28));
        assertEquals(ResourceCache.PLATFORM, map.getTile(10, 23));
        assertEquals(ResourceCache.LADDER, map.getTile(20, 20));
        assertEquals(0, map.getTile(5, 20));
        assertEquals(ResourceCache.SOLID, map.getTile(-1, 20));
        assertEquals(0, map.getTile(5, -1));
        map.setTile((short) 1, 10, 23, (short) 0);
        assertEquals(0, map.getTile(10, 23));
    }

    @Test
    public void anAnimationEndsOnceAndItsBoxesFollowTheMirror() {
        short[] stand = {0, 0, 32, 48, -16, -47, 2, -12, -44, 12, 0, 0, 0, 0, 0};
        short[] shoot = {0, 0, 32, 48, -16, -47, 1, -12, -44, 10, 0, 4, -32, 24, -28};
        InfoPanel sprite = new InfoPanel(new Animation(0, new short[][][]{{stand, shoot}}), 0, 0);
        sprite.update();
        sprite.update();
        assertFalse(sprite.hasFlag(4));
        short[] box = new short[4];
        sprite.getBox(2, box);
        assertEquals(24, box[2]);
        sprite.mirror = 2;
        sprite.getBox(2, box);
        assertEquals(-24, box[0]);
        assertEquals(-4, box[2]);
        sprite.update();
        assertTrue(sprite.hasFlag(4));
        assertEquals(0, sprite.frame);
        sprite.setFlag(8);
        sprite.setAnimation(0);
        for (int i = 0; i < 5; i++) {
            sprite.update();
        }
        assertEquals(1, sprite.frame);
    }

    @Test
    public void theVisibilityMaskMarksThe256PixelBlocksABoxTouches() {
        // level 0 is 5 blocks wide and 2 high
        assertEquals(1L, MainCanvas.buildVisibilityMask(new short[]{0, 0, 10, 10}));
        assertEquals(1L << 6, MainCanvas.buildVisibilityMask(new short[]{300, 300, 310, 310}));
        assertEquals(3L | 3L << 5, MainCanvas.buildVisibilityMask(new short[]{-50, -50, 300, 300}));
        assertEquals(1L << 9, MainCanvas.buildVisibilityMask(new short[]{1100, 400, 1200, 470}));
    }

    @Test
    public void releasingAnActorLeavesTheListsWhole() {
        Actor box = MainCanvas.getOrActivateActor(3);
        assertNotNull(box.sprite);
        assertListsWhole();
        MainCanvas.releaseActor(box.slot).releaseSprite();
        assertNull(box.sprite);
        assertTrue(MainCanvas.actorIndex[3] < 0);
        assertListsWhole();
    }
}
