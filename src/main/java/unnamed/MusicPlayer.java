package unnamed;

import game.CMIDlet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

// Background music: track n is the file /snd/m<n>.wav, played in a loop. The game's
// canvas (MainCanvas, a PlayerListener) hears each track's end, and its playerUpdate
// rewinds it and calls restart.
public final class MusicPlayer {
    // MIDI music would be ".mid" and "audio/midi"
    private static final String FILE_SUFFIX = ".wav";
    private static final String CONTENT_TYPE = "audio/x-wav";

    // current (or last) track id
    public static int currentTrack = -1;

    private static Player player;

    // Plays track n in a loop, stopping the previous one; nothing when sound is off.
    static synchronized void play(int track) {
        if (!SoundManager.enabled || track < 0) {
            return;
        }

        if (player != null && currentTrack == track) {
            return;
        }

        stop();
        currentTrack = track;
        String path = "/snd/m" + track + FILE_SUFFIX;
        InputStream in = MusicPlayer.class.getResourceAsStream(path);
        if (in == null) {
            System.out.println("music not found: " + path);
            return;
        }

        try {
            player = Manager.createPlayer(in, CONTENT_TYPE);
            if (player == null) {
                in.close();
                return;
            }

            Displayable screen = CMIDlet.instance == null ? null : Display.getDisplay(CMIDlet.instance).getCurrent();
            if (screen instanceof PlayerListener) {
                player.addPlayerListener((PlayerListener) screen);
            }

            player.realize();
            player.prefetch();
            player.start();
        } catch (Throwable e) {
            // no audio device (for example under Xvfb): the game goes on silent
            stop();
            try {
                in.close();
            } catch (IOException closed) {
                // already closed
            }
        }
    }

    // Plays the current track again after its end (MainCanvas.playerUpdate, having
    // rewound it). MicroEmulator closes a player at the end of its media and its
    // getState() always answers CLOSED: there the track is opened anew.
    static synchronized void restart(Player ended) {
        if (ended != player) {
            return; // stopped on purpose, or another track is playing
        }

        try {
            if (ended.getState() != Player.CLOSED) {
                ended.start();
                return;
            }
        } catch (Throwable e) {
            // it cannot start again: opened anew below
        }

        player = null;
        play(currentTrack);
    }

    // Stops the music; currentTrack keeps the track so that it can be resumed.
    static synchronized void stop() {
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
