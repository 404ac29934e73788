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

    // sound effect ids 0..5 (Hero plays 2 when firing, 5 and 0 in a strike)
    static final int SOUND_COUNT = 6;
    // music tracks: 0 main menu, 3/4/5 levels (5 also the ending credits)
    static final int[] MUSIC_TRACKS = {0, 3, 4, 5};

    public static void main(String[] args) throws IOException {
        writeHelpAbout();
        writeSoundBank();
        writeMusic();
        writeLevels();
        writeScripts();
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
     * short actors, short 16, actors x 16 shorts record; stages and choices (writeStagesAndChoices);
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
                    record[6] = -1;
                    for (int i = 5; i < w.length; i++) {
                        String[] field = w[i].split("=");
                        short value = Short.parseShort(field[1]);
                        if (field[0].equals("range")) {
                            record[10] -= value * 16;
                            record[12] += value * 16;
                            continue;
                        }
                        int at = List.of("state", "f5", "form", "anim", "script").indexOf(field[0]);
                        record[new int[]{3, 5, 6, 7, 15}[at]] = value;
                    }
                    actors.add(record);
                    break;
                case "stage":
                case "cue":
                case "choice":
                    stageOrChoice(w, line);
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
        writeStagesAndChoices(level);
        level.writeShort(portrait);
        level.writeShort(0);
    }

    // the stages and the choice dialogues of the level being read
    static List<Stage> stages = new ArrayList<>();
    static List<String[]> choices = new ArrayList<>();
    // what a stage's cue makes its actor do (Actor.stepStage)
    static final List<String> CUES = List.of("face", "walk", "run", "stand", "anim");

    static class Stage {
        int length;
        String[] actors;
        List<List<Short>> cues = new ArrayList<>();
    }

    // 'stage LENGTH RECORD...', 'cue ACTOR STEP WHAT [ARG]', 'choice QUESTION | OPTION...'
    static void stageOrChoice(String[] w, String line) {
        if (w[0].equals("stage")) {
            Stage stage = new Stage();
            stage.length = Integer.parseInt(w[1]);
            stage.actors = java.util.Arrays.copyOfRange(w, 2, w.length);
            for (String actor : stage.actors) {
                stage.cues.add(new ArrayList<>());
            }
            stages.add(stage);
        } else if (w[0].equals("cue")) {
            List<Short> cues = stages.get(stages.size() - 1).cues.get(Integer.parseInt(w[1]));
            cues.add(Short.parseShort(w[2]));
            cues.add((short) CUES.indexOf(w[3]));
            cues.add(w.length > 4 ? Short.parseShort(w[4]) : 0);
        } else {
            String[] parts = line.trim().substring(6).split("\\|");
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i].trim();
            }
            choices.add(parts);
        }
    }

    /**
     * The level's stages, read by LevelData.loadLevel(int): short count, per stage {short length in steps,
     * short n, n x short actor record (the first leads), short n, per actor {short bytes, its cues as
     * shorts step, what, arg}}; then its choices: short count, per choice {UTF question, short n,
     * n x short sign triples, short options, options x UTF}.
     */
    static void writeStagesAndChoices(DataOutputStream level) throws IOException {
        level.writeShort(stages.size());
        for (Stage stage : stages) {
            level.writeShort(stage.length);
            level.writeShort(stage.actors.length);
            for (String actor : stage.actors) {
                level.writeShort(Integer.parseInt(actor));
            }
            level.writeShort(stage.actors.length);
            for (List<Short> cues : stage.cues) {
                level.writeShort(cues.size() * 2);
                for (short v : cues) {
                    level.writeShort(v);
                }
            }
        }
        level.writeShort(choices.size());
        for (String[] choice : choices) {
            List<Short> signs = new ArrayList<>();
            level.writeUTF(markup(choice[0], signs));
            writeShorts(level, signs);
            level.writeShort(choice.length - 1);
            for (int i = 1; i < choice.length; i++) {
                level.writeUTF(choice[i]);
            }
        }
        stages.clear();
        choices.clear();
    }

    static void writeShorts(DataOutputStream out, List<Short> values) throws IOException {
        out.writeShort(values.size());
        for (short v : values) {
            out.writeShort(v);
        }
    }

    // a text without its markup; its signs {char index, kind, arg} go to signs:
    // {n} new line (0), {aN} the speaker's animation N (1, arg N + 1), {sN} style N (2), {/} style 0 (3)
    static String markup(String text, List<Short> signs) {
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != '{') {
                plain.append(text.charAt(i));
                continue;
            }
            int end = text.indexOf('}', i);
            String tag = text.substring(i + 1, end);
            i = end;
            int kind = tag.equals("n") ? 0 : tag.startsWith("a") ? 1 : tag.startsWith("s") ? 2 : 3;
            int arg = kind == 1 || kind == 2 ? Integer.parseInt(tag.substring(1)) + (kind == 1 ? 1 : 0) : 0;
            if (!signs.isEmpty() && signs.get(signs.size() - 3) == plain.length()) {
                throw new IllegalArgumentException("two marks on one character: " + text);
            }
            signs.add((short) plain.length());
            signs.add((short) kind);
            signs.add((short) arg);
        }
        return plain.toString();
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
     * /bin/script.bin from tools/script.txt (its comments describe it), read by WorldData:
     * short vars, vars x byte scope; short tasks, tasks x (UTF title, UTF text); short levels,
     * per level {int length, then: short texts, per text {UTF text, short n, n x short sign triples};
     * short scripts, per script {short commands, per command {byte n, n bytes: the op, then its
     * arguments as shorts}}; short triggers, per trigger {short parts, per part {byte n, n bytes}}:
     * part 0 the script as a short, then the conditions (a kind, then shorts)}.
     * Ops: 0 end, 1 talk, 2 choice, 3 if choice, 4 if var, 5 set, 6 goto, 7 pan, 8 stage, 9 timer,
     * 10 door, 11 tally, 12 show, 13 walk, 14 anim, 15 stats, 16 ending.
     */
    static void writeScripts() throws IOException {
        // the actor records of each level as TYPE@COLUMN, from levels.txt
        List<List<String>> records = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("tools/levels.txt"), StandardCharsets.UTF_8)) {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("level")) {
                records.add(new ArrayList<>());
            } else if (w[0].equals("actor")) {
                records.get(records.size() - 1).add(w[1] + "@" + w[2]);
            }
        }
        List<String> vars = new ArrayList<>();
        List<String> tasks = new ArrayList<>();
        DataOutputStream scopes = buffer();
        DataOutputStream taskTexts = buffer();
        List<Map<String, Integer>> scriptIds = new ArrayList<>();
        List<Map<String, List<String[]>>> scripts = new ArrayList<>();
        List<List<String[]>> triggers = new ArrayList<>();
        List<Map<String, Integer>> textIds = new ArrayList<>();
        List<DataOutputStream> texts = new ArrayList<>();
        List<String[]> script = null;
        for (String line : Files.readAllLines(Paths.get("tools/script.txt"), StandardCharsets.UTF_8)) {
            String[] w = line.trim().split("\\s+");
            int level = scripts.size() - 1;
            switch (w[0]) {
                case "var":
                    vars.add(w[1]);
                    scopes.writeByte(Integer.parseInt(w[2]));
                    break;
                case "task":
                    if (script == null) {
                        tasks.add(w[1]);
                        String[] parts = line.trim().split("\\s+", 3)[2].split("\\|");
                        taskTexts.writeUTF(parts[0].trim());
                        taskTexts.writeUTF(parts[1].trim());
                    } else {
                        script.add(w);
                    }
                    break;
                case "level":
                    scriptIds.add(new LinkedHashMap<>());
                    scripts.add(new LinkedHashMap<>());
                    triggers.add(new ArrayList<>());
                    textIds.add(new LinkedHashMap<>());
                    texts.add(buffer());
                    script = null;
                    break;
                case "text":
                    List<Short> signs = new ArrayList<>();
                    textIds.get(level).put(w[1], textIds.get(level).size());
                    texts.get(level).writeUTF(markup(line.trim().split("\\s+", 3)[2], signs));
                    writeShorts(texts.get(level), signs);
                    break;
                case "script":
                    scriptIds.get(level).put(w[1], scriptIds.get(level).size());
                    script = new ArrayList<>();
                    scripts.get(level).put(w[1], script);
                    break;
                case "trigger":
                    triggers.get(level).add(w);
                    break;
                default:
                    if (script != null && !w[0].isEmpty() && !w[0].startsWith("#")) {
                        script.add(w);
                    }
                    break;
            }
        }

        DataOutputStream out = buffer();
        out.writeShort(vars.size());
        out.write(bytes(scopes));
        out.writeShort(tasks.size());
        out.write(bytes(taskTexts));
        out.writeShort(scripts.size());
        for (int level = 0; level < scripts.size(); level++) {
            DataOutputStream block = buffer();
            block.writeShort(textIds.get(level).size());
            block.write(bytes(texts.get(level)));
            block.writeShort(scripts.get(level).size());
            for (List<String[]> commands : scripts.get(level).values()) {
                Map<String, Integer> labels = new LinkedHashMap<>();
                List<String[]> lines = new ArrayList<>();
                for (String[] w : commands) {
                    if (w[0].equals("label")) {
                        labels.put(w[1], lines.size());
                    } else {
                        lines.add(w);
                    }
                }
                block.writeShort(lines.size());
                for (String[] w : lines) {
                    List<Integer> c = new ArrayList<>();
                    Map<String, Integer> ids = textIds.get(level);
                    List<String> recs = records.get(level);
                    switch (w[0]) {
                        case "talk":
                            c.addAll(List.of(1, record(recs, w[1]), w[2].equals("right") ? 1 : 0,
                                    w[3].equals("-") ? -1 : Integer.parseInt(w[3]), ids.get(w[4]),
                                    w.length > 5 ? Integer.parseInt(w[5]) : 0));
                            break;
                        case "choice":
                            c.addAll(List.of(2, Integer.parseInt(w[1])));
                            break;
                        case "if":
                            if (w[1].equals("choice")) {
                                c.addAll(List.of(3, Integer.parseInt(w[2]), Integer.parseInt(w[3]), labels.get(w[4])));
                            } else {
                                c.addAll(List.of(4, vars.indexOf(w[1]), Integer.parseInt(w[2]), labels.get(w[3])));
                            }
                            break;
                        case "set":
                            c.addAll(List.of(5, vars.indexOf(w[1]), Integer.parseInt(w[2])));
                            break;
                        case "task":
                            c.addAll(List.of(5, vars.indexOf("task"), tasks.indexOf(w[1]) + 1));
                            break;
                        case "goto":
                            c.addAll(List.of(6, labels.get(w[1])));
                            break;
                        case "pan":
                            c.addAll(List.of(7, Integer.parseInt(w[1]) * 16 + 8, Integer.parseInt(w[2]) * 16 + 8));
                            break;
                        case "stage":
                            c.addAll(List.of(8, Integer.parseInt(w[1]), record(recs, w[2])));
                            break;
                        case "timer":
                            c.addAll(List.of(9, Integer.parseInt(w[1])));
                            break;
                        case "door":
                            int to = Integer.parseInt(w[1]);
                            c.addAll(List.of(10, to, Integer.parseInt(w[2]) * 16 + 8, Integer.parseInt(w[3]) * 16 + 15,
                                    w[4].equals("left") ? -1 : 1, w.length > 5 ? scriptIds.get(to).get(w[5]) : -1));
                            break;
                        case "tally":
                            c.addAll(List.of(11, vars.indexOf(w[1])));
                            break;
                        case "show":
                        case "hide":
                            c.addAll(List.of(12, record(recs, w[1]), w[0].equals("show") ? 1 : 0));
                            break;
                        case "walk":
                            c.addAll(List.of(13, record(recs, w[1]), Integer.parseInt(w[2]) * 16 + 8));
                            break;
                        case "anim":
                            c.addAll(List.of(14, record(recs, w[1]), Integer.parseInt(w[2])));
                            break;
                        case "stats":
                            c.add(15);
                            break;
                        case "ending":
                            c.add(16);
                            break;
                        case "end":
                            c.add(0);
                            break;
                        default:
                            throw new IllegalArgumentException("unknown command: " + String.join(" ", w));
                    }
                    writePart(block, c);
                }
            }
            block.writeShort(triggers.get(level).size());
            for (String[] w : triggers.get(level)) {
                List<List<Integer>> parts = new ArrayList<>();
                parts.add(List.of(scriptIds.get(level).get(w[1])));
                List<String> recs = records.get(level);
                for (int i = 2; i < w.length; ) {
                    switch (w[i]) {
                        case "gone":
                            parts.add(List.of(0, record(recs, w[i + 1])));
                            i += 2;
                            break;
                        case "group":
                            parts.add(List.of(1, record(recs, w[i + 1]), record(recs, w[i + 2])));
                            i += 3;
                            break;
                        case "var":
                            parts.add(List.of(2, vars.indexOf(w[i + 1]), Integer.parseInt(w[i + 2])));
                            i += 3;
                            break;
                        default:
                            parts.add(List.of(3, Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2])));
                            i += 3;
                            break;
                    }
                }
                block.writeShort(parts.size());
                for (int p = 0; p < parts.size(); p++) {
                    List<Integer> part = parts.get(p);
                    if (p == 0) {
                        block.writeByte(2);
                        block.writeShort(part.get(0));
                    } else {
                        writePart(block, part);
                    }
                }
            }
            out.writeInt(block.size());
            out.write(bytes(block));
        }
        write("bin/script.bin", bytes(out));
    }

    // a command or a condition: its length, its kind as a byte, its arguments as shorts
    static void writePart(DataOutputStream out, List<Integer> part) throws IOException {
        out.writeByte(1 + (part.size() - 1) * 2);
        out.writeByte(part.get(0));
        for (int i = 1; i < part.size(); i++) {
            out.writeShort(part.get(i));
        }
    }

    // a record of a level: its number, 'hero' (record 0), or TYPE@COLUMN
    static int record(List<String> records, String name) {
        if (name.equals("hero")) {
            return 0;
        }
        if (name.indexOf('@') < 0) {
            return Integer.parseInt(name);
        }
        int id = records.indexOf(name);
        if (id < 0) {
            throw new IllegalArgumentException("no actor " + name);
        }
        return id;
    }

    /**
     * /bin/s.bin, read by SoundManager.loadBank(String, byte):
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
     * /snd/m<N>.wav, read by MusicPlayer.play(int): a short silent WAV per track,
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
