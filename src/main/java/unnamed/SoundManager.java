package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Sound effects from the bank /bin/s.bin, and the player's sound and music switch.
// Bank layout (DataInputStream): int count, then per sound id 0..count-1:
// UTF content type, int length, length bytes of the sound file.
public final class SoundManager {
    // sound and music switched on by the player
    public static boolean enabled;

    private static String[] soundTypes;
    private static byte[][] soundData;
    // the effects that may sound at once, each with the id it plays
    private static Player[] channels = new Player[1];
    private static int[] channelSounds = {-1};
    private static int nextChannel;
    private static int currentSound = -1;

    // Loads the sound bank; channelCount is how many effects may sound at once.
    static void loadBank(String bankPath, byte channelCount) {
        int count = channelCount > 0 ? channelCount : 1;
        channels = new Player[count];
        channelSounds = new int[count];
        for (int i = 0; i < count; ++i) {
            channelSounds[i] = -1;
        }

        InputStream in = SoundManager.class.getResourceAsStream(bankPath);
        if (in == null) {
            System.out.println("sound bank not found: " + bankPath);
            return;
        }

        try {
            DataInputStream stream = new DataInputStream(in);
            int soundCount = stream.readInt();
            soundTypes = new String[soundCount];
            soundData = new byte[soundCount][];
            for (int i = 0; i < soundCount; ++i) {
                soundTypes[i] = stream.readUTF();
                soundData[i] = new byte[stream.readInt()];
                stream.readFully(soundData[i]);
            }

            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // id of the effect started last, or -1
    static int lastSound() {
        return currentSound;
    }

    // stops every channel playing effect id
    static synchronized void stop(int id) {
        for (int i = 0; i < channels.length; ++i) {
            if (channels[i] != null && channelSounds[i] == id) {
                closeChannel(i);
            }
        }

        if (currentSound == id) {
            currentSound = -1;
        }
    }

    // plays effect id once on the next channel, cutting what that channel played
    static synchronized void play(int id) {
        if (!enabled || soundData == null || id < 0 || id >= soundData.length) {
            return;
        }

        int channel = nextChannel;
        nextChannel = (nextChannel + 1) % channels.length;
        closeChannel(channel);
        currentSound = id;
        try {
            Player player = Manager.createPlayer(new ByteArrayInputStream(soundData[id]), soundTypes[id]);
            if (player == null) {
                return;
            }

            channels[channel] = player;
            channelSounds[channel] = id;
            player.realize();
            player.prefetch();
            player.start();
        } catch (Throwable e) {
            // no audio device (for example under Xvfb): the game goes on silent
            closeChannel(channel);
        }
    }

    private static void closeChannel(int channel) {
        Player player = channels[channel];
        channels[channel] = null;
        channelSounds[channel] = -1;
        if (player != null) {
            try {
                player.close();
            } catch (Throwable e) {
                // already closed
            }
        }
    }
}
