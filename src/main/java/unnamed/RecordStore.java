package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The saved game, one record in the phone's record store (javax.microedition.rms).
// Record layout (DataOutputStream):
//   6 x (int score, UTF name)       the ranking, MainCanvas.scoreValues / scoreNames
//   int                             MainCanvas.currentLevel
//   short n, n x int                the script variables WorldData.variables
//   short n, n x int                the script variables WorldData.levelBits
//   short n, n x short              the hero's stats (Actor.stats)
//   int                             the score (player.score)
//   short n, n x int                Hero.ammo ([3] = first-aid kits)
//   short n, n x boolean            the weapons owned, MainCanvas.weaponsOwned
public final class RecordStore {
    private static final String NAME = "CS_GAME";
    private static final int RECORD = 1;

    // the record read by loadGame(): its hero part waits for the level it continues to be set up
    private static byte[] loaded;

    // a saved game exists
    public static boolean hasSave() {
        return load(NAME, RECORD) != null;
    }

    // Reads the save: the ranking, the level to continue and its script variables (what the
    // level hides when it is set up) come back at once, the hero's part once that level is
    // set up (see saveGame(String, int)). False when no save exists.
    public static boolean loadGame(String name, int record) {
        byte[] data = load(name, record);
        if (data == null) {
            return false;
        }

        try {
            restore(data, false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        loaded = data;
        return true;
    }

    // Saves. The loading screen (3) sets the level up in steps (initLevel, then the
    // hero's player.init(), which clears the stats), so nothing is saved before the level
    // is ready. The first save after a continue (transitionType 1, startLevel's last step)
    // first puts the loaded hero back, so that the level goes on with the saved stats;
    // any other save (a new game, a door) drops what loadGame() read.
    public static void saveGame(String name, int record) {
        if (MainCanvas.screenId == 3 || MainCanvas.player == null) {
            return;
        }

        try {
            if (loaded != null && MainCanvas.transitionType == 1) {
                restore(loaded, true);
            }

            loaded = null;
            write(name, record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // puts a record's ranking, level and script variables back, and its hero part when hero is set
    private static void restore(byte[] data, boolean hero) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        for (int i = 0; i < MainCanvas.scoreValues.length; ++i) {
            MainCanvas.scoreValues[i] = in.readInt();
            MainCanvas.scoreNames[i] = in.readUTF();
        }

        MainCanvas.currentLevel = in.readInt();
        readInts(in, WorldData.variables);
        readInts(in, WorldData.levelBits);
        if (!hero) {
            return;
        }

        Hero player = MainCanvas.player;
        int count = in.readShort();
        for (int i = 0; i < count; ++i) {
            short value = in.readShort();
            if (i < player.stats.length) {
                player.stats[i] = value;
            }
        }

        player.score = in.readInt();
        readInts(in, Hero.ammo);
        count = in.readShort();
        for (int i = 0; i < count; ++i) {
            boolean owned = in.readBoolean();
            if (i < MainCanvas.weaponsOwned.length) {
                MainCanvas.weaponsOwned[i] = owned;
            }
        }
    }

    private static void readInts(DataInputStream in, int[] values) throws IOException {
        int count = in.readShort();
        for (int i = 0; i < count; ++i) {
            int value = in.readInt();
            if (i < values.length) {
                values[i] = value;
            }
        }
    }

    private static void write(String name, int record) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < MainCanvas.scoreValues.length; ++i) {
            out.writeInt(MainCanvas.scoreValues[i]);
            out.writeUTF(MainCanvas.scoreNames[i] == null ? "" : MainCanvas.scoreNames[i]);
        }

        out.writeInt(MainCanvas.currentLevel);
        writeInts(out, WorldData.variables);
        writeInts(out, WorldData.levelBits);
        short[] stats = MainCanvas.player.stats;
        out.writeShort(stats.length);
        for (int i = 0; i < stats.length; ++i) {
            out.writeShort(stats[i]);
        }

        out.writeInt(MainCanvas.player.score);
        writeInts(out, Hero.ammo);
        out.writeShort(MainCanvas.weaponsOwned.length);
        for (int i = 0; i < MainCanvas.weaponsOwned.length; ++i) {
            out.writeBoolean(MainCanvas.weaponsOwned[i]);
        }

        out.close();
        byte[] data = bytes.toByteArray();

        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
        try {
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(record, data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    private static void writeInts(DataOutputStream out, int[] values) throws IOException {
        out.writeShort(values.length);
        for (int i = 0; i < values.length; ++i) {
            out.writeInt(values[i]);
        }
    }

    // the record, or null when the store or the record is not there
    private static byte[] load(String name, int record) {
        javax.microedition.rms.RecordStore store = null;
        try {
            store = javax.microedition.rms.RecordStore.openRecordStore(name, false);
            return store.getRecord(record);
        } catch (Exception e) {
            return null;
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                    // closed already
                }
            }
        }
    }
}
