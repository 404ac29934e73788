package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emulator;
import unnamed.MainCanvas;
import unnamed.SoundManager;

// The front end played with keys, as game.CMIDlet starts it; each test ends on the main menu.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    @BeforeClass
    public static void start() throws Exception {
        CMIDlet midlet = Emulator.use(new CMIDlet());
        midlet.startApp();
        Emulator.waitFor(() -> MainCanvas.screenId == 22, 8000);
    }

    static void key(int keyCode) throws InterruptedException {
        Emulator.press(keyCode);
        Thread.sleep(200);
    }

    static void keyTo(int keyCode, int screen) throws InterruptedException {
        Emulator.press(keyCode);
        Emulator.waitFor(() -> MainCanvas.screenId == screen, 3000);
        Thread.sleep(100);
    }

    @Test(timeout = 20000)
    public void a_soundPromptLeadsToTheMenu() throws Exception {
        keyTo(LEFT_SOFT, 2);
        assertTrue(SoundManager.enabled);
    }

    @Test(timeout = 20000)
    public void b_helpAboutSettingsAndExitPromptReturnToTheMenu() throws Exception {
        key(DOWN);
        key(DOWN);
        key(DOWN);
        keyTo(LEFT_SOFT, 9);
        key(RIGHT);
        assertEquals(1, MainCanvas.scrollIndex);
        key(LEFT);
        assertEquals(0, MainCanvas.scrollIndex);
        keyTo(RIGHT_SOFT, 2);

        key(UP);
        key(UP);
        keyTo(LEFT_SOFT, 10);
        keyTo(RIGHT_SOFT, 2);

        // two steps down skip the blank item and reach 设置
        key(DOWN);
        key(DOWN);
        keyTo(LEFT_SOFT, 21);
        keyTo(RIGHT_SOFT, 2);
        assertFalse(SoundManager.enabled);

        key(UP);
        keyTo(LEFT_SOFT, 8);
        keyTo(FIRE, 2);
    }

    @Test(timeout = 20000)
    public void c_continueWithoutASaveShowsTheMessage() throws Exception {
        // 7 with no hero yet leaves the menu working
        key(55);
        key(DOWN);
        key(LEFT_SOFT);
        assertTrue(MainCanvas.showMessage);
        key(FIRE);
        assertFalse(MainCanvas.showMessage);
        assertEquals(2, MainCanvas.screenId);
    }

    @Test(timeout = 30000)
    public void d_newGameTellsTheStoryThenLoads() throws Exception {
        key(UP);
        keyTo(LEFT_SOFT, 27);
        while (MainCanvas.screenId == 27) {
            key(FIRE);
        }
        assertEquals(3, MainCanvas.screenId);
        Emulator.waitFor(() -> MainCanvas.getLoadStep() >= 100, 5000);
    }
}
