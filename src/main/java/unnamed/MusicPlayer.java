package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Background music: track n is the file /snd/m<n>.wav, played in a loop.
public final class MusicPlayer {
    // MIDI music would be ".mid" and "audio/midi"
    private static final String FILE_SUFFIX = ".wav";
    private static final String CONTENT_TYPE = "audio/x-wav";

    // current (or last) track id
    public static int a = -1;

    private static Player player;

    // Plays track n in a loop, stopping the previous one; nothing when sound is off.
    static synchronized void a(int track) {
        if (!SoundManager.a || track < 0) {
            return;
        }

        if (player != null && a == track) {
            return;
        }

        a();
        a = track;
        String path = "/snd/m" + track + FILE_SUFFIX;
        InputStream in = MusicPlayer.class.getResourceAsStream(path);
        if (in == null) {
            System.out.println("music not found: " + path);
            return;
        }

        try {
            player = Manager.createPlayer(in, CONTENT_TYPE);
            if (player == null) {
                return;
            }

            player.realize();
            player.prefetch();
            // the player loops by itself: MicroEmulator's players close at the end
            // of the media, so MainCanvas.playerUpdate could not restart them
            player.setLoopCount(-1);
            player.start();
        } catch (Throwable e) {
            // no audio device (for example under Xvfb): the game goes on silent
            a();
        }
    }

    // Stops the music; a keeps the track so that it can be resumed.
    static synchronized void a() {
        Player old = player;
        player = null;
        if (old != null) {
            try {
                old.close();
            } catch (Throwable e) {
                // already closed
            }
        }
    }
}
