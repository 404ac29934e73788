package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

// The game's scripts, dialogue texts, task texts and script variables, from /bin/script.bin
// (written by tools/MakeData.java from tools/script.txt, which describes the commands).
// A script runs on screen 16 (MainCanvas calls runScript() each frame) from its program counter until a
// command waits on another screen; that screen comes back to 16 when it is done.
public final class WorldData {
    public static final String PATH = "/bin/script.bin";
    // the variables the game itself uses: the current task (its number + 1), the kills of the level
    public static final int TASK = 0;
    public static final int KILLS = 1;
    // levelBits[level] has a bit for each script of the level that has fired, levelBits[16 + level] a bit for each
    // record (below 32) that keeps its state (record flag 16) and is gone
    private static final int GONE = 16;

    // a script is running on screen 16
    public static boolean scriptActive;
    // the level's scripts (script, command, bytes) and triggers (trigger, part, bytes)
    public static byte[][][] scripts;
    public static byte[][][] triggers;
    // the level's dialogue texts and their sign triples
    public static String[] dialogTexts;
    public static short[][] dialogSigns;
    // script variables, the scripts that have fired and the records gone, the variables' scopes
    public static int[] variables = new int[32];
    public static int[] levelBits = new int[32];
    public static int[] variableScopes = new int[32];
    // tasks: title, description
    public static String[] taskTexts;
    // the owner of the running script (the controller, MainCanvas.scriptController); scriptRunning: it has one
    public static Actor scriptOwner;
    // actors walking (Actor.scriptWalking) and playing an animation (Actor.scriptAnimating) for a script
    public static int walkingCount;
    public static int animatingCount;
    // the running script's next command
    public static int pc;
    // the script to run when a door's level has loaded (-1 none)
    public static int arrival = -1;

