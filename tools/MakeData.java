import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the game's data files under src/main/resources from readable sources.
 * Run from the project root: java tools/MakeData.java
 * One method per output file; every number is big-endian (DataOutputStream).
 */
public class MakeData {
    static final Path RESOURCES = Paths.get("src/main/resources");

    // sound effect ids 0..5 (Hero plays 2 when firing, 5 and 0 in a jump)
    static final int SOUND_COUNT = 6;
    // music tracks: 0 main menu, 3/4/5 levels (5 also the ending credits)
    static final int[] MUSIC_TRACKS = {0, 3, 4, 5};

    public static void main(String[] args) throws IOException {
        writeHelpAbout();
        writeSoundBank();
        writeMusic();
        writeLevels();
    }

    /**
     * /bin/help_about.bin, read by MainCanvas.loadHelpText:
     * int helpCount, helpCount x UTF, int aboutCount, aboutCount x UTF.
     * The texts come from tools/help_about.txt.
     */
    static void writeHelpAbout() throws IOException {
        List<String> help = new ArrayList<>();
        List<String> about = new ArrayList<>();
        List<String> section = null;
        StringBuilder text = null;
        for (String line : Files.readAllLines(Paths.get("tools/help_about.txt"), StandardCharsets.UTF_8)) {
            if (line.startsWith("#")) {
                continue;
            }
            if (line.equals("[help]") || line.equals("[about]")) {
                addText(section, text);
                section = line.equals("[help]") ? help : about;
                text = new StringBuilder();
            } else if (text != null) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
        }
        addText(section, text);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(help.size());
        for (String s : help) {
            out.writeUTF(s);
        }
        out.writeInt(about.size());
        for (String s : about) {
            out.writeUTF(s);
        }
        write("bin/help_about.bin", bytes.toByteArray());
    }

    static void addText(List<String> section, StringBuilder text) {
        if (section != null) {
            // trailing empty lines are dropped
            String s = text.toString();
            while (s.endsWith("\n")) {
                s = s.substring(0, s.length() - 1);
            }
            section.add(s);
        }
    }

