package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import support.Emulator;

public class FrontEndRulesTest {
    @Before
    public void setUp() {
        Emulator.start();
        Input.clear();
        Input.poll();
    }

    @Test
    public void inputTellsPressedFromHeldAndClearForgetsBoth() {
        Input.setKeys(8);
        Input.poll();
        assertTrue(Input.isPressed(8));
        assertTrue(Input.isHeld(8));
        assertTrue(Input.isAnyPressed());
        Input.poll();
        assertFalse(Input.isPressed(8));
        assertTrue(Input.isHeld(8));
        Input.clear();
        Input.poll();
        assertFalse(Input.isHeld(8));
        assertTrue(Input.isReleased());
    }

    @Test
    public void aTapWithinOneFrameCountsAndTwoQuickTapsAreADoubleTap() {
        Input.setKeys(4);
        Input.setKeys(0);
        Input.poll();
        assertTrue(Input.isPressed(4));
        assertFalse(Input.isDoubleTapped(4));
        Input.poll();
        Input.setKeys(4);
        Input.poll();
        assertTrue(Input.isDoubleTapped(4));
    }

    @Test
    public void menuCursorSkipsTheBlankItemBothWays() throws Exception {
        MainCanvas.setScreen(2);
        Field cursor = MainCanvas.class.getDeclaredField("menuCursor");
        cursor.setAccessible(true);
        cursor.setInt(null, 1);
        Input.setKeys(2);
        Input.poll();
        MainCanvas.updateMenuCursor();
        assertEquals(3, cursor.getInt(null));
        Input.setKeys(1);
        Input.poll();
        MainCanvas.updateMenuCursor();
        assertEquals(1, cursor.getInt(null));
        Input.setKeys(1);
        Input.poll();
        MainCanvas.updateMenuCursor();
        Input.setKeys(1);
        Input.poll();
        MainCanvas.updateMenuCursor();
        assertEquals(6, cursor.getInt(null));
    }

    @Test
    public void windowsOpenOverSomeFramesThenCloseAndFree() {
        Ui.freeAllWindows();
        Graphics g = Image.createImage(240, 320).getGraphics();
        int first = Ui.openWindow(10, 160, 220, 121, 1, Ui.defaultFrameSet, 3);
        int second = Ui.openWindow(50, 128, 140, 64, 6, Ui.defaultFrameSet, 3);
        assertNotEquals(first, second);
        assertEquals(128, Ui.windows[second][2]);
        assertFalse(Ui.windowReady);
        for (int i = 0; i < 3; i++) {
            Ui.drawWindows(g);
        }
        assertFalse(Ui.windowReady);
        Ui.drawWindows(g);
        assertTrue(Ui.windowReady);
        Ui.closeWindow(second);
        assertEquals(0, Ui.windows[second][0]);
        Ui.freeAllWindows();
        assertEquals(0, Ui.windows[first][0]);
        assertEquals(first, Ui.openWindow(0, 0, 10, 10, 1, Ui.defaultFrameSet, 3));
    }

    @Test
    public void wrappingKeepsTheTextBreaksAtNewLinesAndBarsAndFitsTheWidth() {
        Font font = Display2.mainFont;
        String text = "合理的利用地形和灵活的跑位可以有效地躲避敌人的攻击\nabc defg";
        String[] lines = TextDraw.wrapText(text, font, 100);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(font.stringWidth(lines[i]) <= 100);
            joined.append(lines[i]);
        }
        assertEquals(text.replace("\n", ""), joined.toString());
        assertEquals("abc defg", lines[lines.length - 1]);
        // '|' breaks a line too (the kill tally)
        assertEquals("本关积分 : 300", TextDraw.wrapText("消灭敌人: 3 X 100 |本关积分 : 300", font, 200)[1]);
    }
}
