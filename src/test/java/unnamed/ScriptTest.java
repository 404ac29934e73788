package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import support.Emulator;

// The scripts of tools/script.txt run by WorldData on the levels loaded as screen 3 loads them,
// without the game thread: where a script waits on another screen, the test does what that screen
// does when it is done (the running game does it in game.ScriptPlayTest).
public class ScriptTest {
    @BeforeClass
    public static void start() {
        Levels.start();
        WorldData.loadGlobals();
    }

    @Before
    public void newGame() {
        MainCanvas.clearSavedStates();
        WorldData.end();
        WorldData.arrival = -1;
        MainCanvas.timerActive = false;
    }

    // loads level as screen 3 does, then arrives as transition says (0 new game, 2 a door)
    static void load(int level) throws Exception {
        MainCanvas.transitionType = 0;
        MainCanvas.previousLevel = MainCanvas.currentLevel;
        MainCanvas.currentLevel = level;
        MainCanvas.setScreen(3);
        arrive();
    }

    static void arrive() throws Exception {
        Emulator.waitFor(() -> MainCanvas.getLoadStep() >= 100, 5000);
        MainCanvas.startLevel();
    }

    // the record of a class standing in column col
    static int find(int classId, int col) {
        for (int id = 0; id < LevelData.actorCount; id++) {
            int at = LevelData.recordOffsets[id];
            if (LevelData.types[LevelData.records[at]] == classId && LevelData.records[at + 8] == col * 16 + 8) {
                return id;
            }
        }
        return -1;
    }

    static Actor record(int id) {
        return MainCanvas.getOrActivateActor(id);
    }

    static void frames(int count) {
        for (int i = 0; i < count && MainCanvas.screenId == 4; i++) {
            Input.poll();
            MainCanvas.updateScene();
        }
    }

    // the hero stands at the feet of record id
    static void heroAt(int id) {
        Hero hero = MainCanvas.player;
        hero.posX = LevelData.records[LevelData.recordOffsets[id] + 8] << 8;
        hero.posY = LevelData.records[LevelData.recordOffsets[id] + 9] << 8;
        hero.centerCamera();
        Camera.update(false);
    }

    static void press(int key) {
        Input.setKeys(key);
        Input.poll();
        Input.setKeys(0);
    }

    // screen 15, 17 or 18 is done: back to the script
    static void resume() {
        assertTrue(MainCanvas.screenId == 15 || MainCanvas.screenId == 17 || MainCanvas.screenId == 18);
        MainCanvas.setScreen(16);
        WorldData.runScript();
    }

    @Test
    public void fireNextToTheHostageOpensHerDialogueWithPortraitAndSignsThenTheStatsScreen() throws Exception {
        load(0);
        int hostage = find(27, 65);
        record(hostage);
        heroAt(hostage);
        frames(1);
        press(16384);
        MainCanvas.updateScene();
        assertEquals(16, MainCanvas.screenId);
        WorldData.runScript();
        assertEquals(15, MainCanvas.screenId);
        assertEquals(hostage, MainCanvas.dialogSpeakerId);
        assertEquals(1, MainCanvas.dialogFace);
        assertEquals(0, MainCanvas.dialogSide);
        assertTrue(WorldData.findActor(hostage) instanceof Npc);
        // {a1} at 0, {n} before 他, {s1} 大黑蛭 {/}
        String text = WorldData.dialogTexts[MainCanvas.dialogIndex];
        short[] signs = WorldData.dialogSigns[MainCanvas.dialogIndex];
        int at = text.indexOf('他');
        assertArrayEquals(new short[]{0, 1, 2, (short) at, 0, 0, (short) (at + 5), 2, 1, (short) (at + 8), 3, 0}, signs);
        WorldData.findActor(hostage).playDialogAnim(signs[2] - 1);
        assertEquals(1, WorldData.findActor(hostage).anim);
        resume();
        resume();
        assertEquals("the hero answers", 0, MainCanvas.dialogSpeakerId);
        resume();
        assertEquals(20, MainCanvas.screenId);
        assertFalse(WorldData.running());
        assertEquals(0, WorldData.currentTask());
        assertTrue(WorldData.taskTexts[1].startsWith("匪首大黑蛭藏在隔壁大楼里"));
    }

