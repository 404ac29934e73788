package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

// The level's data: actor records, class table, animations, stages, choice texts, text styles.
// /bin/map.bin starts with the global tables (types, templates, styles), then one block a level.
public final class LevelData {
    public static final String PATH = "/bin/map.bin";
    private static LevelData instance;
    // actors: count, records, offset of each record
    public static int actorCount;
    public static short[] records;
    public static int[] recordOffsets;
    // class id of each actor type, and its template attributes (attribute id 0x4000 + index)
    public static short[] types;
    public static short[][] templates;
    // animation sets and image modules
    public static int slotCount;
    public static Animation[] spriteSets;
    public static SpriteSheet[] spriteSheets;
    // animation set of the dialogue portraits
    public static short portraitSet;
    public static int levelFlags;
    // stages: count, length, actor count, actor ids, commands
    public static int stageCount;
    public static int[] stageLengths;
    public static int[] stageActorCounts;
    public static short[][] stageActors;
    public static byte[][][] stageCues;
    // choice dialogues: options, question, its signs, the choice made
    public static String[][] choiceOptions;
    public static String[] choiceQuestions;
    public static short[][] choiceSigns;
    public static int[] choicesMade;
    // text styles {colour id, font id}
    public static short[][] textStyles;

    public static LevelData getInstance() {
        if (instance == null) {
            instance = new LevelData();
        }
        return instance;
    }

    // opens /bin/map.bin at the given level's block, or at the level table when level is -1
    public static DataInputStream open(int level) throws IOException {
        DataInputStream in = new DataInputStream(LevelData.class.getResourceAsStream(PATH));
        int count = in.readShort();
        for (int i = 0; i < count; ++i) {
            in.readShort();
            skip(in, in.readShort() * 2);
        }
        skip(in, in.readShort() * 4);
        int levels = in.readShort();
        for (int i = 0; i < level && i < levels; ++i) {
            skip(in, in.readInt());
        }
        if (level >= 0) {
            in.readInt();
        }
        return in;
    }

    private static void skip(DataInputStream in, int bytes) throws IOException {
        while (bytes > 0) {
            bytes -= in.skipBytes(bytes);
        }
    }

    // the class table and the templates
    public void loadTables() {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(PATH));
            int count = in.readShort();
            types = new short[count];
            templates = new short[count][];
            for (int i = 0; i < count; ++i) {
                types[i] = in.readShort();
                templates[i] = readShorts(in, in.readShort());
            }
            int styles = in.readShort();
            textStyles = new short[styles][];
            for (int i = 0; i < styles; ++i) {
                textStyles[i] = readShorts(in, 2);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // the animation slots
    public void initAnimationSlots() {
        slotCount = 32;
        spriteSets = new Animation[slotCount];
        spriteSheets = new SpriteSheet[slotCount];
    }

    // the choices made in choice dialogues
    public void initChoices() {
        choicesMade = new int[32];
    }

    // the level's actors, stages and choice dialogues
    public void loadLevel(int level) {
        try {
            DataInputStream in = open(level);
            int cols = in.readShort();
            int rows = in.readShort();
            skip(in, cols * rows * 2);
            actorCount = in.readShort();
            int recordLength = in.readShort();
            records = readShorts(in, actorCount * recordLength);
            recordOffsets = new int[actorCount];
            MainCanvas.actorIndex = new short[actorCount];
            MainCanvas.actorMasks = new long[actorCount];
            for (int i = 0; i < actorCount; ++i) {
                recordOffsets[i] = i * recordLength;
            }
            stageCount = in.readShort();
            stageLengths = new int[stageCount];
            stageActorCounts = new int[stageCount];
            stageActors = new short[stageCount][];
            stageCues = new byte[stageCount][][];
            for (int i = 0; i < stageCount; ++i) {
                stageLengths[i] = in.readShort();
                stageActorCounts[i] = in.readShort();
                stageActors[i] = readShorts(in, stageActorCounts[i]);
                stageCues[i] = new byte[in.readShort()][];
                for (int j = 0; j < stageCues[i].length; ++j) {
                    stageCues[i][j] = new byte[in.readShort()];
                    in.readFully(stageCues[i][j]);
                }
            }
            int choices = in.readShort();
            choiceOptions = new String[choices][];
            choiceQuestions = new String[choices];
            choiceSigns = new short[choices][];
            for (int i = 0; i < choices; ++i) {
                choiceQuestions[i] = in.readUTF();
                choiceSigns[i] = readShorts(in, in.readShort());
                choiceOptions[i] = new String[in.readShort()];
                for (int j = 0; j < choiceOptions[i].length; ++j) {
                    choiceOptions[i][j] = in.readUTF();
                }
            }
            portraitSet = in.readShort();
            levelFlags = in.readShort();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static short[] readShorts(DataInputStream in, int count) throws IOException {
        short[] values = new short[count];
        for (int i = 0; i < count; ++i) {
            values[i] = in.readShort();
        }
        return values;
    }
}