    /**
     * /bin/map.bin and /bin/animation.bin from tools/levels.txt (its comments describe it).
     * map.bin: short typeCount, per type {short classId, short n, n x short attribute};
     * short styleCount, per style {short colour, short font}; short levelCount, per level
     * {int length, then: short cols, short rows, cols*rows bytes tiles, cols*rows bytes collision kinds,
     * short actors, short 16, actors x 16 shorts record; short stages (0); short choices (0);
     * short portrait set; short flags}.
     * animation.bin: short levelCount, per level {short n, n x short set id}; short sheetCount,
     * per sheet UTF name; short setCount, per set {short sheet, short anims, per anim
     * {short frames, per frame 15 shorts: x, y, w, h, offset x, offset y, ticks, body box, attack box}}.
     */
    static void writeLevels() throws IOException {
        // tile character: graphics tile (index + 1 in /img/tiles.png), collision kind
        String tileChars = ".#=H|_IoDw";
        int[] kinds = {0, 1, 17, 2, 3, 4, 5, 6, 7, 0};
        Map<String, Integer> typeIds = new LinkedHashMap<>();
        DataOutputStream types = buffer();
        DataOutputStream styles = buffer();
        List<String> sheets = new ArrayList<>();
        List<int[]> cells = new ArrayList<>();
        Map<Integer, List<String>> sets = new LinkedHashMap<>();
        Map<Integer, Integer> setSheet = new LinkedHashMap<>();
        Map<Integer, String> heroAnims = new LinkedHashMap<>();
        List<DataOutputStream> levels = new ArrayList<>();
        List<int[]> levelSets = new ArrayList<>();
        int typeCount = 0;
        int styleCount = 0;
        DataOutputStream level = null;
        List<short[]> actors = new ArrayList<>();
        List<String> map = null;
        int portrait = 0;
        for (String line : Files.readAllLines(Paths.get("tools/levels.txt"), StandardCharsets.UTF_8)) {
            if (map != null) {
                if (line.equals("end")) {
                    level.writeShort(map.get(0).length());
                    level.writeShort(map.size());
                    for (int layer = 0; layer < 2; layer++) {
                        for (String row : map) {
                            for (char c : row.toCharArray()) {
                                int tile = tileChars.indexOf(c);
                                level.writeByte(layer == 0 ? tile : kinds[tile]);
                            }
                        }
                    }
                    map = null;
                } else {
                    map.add(line);
                }
                continue;
            }
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "type":
                    typeIds.put(w[1], typeCount++);
                    types.writeShort(Integer.parseInt(w[2]));
                    types.writeShort(w.length - 3);
                    for (int i = 3; i < w.length; i++) {
                        types.writeShort(Integer.parseInt(w[i]));
                    }
                    break;
                case "style":
                    styleCount++;
                    styles.writeShort(Integer.parseInt(w[1]));
                    styles.writeShort(Integer.parseInt(w[2]));
                    break;
                case "sheet":
                    sheets.add(w[1]);
                    cells.add(new int[]{Integer.parseInt(w[2]), Integer.parseInt(w[3])});
                    break;
                case "hero":
                    int id = Integer.parseInt(w[1]);
                    for (int i = 2; i < w.length; i++) {
                        for (String anim : repeat(w[i])) {
                            heroAnims.put(id++, anim);
                        }
                    }
                    break;
                case "set":
                    List<String> anims = new ArrayList<>();
                    for (int i = 3; i < w.length; i++) {
                        anims.addAll(repeat(w[i]));
                    }
                    if (w.length == 3) {
                        for (int i = 0; heroAnims.containsKey(i) || i < 112; i++) {
                            anims.add(heroAnims.getOrDefault(i, "0:8"));
                        }
                    }
                    sets.put(Integer.parseInt(w[1]), anims);
                    setSheet.put(Integer.parseInt(w[1]), sheets.indexOf(w[2]));
                    break;
                case "level":
                    endLevel(level, actors, portrait);
                    level = buffer();
                    levels.add(level);
                    actors.clear();
                    break;
                case "sets":
                    int[] ids = new int[w.length - 1];
                    for (int i = 1; i < w.length; i++) {
                        ids[i - 1] = Integer.parseInt(w[i]);
                    }
                    levelSets.add(ids);
                    break;
                case "portrait":
                    portrait = Integer.parseInt(w[1]);
                    break;
                case "map":
                    map = new ArrayList<>();
                    break;
                case "actor":
                    short[] record = new short[16];
                    int x = Integer.parseInt(w[2]) * 16 + 8;
                    int y = Integer.parseInt(w[3]) * 16 + 15;
                    record[0] = (short) (int) typeIds.get(w[1]);
                    record[2] = Short.parseShort(w[4]);
                    record[8] = (short) x;
                    record[9] = (short) y;
                    record[10] = (short) (x - 24);
                    record[11] = (short) (y - 64);
                    record[12] = (short) (x + 24);
                    record[13] = (short) y;
                    for (int i = 5; i < w.length; i++) {
                        String[] field = w[i].split("=");
                        int at = List.of("state", "f5", "anim", "script").indexOf(field[0]);
                        record[new int[]{3, 5, 7, 15}[at]] = Short.parseShort(field[1]);
                    }
                    actors.add(record);
                    break;
                default:
                    break;
            }
        }
        endLevel(level, actors, portrait);

        DataOutputStream out = buffer();
        out.writeShort(typeCount);
        out.write(bytes(types));
        out.writeShort(styleCount);
        out.write(bytes(styles));
        out.writeShort(levels.size());
        for (DataOutputStream block : levels) {
            out.writeInt(block.size());
            out.write(bytes(block));
        }
        write("bin/map.bin", bytes(out));

