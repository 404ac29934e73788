package unnamed;

import java.lang.reflect.Field;

import support.Emulator;

// The game's data set up as MainCanvas's constructor does it, and a level entered by MainCanvas's
// own loading steps (those of screen 3, then startLevel), without the game thread.
final class Levels {
    static void start() {
        Emulator.start();
        MainCanvas.levelData.loadTables();
        MainCanvas.levelData.initAnimationSlots();
        MainCanvas.levelData.initChoices();
        MainCanvas.loadImages();
    }

    static void enter(int level, int transitionType) {
        try {
            Field loadStep = MainCanvas.class.getDeclaredField("loadStep");
            loadStep.setAccessible(true);
            loadStep.setInt(null, 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        MainCanvas.screenId = 3;
        MainCanvas.currentLevel = level;
        while (MainCanvas.getLoadStep() < 100) {
            MainCanvas.advanceLoad();
        }
        MainCanvas.transitionType = (byte) transitionType;
        MainCanvas.startLevel();
    }
}
