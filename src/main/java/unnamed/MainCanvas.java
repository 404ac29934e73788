/*
 * Runs the whole game from one full-screen canvas: a thread started in the constructor wakes about
 * every 60 ms, polls input and forces a synchronous repaint. paint() picks a handler pair by
 * screenId, running an update step and then, if that step did not switch screens, a draw step.
 * setScreen tears down the old screen and sets up the new one. Levels load on a second thread in
 * numbered steps that the progress screen waits on. Active actors live in a fixed pool of 130
 * slots linked into an active list and a free list, and are spawned or released each frame by
 * camera visibility. All state is static and shared by every screen, including level-to-level
 * actor state, cutscene stages, dialogue and choice text paging, and the high-score table.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import game.CMIDlet;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Registered as its own Runnable and PlayerListener: the constructor starts run() on a new thread,
 * and playerUpdate restarts music when a track reaches its end.
 */
public final class MainCanvas extends Canvas implements Runnable, PlayerListener {
    /**
     * The same object is put into actors[0] by resetActorSlots, so it is linked and updated
     * through the actor lists like any other slot and survives level reloads.
     */
    public static Hero player;

    /**
     * setScreen copies the old value into lastScreenId before switching, so prompts such as help,
     * exit or music can go back with setScreen(lastScreenId).
     */
    public static int screenId;
    public static int lastScreenId;
    public static Graphics graphics;
    public static DirectGraphics directGraphics;
    public static boolean paused = false;
    // the hero's special attack (state 13) is running
    public static boolean actionActive;
    /**
     * Reset to 0 by every setScreen; updateLogo counts frames with it and updateAbout adds 2 per
     * frame.
     */
    public static int frameTick;

    public static GameData gameData = GameData.getInstance();
    public static LevelData levelData = LevelData.getInstance();
    public static TileMap tileMap;

    public static EffectManager effects = new EffectManager();

    /**
     * -1 means no script controller is bound; paintScene and updateActorVisibility only touch
     * scriptController when it is set, and bindScriptController fills it from a class-200 record.
     */
    public static short scriptId = -1;
    /**
     * Frames left on the game-over text before the continue prompt appears; startGameOverCountdown
     * sets it to 30, about 1.8 seconds at 60 ms a frame.
     */
    public static short gameOverTimer = 0;

    private static Image background;
    public static Image logoImage1;
    public static Image logoImage2;
    public static Image logoImage3;

    private static boolean slideIn = false; // 用于判断是否进入推入动画
    private static Image slideImage = null; // 用于保存要滑入的图片
    private static short slideOffset = 0; // 推入动画的偏移量

    /**
     * The empty entry at index 2 is stepped over by updateMenuCursor, which is why handleMainMenu
     * has no case 2.
     */
    public static final String[] mainMenuItems = {"开始游戏", "继续游戏", "", "设置", "帮助", "关于", "退出"};
    public static final String[] pauseMenuItems = {"继续游戏", "帮助", "设置", "返回主菜单", "退出"};
    /**
     * Cursor of navigateMenu, used by the pause menu; the main menu, yes/no prompts and choices
     * use the private menuCursor instead.
     */
    public static int menuIndex;
    public static boolean showMessage;
    public static String noSaveText = "没 有 存 档。";
    public static boolean confirmDialog;
    public static String deleteSaveText = "新游戏将删除存档!";
    /**
     * Written by the loading thread through advanceLoading and read on the paint thread by
     * updateProgress; 100 means every load step has run.
     */
    private static int loadStep;
    /**
     * Frames spent on the progress screen; the bar fills over 100 of them even if loading finishes
     * sooner.
     */
    private static int progressTicks;

    /**
     * Fixed point with 8 fraction bits, so 1280 is 5 pixels per frame of the camera pan.
     */
    public static int panSpeed = 1280;
    public static int camDx;
    public static int camDy;
    public static int targetX;
    public static int targetY;
    /**
     * Current pan position in the same 8.8 fixed point as targetX and targetY; shifted right by 8
     * before being passed to Camera.centerOn.
     */
    public static int camX;
    public static int camY;
    /**
     * Frames left in the pan; updateCameraMove switches to screen 16 when it reaches 0.
     */
    public static int camSteps;
    /**
     * Chosen in startLevel: 0 starts a new game with fresh score, 1 reloads the current level
     * (continue or retry), 2 places the hero at a door's arrival point and restores saved actor
     * states.
     */
    public static byte transitionType;
    /**
     * Level record index spawned as the hero by initLevel.
     */
    private static int playerActorId = 0;
    private static Image musicImage = null;
    private static String[] tipTexts = {
            "合理的利用地形和灵活的跑位可以有效地躲避敌人的攻击",
            "闸门需要找到开关才能开启，无法强行通过",
            "按7键更换武器，获得急救包后，按9键使用可以恢复血量."
    };

    private static Image progressBar = null;
    private static Image progressFrame = null;
    private static int tipCounter = 0;
    private static int tipIndex = 0;
    /**
     * Shared buffer of wrapped lines for tips, help, about, the kill tally and the story pages;
     * each screen rebuilds it on entry and most clear it on exit.
     */
    public static String[] textLines;
    private static int listPageCount;
    /**
     * Page index into textLines, six lines per page, kept in range by drawTextList.
     */
    public static int scrollIndex = 0;
    public static Image musicIcon;
    public static int selectedWeapon = 0;
    /**
     * One flag per weapon icon in the bottom bar; startLevel resets it so only the first is owned.
     */
    public static boolean[] weaponsOwned = new boolean[3];
    public static Image hudFrame = null;
    public static Image selectBox = null;
    public static Image weaponIcons1 = null;
    public static Image weaponIcons2 = null;
    public static Image bulletCountImage = null;
    public static Image numberImages = null;
    public static Image dangerImage = null;
    public static int hudTick = 0;
    /**
     * Countdown in milliseconds drawn by paintWorld while timerActive; each painted frame
     * subtracts 70 unless timerPaused, and going below zero ends the game via screen 23.
     */
    public static int timerMs = 0;
    public static boolean timerActive = false;
    public static boolean timerPaused = false;
    public static boolean blinkToggle = true;
    public static short dialogType;
    public static short dialogSpeakerId;
    public static short dialogSide;
    public static short dialogFace;
    public static short dialogIndex;
    /**
     * Actor found from dialogSpeakerId; drawRichDialog makes it play animations on signs of kind
     * 1.
     */
    public static Actor dialogActor;
    public static String dialogText;
    /**
     * Triples of character index, kind and argument parallel to dialogText, read by
     * drawRichDialog.
     */
    private static short[] dialogSigns;
    private static int dialogColor;
    /**
     * Color in effect after the last drawn character, so the next page of a dialogue continues in
     * the same style when updateDialogueInput copies it into dialogColor.
     */
    private static int savedColor;
    /**
     * The current page is the character range from textStart up to textEnd; the draw routines pull
     * textEnd back to where the box ran out of lines, and the next key press moves textStart
     * there.
     */
    private static int textStart;
    private static int textEnd;
    /**
     * Rectangles here and in the draw calls use the layout {unused, x, y, width, height}.
     */
    private static int[] textBox;
    private static int[] optionBox;
    private static int dialogTimer;
    public static int dialogTimerUnused;
    private static int menuCursor;
    private static String[] menuOptions;
    private static String choiceQuestion;
    public static byte choiceSlot;
    private static short[] choiceSigns;
    /**
     * Rows shown at once; maxRows is the option count and scrollOffset the first shown row, all
     * reset by setMenuRange.
     */
    private static byte visibleRows;
    private static byte maxRows;
    private static byte scrollOffset;
    public static InfoPanel infoPanel;
    /**
     * Counts up on the kill tally toward killTarget; the tally adds killTarget times 100 to the
     * score when closed.
     */
    public static int killCount;
    public static int hitFlashCounter;
    public static boolean hitFlash;
    public static boolean inputLocked;
    private static boolean running = true;
    private static int[] animIds;
    private static int[] previousAnimIds;
    public static int previousLevel;
    public static int currentLevel;
    /**
     * Links of two doubly linked lists over the 130 slots: the active list starting at headActor
     * and the free list starting at freeActor, with -1 ending either list.
     */
    public static int[] nextActor;
    public static int[] prevActor;
    public static int headActor;
    public static int freeActor;
    /**
     * Per-frame depth order of drawable actors built by paintActors; only valid during that call.
     */
    public static int[] sortNext;
    /**
     * Shared cursor: loops store the next slot here before calling into an actor, because the call
     * may release the current slot and rewrite nextActor.
     */
    public static int drawCursor;
    /**
     * Maps a level record index to its slot, or -1 while that actor is not active; rebuilt each
     * level by initLevel.
     */
    public static short[] actorIndex;
    /**
     * Per record, the grid cells its bounds cover, built once per level by buildVisibilityMask and
     * tested against the camera's mask each frame.
     */
    public static long[] actorMasks;
    public static Actor[] actors;
    /**
     * Class for the next spawn of an actor with a negative id; set by setActorClass and cleared by
     * allocActor after use.
     */
    public static int pendingClassId;
    public static boolean shaking;
    public static int shakeTick;
    public static boolean cameraReset;
    /**
     * Cutscene stage being played, -1 when none; stageStep counts its steps and stageTime its
     * ticks.
     */
    public static int stageIndex;
    public static int stageStep;
    public static int stageTime;
    public static int stageActorId;
    public static Actor stageLeader;
    /**
     * Where and facing which way the hero appears after goThroughDoor; read by startLevel for
     * transition 2.
     */
    private static int arrivalX;
    private static int arrivalY;
    private static int arrivalDir;
    private static boolean hasArrivalScript;
    /**
     * Saved actor and tile states keyed by the decimal string of packStateKey; survives level
     * changes until clearSavedStates.
     */
    private static Hashtable savedActorStates;
    public static Image[] hudImages;
    public static Image[] borderImages;
    public static Image[] leftEdgeImages;
    public static Image[] topEdgeImages;
    public static Image[] arrowImages;
    public static Image[] numImages;
    public static Image statsBackground;
    public static int statsScrollY;
    /**
     * Clip rectangle {x, y, width, height} in which the task text scrolls on the stats screen.
     */
    public static final int[] statsRect;
    private static int taskIndex;
    private static int savedTrack;
    public static int resumeFlag;
    public static boolean pausedScreen;
    /**
     * Wall-clock start of the level; pause handlers move it forward by the time spent paused.
     */
    public static long levelStartMs;
    public static long pauseStartMs;
    /**
     * Top six scores in descending order, with names in scoreNames at the same index.
     */
    public static int[] scoreValues;
    public static String[] scoreNames;
    public static NameInput nameInput;
    public static boolean isHighScore;
    private static String storyText;
    private static String[] storyLines;
    private static int storyY;
    private static int storyLineCount;
    /**
     * Typewriter state: characters shown of the current line, the line within the page and the
     * page, shared with drawTypewriterText.
     */
    public static int charPos;
    public static int lineTotal;
    public static int pageTotal;
    public static int lineInPage;
    public static int pageIndex;
    public static short storyChapter;
    public static boolean pageDone;
    public static Boss scriptController;
    public static boolean killTallyShown;
    public static short killTarget;
    private static String[] helpTexts;
    private static String[] aboutTexts;

    static {
        int[] colors = {255, 255, 65280, 16711680, 16777215};
        Font[] fonts = {Display2.mainFont, Display2.smallFont, Display2.largeFont};
        int[] colorIds = {0, 1, 2};
        int[] fontIds = {0, 1, 2};
        int[] styleIds = {0, 1, 2};
        killCount = 0;
        hitFlashCounter = 0;
        hitFlash = false;
        running = true;
        previousLevel = -1;
        currentLevel = 0;
        // The pool size is fixed at 130 slots; initActorLists repeats the number as literals 130
        // and 129, so all must change together.
        actors = new Actor[130];
        nextActor = new int[130];
        prevActor = new int[130];
        sortNext = new int[130];
        TileMap.unloadTiles();
        pendingClassId = -1;
        shaking = false;
        shakeTick = 0;
        cameraReset = true;
        savedActorStates = new Hashtable();
        statsScrollY = 0;
        // x, y, width, height of the task-text area on the stats screen.
        statsRect = new int[]{29, 213, 176, 76};
        savedTrack = 0;
        resumeFlag = 0;
        pausedScreen = false;
        scoreValues = new int[6];
        scoreNames = new String[6];
        nameInput = new NameInput();
        isHighScore = false;
        // Lines of the ending text are separated by '|' and the text ends with one, which
        // initCredits needs to cut off the last line.
        storyText = "\u5927\u9ed1\u86ed\u7684\u9634\u8c0b\u88ab\u7834\u574f\u4e86|\u6ce2\u6f9c\u8857\u6062\u590d\u4e86\u5f80\u65e5\u5e73\u9759|\u6211\u4eec\u7684\u4fbf\u8863\u8b66\u5bdf\u963f\u6f6e|\u4e5f\u8363\u5347\u4e86|\u65b0\u5b98\u4e0a\u4efb\u7684\u963f\u6f6e|\u53c8\u505a\u4e86\u4ec0\u4e48|\u8ba9\u6211\u4eec\u62ed\u76ee\u4ee5\u5f85\u5427|";
        // Holds at most 50 credit lines.
        storyLines = new String[50];
        storyY = 300;
        storyLineCount = 0;
        scriptController = new Boss();
        killTallyShown = false;
        killTarget = 0;
        helpTexts = null;
        aboutTexts = null;
    }

    /**
     * Order matters: tables and help text load before the first screen, and images and the sound
     * bank are ready before the loop thread starts painting.
     */
    public MainCanvas() {
        setFullScreenMode(true);
        levelData.loadTables();
        loadHelpText();
        setScreen(0);
        WorldData.loadGlobals();
        levelData.initAnimationSlots();
        levelData.initChoices();
        SoundManager.enabled = false;
        SoundManager.loadBank("/bin/s.bin", (byte) 4);
        loadImages();
        // Empty names replace nulls so the ranking screen never measures or draws a null string; a
        // later load may overwrite them.
        for (int i = 0; i < scoreNames.length; i++) {
            if (scoreNames[i] == null) {
                scoreNames[i] = "";
                scoreValues[i] = 0;
            }
        }
        RecordStore.loadGame("CS_GAME", 1);
        // Starts run(), which repaints every 60 ms until running is cleared.
        new Thread(this).start();
    }

    /**
     * Runs the leave hook of the current screen, then stores the new id and runs its enter hook;
     * screens with no case, such as 4, 19 or 99, switch without hooks. Calling it with the id
     * already shown runs both hooks again. Update steps call it from inside paint, which is why
     * paint checks screenId again before drawing.
     */
    public static final void setScreen(int screenId) {
        lastScreenId = MainCanvas.screenId;
        frameTick = 0;

        switch (lastScreenId) {
            case 0:
                unloadLogos();
                break;
            case 2:
                unloadMainMenu();
                break;
            case 3:
                unloadTipScreen();
                break;
            case 7:
                leavePauseMenu();
                break;
            case 8:
                clearUi();
                break;
            case 9:
                resetHelpScroll();
                break;
            case 10:
                unloadAboutText();
                break;
            case 15:
                freeDialogueBox();
                break;
            case 16:
                leaveScriptScreen();
                break;
            case 18:
                freeChoiceBoxes();
                break;
            case 21:
                unloadMusicOption();
                break;
            case 25:
                resetScrollScreen();
                break;
            case 26:
                resetRankScroll();
                break;
            case 27:
                resetStory();
                break;
            default:
                break;
        }

        // Stored between the two switches so leave hooks still see the old id in screenId and
        // enter hooks see the new one.
        MainCanvas.screenId = screenId;

        switch (screenId) {
            case 0:
                loadLogos();
                return;
            case 2:
                initMainMenu();
                return;
            case 3:
                initTipScreen();
                return;
            case 4:
                loadAnimations();
                return;
            case 7:
                initPauseMenu();
                return;
            case 8:
                initYesNoPrompt();
                return;
            case 9:
                initHelpText();
                return;
            case 10:
                initAboutText();
                return;
            case 15:
                initDialogueBox();
                return;
            case 16:
                return;
            case 17:
                initCameraMove();
                return;
            case 18:
                initChoice();
                return;
            case 20:
                initStatsScreen();
                return;
            case 21:
                initMusicOption();
                return;
            case 22:
                initMusicPrompt();
                return;
            case 23:
                startGameOverCountdown();
                return;
            case 25:
                initRankingScreen();
                return;
            case 26:
                initNameInput();
                break;
            case 27:
                initStoryScene();
                return;
            case 28:
                initCredits();
                return;
            default:
                break;
        }
    }

