package game;

import static game.MenuTest.key;
import static game.MenuTest.keyTo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emulator;
import unnamed.Hero;
import unnamed.MainCanvas;
import unnamed.MusicPlayer;
import unnamed.RecordStore;

// Save and continue, the pause menu and the system pause, played with keys from
// game.CMIDlet with sound on (the record store starts empty).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static CMIDlet midlet;
    static short[] savedStats;
    static int savedKits;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.use(new CMIDlet());
        midlet.startApp();
        Emulator.waitFor(() -> MainCanvas.screenId == 22, 8000);
        keyTo(LEFT_SOFT, 2);
    }

    // from the story (27) or the loading screen (3) into the level, past the dialogues (15, 18)
    // and the stats screen (20) a level's opening script may show, until play holds for a second
    static void playIn() throws InterruptedException {
        int calm = 0;
        while (calm < 10) {
            int screen = MainCanvas.screenId;
            if (screen == 27 || screen == 15 || screen == 18) {
                key(FIRE);
            } else if (screen == 20) {
                key(RIGHT_SOFT);
            } else {
                Thread.sleep(100);
            }
            calm = screen == 4 && MainCanvas.screenId == 4 ? calm + 1 : 0;
        }
    }

    @Test(timeout = 30000)
    public void a_aNewGameEntersLevel0AndSavesIt() throws Exception {
        keyTo(LEFT_SOFT, 27);
        playIn();
        assertEquals(0, MainCanvas.currentLevel);
        assertTrue(RecordStore.hasSave());
        assertEquals(3, MusicPlayer.currentTrack);
        savedStats = MainCanvas.player.stats.clone();
        savedKits = Hero.ammo[3];
        // 7 switches the weapon and gives nothing; then the kits change after the save
        key(55);
        assertEquals(savedKits, Hero.ammo[3]);
        assertEquals(savedStats[37], MainCanvas.player.stats[37]);
        Hero.ammo[3] += 10;
    }

    @Test(timeout = 30000)
    public void b_thePauseMenuReachesItsFiveItems() throws Exception {
        keyTo(RIGHT_SOFT, 7);
        assertEquals(0, MainCanvas.menuIndex);
        keyTo(LEFT_SOFT, 4);
        keyTo(RIGHT_SOFT, 7);
        key(DOWN);
        keyTo(LEFT_SOFT, 9);
        keyTo(RIGHT_SOFT, 7);
        key(DOWN);
        keyTo(LEFT_SOFT, 21);
        keyTo(LEFT_SOFT, 7);
        key(DOWN);
        key(DOWN);
        keyTo(LEFT_SOFT, 8);
        keyTo(FIRE, 7);
        key(UP);
        keyTo(LEFT_SOFT, 99);
        keyTo(RIGHT_SOFT, 7);
        keyTo(LEFT_SOFT, 99);
        keyTo(LEFT_SOFT, 2);
    }

    @Test(timeout = 30000)
    public void c_continueResumesLevel0WithTheSavedStats() throws Exception {
        assertEquals(savedKits + 10, Hero.ammo[3]);
        key(DOWN);
        keyTo(LEFT_SOFT, 3);
        playIn();
        assertEquals(0, MainCanvas.currentLevel);
        assertArrayEquals(savedStats, MainCanvas.player.stats);
        assertEquals(savedKits, Hero.ammo[3]);
    }

    @Test(timeout = 30000)
    public void d_aNewGameOverTheSaveAsksFirst() throws Exception {
        keyTo(RIGHT_SOFT, 7);
        key(UP);
        key(UP);
        keyTo(LEFT_SOFT, 99);
        keyTo(LEFT_SOFT, 2);
        // 开始游戏 asks; the cursor starts on 否, which goes back to the menu
        key(LEFT_SOFT);
        assertTrue(MainCanvas.confirmDialog);
        key(LEFT_SOFT);
        assertFalse(MainCanvas.confirmDialog);
        assertEquals(2, MainCanvas.screenId);
        key(LEFT_SOFT);
        assertTrue(MainCanvas.confirmDialog);
        key(UP);
        keyTo(LEFT_SOFT, 27);
        playIn();
    }

    @Test(timeout = 30000)
    public void e_theSystemPauseHoldsTheGameUntilTheRightSoftKey() throws Exception {
        // MicroEmulator's window coming back from the taskbar calls startApp again:
        // its setCurrent hides the canvas (hideNotify) and shows it
        midlet.startApp();
        Emulator.waitFor(() -> MainCanvas.pausedScreen, 3000);
        key(FIRE);
        key(LEFT_SOFT);
        assertTrue(MainCanvas.pausedScreen);
        assertEquals(4, MainCanvas.screenId);
        key(RIGHT_SOFT);
        assertFalse(MainCanvas.pausedScreen);
        assertEquals(4, MainCanvas.screenId);
        assertEquals(3, MusicPlayer.currentTrack);
    }
}
