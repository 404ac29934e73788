package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import support.Emulator;
import unnamed.Actor;
import unnamed.LevelData;
import unnamed.MainCanvas;
import unnamed.Ui;

// The scripts in the running game, played with keys from game.CMIDlet: the door to level 1, the
// boss's pan and stage, the kill tally, the hostage's choice and the ending up to the main menu.
// The hero is put next to what he uses (the walk there is not what is tested).
public class ScriptPlayTest {
    static final int UP = -1, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static void key(int keyCode) throws InterruptedException {
        Emulator.press(keyCode);
        Thread.sleep(250);
    }

    static void waitScreen(int screen) throws InterruptedException {
        // a dialogue takes keys once its window is open
        Emulator.waitFor(() -> MainCanvas.screenId == screen && (screen != 15 && screen != 18 || Ui.windowReady), 8000);
        Thread.sleep(150);
    }

    // FIRE until the script has gone back to the play screen
    static void talkTo4() throws InterruptedException {
        for (int i = 0; i < 10 && MainCanvas.screenId != 4; i++) {
            key(FIRE);
        }
        waitScreen(4);
    }

    // the hero stands at the first record of a class in column col
    static Actor heroTo(int classId, int col) throws InterruptedException {
        for (int id = 0; id < LevelData.actorCount; id++) {
            int at = LevelData.recordOffsets[id];
            if (LevelData.types[LevelData.records[at]] == classId && LevelData.records[at + 8] == col * 16 + 8) {
                MainCanvas.player.posX = LevelData.records[at + 8] << 8;
                MainCanvas.player.posY = LevelData.records[at + 9] << 8;
                Thread.sleep(1200);
                return MainCanvas.getOrActivateActor(id);
            }
        }
        throw new AssertionError("no record of class " + classId + " in column " + col);
    }

    @Test(timeout = 90000)
    public void level1IsPlayedThroughItsScriptsToTheEnding() throws Exception {
        CMIDlet midlet = Emulator.use(new CMIDlet());
        midlet.startApp();
        waitScreen(22);
        key(LEFT_SOFT);
        waitScreen(2);
        key(LEFT_SOFT);
        while (MainCanvas.screenId != 3) {
            key(FIRE);
        }
        waitScreen(4);
        MainCanvas.player.stats[2] = MainCanvas.player.stats[1] = 30000;

        heroTo(28, 76);
        key(UP);
        waitScreen(15);
        assertEquals(1, MainCanvas.currentLevel);
        talkTo4();

        // the boss's zone: the pan comes back to the script, which plays the stage, then they talk
        int score = MainCanvas.player.score;
        heroTo(201, 34);
        waitScreen(17);
        waitScreen(19);
        waitScreen(15);
        assertEquals(1, MainCanvas.dialogSpeakerId);
        talkTo4();

        Actor boss = MainCanvas.getOrActivateActor(1);
        boss.hurt(1000);
        waitScreen(16);
        Emulator.waitFor(() -> MainCanvas.killTallyShown, 3000);
        int kills = MainCanvas.killTarget;
        assertTrue(kills >= 1);
        key(FIRE);
        key(FIRE);
        waitScreen(15);
        assertEquals(score + 1000 + kills * 100, MainCanvas.player.score);
        talkTo4();

        heroTo(27, 50);
        key(FIRE);
        waitScreen(15);
        key(FIRE);
        waitScreen(18);
        key(FIRE);
        assertEquals(0, LevelData.choicesMade[0]);
        waitScreen(15);
        int text = MainCanvas.dialogIndex;
        key(FIRE);
        Emulator.waitFor(() -> MainCanvas.screenId == 15 && MainCanvas.dialogIndex != text, 8000);
        waitScreen(15);
        key(FIRE);
        waitScreen(28);
        key(RIGHT_SOFT);
        waitScreen(26);
        key(LEFT_SOFT);
        waitScreen(25);
        assertEquals(MainCanvas.player.score, MainCanvas.scoreValues[0]);
        key(LEFT_SOFT);
        waitScreen(2);
    }
}