    // freezes the world (the hero's death)
    public static final void setFrozen(boolean frozen) {
        // While set, game code elsewhere treats the world as stopped; nothing in paint reads it.
        paused = frozen;
    }

    private static void startGameOverCountdown() {
        gameOverTimer = 30;
    }

    private static void loadLogos() {
        logoImage1 = TextDraw.loadImage("logo_1");
        logoImage2 = TextDraw.loadImage("logo_2");
        logoImage3 = TextDraw.loadImage("logo_3");
    }

    private static void unloadLogos() {
        background = null;
        logoImage1 = null;
        logoImage2 = null;
        logoImage3 = null;
    }

    /**
     * Shows each loaded logo for 20 frames; for example frameTick 25 shows logo 2 and drops logo
     * 1, and at frame 60 (about 3.6 s) the music prompt screen 22 follows. A missing logo falls
     * through to the next branch.
     */
    private static void updateLogo() {
        frameTick++;

        if (frameTick < 20 && logoImage1 != null) {
            background = logoImage1;
        } else if (frameTick < 40 && logoImage2 != null) {
            background = logoImage2;
            logoImage1 = null;
        } else if (frameTick < 60 && logoImage3 != null) {
            background = logoImage3;
            logoImage2 = null;
        } else {
            logoImage2 = null;
            setScreen(22);
        }
    }

    private static void drawLogo(Graphics graphics) {
        // White fill behind the centered logo (anchor 3 is horizontal and vertical center).
        fillScreen(graphics, 16777215);

        if (background != null) {
            graphics.drawImage(background, 120, 160, 3);
        }
    }

    /**
     * Also the reset point of a session's timer and text buffer; opening a new window each time is
     * balanced by unloadMainMenu freeing all windows.
     */
    private static void initMainMenu() {
        timerMs = 0;
        timerPaused = false;
        timerActive = false;
        textLines = null;
        MusicPlayer.play(0);
        confirmDialog = false;
        menuIndex = 1;
        musicIcon = null;
        musicImage = null;
        background = TextDraw.loadImage("fengmian");
        menuOptions = mainMenuItems;
        // Five rows visible out of the seven main menu entries.
        setMenuRange((byte) 5, (byte) menuOptions.length);
        Ui.mainWindow = Ui.openWindow(10, 160, 220, 121, 1, Ui.defaultFrameSet, 3);
    }

    private static void unloadMainMenu() {
        background = null;
        slideImage = null;
        Ui.freeAllWindows();
    }

    private static void updateMainMenu() {
        // Input is handled before the cursor moves, so the selection acted on is the one drawn in
        // the previous frame.
        handleMainMenu(menuCursor);
        updateMenuCursor();
    }

    /**
     * Layers: background (or black under the confirm dialog), an optional sliding image, then
     * either the no-save message, the delete-save confirmation or the single menu item.
     */
    private static void drawMainMenu(Graphics graphics) {
        if (background != null) {
            if (confirmDialog) {
                fillScreen(graphics, 0);
            } else {
                graphics.drawImage(background, 0, 0, 20);
            }
        }

        graphics.setColor(16777215);

        if (slideIn) {
            // Slides up 3 pixels per frame from the bottom edge; after 22 frames it reaches offset
            // 66 and stops.
            graphics.drawImage(slideImage, 120, 320 - slideOffset, 17);
            slideOffset += 3;
            if (slideOffset == 66) {
                slideIn = false;
            }
        }

        if (!slideIn) {
            if (showMessage) {
                fillScreen(graphics, 0);
                TextDraw.drawMessageBox(graphics, noSaveText, null, null, 16711680, 16777215);
            } else if (confirmDialog) {
                Ui.drawWindows(graphics);
                int centerX = Display2.centerX;
                int textY = Display2.centerY - Display2.mainFont.getHeight();
                TextDraw.drawText(graphics, deleteSaveText, centerX, textY, 33, 16777215, -1);
                graphics.setColor(2302755);
                // Divider from a quarter to three quarters of the width; with centerX 120 it runs
                // from x 60 to 180.
                graphics.drawLine(centerX / 2, textY, centerX / 2 + centerX, textY);
                drawOptionList(graphics, new int[]{0, centerX, textY, 60, 60}, 16777215, -1, 17);
            } else {
                drawMenuOption(graphics);
            }
        }
    }

    /**
     * Only the selected entry is drawn, centered under x 110 (anchor 17 is horizontal center and
     * top).
     */
    private static void drawMenuOption(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.setFont(Display2.mainFont);
        graphics.drawString(mainMenuItems[menuCursor], 110, 276, 17);
    }

    /**
     * Key 5 moves up and key 10 down, both wrapping; for count 5, index 0 moves up to 4. Returns
     * true only for the upward move.
     */
    public static final boolean navigateMenu(int count) {
        if (Input.isPressed(5)) {
            menuIndex = menuIndex == 0 ? count - 1 : --menuIndex;
            return true;
        } else {
            if (Input.isPressed(10)) {
                menuIndex = menuIndex == count - 1 ? 0 : ++menuIndex;
            }

            return false;
        }
    }

