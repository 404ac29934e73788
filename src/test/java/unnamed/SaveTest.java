package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The saved game's rules, with level 0 entered by MainCanvas's own loading steps
// (the record store is MicroEmulator's, in memory, so it starts empty).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    @BeforeClass
    public static void start() {
        Levels.start();
    }

    // what the loading screen does for setLevel(0): its steps, then startLevel
    private static void enterLevel0(int transitionType) {
        Levels.enter(0, transitionType);
        assertEquals(4, MainCanvas.screenId);
    }

    @Test
    public void a_withoutASaveThereIsNothingToContinue() {
        MainCanvas.currentLevel = 2;
        assertFalse(RecordStore.hasSave());
        assertFalse(RecordStore.loadGame("CS_GAME", 1));
        assertEquals(2, MainCanvas.currentLevel);
    }

    @Test
    public void b_aSaveComesBackWhenTheLevelIsContinued() {
        enterLevel0(0);
        assertTrue(RecordStore.hasSave());
        Hero hero = MainCanvas.player;
        hero.stats[1] = 120;
        hero.stats[2] = 250;
        hero.stats[19] = 4;
        hero.stats[37] = 33;
        hero.score = 4200;
        Hero.ammo[1] = 55;
        Hero.ammo[3] = 2;
        MainCanvas.weaponsOwned[2] = true;
        WorldData.variables[3] = 7;
        WorldData.levelBits[5] = 9;
        RecordStore.saveGame("CS_GAME", 1);

        // play goes on, then the game is started again
        hero.stats[19] = 1;
        hero.stats[37] = 0;
        hero.score = 0;
        Hero.ammo[1] = 0;
        Hero.ammo[3] = 0;
        MainCanvas.weaponsOwned[2] = false;
        WorldData.variables[3] = 0;
        WorldData.levelBits[5] = 0;
        MainCanvas.currentLevel = 5;

        assertTrue(RecordStore.loadGame("CS_GAME", 1));
        assertEquals(0, MainCanvas.currentLevel);
        enterLevel0(1);
        assertEquals(120, hero.stats[1]);
        assertEquals(250, hero.stats[2]);
        assertEquals(4, hero.stats[19]);
        assertEquals(33, hero.stats[37]);
        assertEquals(4200, hero.score);
        assertEquals(55, Hero.ammo[1]);
        assertEquals(2, Hero.ammo[3]);
        assertTrue(MainCanvas.weaponsOwned[2]);
        assertEquals(7, WorldData.variables[3]);
        assertEquals(9, WorldData.levelBits[5]);

        // a new game over the save starts afresh
        enterLevel0(0);
        assertEquals(0, hero.score);
        assertEquals(0, Hero.ammo[3]);
        assertFalse(MainCanvas.weaponsOwned[2]);
    }

    @Test
    public void b_aContinueSetsTheLevelUpFromTheSavesScriptVariables() {
        MainCanvas.clearSavedStates();
        enterLevel0(0);

        // after the save, the hostage at the door (record 15, it keeps its state) goes
        WorldData.gone(15);
        assertTrue(RecordStore.loadGame("CS_GAME", 1));
        enterLevel0(1);
        assertEquals(0, LevelData.records[LevelData.recordOffsets[15] + 2] & 2);
    }

    @Test
    public void c_aHighScoreTakesItsPlaceAndTheRankingIsSaved() {
        int[] scores = {900, 700, 500, 300, 100, 0};
        String[] names = {"A", "B", "C", "D", "E", ""};
        System.arraycopy(scores, 0, MainCanvas.scoreValues, 0, 6);
        System.arraycopy(names, 0, MainCanvas.scoreNames, 0, 6);
        assertEquals(-1, MainCanvas.findRankIndex(0));
        assertEquals(0, MainCanvas.findRankIndex(901));
        assertEquals(2, MainCanvas.findRankIndex(600));
        MainCanvas.insertScore(600, "阿潮");
        assertArrayEquals(new int[]{900, 700, 600, 500, 300, 100}, MainCanvas.scoreValues);
        assertArrayEquals(new String[]{"A", "B", "阿潮", "C", "D", "E"}, MainCanvas.scoreNames);

        // leaving the ranking saves it
        MainCanvas.screenId = 25;
        RecordStore.saveGame("CS_GAME", 1);
        System.arraycopy(scores, 0, MainCanvas.scoreValues, 0, 6);
        System.arraycopy(names, 0, MainCanvas.scoreNames, 0, 6);
        assertTrue(RecordStore.loadGame("CS_GAME", 1));
        assertArrayEquals(new int[]{900, 700, 600, 500, 300, 100}, MainCanvas.scoreValues);
        assertArrayEquals(new String[]{"A", "B", "阿潮", "C", "D", "E"}, MainCanvas.scoreNames);
    }
}