    static void assertArrayEquals(short[] expected, short[] actual) {
        assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(actual));
    }

    @Test
    public void theChoiceLandsInHAndTheHostageScriptBranches() throws Exception {
        load(1);
        assertEquals("你愿意跟我一起离开这里吗?", LevelData.choiceQuestions[0]);
        assertEquals(2, LevelData.choiceOptions[0].length);
        WorldData.variables[2] = 1;
        assertTrue(WorldData.start(0));
        WorldData.runScript();
        assertEquals(15, MainCanvas.screenId);
        resume();
        assertEquals(18, MainCanvas.screenId);
        assertEquals(0, MainCanvas.choiceSlot);
        LevelData.choicesMade[0] = 1;
        resume();
        assertEquals("我再等一会儿 → she waits", "好吧, 我在这里等你.", WorldData.dialogTexts[MainCanvas.dialogIndex]);
        resume();
        assertEquals(4, MainCanvas.screenId);

        assertTrue(WorldData.start(0));
        WorldData.runScript();
        resume();
        LevelData.choicesMade[0] = 0;
        resume();
        resume();
        // she waves to the end of her animation while the hero waits, then the script goes on
        assertEquals(4, MainCanvas.screenId);
        assertEquals(1, WorldData.animatingCount);
        frames(40);
        assertEquals(16, MainCanvas.screenId);
        WorldData.runScript();
        resume();
        assertEquals(28, MainCanvas.screenId);
        assertFalse(WorldData.running());
    }

    @Test
    public void aZoneRunsThePanThenTheBombTimerAndTheBombStopsIt() throws Exception {
        load(1);
        WorldData.levelBits[1] = 2;
        heroAt(5);
        frames(1);
        assertEquals(16, MainCanvas.screenId);
        WorldData.runScript();
        assertEquals(17, MainCanvas.screenId);
        assertEquals((22 * 16 + 8) << 8, MainCanvas.targetX);
        resume();
        assertEquals("the narrator's box", 1, MainCanvas.dialogType);
        resume();
        assertTrue(MainCanvas.timerActive);
        assertEquals(40000, MainCanvas.timerMs);
        heroAt(6);
        frames(1);
        press(16384);
        MainCanvas.updateScene();
        WorldData.runScript();
        assertFalse(MainCanvas.timerActive);
        assertTrue(MainCanvas.actorIndex[6] < 0);
        resume();
        heroAt(5);
        frames(3);
        assertEquals("each zone fires once", 4, MainCanvas.screenId);
    }

    @Test
    public void theBossZoneRunsAPanAndAStageThatWakesTheBoss() throws Exception {
        load(1);
        WorldData.levelBits[1] = 2;
        heroAt(7);
        frames(1);
        WorldData.runScript();
        assertEquals(17, MainCanvas.screenId);
        resume();
        assertEquals(19, MainCanvas.screenId);
        Actor boss = record(1);
        assertEquals(9, boss.state);
        int x = boss.posX;
        for (int i = 0; i < 100 && MainCanvas.screenId == 19; i++) {
            MainCanvas.updateScene();
        }
        assertEquals(16, MainCanvas.screenId);
        assertTrue("it walked to the hero", boss.posX < x);
        assertEquals(0, boss.state);
        assertEquals(-1, MainCanvas.stageIndex);
        WorldData.runScript();
        assertEquals(1, MainCanvas.dialogSpeakerId);
        assertEquals(2, MainCanvas.dialogFace);
        assertEquals(1, MainCanvas.dialogSide);
    }

    @Test
    public void killsScoreAndStayDeadAndTheBossDeathRunsTheTally() throws Exception {
        load(1);
        WorldData.levelBits[1] = 2;
        MainCanvas.player.score = 0;
        Actor soldier = record(8);
        assertTrue(soldier instanceof Monster);
        soldier.hurt(1000);
        for (int i = 0; i < 60 && MainCanvas.actorIndex[8] >= 0; i++) {
            frames(1);
        }
        assertTrue(MainCanvas.actorIndex[8] < 0);
        assertEquals(100, MainCanvas.player.score);
        assertEquals(1, WorldData.variables[1]);
        heroAt(8);
        frames(2);
        assertTrue("a dead soldier stays dead", MainCanvas.actorIndex[8] < 0);

        heroAt(1);
        Actor boss = record(1);
        boss.setActorState(0);
        boss.hurt(1000);
        for (int i = 0; i < 80 && MainCanvas.screenId == 4; i++) {
            frames(1);
        }
        assertEquals(16, MainCanvas.screenId);
        WorldData.runScript();
        assertTrue(MainCanvas.killTallyShown);
        assertEquals(2, MainCanvas.killTarget);
        WorldData.runScript();
        assertEquals("the script waits for the tally", 16, MainCanvas.screenId);
        MainCanvas.killTallyShown = false;
        WorldData.runScript();
        assertEquals(15, MainCanvas.screenId);
        assertEquals(1, WorldData.variables[2]);
    }

    @Test
    public void aDoorRoundTripKeepsTheStateOfAnActorThatKeepsIt() throws Exception {
        load(0);
        int keeper = find(27, 74);
        Actor actor = record(keeper);
        assertEquals(28, LevelData.records[LevelData.recordOffsets[keeper] + 2]);
        heroAt(keeper);
        frames(1);
        press(16384);
        MainCanvas.updateScene();
        WorldData.runScript();
        resume();
        for (int i = 0; i < 40 && MainCanvas.screenId == 4; i++) {
            frames(1);
        }
        assertEquals(16, MainCanvas.screenId);
        int walked = actor.posX >> 8;
        assertTrue(Math.abs(70 * 16 + 8 - walked) <= 2);
        WorldData.runScript();

        heroAt(find(28, 76));
        frames(1);
        press(1);
        MainCanvas.updateScene();
        WorldData.runScript();
        assertEquals(3, MainCanvas.screenId);
        arrive();
        assertEquals(1, MainCanvas.currentLevel);
        assertEquals("the arrival runs the level's entry", 16, MainCanvas.screenId);
        assertEquals(4 * 16 + 8, MainCanvas.player.posX >> 8);
        WorldData.runScript();
        resume();
        WorldData.start(2);
        WorldData.runScript();
        arrive();
        assertEquals(0, MainCanvas.currentLevel);
        assertEquals(4, MainCanvas.screenId);
        assertEquals(walked, MainCanvas.actors[MainCanvas.actorIndex[keeper]].posX >> 8);
    }

    @Test
    public void aGroupTriggerWaitsForAllOfItsRecords() throws Exception {
        load(1);
        assertEquals(8, WorldData.scripts.length);
        assertEquals(2, WorldData.variableScopes[WorldData.KILLS]);
        for (int id = 8; id <= 10; id++) {
            assertFalse(WorldData.holds(WorldData.triggers[0]));
            WorldData.gone(id);
        }
        assertTrue(WorldData.holds(WorldData.triggers[0]));
    }
}