        out = buffer();
        out.writeShort(levelSets.size());
        for (int[] ids : levelSets) {
            out.writeShort(ids.length);
            for (int id : ids) {
                out.writeShort(id);
            }
        }
        out.writeShort(sheets.size());
        for (String name : sheets) {
            out.writeUTF(name);
        }
        int setCount = 0;
        for (int id : sets.keySet()) {
            setCount = Math.max(setCount, id + 1);
        }
        out.writeShort(setCount);
        for (int id = 0; id < setCount; id++) {
            List<String> anims = sets.getOrDefault(id, List.of());
            int sheet = setSheet.getOrDefault(id, 0);
            int cw = cells.get(sheet)[0];
            int ch = cells.get(sheet)[1];
            out.writeShort(sheet);
            out.writeShort(anims.size());
            for (String anim : anims) {
                String[] frames = anim.split("\\+");
                out.writeShort(frames.length);
                for (String frame : frames) {
                    boolean attack = frame.endsWith("!");
                    String[] f = frame.replace("!", "").split(":");
                    int cell = Integer.parseInt(f[0]);
                    // the origin is the middle of the cell's bottom row
                    short[] fields = {(short) (cell * cw), 0, (short) cw, (short) ch, (short) (-cw / 2), (short) (1 - ch),
                            Short.parseShort(f[1]),
                            (short) (4 - cw / 2), (short) (4 - ch), (short) (cw / 2 - 4), 0,
                            0, 0, 0, 0};
                    if (attack) {
                        // the gun or the fist at chest height in front: {4, -32, 24, -28} for a 48-high cell
                        fields[11] = 4;
                        fields[12] = (short) (-ch * 2 / 3);
                        fields[13] = (short) (cw / 2 + 8);
                        fields[14] = (short) (-ch * 2 / 3 + 4);
                    }
                    for (short v : fields) {
                        out.writeShort(v);
                    }
                }
            }
        }
        write("bin/animation.bin", bytes(out));
    }

    // "cells" or "cellsxN": the animation N times
    static List<String> repeat(String anim) {
        int x = anim.indexOf('x');
        int count = x < 0 ? 1 : Integer.parseInt(anim.substring(x + 1));
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(x < 0 ? anim : anim.substring(0, x));
        }
        return list;
    }

    static void endLevel(DataOutputStream level, List<short[]> actors, int portrait) throws IOException {
        if (level == null) {
            return;
        }
        level.writeShort(actors.size());
        level.writeShort(16);
        for (short[] record : actors) {
            for (short v : record) {
                level.writeShort(v);
            }
        }
        level.writeShort(0);
        level.writeShort(0);
        level.writeShort(portrait);
        level.writeShort(0);
    }

    static DataOutputStream buffer() {
        return new Buffer();
    }

    static byte[] bytes(DataOutputStream out) {
        return ((Buffer) out).bytes();
    }

    static class Buffer extends DataOutputStream {
        Buffer() {
            super(new ByteArrayOutputStream());
        }

        byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }

    /**
     * /bin/s.bin, read by SoundManager.a(String, byte):
     * int count, then for each sound id 0..count-1:
     * UTF content type, int length, length bytes of the sound file.
     * The placeholders are 50 ms of silent WAV.
     */
    static void writeSoundBank() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(SOUND_COUNT);
        for (int id = 0; id < SOUND_COUNT; id++) {
            byte[] wav = silentWav(50);
            out.writeUTF("audio/x-wav");
            out.writeInt(wav.length);
            out.write(wav);
        }
        write("bin/s.bin", bytes.toByteArray());
    }

    /**
     * /snd/m<N>.wav, read by MusicPlayer.a(int): a short silent WAV per track,
     * which the player loops.
     */
    static void writeMusic() throws IOException {
        for (int track : MUSIC_TRACKS) {
            write("snd/m" + track + ".wav", silentWav(250));
        }
    }

    /** RIFF WAVE, PCM 16-bit signed little-endian, mono, 8000 Hz, all samples 0. */
    static byte[] silentWav(int millis) {
        int rate = 8000;
        int dataLength = rate * millis / 1000 * 2;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeLittle(bytes, 36 + dataLength, 4);
        bytes.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeLittle(bytes, 16, 4);          // fmt chunk length
        writeLittle(bytes, 1, 2);           // PCM
        writeLittle(bytes, 1, 2);           // channels
        writeLittle(bytes, rate, 4);        // sample rate
        writeLittle(bytes, rate * 2, 4);    // bytes per second
        writeLittle(bytes, 2, 2);           // bytes per frame
        writeLittle(bytes, 16, 2);          // bits per sample
        bytes.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeLittle(bytes, dataLength, 4);
        bytes.writeBytes(new byte[dataLength]);
        return bytes.toByteArray();
    }

    static void writeLittle(OutputStream out, int value, int count) {
        try {
            for (int i = 0; i < count; i++) {
                out.write(value >> (8 * i));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static void write(String name, byte[] data) throws IOException {
        Path path = RESOURCES.resolve(name);
        Files.createDirectories(path.getParent());
        Files.write(path, data);
        System.out.println(path + " (" + data.length + " bytes)");
    }
}