    // the variables' scopes and the tasks
    public static void loadGlobals() {
        try {
            DataInputStream in = new DataInputStream(WorldData.class.getResourceAsStream(PATH));
            int vars = in.readShort();
            for (int i = 0; i < vars; ++i) {
                variableScopes[i] = in.readByte();
            }
            taskTexts = new String[in.readShort() * 2];
            for (int i = 0; i < taskTexts.length; ++i) {
                taskTexts[i] = in.readUTF();
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // the level's texts, scripts and triggers
    public static void loadLevel(int level) {
        try {
            DataInputStream in = new DataInputStream(WorldData.class.getResourceAsStream(PATH));
            in.skipBytes(in.readShort());
            int tasks = in.readShort();
            for (int i = 0; i < tasks * 2; ++i) {
                in.readUTF();
            }
            int levels = in.readShort();
            for (int i = 0; i < level && i < levels; ++i) {
                in.skipBytes(in.readInt());
            }
            in.readInt();
            int count = in.readShort();
            dialogTexts = new String[count];
            dialogSigns = new short[count][];
            for (int i = 0; i < count; ++i) {
                dialogTexts[i] = in.readUTF();
                dialogSigns[i] = LevelData.readShorts(in, in.readShort());
            }
            scripts = readParts(in);
            triggers = readParts(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[][][] readParts(DataInputStream in) throws IOException {
        byte[][][] lists = new byte[in.readShort()][][];
        for (int i = 0; i < lists.length; ++i) {
            lists[i] = new byte[in.readShort()][];
            for (int j = 0; j < lists[i].length; ++j) {
                lists[i][j] = new byte[in.readUnsignedByte()];
                in.readFully(lists[i][j]);
            }
        }
        return lists;
    }

    // the actor of a record: the hero for the hero's record, null when it is not in play
    public static Actor findActor(int id) {
        if (id == 0 || id == MainCanvas.player.levelId) {
            return MainCanvas.player;
        }
        if (id < 0 || MainCanvas.actorIndex == null || id >= MainCanvas.actorIndex.length
                || MainCanvas.actorIndex[id] < 0) {
            return null;
        }
        return MainCanvas.actors[MainCanvas.actorIndex[id]];
    }

    // actors still walking for the script
    public static boolean anyWalking() {
        return walkingCount > 0;
    }

    // actors still playing an animation for the script
    public static boolean anyAnimating() {
        return animatingCount > 0;
    }

    public static boolean running() {
        return scriptOwner != null && scriptOwner.scriptRunning;
    }

    // starts script id of the level on screen 16, unless one runs
    public static boolean start(int id) {
        if (running() || scripts == null || id < 0 || id >= scripts.length) {
            return false;
        }
        scriptOwner = MainCanvas.scriptController;
        scriptOwner.scriptRunning = true;
        MainCanvas.scriptController.runningScript = id;
        pc = 0;
        MainCanvas.setScreen(16);
        return true;
    }

    // starts script id unless it has fired in this level before
    public static boolean startOnce(int id) {
        int level = MainCanvas.currentLevel;
        if (id < 0 || id > 31 || (levelBits[level] & 1 << id) != 0 || running()) {
            return false;
        }
        levelBits[level] |= 1 << id;
        return start(id);
    }

    // the record is out of the level; one that keeps its state (flag 16) stays out
    public static void gone(int id) {
        if (id < 0) {
            return;
        }
        int flags = LevelData.records[LevelData.recordOffsets[id] + 2];
        Actor.setRecordField(id, (short) 2, flags | 2);
        if ((flags & 16) != 0 && id < 32) {
            levelBits[GONE + MainCanvas.currentLevel] |= 1 << id;
        }
    }

    // takes the records that went for good out of the freshly loaded level
    public static void restoreGone() {
        int bits = levelBits[GONE + MainCanvas.currentLevel];
        for (int id = 0; id < 32 && id < LevelData.actorCount; ++id) {
            if ((bits & 1 << id) != 0) {
                Actor.setRecordField(id, (short) 2, LevelData.records[LevelData.recordOffsets[id] + 2] | 2);
            }
        }
    }

    private static int arg(byte[] command, int i) {
        return (short) (command[1 + 2 * i] << 8 | command[2 + 2 * i] & 0xff);
    }

    // all conditions of a trigger hold: 0 record gone, 1 records first..last gone, 2 var = value,
    // 3 choice slot = value
    public static boolean holds(byte[][] trigger) {
        for (int i = 1; i < trigger.length; ++i) {
            byte[] part = trigger[i];
            int a1 = arg(part, 0);
            int a2 = part.length > 3 ? arg(part, 1) : 0;
            boolean holds;
            switch (part[0]) {
                case 0:
                    holds = isGone(a1);
                    break;
                case 1:
                    holds = true;
                    for (int id = a1; id <= a2; ++id) {
                        holds &= isGone(id);
                    }
                    break;
                case 2:
                    holds = variables[a1] == a2;
                    break;
                default:
                    holds = LevelData.choicesMade[a1] == a2;
                    break;
            }
            if (!holds) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGone(int id) {
        return (LevelData.records[LevelData.recordOffsets[id] + 2] & 2) != 0;
    }

    // the first trigger whose conditions hold and whose script has not fired starts it
    public static boolean checkTriggers() {
        for (int t = 0; triggers != null && t < triggers.length; ++t) {
            int script = (short) (triggers[t][0][0] << 8 | triggers[t][0][1] & 0xff);
            if ((levelBits[MainCanvas.currentLevel] & 1 << script) == 0 && holds(triggers[t]) && startOnce(script)) {
                return true;
            }
        }
        return false;
    }

    // ends the running script
    public static void end() {
        scriptActive = false;
        if (scriptOwner != null) {
            scriptOwner.scriptRunning = false;
        }
        MainCanvas.scriptController.runningScript = -1;
    }

    // the interpreter: runs the script's commands until one waits on another screen
    public static void runScript() {
        int next = arrival;
        arrival = -1;
        if (!running() && !startOnce(next)) {
            scriptActive = false;
            MainCanvas.setScreen(4);
            return;
        }
        scriptActive = true;
        byte[][] script = scripts[MainCanvas.scriptController.runningScript];
        while (MainCanvas.screenId == 16 && running() && !MainCanvas.killTallyShown) {
            if (pc >= script.length) {
                end();
                MainCanvas.setScreen(4);
                return;
            }
            byte[] command = script[pc++];
            int a1 = command.length > 2 ? arg(command, 0) : 0;
            int a2 = command.length > 4 ? arg(command, 1) : 0;
            int a3 = command.length > 6 ? arg(command, 2) : 0;
            switch (command[0]) {
                case 0:
                    pc = script.length;
                    break;
                case 1:
                    MainCanvas.dialogSpeakerId = (short) a1;
                    MainCanvas.dialogSide = (short) a2;
                    MainCanvas.dialogFace = (short) a3;
                    MainCanvas.dialogIndex = (short) arg(command, 3);
                    MainCanvas.dialogType = (short) arg(command, 4);
                    MainCanvas.setScreen(15);
                    break;
                case 2:
                    MainCanvas.choiceSlot = (byte) a1;
                    MainCanvas.setScreen(18);
                    break;
                case 3:
                    if (LevelData.choicesMade[a1] == a2) {
                        pc = a3;
                    }
                    break;
                case 4:
                    if (variables[a1] == a2) {
                        pc = a3;
                    }
                    break;
                case 5:
                    variables[a1] = a2;
                    break;
                case 6:
                    pc = a1;
                    break;
                case 7:
                    MainCanvas.targetX = a1 << 8;
                    MainCanvas.targetY = a2 << 8;
                    MainCanvas.setScreen(17);
                    break;
                case 8:
                    MainCanvas.stageIndex = a1;
                    MainCanvas.stageStep = -1;
                    MainCanvas.stageActorId = a2;
                    MainCanvas.stageLeader = MainCanvas.getOrActivateActor(LevelData.stageActors[a1][0]);
                    MainCanvas.setScreen(19);
                    break;
                case 9:
                    MainCanvas.timerMs = a1 * 1000;
                    MainCanvas.timerActive = a1 > 0;
                    break;
                case 10:
                    end();
                    arrival = arg(command, 4);
                    MainCanvas.goThroughDoor(a1, a2, a3, arg(command, 3), arrival >= 0);
                    return;
                case 11:
                    MainCanvas.killCount = 0;
                    MainCanvas.killTarget = (short) variables[a1];
                    MainCanvas.killTallyShown = true;
                    break;
                case 12:
                    show(a1, a2 != 0);
                    break;
                case 13:
                    Actor walker = MainCanvas.getOrActivateActor(a1);
                    walker.walkTo = a2;
                    walker.timer = 0;
                    walker.scriptWalking = true;
                    ++walkingCount;
                    MainCanvas.setScreen(4);
                    break;
                case 14:
                    Actor actor = MainCanvas.getOrActivateActor(a1);
                    actor.setAnimFrame(a2);
                    actor.scriptAnimating = true;
                    ++animatingCount;
                    MainCanvas.setScreen(4);
                    break;
                case 15:
                    end();
                    MainCanvas.setScreen(20);
                    return;
                default:
                    end();
                    MainCanvas.timerActive = false;
                    MainCanvas.setScreen(28);
                    return;
            }
        }
    }

    // shows (clears record flag 2) or hides an actor of the level
    public static void show(int id, boolean visible) {
        int flags = LevelData.records[LevelData.recordOffsets[id] + 2];
        if (visible) {
            Actor.setRecordField(id, (short) 2, flags & ~2);
        } else if (MainCanvas.actorIndex[id] >= 0) {
            MainCanvas.actors[MainCanvas.actorIndex[id]].setActive(false);
            gone(id);
        } else {
            gone(id);
        }
    }

    // the current task for the stats screen, -1 none
    public static int currentTask() {
        int task = variables[TASK] - 1;
        return taskTexts != null && task * 2 + 1 < taskTexts.length ? task : -1;
    }
}
