package unnamed;

import java.util.Random;

// Integer math of the game: boxes, angles (256 to a full circle, 64 = down), random numbers.
public final class Physics {
    private static final Random random = new Random();
    // sin of 0..64 in 8.8 fixed point
    private static final short[] SINE = {
            0, 6, 13, 19, 25, 31, 38, 44, 50, 56, 62, 68, 74, 80, 86, 92,
            98, 104, 109, 115, 121, 126, 132, 137, 142, 147, 152, 157, 162, 167, 172, 177,
            181, 185, 190, 194, 198, 202, 206, 209, 213, 216, 220, 223, 226, 229, 231, 234,
            237, 239, 241, 243, 245, 247, 248, 250, 251, 252, 253, 254, 255, 255, 256, 256, 256
    };

    // two boxes {left, top, right, bottom} overlap
    public static boolean intersects(short[] a, short[] b) {
        return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
    }

    public static int sin(int angle) {
        angle &= 255;
        if (angle < 64) {
            return SINE[angle];
        } else if (angle < 128) {
            return SINE[128 - angle];
        } else if (angle < 192) {
            return -SINE[angle - 128];
        }
        return -SINE[256 - angle];
    }

    public static int polarX(int radius, int angle) {
        return radius * sin(angle + 64) >> 8;
    }

    public static int polarY(int radius, int angle) {
        return radius * sin(angle) >> 8;
    }

    // a random number from lo to hi, both included
    public static int random(int lo, int hi) {
        return lo + (random.nextInt() & 0x7fffffff) % (hi - lo + 1);
    }
}
