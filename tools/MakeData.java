import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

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
