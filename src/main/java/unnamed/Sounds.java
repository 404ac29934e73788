package unnamed;

// Sound effects as the actors ask for them.
public final class Sounds {
    // time until which each effect id is still sounding
    private static long[] busyUntil = new long[16];

    // Plays effect id when sound is on. length is how long the effect lasts in
    // ms: a new request for the same id within that time is skipped, so that a
    // held key does not restart the sound every frame (0 = always restart).
    static void play(int id, int length) {
        if (!SoundManager.enabled || id < 0) {
            return;
        }

        if (id < busyUntil.length) {
            long now = System.currentTimeMillis();
            if (now < busyUntil[id]) {
                return;
            }

            busyUntil[id] = now + length;
        }

        SoundManager.play(id);
    }
}