    /**
     * Receives menuCursor from updateMainMenu. The no-save message and the confirmation dialog
     * take input before the menu itself, so only one layer reacts per frame.
     */
    public static final void handleMainMenu(int selection) {
        if (showMessage) {
            if (Input.isAnyPressed()) {
                showMessage = false;
            }
        } else if (confirmDialog) {
            if (Input.isPressed(20480)) {
                // Option 0 is the first yes/no entry; the confirmation sets the cursor to 1 so the
                // default is the second.
                if (menuCursor == 0) {
                    setScreen(27);
                } else {
                    Ui.freeAllWindows();
                    initMainMenu();
                    confirmDialog = false;
                }
            }
        } else {
            if (Input.isPressed(20480)) {
                switch (selection) {
                    case 0:
                        // With an existing save, a yes/no dialog replaces the menu window before
                        // the story screen can start a new game.
                        if (RecordStore.hasSave()) {
                            confirmDialog = true;
                            Ui.freeAllWindows();
                            menuOptions = new String[]{"是", "否"};
                            setMenuRange((byte) 2, (byte) menuOptions.length);
                            Ui.mainWindow = Ui.openWindow(20, 107, 200, 106, 1, Ui.defaultFrameSet, 3);
                            menuCursor = 1;
                        } else {
                            setScreen(27);
                        }

                        return;
                    case 1:
                        // On a successful load the current level is loaded again with transition
                        // 1, going through the progress screen.
                        if (RecordStore.loadGame("CS_GAME", 1)) {
                            transitionType = 1;
                            setLevel(currentLevel);
                        } else {
                            showMessage = true;
                        }

                        return;
                    case 3:
                        setScreen(21);
                        return;
                    case 4:
                        setScreen(9);
                        return;
                    case 5:
                        setScreen(10);
                        return;
                    case 6:
                        setScreen(8);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Cursor starts on the second option, so a stray press does not exit.
     */
    private static void initYesNoPrompt() {
        menuOptions = new String[]{"是", "否"};
        setMenuRange((byte) 2, (byte) menuOptions.length);
        menuCursor = 1;
        Ui.mainWindow = Ui.openWindow(15, 107, 210, 106, 1, Ui.defaultFrameSet, 3);
    }

    private static void clearUi() {
        Ui.freeAllWindows();
    }

    /**
     * The key mask 16384 confirms: option 0 exits the game, anything else returns to the screen
     * that opened the prompt.
     */
    private static void updateExitPrompt() {
        updateMenuCursor();
        if (Input.isPressed(16384)) {
            if (menuCursor == 0) {
                exitGame();
            } else {
                setScreen(lastScreenId);
            }
        }
    }

    private static void drawExitPrompt(Graphics graphics) {
        fillScreen(graphics, 0);
        if (background != null) {
            graphics.drawImage(background, 0, 0, 20);
        }

        Ui.drawWindows(graphics);
        int centerX = Display2.centerX;
        // The text sits 6 pixels lower than on the main menu confirmation.
        int textY = Display2.centerY - Display2.mainFont.getHeight() + 6;
        TextDraw.drawText(graphics, "是否退出游戏?", centerX, textY, 33, 16777215, -1);
        graphics.setColor(2302755);
        graphics.drawLine(centerX / 2, textY, centerX / 2 + centerX, textY);
        drawOptionList(graphics, new int[]{0, centerX, textY, 60, 60}, 16777215, -1, 17);
    }

    /**
     * Runs load steps back to back without sleeping until loadStep reaches 100; the progress
     * screen on the paint thread decides when to start the level.
     */
    private static void startLoadingThread() {
        new Thread() {
            public final void run() {
                try {
                    while (MainCanvas.getLoadStep() < 100) {
                        MainCanvas.advanceLoad();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Pans from the view center to targetX/targetY in 8.8 fixed point. With panSpeed 1280 (5
     * pixels a frame) and a target 100 pixels away, camSteps is 100 / 5 = 20 frames.
     */
    private static void initCameraMove() {
        camX = (Camera.x + Display2.screenWidth / 2 << 8);
        camY = (Camera.y + Display2.screenHeight / 2 << 8);
        int angle = TextDraw.angleOf(targetX - camX, targetY - camY);
        camDx = Physics.polarX(panSpeed, angle);
        camDy = Physics.polarY(panSpeed, angle);
        // Restores the default before panSpeed is used as the divisor of the step count below.
        if (panSpeed <= 0) {
            panSpeed = 1280;
        }

        camSteps = TextDraw.distance(Math.abs(camX - targetX) >> 8, Math.abs(camY - targetY) >> 8) / (panSpeed >> 8);
    }

    /**
     * Each frame moves the pan one step and updates the scene; when the steps run out the script
     * screen 16 continues.
     */
    private void updateCameraMove() {
        if (camSteps == 0) {
            setScreen(16);
        } else {
            --camSteps;
            camX += camDx;
            camY += camDy;
            Camera.centerOn(camX >> 8, camY >> 8);
            updateScene();
        }
    }

    private void paintGameFrame(Graphics graphics) {
        paintWorld(graphics);
    }

    /**
     * Rebuilds the actor pool, computes each record's visibility mask, spawns the hero and binds
     * the level script; the camera is placed before the first tile scroll so the map is drawn at
     * the right spot. Ends with a save.
     */
    public static final void initLevel() {
        resetActorSlots();
        initActorLists();

        for (int i = 0; i < LevelData.actorCount; ++i) {
            // No record is active yet; spawning later fills actorIndex.
            actorIndex[i] = -1;
            readActorBounds(i, Actor.scratchBox);
            actorMasks[i] = buildVisibilityMask(Actor.scratchBox);
        }

        Camera.clampEnabled = false;
        Ui.reset();
        // Forced, so the hero is spawned even if its record would refuse a normal spawn.
        spawnActor(playerActorId, true);
        player.reset();
        Actor.ag = 0;
        WorldData.scriptActive = false;
        player.centerCamera();
        Camera.update(false);
        WorldData.animatingCount = 0;
        WorldData.walkingCount = 0;
        cameraReset = true;
        Ui.h = 0;
        Ui.g = 0;
        Input.clear();
        // cameraReset is true here, so the tile map redraws fully at the new position.
        tileMap.scrollTo(Camera.x, Camera.y, cameraReset);
        levelStartMs = System.currentTimeMillis();
        scriptId = -1;
        scriptController.unbind();
        bindScriptController();
        RecordStore.saveGame("CS_GAME", 1);
        System.gc();
    }

    /**
     * Resets weapons and per-level variables, then sets up the hero according to transitionType;
     * only transition 2 with an arrival script goes to the script screen 16, the others start play
     * on screen 4.
     */
    public static final void startLevel() {
        weaponsOwned[0] = true;
        weaponsOwned[1] = false;
        weaponsOwned[2] = false;

        for (int i = 0; i < WorldData.variables.length; ++i) {
            // Variables of scope 2 belong to a level and are cleared on every level start.
            if (WorldData.variableScopes[i] == 2) {
                WorldData.variables[i] = 0;
            }
        }

        stageLeader = null;
        selectedWeapon = 0;
        switch (transitionType) {
            case 0:
                initLevel();
                player.init();
                player.score = 0;
                // A new game also clears the fourth ammo counter shown in the bottom bar.
                Hero.ammo[3] = 0;
                setScreen(4);
                RecordStore.saveGame("CS_GAME", 1);
                break;
            case 1:
                initLevel();
                player.init();
                player.centerCamera();
                Camera.update(false);
                setScreen(4);
                break;
            case 2:
                initLevel();
                player.setPosition(arrivalX, arrivalY);
                player.setFacing(player.facingOf(arrivalDir));
                // Puts the hero in state 0 at the door; applyActorStates runs after
                // updateActorVisibility so restored states land on actors that are already active.
                player.changeState(0, -1, true);
                updateActorVisibility();
                applyActorStates(currentLevel);
                player.centerCamera();
                Camera.update(false);
                if (hasArrivalScript) {
                    setScreen(16);
                } else {
                    setScreen(4);
                }
                break;
            default:
                break;
        }

        // Flag 6 of the UI is set only on level 0.
        if (currentLevel == 0) {
            Ui.flags[6] = 1;
        } else {
            Ui.flags[6] = 0;
        }

        Input.clear();
        Camera.update(false);
        RecordStore.saveGame("CS_GAME", 1);
        playLevelMusic();
    }

    /**
     * Track 3 for levels 0, 7, 8 and 9, track 5 for 1, 4 and 6, track 4 for 2, 3 and 5; other
     * levels leave the current music as it is.
     */
    private static void playLevelMusic() {
        if (currentLevel == 0 || currentLevel == 7 || currentLevel == 8 || currentLevel == 9) {
            MusicPlayer.play(3);
        }

        if (currentLevel == 1 || currentLevel == 4 || currentLevel == 6) {
            MusicPlayer.play(5);
        }

        if (currentLevel == 2 || currentLevel == 5 || currentLevel == 3) {
            MusicPlayer.play(4);
        }
    }

    /**
     * Picks one of the three tips, wraps it to 200 pixels and starts the loading thread with both
     * counters at zero.
     */
    private static void initTipScreen() {
        tipIndex = Physics.random(0, 2);
        textLines = null;
        if (textLines == null) {
            textLines = TextDraw.wrapText(tipTexts[tipIndex], Display2.mainFont, 200);
        }

        loadStep = 0;
        progressTicks = 0;
        tipCounter = 0;
        startLoadingThread();
    }

    private static void unloadTipScreen() {
        Ui.freeAllWindows();
        progressBar = null;
        progressFrame = null;
    }

    /**
     * Starts the level only after at least 100 frames and a finished load, so a fast load still
     * shows the full bar.
     */
    private static void updateProgress() {
        ++progressTicks;

        if (progressTicks >= 100 && loadStep >= 100) {
            progressTicks = 0;
            startLevel();
        }
    }

    /**
     * Loads the bar images on first use, then draws the tip, the frame and a bar that fills in two
     * halves.
     */
    private static void drawProgressBar(Graphics graphics) {
        fillScreen(graphics, 0);
        graphics.setColor(16776960);
        if (progressBar == null) {
            progressBar = TextDraw.loadImage("PB1");
        }

        if (progressFrame == null) {
            progressFrame = TextDraw.loadImage("PB2");
        }

        graphics.drawString("小提示", Display2.centerX, Display2.centerY, 17);
        drawTextList(graphics, 120, 100);
        // The frame is drawn twice: plain anchored by its left-bottom corner at x 8, and mirrored
        // (transform 2) anchored by its right-bottom corner at x 232, so the halves meet in the
        // middle.
        graphics.drawRegion(progressFrame, 0, 0, progressFrame.getWidth(), progressFrame.getHeight(), 0, 8, 305, 36);
        graphics.drawRegion(progressFrame, 0, 0, progressFrame.getWidth(), progressFrame.getHeight(), 2, 232, 305, 40);
        int barX;
        // barX is the distance between 120 and the bar width; with a 100-pixel bar it is 20, and
        // the second half starts at 120.
        if ((barX = 120 - progressBar.getWidth()) <= 0) {
            barX = -barX;
        }

        // Ticks 0 to 50 grow the first half; with a 100-pixel bar, 25 ticks show 100 * 25 / 50 =
        // 50 pixels.
        if (progressTicks <= 50) {
            graphics.drawRegion(progressBar, 0, 0, progressBar.getWidth() * progressTicks / 50, progressBar.getHeight(), 0, barX, 284, 20);
        }

        // Past 50 ticks the first half is full and the second half grows beside it by the same
        // rule.
        if (progressTicks > 50) {
            graphics.drawRegion(progressBar, 0, 0, progressBar.getWidth(), progressBar.getHeight(), 0, barX, 284, 20);
            graphics.drawRegion(progressBar, 0, 0, progressBar.getWidth() * (progressTicks - 50) / 50, progressBar.getHeight(), 0, progressBar.getWidth() + barX, 284, 20);
        }

        ++tipCounter;
    }

    public static final void initHelpText() {
        textLines = null;
        if (textLines == null) {
            textLines = TextDraw.wrapText(helpTexts[0], Display2.mainFont, 200);
        }

        // Help window covering most of the screen; resetHelpScroll frees it.
        Ui.mainWindow = Ui.openWindow(15, 27, 210, 251, 1, Ui.defaultFrameSet, 3);
    }

    public static final void resetHelpScroll() {
        textLines = null;
        scrollIndex = 0;
        Ui.freeAllWindows();
    }

    /**
     * Key 8192 goes back to the screen that opened help; keys 8 and 4 turn pages within
     * listPageCount.
     */
    public static final void updateHelpScroll() {
        if (Input.isPressed(8192)) {
            setScreen(lastScreenId);
        }

        if (Input.isPressed(8)) {
            if (scrollIndex < listPageCount - 1) {
                ++scrollIndex;
            }
        } else if (Input.isPressed(4) && scrollIndex > 0) {
            --scrollIndex;
        }
    }

    public static final void drawHelp(Graphics graphics) {
        fillScreen(graphics, 0);
        if (background != null) {
            graphics.drawImage(background, 0, 0, 20);
        }

        Ui.drawWindows(graphics);
        int centerX = Display2.centerX;
        int top = Ui.windows[Ui.mainWindow][2] + 10;
        TextDraw.drawText(MainCanvas.graphics, "帮助", centerX, top, 17, 16777215, -1);
        graphics.setColor(2302755);
        graphics.drawLine(centerX / 2, top + 20, centerX / 2 + centerX, top + 20);
        drawTextList(graphics, centerX, top + 40 + 20);
        TextDraw.drawText(graphics, Display2.softKeyLabels[1], 220, 273, 40, 2302755, 16777215);
    }

    /**
     * Draws one page of six lines from textLines. With 13 lines there are (13 - 1) / 6 + 1 = 3
     * pages; an out-of-range page wraps, so -1 becomes page 2 and 3 becomes page 0. Arrows show
     * only when there is a previous or next page.
     */
    private static void drawTextList(Graphics graphics, int x, int y) {
        listPageCount = (textLines.length - 1) / 6 + 1;
        if (scrollIndex >= listPageCount || scrollIndex < 0) {
            scrollIndex = (scrollIndex + listPageCount) % listPageCount;
        }

        int first = scrollIndex * 6;

        for (int row = 0; row < 6 && first + row < textLines.length; ++row) {
            TextDraw.drawText(graphics, textLines[first + row], x, y + (Display2.lineHeight + 3) * row, 33, 16777215, -1);
        }

        if (scrollIndex != 0) {
            TextDraw.drawText(graphics, "<<", Display2.centerX - Display2.charWidth, 273, 40, 2302755, 16777215);
        }

        if (scrollIndex != listPageCount - 1) {
            TextDraw.drawText(graphics, ">>", Display2.centerX + Display2.charWidth, 273, 36, 2302755, 16777215);
        }
    }

    public static final void initAboutText() {
        textLines = null;
        // About text wraps wider than help, at 230 pixels.
        textLines = TextDraw.wrapText(aboutTexts[0], Display2.mainFont, 230);
        Ui.mainWindow = Ui.openWindow(15, 22, 210, 276, 1, Ui.defaultFrameSet, 3);
    }

    public static final void unloadAboutText() {
        textLines = null;
        textLines = null;
        Ui.freeAllWindows();
    }

    public static final void updateAbout() {
        // Advances two ticks a frame; key 8192 returns to the previous screen.
        frameTick += 2;
        if (Input.isPressed(8192)) {
            setScreen(lastScreenId);
        }
    }

    public static final void drawAbout(Graphics graphics) {
        fillScreen(graphics, 0);
        if (background != null) {
            graphics.drawImage(background, 0, 0, 20);
        }

        // Text starts 30 pixels below the top of the about window.
        int top = Ui.windows[Ui.mainWindow][2] + 10;
        graphics.setColor(2302755);
        if (textLines != null) {
            graphics.setColor(16777215);
            graphics.setFont(Display2.mainFont);
            graphics.drawString("关于", Display2.centerX, 15, 17);
            TextDraw.drawLines(textLines, 120, top + 20 + 10, 16777215, -1, 33);
            graphics.setFont(Display2.smallFont);
        }

        TextDraw.drawText(graphics, Display2.softKeyLabels[1], 220, 278, 40, 2302755, 16777215);
    }

    /**
     * Stores the pause start and stops the last sound effect; leavePauseMenu adds the paused time
     * to levelStartMs.
     */
    public static final void initPauseMenu() {
        musicIcon = null;
        pauseStartMs = System.currentTimeMillis();
        SoundManager.stop(SoundManager.lastSound());
    }

    public static final void leavePauseMenu() {
        levelStartMs += System.currentTimeMillis() - pauseStartMs;
    }

    /**
     * Key 4096 acts on the highlighted entry; resume goes back to the script screen 16 when
     * resumeFlag is 1, otherwise to play.
     */
    public static final void updatePauseMenu() {
        navigateMenu(pauseMenuItems.length);
        if (Input.isPressed(4096)) {
            switch (menuIndex) {
                case 0:
                    if (resumeFlag == 1) {
                        resumeFlag = 0;
                        setScreen(16);
                    } else {
                        setScreen(4);
                    }
                    return;
                case 1:
                    setScreen(9);
                    return;
                case 2:
                    setScreen(21);
                    return;
                case 3:
                    // Screen 99 is the return-to-main-menu prompt, which has no enter hook.
                    setScreen(99);
                    return;
                case 4:
                    setScreen(8);
                    break;
                default:
                    break;
            }
        }
    }

    public static final void drawPauseMenu(Graphics graphics) {
        fillScreen(graphics, 0);
        // The paused scene stays visible under a translucent fill and the menu.
        paintScene(graphics);
        TextDraw.fillTranslucent(graphics, 0, 0, Display2.screenWidth, Display2.screenHeight, 1614823488);

        for (int i = 0; i < pauseMenuItems.length; ++i) {
            TextDraw.drawText(graphics, pauseMenuItems[i], Display2.centerX, 106 + (Display2.lineHeight + 5) * i, 17, 2302755, 16777215);
        }

        // The selected entry is drawn again over itself in a different color as the highlight.
        TextDraw.drawText(graphics, pauseMenuItems[menuIndex], Display2.centerX, 106 + (Display2.lineHeight + 5) * menuIndex, 17, 65280, 16777215);
        graphics.setColor(16777215);
        graphics.drawString("确定", 5, 315, 36);
    }

    /**
     * During the countdown any key skips it and unloads the level; afterwards key 4096 reloads the
     * current level through the progress screen and key 8192 goes to the main menu.
     */
    private static void updateGameOverCountdown() {
        if (gameOverTimer > 0) {
            --gameOverTimer;
            if (Input.isAnyPressed()) {
                gameOverTimer = 0;
                unloadLevel(true);
            }
        } else {
            if (Input.isPressed(4096)) {
                if (scriptController != null) {
                    scriptController.unbind();
                }

                // Retry starts without a door arrival script and with transition 1.
                hasArrivalScript = false;
                transitionType = 1;
                setScreen(3);
            }

            if (Input.isPressed(8192)) {
                setScreen(2);
            }
        }
    }

    private static void drawGameOverText(Graphics graphics) {
        fillScreen(graphics, 0);
        if (gameOverTimer > 0) {
            TextDraw.drawText(graphics, "游戏结束", Display2.centerX, Display2.centerY, 33, 16777215, 2302755);
        } else {
            TextDraw.drawMessageBox(graphics, "是否继续游戏?", "是", "否", 16777215, 2302755);
        }
    }

    /**
     * Images are kept if already loaded; unloadMusicOption clears them.
     */
    private static void initMusicOption() {
        if (musicIcon == null) {
            musicIcon = TextDraw.loadImage("ifMusic");
        }

        if (musicImage == null) {
            musicImage = TextDraw.loadImage("MusicImg");
        }
    }

    private static void unloadMusicOption() {
        musicIcon = null;
        musicImage = null;
        Ui.freeAllWindows();
    }

    /**
     * Key mask 20480 enables sound and starts the current level's track, key 8192 disables sound
     * and stops music; both go back.
     */
    private static void updateMusicOption() {
        if (Input.isPressed(20480)) {
            SoundManager.enabled = true;
            playLevelMusic();
            setScreen(lastScreenId);
        } else if (Input.isPressed(8192)) {
            SoundManager.enabled = false;
            MusicPlayer.stop();
            setScreen(lastScreenId);
        }
    }

    private static void drawMusicOption(Graphics graphics) {
        fillScreen(graphics, 0);
        graphics.drawImage(musicIcon, 240, 320, 40);
        graphics.drawImage(musicImage, 120, 100, 3);
    }

    private static void initMusicPrompt() {
        if (musicIcon == null) {
            musicIcon = TextDraw.loadImage("ifMusic");
        }

        if (musicImage == null) {
            musicImage = TextDraw.loadImage("MusicImg");
        }
    }

    /**
     * Shown once after the logos: any of the handled keys fixes the sound setting and goes to the
     * main menu.
     */
    private static void updateMusicPrompt() {
        if (Input.isPressed(4096)) {
            SoundManager.enabled = true;
            Ui.freeAllWindows();
            setScreen(2);
        } else if (Input.isPressed(8192) | Input.isPressed(16384)) {
            SoundManager.enabled = false;
            Ui.freeAllWindows();
            setScreen(2);
        }
    }

    private static void drawMusicPrompt(Graphics graphics) {
        fillScreen(graphics, 0);
        graphics.drawImage(musicIcon, 240, 320, 40);
        graphics.drawImage(musicImage, 120, 100, 3);
    }

    /**
     * Entering play makes sure the sprite sheet images are loaded.
     */
    private static void loadAnimations() {
        AnimationLoader.loadImages(LevelData.spriteSheets);
    }

    /**
     * hasStage is read before updateScene because advanceStage may end the stage during it, and
     * the exit check must know whether a stage was running this frame.
     */
    private static void updateStageAndCheck() {
        boolean hasStage = stageIndex >= 0;
        updateScene();
        checkStageExit(hasStage);
    }

    private static void updatePlayingScreen() {
        // Key 8192 opens the pause menu with its first entry selected.
        if (Input.isPressed(8192)) {
            menuIndex = 0;
            setScreen(7);
        }

        updateStageAndCheck();
    }

    /**
     * Draws the world, then the bottom bar; its images load on first use and stay for later
     * frames.
     */
    private static void drawBottomBar(Graphics graphics) {
        paintWorld(graphics);
        if (hudFrame == null) {
            hudFrame = TextDraw.loadImage("UI1");
        }

        if (selectBox == null) {
            selectBox = TextDraw.loadImage("SelectBox");
        }

        if (weaponIcons1 == null) {
            weaponIcons1 = TextDraw.loadImage("Weapons1");
        }

        if (weaponIcons2 == null) {
            weaponIcons2 = TextDraw.loadImage("Weapons2");
        }

        if (bulletCountImage == null) {
            bulletCountImage = TextDraw.loadImage("BulletCount");
        }

        if (numberImages == null) {
            numberImages = TextDraw.loadImage("LNumbers");
        }

        if (dangerImage == null) {
            dangerImage = TextDraw.loadImage("danger");
        }

        graphics.drawImage(hudFrame, 0, 320, 36);

        // Three weapon icons 25 pixels apart in the strip, placed 26 pixels apart on screen.
        for (int i = 0; i < 3; ++i) {
            graphics.drawRegion(weaponIcons1, i * 25 + 1, 0, 23, 21, 0, 4 + i * 26, 294, 0);
        }

        // The selected weapon is redrawn from the second strip over its plain icon.
        graphics.drawRegion(weaponIcons2, selectedWeapon * 25, 0, 25, 21, 0, 4 + selectedWeapon * 25, 294, 0);
        graphics.drawRegion(weaponIcons2, 77, 0, 23, 21, 0, 171, 294, 0);
        graphics.setColor(16777215);
        TextDraw.drawDigits(graphics, hudImages[3], String.valueOf(Hero.ammo[3]), new int[]{0, 119, 300, 100, hudImages[3].getHeight()});
        // Blinks a warning when stats[1] drops below a third of stats[2], switching every frame
        // between the two 30-pixel rows of the image.
        if (player.stats[1] < player.stats[2] / 3) {
            graphics.drawRegion(dangerImage, 0, hudTick % 2 * 30, 84, 30, 0, 0, 46, 0);
        }

        ++hudTick;
    }

    /**
     * Draw order: black fill, UI update, scene, curtain bars, closing windows, open windows, then
     * the blinking countdown if active.
     */
    public static final void paintWorld(Graphics graphics) {
        fillScreen(graphics, 0);
        Ui.update();
        paintScene(graphics);
        Ui.drawBarsAndCurtain(graphics);
        Ui.drawClosingWindows(graphics);
        Ui.drawWindows(graphics);
        if (timerActive) {
            graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
            // The countdown alternates color each painted frame.
            if (blinkToggle) {
                graphics.setColor(16777215);
                blinkToggle = false;
            } else {
                graphics.setColor(10027059);
                blinkToggle = true;
            }

            graphics.setFont(Display2.largeFont);
            graphics.drawString(formatTime(timerMs), 120, 60, 33);
            graphics.setFont(Display2.mainFont);
            if (!timerPaused) {
                timerMs -= 70;
            }

            if (timerMs < 0) {
                timerActive = false;
                setScreen(23);
            }
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds with unit suffixes, omitting zero hours
     * and minutes; 3725000 ms gives 3725 s, then 1 hour, 125 s left, 2 minutes, and 5 seconds.
     */
    private static String formatTime(long time) {
        String result = "";
        long seconds;
        if ((seconds = time / 1000L) / 3600L > 0L) {
            result = result + seconds / 3600L + "小时";
            seconds %= 3600L;
        }

        if (seconds / 60L > 0L) {
            result = result + seconds / 60L + "分";
            seconds %= 60L;
        }

        result = result + seconds + "秒";
        return result;
    }

    /**
     * Screen 19 plays a stage with actor updates and camera moves but no HUD.
     */
    private void updateActorsAndCamera() {
        updateActorVisibility();
        advanceStage();
        tileMap.scrollTo(Camera.x, Camera.y, cameraReset);
        cameraReset = false;
    }

    private void paintWorldOnly(Graphics graphics) {
        paintWorld(graphics);
    }

    /**
     * Reads question, text signs and options of choiceSlot and opens a text window at the bottom
     * and an option window in the middle; up to three options are visible at once.
     */
    private static void initChoice() {
        choiceQuestion = LevelData.choiceQuestions[choiceSlot];
        choiceSigns = LevelData.choiceSigns[choiceSlot];
        menuOptions = LevelData.choiceOptions[choiceSlot];
        textStart = 0;
        textEnd = choiceQuestion.length();
        if (menuOptions.length >= 3) {
            setMenuRange((byte) 3, (byte) menuOptions.length);
        } else {
            setMenuRange((byte) 2, (byte) menuOptions.length);
        }

        Ui.mainWindow = Ui.openWindow(10, 230, 220, 80, 6, Ui.defaultFrameSet, 3);
        textBox = new int[]{0, 10, 230, 220, 80};
        Ui.optionWindow = Ui.openWindow(50, 128, 140, 64, 6, Ui.defaultFrameSet, 3);
        optionBox = new int[]{0, 50, 128, 140, 64};
        // Clears keys so the press that opened the choice does not select an option.
        Input.clear();
    }

    private static void freeChoiceBoxes() {
        Input.clear();
        Ui.freeWindow(Ui.mainWindow);
        Ui.freeWindow(Ui.optionWindow);
    }

    /**
     * Each new menu starts at the first row with no scroll.
     */
    private static void setMenuRange(byte visibleCount, byte totalCount) {
        visibleRows = visibleCount;
        maxRows = totalCount;
        menuCursor = 0;
        scrollOffset = 0;
    }

    /**
     * Keys 4 and 1 move up, keys 8 and 2 move down, either pressed or held; keys are cleared after
     * each move so one move happens per frame.
     */
    public static final void updateMenuCursor() {
        if (!Input.isPressed(4) && !Input.isHeld(4) && !Input.isPressed(1) && !Input.isHeld(1)) {
            if (Input.isPressed(8) || Input.isHeld(8) || Input.isPressed(2) || Input.isHeld(2)) {
                ++menuCursor;
                // With 3 visible rows of 5, moving down to row 3 scrolls to offset 1, to row 4 to
                // offset 2, and a further step wraps both to 0.
                if (menuCursor >= visibleRows && menuCursor <= maxRows && scrollOffset + visibleRows < maxRows) {
                    ++scrollOffset;
                }

                if (menuCursor == menuOptions.length) {
                    menuCursor = 0;
                    scrollOffset = 0;
                }

                // skip the blank entries of the main menu
                while (mainMenuItems[menuCursor] == "" || mainMenuItems[menuCursor] == null) {
                    ++menuCursor;
                    menuCursor %= mainMenuItems.length;
                }

                Input.clear();
                return;
            }
            return;
        }

        --menuCursor;
        if (menuCursor < maxRows - visibleRows && scrollOffset >= maxRows - visibleRows) {
            --scrollOffset;
        }

        // Moving above the first row wraps to the last and scrolls to the bottom of the list.
        if (menuCursor == -1) {
            menuCursor = menuOptions.length - 1;
            scrollOffset = (byte) (maxRows - visibleRows);
        }

        while (mainMenuItems[menuCursor] == "" || mainMenuItems[menuCursor] == null) {
            --menuCursor;
            menuCursor %= mainMenuItems.length;
        }

        Input.clear();
    }

    /**
     * Like updateMenuCursor but only keys 1 and 2 move and blank entries are not skipped; key 8
     * pages the question text and key 16384 records the choice and returns to the script screen.
     */
    private static void updateChoice() {
        updateActors();
        // Waits until the window opening animation reports ready before accepting input.
        if (!Ui.windowReady) {
            return;
        }

        if (!Input.isPressed(1) && !Input.isHeld(1)) {
            if (Input.isPressed(2) || Input.isHeld(2)) {
                ++menuCursor;
                if (menuCursor >= visibleRows && menuCursor <= maxRows && scrollOffset + visibleRows < maxRows) {
                    ++scrollOffset;
                }

                if (menuCursor == menuOptions.length) {
                    menuCursor = 0;
                    scrollOffset = 0;
                }

                Input.clear();
            }
        } else {
            --menuCursor;
            if (menuCursor < maxRows - visibleRows && scrollOffset >= maxRows - visibleRows) {
                --scrollOffset;
            }

            if (menuCursor == -1) {
                menuCursor = menuOptions.length - 1;
                scrollOffset = (byte) (maxRows - visibleRows);
            }

            Input.clear();
        }

        if (Input.isPressed(8)) {
            // If the whole question fit, paging restarts it; otherwise the next page starts where
            // drawRichText stopped.
            if (textEnd == choiceQuestion.length()) {
                textStart = 0;
                textEnd = choiceQuestion.length();
            } else {
                textStart = textEnd;
                textEnd = choiceQuestion.length();
            }

            Input.clear();
        }

        if (Input.isPressed(16384)) {
            // The chosen row is stored per slot for scripts to read.
            LevelData.choicesMade[choiceSlot] = menuCursor;
            setScreen(16);
            Input.clear();
        }
    }

    private static void drawChoice(Graphics graphics) {
        paintWorld(graphics);
        if (Ui.windowReady) {
            drawRichText(graphics, choiceQuestion, choiceSigns, 4, textBox, '\uffff');
            drawOptionListFocused(graphics, optionBox, '\uffff', 11010048);
        }
    }

    /**
     * Draws the visible rows from scrollOffset; the selected row gets an arrow on each side,
     * pushed out by a third of its text width (characters times charWidth).
     */
    private static void drawOptionList(Graphics graphics, int[] rect, int color, int outlineColor, int anchor) {
        int x = rect[1];
        int y = rect[2] + 3;
        int rowHeight = Display2.lineHeight;

        for (int row = scrollOffset; row < visibleRows + scrollOffset; ++row) {
            if (menuCursor == row) {
                int textWidth = menuOptions[row].length() * Display2.charWidth;
                graphics.drawImage(arrowImages[0], x - arrowImages[0].getWidth() - textWidth / 3, y + rowHeight * (row - scrollOffset), anchor);
                graphics.drawImage(arrowImages[1], x + arrowImages[1].getWidth() + textWidth / 3, y + rowHeight * (row - scrollOffset), anchor);
            }

            TextDraw.drawText(graphics, menuOptions[row], x, y + rowHeight * (row - scrollOffset), anchor, color, outlineColor);
        }
    }

    /**
     * Selected row is drawn with color 126, others with the given color, all on backColor.
     */
    private static void drawOptionListFocused(Graphics graphics, int[] rect, int color, int backColor) {
        int x = rect[1];
        int y = rect[2] + 3;
        int width = rect[3];
        int rowHeight = Display2.lineHeight;

        for (int row = scrollOffset; row < visibleRows + scrollOffset; ++row) {
            if (menuCursor == row) {
                TextDraw.drawOptionRow(graphics, menuOptions[row], x, y + rowHeight * (row - scrollOffset), width, Display2.lineHeight, 126, backColor);
            } else {
                TextDraw.drawOptionRow(graphics, menuOptions[row], x, y + rowHeight * (row - scrollOffset), width, Display2.lineHeight, color, backColor);
            }
        }
    }

    /**
     * Draws one page of text character by character inside rect, applying signs and wrapping at
     * the right edge; when maxLines lines are used, textEnd is set to the first character that did
     * not fit.
     */
    private static void drawRichText(Graphics graphics, String text, short[] signs, int maxLines, int[] rect, int outlineColor) {
        int x = rect[1];
        int y = rect[2] + 3;
        int lines = 0;
        graphics.setColor(dialogColor);
        graphics.setFont(Display2.mainFont);

        for (int index = textStart; index < textEnd; ++index) {
            boolean newLine = false;
            int signPos = 0;
            int signCount = 0;

            // each sign is a triple: character index, kind, argument
            while (signCount < signs.length / 3) {
                if (index != signs[signPos + 0]) {
                    signPos += 3;
                    ++signCount;
                    continue;
                }
                // Only the first sign on this character applies; the break after the switch leaves
                // the search.
                switch (signs[signPos + 1]) {
                    case 0:
                        newLine = true;
                        break;
                    case 1:
                        break;
                    case 2: {
                        short style = signs[signPos + 2];
                        graphics.setColor(getColorForSign(style));
                        graphics.setFont(getFontForSign(style));
                        break;
                    }
                    case 3:
                        graphics.setColor(getColorForSign(0));
                        graphics.setFont(getFontForSign(0));
                        break;
                    default:
                        System.out.println("matchDialogSign():no match the dialog text sign = " + signs[signCount + 1]);
                        break;
                }
                break;
            }

            char ch = text.charAt(index);
            // Wraps on a newline sign or when the next character would cross the right edge
            // rect[1] + rect[3].
            if (newLine || x + graphics.getFont().charWidth(ch) > rect[1] + rect[3]) {
                ++lines;
                x = rect[1];
                y += Display2.lineHeight;
                if (lines >= maxLines) {
                    // Lowering textEnd ends the loop at its next check, so the next page starts at
                    // this character.
                    textEnd = index;
                    continue;
                }
            }

            savedColor = graphics.getColor();
            // A negative outline color skips the outline; otherwise the character is drawn four
            // times offset by one pixel under the fill.
            if (outlineColor >= 0) {
                graphics.setColor(outlineColor);
                graphics.drawChar(ch, x + 1, y, 20);
                graphics.drawChar(ch, x - 1, y, 20);
                graphics.drawChar(ch, x, y + 1, 20);
                graphics.drawChar(ch, x, y - 1, 20);
            }

            graphics.setColor(savedColor);
            graphics.drawChar(ch, x, y, 20);
            x += graphics.getFont().charWidth(ch);
            // Reaching the last character marks the whole text as shown for the paging checks.
            if (index == text.length() - 1) {
                textEnd = text.length();
            }
        }
    }

    /**
     * A face id of -1 means no portrait; side 1 puts it at x 180, otherwise 80. An existing panel
     * is kept, so freeDialogueBox must release it before the next dialogue's face can appear.
     */
    public static final void createInfoPanel(int faceId) {
        if (faceId == -1) {
            return;
        }

        short animationId = LevelData.portraitSet;
        int panelX = 80;
        if (dialogSide == 1) {
            panelX = 180;
        }

        if (infoPanel == null) {
            infoPanel = new InfoPanel(LevelData.spriteSets[animationId], panelX, 238, faceId);
        }
    }

    /**
     * Looks up speaker, text and signs for dialogIndex, opens the box and sets the text rectangle;
     * types 0, 2 and 3 use the bottom box, type 1 a box in the middle.
     */
    private static void initDialogueBox() {
        dialogActor = WorldData.findActor(dialogSpeakerId);
        dialogText = WorldData.dialogTexts[dialogIndex];
        dialogSigns = WorldData.dialogSigns[dialogIndex];
        createInfoPanel(dialogFace);
        textStart = 0;
        textEnd = dialogText.length();
        dialogColor = 16777215;
        switch (dialogType) {
            case 0:
            case 2:
            case 3: {
                Ui.mainWindow = Ui.openWindow(20, 252, 200, 54, 6, Ui.defaultFrameSet, 3);
                textBox = new int[]{0, 20, 252, 190, 54};
                return;
            }
            case 1: {
                Ui.mainWindow = Ui.openWindow(20, 123, 180, 54, 6, Ui.defaultFrameSet, 3);
                textBox = new int[]{0, 25, 123, 170, 74};
                break;
            }
            default:
                break;
        }
    }

    /**
     * Drops references to the finished dialogue and releases the portrait so the next
     * createInfoPanel builds a new one.
     */
    private static void freeDialogueBox() {
        if (dialogActor != null) {
            dialogActor = null;
        }

        dialogText = null;
        dialogSigns = null;
        textBox = null;
        if (infoPanel != null) {
            infoPanel.release();
            infoPanel = null;
        }
    }

    /**
     * Advances sprite animation of every active actor without game logic; used while dialogues and
     * choices freeze the world.
     */
    public static final void updateActors() {
        for (int slot = headActor; slot >= 0; slot = drawCursor) {
            drawCursor = nextActor[slot];
            actors[slot].updateSprite();
        }
    }

    /**
     * Type 2 dialogues advance on their own: after 18 frames without a press the confirm bit is
     * set in the key state, as if pressed.
     */
    private static void updateDialogueInput() {
        updateActors();
        if (!Ui.windowReady) {
            return;
        }

        switch (dialogType) {
            case 2:
                if (Input.isPressed(16384)) {
                    dialogTimer = 0;
                    break;
                }
                ++dialogTimer;
                // auto-advance the text after a short delay
                if (dialogTimer > 18) {
                    dialogTimer = 0;
                    Input.keyState |= 16384;
                }
                break;
            default:
                break;
        }

        if (Input.isPressed(16384)) {
            // When the last page is shown the dialogue closes and the script continues; otherwise
            // the next page starts where drawing stopped, in the color the previous page ended
            // with.
            if (textEnd == dialogText.length()) {
                Ui.closeWindow(Ui.mainWindow);
                setScreen(16);
            } else {
                textStart = textEnd;
                textEnd = dialogText.length();
                dialogColor = savedColor;
            }

            Input.clear();
        }
    }

    /**
     * Type 2 draws only the world, types 0 and 3 draw portrait and text, type 1 only text; with
     * dialogSide not 0 the portrait's facing is set to -1 first.
     */
    private static void drawDialogueBox(Graphics graphics) {
        paintWorld(graphics);
        switch (dialogType) {
            case 0:
            case 3:
                if (dialogSide == 0) {
                    if (Ui.windowReady) {
                        paintInfoPanel(graphics, infoPanel);
                        drawRichDialog(graphics, 2, -1, textBox, 2302755);
                        return;
                    }
                    break;
                }
                if (Ui.windowReady) {
                    infoPanel.facing = -1;
                    paintInfoPanel(graphics, infoPanel);
                    drawRichDialog(graphics, 2, -1, textBox, 2302755);
                    return;
                }
                break;
            case 1:
                if (Ui.windowReady) {
                    drawRichDialog(graphics, 2, -1, textBox, 2302755);
                }
                break;
            case 2:
                return;
            default:
                break;
        }
    }

    /**
     * Same paging as drawRichText but inset by 8 pixels, and sign kind 1 makes the speaker play
     * animation argument minus one. A positive line draws a highlight bar behind that line.
     */
    public static final void drawRichDialog(Graphics graphics, int maxLines, int line, int[] rect, int outlineColor) {
        int x = rect[1] + 8;
        int y = rect[2] + 8;
        int lines = 0;

        if (line > 0) {
            graphics.setColor(16711680);
            graphics.fillRect(x, y + line * Display2.lineHeight, rect[3], Display2.lineHeight);
        }

        graphics.setColor(dialogColor);
        graphics.setFont(Display2.mainFont);

        for (int charIndex = textStart; charIndex < textEnd; ++charIndex) {
            boolean newline = false;
            int signIdx = 0;
            int signCount = 0;

            while (signCount < dialogSigns.length / 3) {
                if (charIndex != dialogSigns[signIdx + 0]) {
                    signIdx += 3;
                    ++signCount;
                    continue;
                }
                switch (dialogSigns[signIdx + 1]) {
                    case 0:
                        newline = true;
                        break;
                    case 1:
                        if (dialogActor != null) {
                            dialogActor.playDialogAnim(dialogSigns[signIdx + 2] - 1);
                        }
                        break;
                    case 2: {
                        short style = dialogSigns[signIdx + 2];
                        graphics.setColor(getColorForSign(style));
                        graphics.setFont(getFontForSign(style));
                        break;
                    }
                    case 3:
                        graphics.setColor(getColorForSign(0));
                        graphics.setFont(getFontForSign(0));
                        break;
                    default:
                        System.out.println("matchDialogSign():no match the dialog text sign = " + dialogSigns[signCount + 1]);
                        break;
                }
                break;
            }

            char ch = dialogText.charAt(charIndex);

            if (newline || x + graphics.getFont().charWidth(ch) > rect[1] + rect[3]) {
                ++lines;
                // Wrapped lines start 4 pixels in, less than the 8-pixel inset of the first line.
                x = rect[1] + 4;
                y += Display2.lineHeight;
                if (lines >= maxLines) {
                    textEnd = charIndex;
                    continue;
                }
            }

            savedColor = graphics.getColor();
            if (outlineColor >= 0) {
                graphics.setColor(outlineColor);
                graphics.drawChar(ch, x + 1, y, 20);
                graphics.drawChar(ch, x - 1, y, 20);
                graphics.drawChar(ch, x, y + 1, 20);
                graphics.drawChar(ch, x, y - 1, 20);
            }

            graphics.setColor(savedColor);
            graphics.drawChar(ch, x, y, 20);
            x += graphics.getFont().charWidth(ch);

            if (charIndex == dialogText.length() - 1) {
                textEnd = dialogText.length();
            }
        }

        // Keeps the color in effect at the end of the page for updateDialogueInput to carry over.
        savedColor = graphics.getColor();
    }

    /**
     * Column 1 of the style table picks the font: 0 main, 1 small, 2 large, anything else main.
     */
    public static final Font getFontForSign(int style) {
        switch (LevelData.textStyles[style][1]) {
            case 0:
                return Display2.mainFont;
            case 1:
                return Display2.smallFont;
            case 2:
                return Display2.largeFont;
            default:
                return Display2.mainFont;
        }
    }

    /**
     * Color id 0 in column 0 means white; other ids index Display2.textColors.
     */
    public static final int getColorForSign(int style) {
        short colorId;
        switch (colorId = LevelData.textStyles[style][0]) {
            case 0:
                return 16777215;
            default:
                return Display2.textColors[colorId];
        }
    }

    /**
     * Updates, then draws the panel; the result reports whether the panel has flag 4.
     */
    public static final boolean drawInfoPanel(Graphics graphics, InfoPanel panel) {
        if (panel == null) {
            return false;
        } else {
            panel.update();
            panel.draw(graphics, null);
            if (panel.hasFlag(4)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Draws before updating, the reverse order of drawInfoPanel; a null panel is ignored.
     */
    public static final void paintInfoPanel(Graphics graphics, InfoPanel panel) {
        if (panel == null) {
            return;
        }

        panel.drawOnScreen(graphics);
        panel.update();
    }

    private static void leaveScriptScreen() {
        WorldData.scriptActive = false;
        Input.clear();
    }

    /**
     * Scripts stop while the kill tally is shown. The first key press jumps the count to its
     * target; the next closes the tally and adds 100 points per kill.
     */
    private static void updateScriptScreen() {
        if (!killTallyShown) {
            WorldData.runScript();
        }

        if (scriptController != null && killTallyShown && Input.isAnyPressed()) {
            if (killCount < killTarget) {
                killCount = killTarget;
            } else {
                killTallyShown = false;
                player.score += killTarget * 100;
                killCount = 0;
            }
        }
    }

    /**
     * The tally counts up one kill per frame until killTarget; with a target of 12 it shows 0,
     * 100, 200 points and so on for 12 frames.
     */
    private static void drawScriptScreen(Graphics graphics) {
        paintWorld(graphics);
        updateActors();
        if (scriptController != null && killTallyShown) {
            String killText = "消灭敌人: " + killCount;
            String scoreLine = killText + " X 100 |";
            String totalLabel = scoreLine + "本关积分 : ";
            String summary = totalLabel + killCount * 100;
            ++killCount;
            if (killCount > killTarget) {
                killCount = killTarget;
            }

            Ui.drawFramedPanel(graphics, 0, 100, 240, 60, -1507646685, 0);
            textLines = TextDraw.wrapText(summary, Display2.mainFont, 200);
            TextDraw.drawLines(textLines, 10, 110, 65310, 0, 20);
        }
    }

    /**
     * A hidden canvas shows a plain pause screen until key 8192, which resumes the saved track if
     * sound is on; otherwise the graphics object is stored for the static draw code and the screen
     * handler runs.
     */
    public final void paint(Graphics g) {
        if (pausedScreen) {
            g.setColor(0);
            g.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
            g.setColor(16777215);
            g.drawString("游戏暂停", 120, 160, 17);
            g.drawString("返回", 235, 320, 40);
            if (Input.isPressed(8192)) {
                pausedScreen = false;
                if (SoundManager.enabled) {
                    MusicPlayer.play(savedTrack);
                }
            }
            return;
        }

        graphics = g;
        directGraphics = DirectUtils.getDirectGraphics(g);
        // UI flags are refreshed once per frame before any screen code reads them.
        Ui.flags = Ui.refreshFlags();

        switch (screenId) {
            case 0:
                updateLogo();
                // Checked again because the update may have switched screens and freed the
                // resources the draw step needs.
                if (screenId == 0) {
                    drawLogo(graphics);
                }
                break;
            case 2:
                updateMainMenu();
                if (screenId == 2) {
                    drawMainMenu(graphics);
                }
                break;
            case 3:
                updateProgress();
                if (screenId == 3) {
                    drawProgressBar(graphics);
                }
                break;
            case 4:
                updatePlayingScreen();
                if (screenId == 4) {
                    drawBottomBar(graphics);
                }
                break;
            case 7:
                updatePauseMenu();
                if (screenId == 7) {
                    drawPauseMenu(graphics);
                }
                break;
            case 8:
                updateExitPrompt();
                if (screenId == 8) {
                    drawExitPrompt(graphics);
                }
                break;
            case 9:
                updateHelpScroll();
                if (screenId == 9) {
                    drawHelp(graphics);
                }
                break;
            case 10:
                updateAbout();
                if (screenId == 10) {
                    drawAbout(graphics);
                }
                break;
            case 15:
                updateDialogueInput();
                if (screenId == 15) {
                    drawDialogueBox(graphics);
                }
                break;
            case 16:
                updateScriptScreen();
                if (screenId == 16) {
                    drawScriptScreen(graphics);
                }
                break;
            case 17:
                updateCameraMove();
                if (screenId == 17) {
                    paintGameFrame(graphics);
                }
                break;
            case 18:
                updateChoice();
                if (screenId == 18) {
                    drawChoice(graphics);
                }
                break;
            case 19:
                updateActorsAndCamera();
                if (screenId == 19) {
                    paintWorldOnly(graphics);
                }
                break;
            case 20:
                updateStatsScreen();
                if (screenId == 20) {
                    drawStatsScreen(graphics);
                }
                break;
            case 21:
                updateMusicOption();
                if (screenId == 21) {
                    drawMusicOption(graphics);
                }
                break;
            case 22:
                updateMusicPrompt();
                if (screenId == 22) {
                    drawMusicPrompt(graphics);
                }
                break;
            case 23:
                updateGameOverCountdown();
                if (screenId == 23) {
                    drawGameOverText(graphics);
                }
                break;
            case 25:
                updateRanking();
                if (screenId == 25) {
                    drawRanking(graphics);
                }
                break;
            case 26:
                updateNameEntry();
                if (screenId == 26) {
                    drawNameEntry(graphics);
                }
                break;
            case 27:
                updateStoryPhase();
                if (screenId == 27) {
                    drawStoryScene(graphics);
                }
                break;
            case 28:
                updateCredits();
                if (screenId == 28) {
                    drawStoryCredits(graphics);
                }
                break;
            case 99:
                updateReturnToMenuPrompt();
                if (screenId == 99) {
                    drawReturnToMenuPrompt(graphics);
                }
                break;
            default:
                break;
        }

        // Keeps the hit flash for seven frames: the counter is tested at 0 through 6 and clears it
        // on the test where it exceeds 5.
        if (hitFlash && hitFlashCounter++ > 5) {
            hitFlash = false;
            hitFlashCounter = 0;
        }
    }

    /**
     * Key 4096 unloads everything and goes to the main menu; key 8192 goes back to the pause menu.
     */
    private void updateReturnToMenuPrompt() {
        if (Input.isPressed(4096)) {
            unloadLevel(true);
            setScreen(2);
        }

        if (Input.isPressed(8192)) {
            setScreen(7);
        }
    }

    private void drawReturnToMenuPrompt(Graphics graphics) {
        fillScreen(graphics, 0);
        TextDraw.drawText(graphics, "是否返回主菜单", 120, 160, 33, 240895, -1);
        graphics.drawString("确定", 0, 320, 36);
        graphics.drawString("返回", 240, 320, 40);
    }

    public final void keyPressed(int keyCode) {
        // With debug keys on, the 7 key adds 10 to the fourth ammo counter and 99 to stats[37].
        if (keyCode == 55 && Logger.debugKeys && player != null) {
            Hero.ammo[3] += 10;
            player.stats[37] += 99;
        }

        // While input is locked, key events are dropped and the key state stays as it was.
        if (inputLocked) {
            return;
        }

        pressKey(Input.keyMask(keyCode));
    }

    /**
     * Adds the key's bit to the held mask and hands the whole mask to Input; releaseKey clears the
     * bit the same way.
     */
    public static final void pressKey(int keyMask) {
        Input.keyState |= keyMask;
        if (Logger.debugKeys) {
            System.out.print("press -----> ");
        }

        Input.setKeys(Input.keyState);
    }

    public final void keyReleased(int keyCode) {
        if (inputLocked) {
            return;
        }

        releaseKey(Input.keyMask(keyCode));
    }

    public static final void releaseKey(int keyMask) {
        Input.keyState &= ~keyMask;
        if (Logger.debugKeys) {
            System.out.print("release <----- ");
        }

        Input.setKeys(Input.keyState);
    }

    /**
     * Frame loop: poll input, paint synchronously through serviceRepaints, then yield until 60 ms
     * have passed since the frame began. A slow frame starts the next at once with no catching up.
     */
    public final void run() {
        while (running) {
            long deadline = System.currentTimeMillis() + 60L;
            Input.poll();
            this.repaint();
            this.serviceRepaints();

            while (deadline > System.currentTimeMillis()) {
                Thread.yield();
            }
        }

        if (!running) {
            exitGame();
        }
    }

    public static final void exitGame() {
        CMIDlet.instance.destroyApp(true);
    }

    /**
     * Resets the clip first because earlier drawing, such as the countdown, may have narrowed it.
     */
    private static void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
        graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
    }

    /**
     * Does the work of certain step numbers and returns the next one: step 1 unloads the old level
     * and its animation sets, 15 builds the tile map from the resource cache, 25 reads the
     * animation set ids, 59 loads the animations and images, 80 loads world and level data and
     * tiles. Other steps only count.
     */
    private static int advanceLoading() {
        if (loadStep == 1) {
            if (loadStep == 1) {
                unloadLevel(false);
                if (previousLevel != -1) {
                    previousAnimIds = AnimationLoader.setIdsOf(previousLevel);
                    AnimationLoader.release(previousAnimIds, LevelData.spriteSets, LevelData.spriteSheets);
                }
            }
        } else if (loadStep == 15) {
            ResourceCache cache;
            (cache = ResourceCache.create()).load(currentLevel, LevelData.PATH);
            tileMap = new TileMap(cache);
        } else if (loadStep == 25) {
            animIds = AnimationLoader.readSetIds(currentLevel);
        } else if (loadStep == 59) {
            AnimationLoader.load(AnimationLoader.PATH, animIds, LevelData.spriteSets, LevelData.spriteSheets);
            AnimationLoader.loadImages(LevelData.spriteSheets);
            loadStep = 59;
        } else if (loadStep == 80) {
            WorldData.loadLevel(currentLevel);
            levelData.loadLevel(currentLevel);
            TileMap.loadTiles(currentLevel);
        }

        ++loadStep;
        return loadStep;
    }

    /**
     * Drops per-level tables, resets stage and tally state and clears effects; with all set, every
     * animation set and sprite sheet is released too, as on return to the menu.
     */
    public static final void unloadLevel(boolean all) {
        LevelData.records = null;
        LevelData.recordOffsets = null;
        actorIndex = null;
        actorMasks = null;
        if (tileMap != null) {
            tileMap.map.release(all);
        }

        unloadAnimations(all);
        LevelData.stageLengths = null;
        LevelData.stageActorCounts = null;
        LevelData.stageActors = null;
        LevelData.stageCues = null;
        stageIndex = -1;
        stageStep = -1;
        stageActorId = -1;
        WorldData.scripts = null;
        WorldData.triggers = null;
        WorldData.dialogTexts = null;
        EffectManager.clear();
        EffectManager.effectsImage = null;
        killTarget = 0;
        killTallyShown = false;
        System.gc();
    }

    /**
     * Only a full unload releases animations here; level changes release the previous level's sets
     * at load step 1 instead.
     */
    public static final void unloadAnimations(boolean all) {
        if (all) {
            for (int i = 0; i < LevelData.slotCount; ++i) {
                if (LevelData.spriteSets[i] != null) {
                    LevelData.spriteSets[i].release();
                    LevelData.spriteSets[i] = null;
                    System.out.println(new StringBuffer().append("DEBUG >>\u3000realse animation[").append(i).append("].").toString());
                }
            }

            for (int i = 0; i < LevelData.spriteSheets.length; ++i) {
                if (LevelData.spriteSheets[i] != null) {
                    LevelData.spriteSheets[i].release();
                    LevelData.spriteSheets[i] = null;
                }
            }

            ResourceCache.j = null;
        }
    }

    /**
     * Field 0 of an actor's record is its type; a negative id has no record and gives -1.
     */
    public static final short getActorType(int actorId) {
        if (actorId < 0) {
            return -1;
        } else {
            return LevelData.records[LevelData.recordOffsets[actorId]];
        }
    }

    /**
     * Lets the next spawn with a negative actor id know which class to create.
     */
    public static final void setActorClass(int actorId) {
        pendingClassId = LevelData.types[getActorType(actorId)];
    }

    /**
     * Takes the head of the free list, builds the right object there and links it at the head of
     * the active list. Returns null when no object is wanted (a record with flag bit 2 spawned
     * without force) or when the actor refuses the slot.
     */
    public static final Actor spawnActor(int actorId, boolean forced) {
        Logger.check(freeActor >= 0, "No available actor shells!");
        Logger.check(actorId < 0 || actorIndex[actorId] < 0,
                new StringBuffer().append("actor #").append(actorId).append(" has been already activated.").toString());
        short slot = (short) freeActor;
        allocActor(actorId, slot, forced);
        // The slot is left on the free list in these cases, so the next spawn reuses it.
        if (slot < 0 || actorId >= 0 && !forced && (LevelData.records[2 + LevelData.recordOffsets[actorId]] & 2) != 0) {
            return null;
        } else if (actors[slot].assignSlot(slot, actorId, forced)) {
            if (actorId >= 0) {
                actorIndex[actorId] = slot;
            }

            // Unlinks the slot from the free list head before pushing it on the active list; both
            // prev links are kept so releaseActor can unlink from the middle.
            freeActor = nextActor[slot];
            if (freeActor >= 0) {
                prevActor[freeActor] = -1;
            }

            nextActor[slot] = headActor;
            if (headActor >= 0) {
                prevActor[headActor] = slot;
            }

            headActor = slot;
            Logger.countActor();
            return actors[slot];
        } else {
            return null;
        }
    }

    /**
     * Chooses the class from the record's type, or from pendingClassId for actors without a
     * record; class 2 makes particles, 3 a boss, a range of ids monsters, another range NPCs,
     * anything else a plain actor.
     */
    public static final void allocActor(int actorId, int slot, boolean forced) {
        if (actorId < 0 && !forced) {
            return;
        }

        int classId;
        if (actorId >= 0) {
            if ((LevelData.records[2 + LevelData.recordOffsets[actorId]] & 2) != 0 && !forced) {
                return;
            }

            short type = LevelData.records[LevelData.recordOffsets[actorId]];
            classId = LevelData.types[type];
        } else {
            classId = pendingClassId;
        }

        if (classId < 0) {
            Logger.log("ClassID 不存在 ");
            return;
        }

        switch (classId) {
            case 2:
                actors[slot] = new Particles();
                break;
            case 3:
                actors[slot] = new Boss();
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 68:
                actors[slot] = new Monster();
                break;
            case 27:
            case 28:
            case 52:
            case 53:
            case 54:
            case 55:
            case 201:
                actors[slot] = new Npc();
                break;
            default:
                // A slot that already holds the hero keeps it, so the hero object is never
                // replaced.
                if (actors[slot] != player) {
                    actors[slot] = new Actor();
                }
                break;
        }

        actors[slot].n_2 = -1;
        // The pending class is used once.
        if (pendingClassId >= 0) {
            pendingClassId = -1;
        }
    }

    /**
     * Unlinks an active slot and pushes it on the free list if the actor agrees; the object stays
     * in actors[slot] until the slot is reused, so the caller can still release its sprite.
     */
    public static final Actor releaseActor(int slot) {
        int actorId;
        Logger.check((actorId = actors[slot].levelId) < 0 || actorIndex[actorId] >= 0,
                new StringBuffer().append("actor ").append(actorId).append(" has not been activated yet.").toString());
        if (actors[slot].canRelease()) {
            if (actorId >= 0) {
                actorIndex[actorId] = -1;
            }

            if (prevActor[slot] >= 0) {
                nextActor[prevActor[slot]] = nextActor[slot];
            } else {
                headActor = nextActor[slot];
            }

            if (nextActor[slot] >= 0) {
                prevActor[nextActor[slot]] = prevActor[slot];
            }

            prevActor[slot] = -1;
            nextActor[slot] = freeActor;
            if (freeActor >= 0) {
                prevActor[freeActor] = slot;
            }

            freeActor = slot;
            --Logger.activeActors;
            if (Logger.traceActors) {
                Logger.log(new StringBuffer().append(" -- _active_actors_count ").append(Logger.activeActors).toString());
            }

            return actors[slot];
        } else {
            return null;
        }
    }

    /**
     * Spawns the actor by force and resets it if it is not active, so the returned actor always
     * has a slot.
     */
    public static final Actor getOrActivateActor(int index) {
        if (actorIndex[index] < 0) {
            spawnActor(index, true).reset();
        }

        return actors[actorIndex[index]];
    }

    /**
     * When the curtain covers the screen only actors and the status bar are drawn; otherwise the
     * map, script drawing, actors, shots, flashes and curtain bars, and the status bar last.
     */
    public static final void paintScene(Graphics graphics) {
        if (Ui.curtainCoversScreen()) {
            paintActors(graphics);
            drawTopStatus(graphics);
            return;
        }

        tileMap.draw(graphics, Camera.x, Camera.y);
        if (shaking) {
            // While shaking, the screen is covered with black for 4 frames and white for 4 frames
            // in turn, over the map and under the actors.
            if (shakeTick++ % 8 >= 4) {
                fillScreen(graphics, 0);
            } else {
                fillScreen(graphics, 16777215);
            }
        }

        if (scriptId != -1) {
            scriptController.draw(graphics);
        }

        paintActors(graphics);
        // Shots and flashes are hidden while the kill tally is shown.
        if (!killTallyShown) {
            effects.drawShots(graphics);
            effects.drawFlashes(graphics);
            Ui.drawBarsAndCurtain(graphics);
        }

        drawTopStatus(graphics);
    }

    /**
     * Inserts each visible actor (depth 0 or more and the flag mask set) into sortNext by
     * ascending depth and draws in that order, so deeper values end on top. For active order A(5),
     * B(2), C(5) the draw order is B, C, A: an actor goes before earlier ones of equal depth.
     */
    public static final void paintActors(Graphics graphics) {
        int sortedHead = -1;
        // insertion sort of the visible actors by depth into sortNext
        for (int slot = headActor; slot >= 0; slot = nextActor[slot]) {
            int depth;
            if ((depth = actors[slot].depth) >= 0 && actors[slot].hasFlag(-2147483640)) {
                int cursor = sortedHead;
                int previous = -1;
                for (; cursor >= 0 && actors[cursor].depth < depth; cursor = sortNext[cursor]) {
                    previous = cursor;
                }

                if (previous < 0) {
                    sortedHead = slot;
                } else {
                    sortNext[previous] = slot;
                }

                sortNext[slot] = cursor;
            }
        }

        drawCursor = sortedHead;
        while (drawCursor >= 0) {
            short classId;
            // Classes 52 and 201 are never drawn.
            if ((classId = LevelData.types[actors[drawCursor].templateId]) != 52 && classId != 201) {
                actors[drawCursor].draw(graphics);
            }

            drawCursor = sortNext[drawCursor];
        }
    }

    /**
     * One world step: spawn and update actors, update effects, then either play the stage or move
     * the camera, and scroll the tile map. Screen 17 updates the camera in the mode used for the
     * scripted pan.
     */
    public static final void updateScene() {
        updateActorVisibility();
        EffectManager.update();
        if (stageIndex >= 0) {
            advanceStage();
        } else if (screenId == 17) {
            Camera.update(false);
        } else {
            Camera.update(true);
        }
        tileMap.scrollTo(Camera.x, Camera.y, cameraReset);
        // Only the first scroll after a level start or reset redraws the map fully.
        cameraReset = false;
    }

    /**
     * Every slot gets a fresh plain actor; the hero object is created once and put back into slot
     * 0 without its sprite.
     */
    private static void resetActorSlots() {
        for (int i = 0; i < actors.length; ++i) {
            actors[i] = new Actor();
            if (actors[i].sprite != null) {
                actors[i].sprite.release();
                actors[i].sprite = null;
            }
        }

        if (player == null) {
            player = new Hero();
        }

        player.sprite = null;
        actors[0] = player;
    }

    /**
     * Links all slots into one free list 0, 1, ..., 129 and leaves the active list empty.
     */
    private static void initActorLists() {
        if (Logger.traceActors) {
            Logger.activeActors = 0;
        }

        for (int i = 0; i < 130; ++i) {
            nextActor[i] = i + 1;
            prevActor[i] = i - 1;
            actors[i].n_2 = -1;
        }

        prevActor[0] = -1;
        nextActor[129] = -1;
        headActor = -1;
        freeActor = 0;
    }

    /**
     * First pass over every record: an actor is active when its flag bit 4 is set, or when its
     * mask shares a cell with the camera's mask and its bounds overlap the camera. Inactive actors
     * are spawned and reset, active ones that left view are released. Second pass updates every
     * active actor in one of four modes.
     */
    private static void updateActorVisibility() {
        long viewMask = buildVisibilityMask(Camera.bounds);

        // Records are walked from last to first; because spawns push at the list head, lower
        // record numbers end up earlier in the active list.
        for (int i = LevelData.actorCount - 1; i >= 0; --i) {
            short flags = LevelData.records[2 + LevelData.recordOffsets[i]];
            boolean alwaysActive = (flags & 4) == 4;
            boolean inMask = (actorMasks[i] & viewMask) != 0L;
            boolean onScreen = Physics.intersects(Camera.bounds, readActorBounds(i, Actor.scratchBox));
            boolean active = alwaysActive || (inMask && onScreen);
            short slot = actorIndex[i];
            short type = LevelData.records[LevelData.recordOffsets[i]];
            short classId;
            if ((classId = LevelData.types[type]) != 52 && classId != 201) {
                if (active) {
                    Actor actor;
                    if (slot < 0 && (actor = spawnActor(i, false)) != null) {
                        try {
                            actor.reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Actor actor;
                    if (slot >= 0 && (actor = releaseActor(slot)) != null) {
                        actor.releaseSprite();
                    }

                    // When a leaving actor has flag bits 2 and 64 both set, bit 2 is cleared in
                    // its record so a later unforced spawn is no longer refused.
                    if ((flags & 0x42) == 66) {
                        Actor.setRecordField(i, (short) 2, flags & ~2);
                    }
                }
            }
        }

        boolean stageRunning = stageStep >= 0 && stageIndex >= 0;

        // Modes in order of priority: stage step, scripted walk, scripted animation, normal
        // update. Finishing the last walk or animation of a running script switches to screen 16
        // and stops the pass.
        for (int slot = headActor; slot >= 0; slot = drawCursor) {
            drawCursor = nextActor[slot];
            Actor actor = actors[slot];
            if (LevelData.types[actor.templateId] == 52 || LevelData.types[actor.templateId] == 201) {
                continue;
            }

            if (stageRunning && actor.stageSlot >= 0) {
                actor.updateSprite();
                actor.stepStage();
            } else if (WorldData.walkingCount > 0 && actor.scriptWalking && screenId != 19) {
                actor.updateSprite();
                actor.stepScriptWalk();
                if (!WorldData.anyWalking() && WorldData.scriptOwner != null && WorldData.scriptOwner.scriptRunning) {
                    setScreen(16);
                    return;
                }
            } else if (WorldData.animatingCount > 0 && actor.scriptAnimating && screenId != 19) {
                actor.stepScriptAnim();
                if (!WorldData.anyAnimating() && WorldData.scriptOwner != null && WorldData.scriptOwner.scriptRunning) {
                    setScreen(16);
                    return;
                }
            } else {
                actor.updateSprite();
                if (screenId == 17) {
                    if (actor != player) {
                        actor.update();
                        actor.checkCollisions();
                    }
                } else {
                    // While a script walks or animates actors, the pass stops on reaching the
                    // hero, so the hero and actors after it get no normal update.
                    if ((WorldData.animatingCount > 0 || WorldData.walkingCount > 0) && actor == player) {
                        return;
                    }

                    actor.update();
                    actor.checkCollisions();
                    // On screen 16 the pass stops after the first actor in normal mode, before
                    // camera follow and the script check below.
                    if (screenId == 16) {
                        return;
                    }

                    // The camera follows Camera.focus when set, else the hero.
                    if (Camera.focus != null) {
                        Camera.focus.centerCamera();
                    } else if (player == actor) {
                        player.centerCamera();
                    }
                }
            }
        }

        // Gives the bound script a chance to react after all actors have moved.
        if (scriptId != -1) {
            scriptController.checkScripts();
        }
    }

    /**
     * Marks which 256-pixel grid cells a box covers, one bit per cell at row times columns plus
     * column, clamped to the map. For a 1024 by 512 map there are 4 columns; bounds {300, 100,
     * 600, 400} cover columns 1 to 2 of rows 0 to 1, bits 1, 2, 5 and 6, a mask of 102.
     */
    public static final long buildVisibilityMask(short[] bounds) {
        long mask = 0L;
        int maxCol = tileMap.map.pixelWidth - 1 >> 8;
        int maxRow = tileMap.map.pixelHeight - 1 >> 8;
        int right;
        if ((right = bounds[2] >> 8) > maxCol) {
            right = maxCol;
        }

        int bottom;
        if ((bottom = bounds[3] >> 8) > maxRow) {
            bottom = maxRow;
        }

        int top;
        if ((top = bounds[1] >> 8) < 0) {
            top = 0;
        }

        int left;
        if ((left = bounds[0] >> 8) < 0) {
            left = 0;
        }

        int columns = maxCol + 1;
        long rowBit = 1L << top * columns;

        for (; top <= bottom; ++top) {
            for (int col = left; col <= right; ++col) {
                mask |= rowBit << col;
            }

            rowBit <<= columns;
        }

        return mask;
    }

    /**
     * Record fields 10 to 13 are the actor's bounds, copied into the caller's array, which is
     * returned.
     */
    public static final short[] readActorBounds(int actorId, short[] bounds) {
        System.arraycopy(LevelData.records, LevelData.recordOffsets[actorId] + 10, bounds, 0, 4);
        return bounds;
    }

    /**
     * Linear search; the first stage that lists the actor wins, -1 when none does.
     */
    public static final int findStageOfActor(int actorId) {
        for (int stage = 0; stage < LevelData.stageCount; ++stage) {
            for (int i = 0; i < LevelData.stageActorCounts[stage]; ++i) {
                if (LevelData.stageActors[stage][i] == actorId) {
                    return stage;
                }
            }
        }

        return -1;
    }

    /**
     * Clears every active actor's stage slot, then activates each actor of the stage, numbers it
     * and runs its first step. Expects stageLeader to be set already.
     */
    public static final void initStageActors() {
        for (int slot = headActor; slot >= 0; slot = nextActor[slot]) {
            actors[slot].stageSlot = -1;
        }

        stageStep = 0;
        stageTime = 0;

        for (int i = 0; i < LevelData.stageActorCounts[stageIndex]; ++i) {
            Actor leader;
            (leader = getOrActivateActor(LevelData.stageActors[stageIndex][i])).stageSlot = i;
            leader.Z = 0;
            leader.stepStage();
        }

        // Leader state block 16399 with value 0 or 1 switches the UI to cutscene mode 0.
        if (stageLeader.findStateBlock(16399) == 0 || stageLeader.findStateBlock(16399) == 1) {
            Ui.setCutsceneMode(0);
        }
    }

    /**
     * Clears stage state, deactivates the stage's own actor and returns the UI to mode 3; a hero
     * that took part leaves the stage, goes back to state 0 and keeps only flag bits 0 to 7, 28
     * and 29.
     */
    public static final void endStage() {
        stageIndex = -1;
        stageStep = -1;
        stageTime = -1;
        short slot;
        if ((slot = actorIndex[stageActorId]) >= 0) {
            actors[slot].setActive(false);
        }

        stageActorId = -1;
        stageLeader = null;
        Ui.setCutsceneMode(3);
        if (player.stageSlot >= 0) {
            player.leaveStage();
            player.changeState(0, -1, true);
            player.recordFlags &= 0x300000ff;
            player.clearFlag(1077936128);
        }
    }

    /**
     * Plays the rest of the stage in one call without painting, used to skip it.
     */
    public static final void runStageUntilDone() {
        while (stageIndex >= 0 && stageStep >= 0) {
            updateScene();
        }
    }

    /**
     * Skipping is only allowed when the leader's block 16399 is 0 and key 4096 was pressed during
     * a running stage.
     */
    public static final void checkStageExit(boolean stageRunning) {
        if (stageLeader != null && stageLeader.findStateBlock(16399) == 0 && stageRunning && Input.isPressed(4096)) {
            runStageUntilDone();
        }
    }

    /**
     * The first call sets the stage up. With slow stages the step advances every third tick;
     * otherwise every tick advances the step and adds 3 to the time, so stageTime stays three
     * times the step count in both modes.
     */
    public static final void advanceStage() {
        if (stageStep < 0) {
            initStageActors();
            return;
        }

        if (Ui.slowStages) {
            stageTime++;
            if (stageTime % 3 == 0) {
                stageStep++;
            }
        } else {
            stageTime += 3;
            stageStep++;
        }

        // When the last step is reached the stage ends, and screen 19 returns to the screen that
        // started it.
        if (stageStep >= LevelData.stageLengths[stageIndex]) {
            endStage();
            if (screenId == 19) {
                setScreen(lastScreenId);
                return;
            }
        } else if (stageLeader.findStateBlock(16399) != 2 && stageLeader.findStateBlock(16399) != 1) {
            Camera.centerX = stageLeader.posX >> 8;
            Camera.centerY = stageLeader.posY >> 8;
            if (stageLeader.Z == 0) {
                Camera.update(true);
                return;
            }
            Camera.update(false);
        } else {
            Camera.update(true);
            if (stageLeader.findStateBlock(16399) == 1) {
                player.centerCamera();
                return;
            }
        }
    }

    /**
     * Saves the door's arrival data, writes active actors back into their records and stores their
     * extra state under the current level before loading the target level with transition 2.
     */
    public static final void goThroughDoor(int level, int x, int y, int dir, boolean hasScript) {
        arrivalX = x;
        arrivalY = y;
        arrivalDir = dir;
        hasArrivalScript = hasScript;
        pushActorStates();
        collectActorStates(currentLevel);
        transitionType = 2;
        setLevel(level);
    }

    /**
     * Always passes through the progress screen, which loads currentLevel and starts it.
     */
    private static void setLevel(int level) {
        previousLevel = currentLevel;
        currentLevel = level;
        setScreen(3);
    }

    /**
     * Flagged actors write flags, pixel position (8.8 position shifted right by 8), animation and
     * state into record fields 2, 8, 9, 7 and 3.
     */
    private static final void pushActorStates() {
        for (int slot = headActor; slot >= 0; slot = nextActor[slot]) {
            Actor actor;
            if ((actor = actors[slot]) != null && actor.hasFlag(-2147483628)) {
                Actor.setRecordField(actor.levelId, (short) 2, actor.recordFlags);
                Actor.setRecordField(actor.levelId, (short) 8, actor.posX >> 8);
                Actor.setRecordField(actor.levelId, (short) 9, actor.posY >> 8);
                Actor.setRecordField(actor.levelId, (short) 7, actor.recordAnim);
                Actor.setRecordField(actor.levelId, (short) 3, actor.recordState);
            }
        }
    }

    /**
     * Each flagged actor names record fields in row 0 and stat indices in row 1 of getSavedFields;
     * their values are packed in that order into one array stored under type 0, this level and the
     * actor's record id.
     */
    private static final void collectActorStates(int level) {
        for (int slot = headActor; slot >= 0; slot = nextActor[slot]) {
            Actor actor;
            byte[][] fields;
            if ((actor = actors[slot]) != null && actor.hasFlag(-2147483628) && (fields = actor.getSavedFields()) != null) {
                if (fields.length != 2) {
                    System.out.println(new StringBuffer().append("ERROR: ").append(actor).append(", 获得保存信息出错！约定返回为2维数组").toString());
                    continue;
                }

                int attrCount = fields[0] == null ? 0 : fields[0].length;
                int valueCount = fields[1] == null ? 0 : fields[1].length;
                short[] state = new short[attrCount + valueCount];
                int pos = 0;
                if (fields[0] != null) {
                    for (int i = 0; i < attrCount; ++i) {
                        state[pos++] = actor.findStateBlock(fields[0][i]);
                    }
                }

                if (fields[1] != null) {
                    for (int i = 0; i < valueCount; ++i) {
                        state[pos++] = actor.stats[fields[1][i]];
                    }
                }

                storeActorState(0, level, actor.levelId, state);
            }
        }
    }

    // type in the top 2 bits, level in the next 6, id in the low 24
    public static final int packStateKey(int type, int level, int id) {
        // For example type 0, level 5, id 17 gives 5 times 2 to the 24th plus 17, which is
        // 83886097.
        return (type & 3) << 30 | (level & 63) << 24 | id & 16777215;
    }

    /**
     * An existing entry with the same key is replaced, so each actor keeps only its latest state
     * per level.
     */
    public static final void storeActorState(int type, int level, int id, short[] state) {
        savedActorStates.put(String.valueOf(packStateKey(type, level, id)), state);
    }

    /**
     * Walks every saved entry of this level: type 0 entries restore record fields and stats of
     * actors that are active now, in the order collectActorStates wrote them; type 1 entries set a
     * map tile.
     */
    private static final void applyActorStates(int level) {
        Enumeration keys = savedActorStates.keys();

        while (keys.hasMoreElements()) {
            String key;
            int packed;
            // The key string is parsed back into the packed number, and its level bits are
            // compared with the level being entered.
            if (level == ((packed = Integer.parseInt(key = (String) keys.nextElement())) >> 24 & 63)) {
                int type = packed >> 30 & 3;
                int id = packed & 16777215;
                short[] state = (short[]) savedActorStates.get(key);
                switch (type) {
                    case 0: {
                        if (actorIndex[id] < 0) {
                            continue;
                        }

                        Actor actor;
                        byte[][] fields;
                        if ((actor = actors[actorIndex[id]]) != null && actor.hasFlag(-2147483628) && (fields = actor.getSavedFields()) != null) {
                            int pos = 0;
                            if (fields[0] != null) {
                                int length = fields[0].length;
                                for (int i = 0; i < length; ++i) {
                                    short value = state[pos++];
                                    Actor.setRecordField(actor.levelId, fields[0][i], value);
                                    // Fields 2, 8, 9, 7 and 3 also update the live actor, with
                                    // positions shifted back into 8.8 fixed point.
                                    if (fields[0][i] == 2) {
                                        actor.recordFlags = value;
                                    } else if (fields[0][i] == 8) {
                                        actor.posX = value << 8;
                                    } else if (fields[0][i] == 9) {
                                        actor.posY = value << 8;
                                    } else if (fields[0][i] == 7) {
                                        actor.recordAnim = value;
                                        actor.setRecordAnim(actor.recordAnim);
                                    } else if (fields[0][i] == 3) {
                                        actor.recordState = value;
                                        actor.setRecordState(actor.recordState);
                                    }
                                }
                            }

                            // Stats are not restored for actors with this flag mask set.
                            if (actor.hasFlag(-2147483520) || fields[1] == null) {
                                continue;
                            }

                            int length = fields[1].length;
                            for (int i = 0; i < length; ++i) {
                                actor.stats[fields[1][i]] = state[pos++];
                            }
                        }
                        continue;
                    }
                    case 1:
                        // The id holds two 12-bit tile coordinates; id 20489 splits into 5 from
                        // the upper half and 9 from the lower half, with state[0] and state[1] as
                        // the other arguments.
                        tileMap.map.setTile(state[0], id >> 12 & 4095, id & 4095, state[1]);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Loads HUD, border, edge, arrow and number images once; later calls skip anything already
     * loaded.
     */
    public static final void loadImages() {
        if (hudImages == null) {
            hudImages = new Image[9];
        }

        if (hudImages[0] == null) {
            hudImages[0] = TextDraw.loadImage("face");
        }

        if (hudImages[8] == null) {
            hudImages[8] = TextDraw.loadImage("r_hp");
        }

        if (hudImages[2] == null) {
            hudImages[2] = TextDraw.loadImage("hp");
        }

        if (hudImages[3] == null) {
            hudImages[3] = TextDraw.loadImage("suzi");
        }

        if (hudImages[6] == null) {
            hudImages[6] = TextDraw.loadImage("shoulei");
        }

        if (hudImages[7] == null) {
            hudImages[7] = TextDraw.loadImage("fengshu");
        }

        if (borderImages == null) {
            borderImages = new Image[4];
        }

        if (borderImages[0] == null) {
            borderImages[0] = TextDraw.loadImage("border");
            int width = borderImages[0].getWidth();
            int height = borderImages[0].getHeight();
            // Flipped copies come from the platform's sprite transforms: 1 is mirror plus
            // 180-degree rotation, 2 is mirror, 3 is 180-degree rotation.
            borderImages[1] = Image.createImage(borderImages[0], 0, 0, width, height, 1);
            borderImages[2] = Image.createImage(borderImages[0], 0, 0, width, height, 2);
            borderImages[3] = Image.createImage(borderImages[0], 0, 0, width, height, 3);
        }

        if (leftEdgeImages == null) {
            leftEdgeImages = new Image[2];
        }

        if (leftEdgeImages[0] == null) {
            leftEdgeImages[0] = TextDraw.loadImage("L_edge");
            int width = leftEdgeImages[0].getWidth();
            int height = leftEdgeImages[0].getHeight();
            leftEdgeImages[1] = Image.createImage(leftEdgeImages[0], 0, 0, width, height, 3);
        }

        if (topEdgeImages == null) {
            topEdgeImages = new Image[2];
        }

        if (topEdgeImages[0] == null) {
            topEdgeImages[0] = TextDraw.loadImage("T_edge");
            int width = topEdgeImages[0].getWidth();
            int height = topEdgeImages[0].getHeight();
            topEdgeImages[1] = Image.createImage(topEdgeImages[0], 0, 0, width, height, 3);
        }

        if (arrowImages == null) {
            arrowImages = new Image[2];
        }

        if (arrowImages[0] == null) {
            arrowImages[0] = TextDraw.loadImage("arrow");
            int width = arrowImages[0].getWidth();
            int height = arrowImages[0].getHeight();
            arrowImages[1] = Image.createImage(arrowImages[0], 0, 0, width, height, 2);
        }

        if (numImages == null) {
            numImages = new Image[2];
        }

        if (numImages[0] == null) {
            numImages[0] = TextDraw.loadImage("num1");
        }

        if (numImages[1] == null) {
            numImages[1] = TextDraw.loadImage("num2");
        }
    }

    /**
     * Bar widths scale with stats[1] over stats[2]; an 80-pixel bar with 45 of 90 shows 40 pixels.
     * When state block 16402 is 1, savedState[3] drives the first bar and stats[1] a second one.
     */
    public static final void drawTopStatus(Graphics graphics) {
        Hero hero = player;
        if (hudImages[0] != null) {
            graphics.drawImage(hudImages[0], 0, 0, 20);
            if (player.findStateBlock(16402) == 1) {
                graphics.setColor(16466191);
                graphics.drawRegion(hudImages[2], 0, 0, hudImages[2].getWidth() * hero.savedState[3] / hero.stats[2], hudImages[2].getHeight(), 0, 55, 16, 20);
                graphics.drawRegion(hudImages[8], 0, 0, hudImages[8].getWidth() * hero.stats[1] / hero.stats[2], hudImages[8].getHeight(), 0, 54, 31, 20);
            } else {
                graphics.setColor(16466191);
                if (hero.stats[1] > 0) {
                    graphics.drawRegion(hudImages[2], 0, 0, hudImages[2].getWidth() * hero.stats[1] / hero.stats[2], hudImages[2].getHeight(), 0, 55, 16, 20);
                }
            }

            graphics.drawImage(hudImages[6], 150, 8, 20);
            int digitWidth = hudImages[3].getWidth() / 10;
            int digitHeight = hudImages[3].getHeight();
            // The digit box is the number's width rounded down to an even value; three digits 7
            // pixels wide give 21, halved to 10 and doubled to 20.
            int halfWidth = String.valueOf(player.stats[37]).length() * digitWidth >> 1;
            TextDraw.drawDigits(graphics, hudImages[3], String.valueOf(player.stats[37]),
                    new int[]{0, 150 + hudImages[6].getWidth() + 5, 12, halfWidth << 1, digitHeight});
            int scoreHalfWidth = String.valueOf(player.score).length() * digitWidth >> 1;
            TextDraw.drawDigits(graphics, hudImages[3], String.valueOf(player.score),
                    new int[]{0, 150 + hudImages[6].getWidth() + 8, 30, scoreHalfWidth << 1, digitHeight});
        }
    }

    /**
     * Used before a new game so variables, level bits and saved actor states from older play are
     * gone.
     */
    public static final void clearSavedStates() {
        for (int i = 0; i < WorldData.variables.length; ++i) {
            WorldData.variables[i] = 0;
        }

        for (int i = 0; i < WorldData.levelBits.length; ++i) {
            WorldData.levelBits[i] = 0;
        }

        savedActorStates.clear();
    }

    private static void updateStatsScreen() {
        if (Input.isPressed(8192)) {
            setScreen(4);
        }
    }

    /**
     * Draws stat values at fixed places on the stats image and scrolls the current task text up 2
     * pixels a frame, restarting at the bottom once the whole text has passed the top.
     */
    private static void drawStatsScreen(Graphics graphics) {
        graphics.drawImage(statsBackground, 0, 0, 0);
        graphics.setColor(0);
        graphics.drawString(new StringBuffer().append(player.stats[19]).append("").toString(), 141, 36, 0);
        graphics.drawString(new StringBuffer().append(player.stats[7]).append("/").append(player.stats[15]).toString(), 141, 59, 0);
        graphics.drawString(new StringBuffer().append(player.stats[1]).append("/").append(player.stats[2]).toString(), 76, 92, 0);
        graphics.drawString(new StringBuffer().append(player.stats[3]).append("/").append(player.stats[4]).toString(), 76, 112, 0);
        graphics.drawString(new StringBuffer().append(player.stats[5]).append("").toString(), 76, 134, 0);
        graphics.drawString(new StringBuffer().append(player.stats[6]).append("").toString(), 76, 155, 0);
        if (taskIndex >= 0) {
            statsScrollY -= 2;
            // Task texts come in pairs; the second of each pair is shown.
            int textHeight = TextWrap.drawWrapped(graphics, WorldData.taskTexts[2 * taskIndex + 1], statsScrollY, statsRect[0], statsRect[1], statsRect[2], statsRect[3], 20);
            if (-statsScrollY > textHeight) {
                statsScrollY = statsRect[3];
            }
        }
    }

    /**
     * Text starts just below the visible area so it scrolls into view.
     */
    private static void initStatsScreen() {
        if (statsBackground == null)
            statsBackground = TextDraw.loadImage("UIshuxing");
        taskIndex = WorldData.currentTask();
        statsScrollY = statsRect[3];
    }

    /**
     * Called by the platform when the canvas is hidden: remembers the track, stops sound and shows
     * the pause screen from the next paint.
     */
    public final void hideNotify() {
        savedTrack = MusicPlayer.currentTrack;
        pausedScreen = true;
        MusicPlayer.stop();
        if (SoundManager.enabled) {
            SoundManager.stop(SoundManager.lastSound());
        }
    }

    /**
     * Moves the level start forward by the time since pauseStartMs.
     */
    public final void showNotify() {
        levelStartMs += System.currentTimeMillis() - pauseStartMs;
        Input.clear();
    }

    /**
     * Loops music: at the end of the media the player is rewound and restarted; failures are
     * ignored.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals("endOfMedia")) {
            try {
                player.setMediaTime(0L);
                MusicPlayer.restart(player);
            } catch (Exception e) {
                return;
            }
        }
    }

    public static final void initRankingScreen() {
        Ui.mainWindow = Ui.openWindow(10, 16, 220, 288, 1, Ui.defaultFrameSet, 3);
    }

    public static final void resetScrollScreen() {
        textLines = null;
        scrollIndex = 0;
        Ui.freeAllWindows();
    }

    /**
     * Both keys save and return to the pause menu if the ranking was opened from it, else to the
     * main menu.
     */
    public static final void updateRanking() {
        if (Input.isPressed(4096)) {
            RecordStore.saveGame("CS_GAME", 1);
            if (lastScreenId == 7) {
                setScreen(7);
            } else {
                setScreen(2);
            }
        }

        if (Input.isPressed(8192)) {
            RecordStore.saveGame("CS_GAME", 1);
            if (lastScreenId == 7) {
                setScreen(7);
            } else {
                setScreen(2);
            }
        }
    }

    /**
     * Gives the first place whose score is strictly lower, so a tie ranks below the existing
     * entry; with {500, 400, 300, 0, 0, 0}, a score of 400 gets place 2. -1 means no place.
     */
    public static final int findRankIndex(int score) {
        int rank = -1;

        for (int i = 0; i < 6; ++i) {
            if (score > scoreValues[i]) {
                rank = i;
                break;
            }
        }

        return rank;
    }

    /**
     * Shifts lower entries down one place, dropping the sixth, and writes the new entry. The score
     * must have a place; updateNameEntry only calls it when isHighScore is set.
     */
    public static final void insertScore(int score, String name) {
        int rank = findRankIndex(score);

        for (int i = 5; i > rank; --i) {
            scoreValues[i] = scoreValues[i - 1];
            scoreNames[i] = scoreNames[i - 1];
        }

        scoreValues[rank] = score;
        scoreNames[rank] = name;
    }

    /**
     * Each row centers score and name from measured string widths within the 240-pixel screen.
     */
    public static final void drawRanking(Graphics graphics) {
        fillScreen(graphics, 0);
        Ui.drawWindows(graphics);
        int centerX = Display2.centerX;
        int top = Ui.windows[Ui.mainWindow][2] + 10;
        Font font;
        int titleWidth = (font = Display2.mainFont).stringWidth("排行榜");
        graphics.setColor(2302755);
        graphics.drawLine(centerX / 2, top + 20, centerX / 2 + centerX, top + 20);
        Ui.drawClosingWindows(graphics);
        TextDraw.drawText(graphics, "排行榜:", (240 - titleWidth) / 2, top, 0, 0, 10180602);
        graphics.setColor(4252415);

        for (int i = 0; i < 6; ++i) {
            int rowWidth = font.stringWidth(scoreValues[i] + ": ") + font.stringWidth(scoreNames[i]);
            graphics.drawString(scoreNames[i] + ": ", (240 - rowWidth) / 2, top + 20 + i * 20, 0);
            graphics.drawString(scoreValues[i] + "", (240 - rowWidth) / 2 + font.stringWidth(scoreNames[i]) + 3, top + 20 + i * 20, 0);
        }

        graphics.setColor(16777215);
        TextDraw.drawText(graphics, Display2.softKeyLabels[1], 225, 295, 40, 2302755, 16777215);
    }

    /**
     * Decides once on entry whether the final score ranks; only then is the name input shown.
     */
    public static final void initNameInput() {
        Ui.mainWindow = Ui.openWindow(10, 80, 220, 160, 1, Ui.defaultFrameSet, 3);
        nameInput.setup(20, 150, 100, 30, 16711680, 0, 16777215);
        isHighScore = false;
        if (findRankIndex(player.score) != -1) {
            isHighScore = true;
        }
    }

    public static final void resetRankScroll() {
        textLines = null;
        scrollIndex = 0;
        Ui.freeAllWindows();
    }

    /**
     * Without a ranking score either key returns to the menu. With one, key 4096 inserts the
     * score, using a default name when nothing was entered, and shows the ranking; key 8192 leaves
     * pick mode 1, or exits in mode 0 when the name is empty.
     */
    public static final void updateNameEntry() {
        if (!isHighScore) {
            if (Input.isPressed(4096)) {
                setScreen(2);
            }

            if (Input.isPressed(8192)) {
                setScreen(2);
            }
        } else {
            if (Input.isPressed(4096)) {
                if (nameInput.enteredName.length() == 0) {
                    nameInput.enteredName = "无名";
                }

                insertScore(player.score, nameInput.enteredName);
                setScreen(25);
            }

            if (Input.isPressed(8192)) {
                if (nameInput.pickMode == 0) {
                    if (nameInput.enteredName == null || nameInput.enteredName.length() <= 0) {
                        setScreen(2);
                    }
                } else if (nameInput.pickMode == 1) {
                    nameInput.pickMode = 0;
                }
            }

            nameInput.update();
        }
    }

    public static final void drawNameEntry(Graphics graphics) {
        fillScreen(graphics, 0);
        if (background != null) {
            graphics.drawImage(background, 0, 0, 20);
        }

        Ui.drawWindows(graphics);
        Ui.drawClosingWindows(graphics);
        TextDraw.drawText(graphics, new StringBuffer().append("你的当前分数是：").append(player.score).toString(), 5, 5, 20, 4252415, -1);
        if (isHighScore) {
            nameInput.draw(graphics);
        }
    }

    /**
     * Splits the ending text at each '|' into storyLines and starts it at the bottom edge (y 320).
     */
    private static void initCredits() {
        if (SoundManager.enabled) {
            MusicPlayer.play(5);
        }

        storyLineCount = 0;
        storyY = 240;
        int start = 0;

        for (int i = 1; i < storyText.length(); ++i) {
            if (storyText.charAt(i) == '|') {
                storyLines[storyLineCount] = new String(storyText.substring(start, i));
                start = i + 1;
                i = start + 1;
                ++storyLineCount;
            }
        }

        storyY = 320;
    }

    /**
     * Scrolls the lines up 4 pixels a frame, 8 while key 20480 is held, and goes to name entry
     * once all have passed; with 7 lines that is when storyY drops below -112.
     */
    private static void drawStoryCredits(Graphics graphics) {
        graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        TextDraw.drawText(graphics, Display2.softKeyLabels[1], 230, 293, 40, 2302755, 16777215);

        for (int i = 0; i < storyLineCount; ++i) {
            graphics.setColor(16777215);
            graphics.setFont(Display2.mainFont);
            graphics.drawString(storyLines[i], Display2.centerX, storyY + i * 25, 17);
        }

        if (Input.isHeld(20480)) {
            storyY -= 8;
        } else {
            storyY -= 4;
        }

        if (storyY < -16 * storyLineCount) {
            setScreen(26);
            System.out.println("终结");
        }
    }

    private static void updateCredits() {
        if (Input.isPressed(8192)) {
            setScreen(26);
        }
    }

    /**
     * Starts at chapter 2 with the first story image and a curtain opening over it.
     */
    private static void initStoryScene() {
        background = TextDraw.loadImage("story");
        storyChapter = 2;
        if (background != null) {
            Ui.setupCurtain(0, 0, 240, 0, 16, false);
            Ui.startCurtain((byte) 0);
        }
    }

    private static void resetStory() {
        pageDone = false;
        storyChapter = 2;
        background = null;
        resetStoryText();
    }

    private static void updateStoryPhase() {
        advanceStory();
    }

    /**
     * Chapter 2 and chapter 1 each show their own text on their image, inset 20 pixels from the
     * right.
     */
    private static void drawStoryScene(Graphics graphics) {
        fillScreen(graphics, 0);
        if (background != null) {
            graphics.drawImage(background, 0, 0, 20);
        }

        if (storyChapter == 2) {
            drawTypewriterText(graphics, "某商业大厦遭到恐怖分子劫持，大厦内的人员成为人质，劫匪要求政府在24个小时之内交出大量赎金并提供直升飞机供他们逃跑。由于劫匪的火力强大和街道的封闭地形，整个商业大厦被严密的防守起来.", new int[]{0, 0, background.getHeight(), background.getWidth() - 20, 0}, 0);
        } else {
            drawTypewriterText(graphics, "此时我们的主角，一名便衣警察阿潮孤军深入，误打误撞，智取贼寇，解救了大量人质。究竟特警阿潮能不能在24小时之内歼灭匪首呢？", new int[]{0, 0, background.getHeight(), background.getWidth() - 20, 0}, 0);
        }
    }

    public static final void resetStoryText() {
        pageIndex = 0;
        lineInPage = 0;
        pageTotal = 0;
        lineTotal = 0;
        charPos = 0;
        textLines = null;
    }

    /**
     * Chapter 2 moves to chapter 1 with the second image when its text is done; chapter 1
     * finishing clears saved state and starts level 0 as a new game.
     */
    public static final void advanceStory() {
        if (storyChapter == 2 && pageDone) {
            background = TextDraw.loadImage("story2");
            pageDone = false;
            resetStoryText();
            --storyChapter;
        }

        if (storyChapter == 1 && pageDone) {
            clearSavedStates();
            transitionType = 0;
            setLevel(0);
        }
    }

    /**
     * Reveals the wrapped text one character per frame, five lines per page; key 16384 while
     * revealing completes the page, and at a complete page starts the next. Sets pageDone and
     * returns true after the last page is dismissed. The text is wrapped again on every call.
     */
    public static final boolean drawTypewriterText(Graphics graphics, String str, int[] rect, int maxChars) {
        if (str == null) {
            System.out.println("m_showString is null");
            return false;
        }
        int x = rect[1] + 4;
        int y = rect[2] + 4;
        int MaxRow_num = 5;  // 每页显示最大行数
        int row_size = rect[3];  // 每行的显示宽度
        textLines = TextDraw.wrapText(str, Display2.mainFont, row_size);
        lineTotal = textLines.length;  // 总行数
        // With 12 lines there are 3 pages, the last holding 12 % 5 = 2 lines; 10 lines give 2 full
        // pages.
        pageTotal = lineTotal % MaxRow_num == 0 ? lineTotal / MaxRow_num : lineTotal / MaxRow_num + 1;// 总页数
        TextDraw.drawText(graphics, textLines[lineInPage + pageIndex * MaxRow_num].substring(0, charPos), x, y + lineInPage * Display2.lineHeight, 20, 16777215, 2302755);
        if (lineInPage > 0) {
            for (int l = 0; l < lineInPage; l++) {
                TextDraw.drawText(graphics, textLines[l + pageIndex * MaxRow_num], x, y + l * Display2.lineHeight, 20, 16777215, 2302755);
            }
        }

        int thisRowLength = textLines[lineInPage + pageIndex * MaxRow_num].length();
        int thisPageLinNum;
        if (lineTotal >= (pageIndex + 1) * MaxRow_num) {
            thisPageLinNum = MaxRow_num;
        } else {
            thisPageLinNum = lineTotal % MaxRow_num;
        }
        // Skipping jumps to the last line of the page with all its characters shown.
        if (charPos != thisRowLength && Input.isPressed(16384)) {
            lineInPage = thisPageLinNum - 1;
            charPos = textLines[lineInPage + pageIndex * MaxRow_num].length();
            Input.clear();
            return false;
        }
        if (charPos <= thisRowLength) {
            charPos++;
        }

        if (charPos > thisRowLength) {
            lineInPage++;
            if (lineInPage < thisPageLinNum) {
                charPos = 0;
            }
            // At the end of a page the view holds on the full last line until the key is pressed.
            if (lineInPage == thisPageLinNum && pageIndex < pageTotal) {//判断是否是这一页的最后一行
                lineInPage = thisPageLinNum - 1;
                charPos = thisRowLength;
                if (Input.isPressed(16384)) {
                    lineInPage = 0;
                    pageIndex++;
                    charPos = 0;
                    if (pageIndex == pageTotal) {//判断读完没
                        pageIndex = pageTotal - 1;
                        lineInPage = thisPageLinNum - 1;
                        charPos = thisRowLength;
                        pageDone = true;
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * True when any bit of mask is set in the level's flags.
     */
    public static final boolean hasFlag(byte mask) {
        return (LevelData.levelFlags & mask) != 0;
    }

    /**
     * Binds the script named by scriptId, or failing that by the first class-200 record found from
     * the end; then registers as zones every class-52 or class-201 NPC owned by the controller,
     * activating those that are not.
     */
    public static final void bindScriptController() {
        boolean found = false;
        if (scriptId != -1) {
            found = true;
            scriptController.bindScript(scriptId);
            scriptController.runningScript = -1;
            scriptController.bossId = scriptController.findStateBlock(5);
            scriptController.init();
        }

        for (int i = LevelData.actorCount - 1; i >= 0; --i) {
            short type = LevelData.records[LevelData.recordOffsets[i]];
            short classId;
            if ((classId = LevelData.types[type]) == 200 && !found) {
                scriptId = LevelData.records[15 + LevelData.recordOffsets[i]];
                scriptController.bindScript(scriptId);
                scriptController.runningScript = -1;
                scriptController.bossId = scriptController.findStateBlock(5);
                scriptController.init();
                // Restarts the scan from the last record once the controller is bound, so NPCs
                // passed over before binding are checked too.
                i = LevelData.actorCount;
                found = true;
            } else if ((classId == 52 || classId == 201) && found) {
                Npc npc;
                // Starts as the free list head because getOrActivateActor spawns into that slot,
                // so actorSlot names the NPC's slot in both branches.
                int actorSlot = freeActor;
                if (actorIndex[i] >= 0) {
                    actorSlot = actorIndex[i];
                    npc = (Npc) actors[actorSlot];
                } else {
                    npc = (Npc) getOrActivateActor(i);
                }

                if (npc.ownerId == scriptController.levelId) {
                    scriptController.addZone(actorSlot);
                }
            }
        }
    }

    /**
     * The resource holds a count and that many UTF strings for help, then the same for about; only
     * the first of each is shown. A read error is printed and leaves the texts as far as they were
     * read.
     */
    private void loadHelpText() {
        DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/bin/help_about.bin"));

        try {
            int helpCount = stream.readInt();
            helpTexts = new String[helpCount];
            for (int i = 0; i < helpCount; ++i) {
                helpTexts[i] = stream.readUTF();
            }

            int aboutCount = stream.readInt();
            aboutTexts = new String[aboutCount];
            for (int i = 0; i < aboutCount; ++i) {
                aboutTexts[i] = stream.readUTF();
            }

            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accessors used by the loading thread's anonymous class.
     */
    public static final int getLoadStep() {
        return loadStep;
    }

    public static final int advanceLoad() {
        return advanceLoading();
    }
}
