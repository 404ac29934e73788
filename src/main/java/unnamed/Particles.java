package unnamed;

// A short-lived effect actor (class 2): a spark flying from a hit, falling, gone after its lifetime.
public class Particles extends Actor {
    // frames a spark lives
    public static final int LIFE = 10;
    // the animation of a spark in its set
    public static final int SPARK = 3;

    public void reset() {
        super.reset();
        lifetime = LIFE;
        onGround = false;
        setAnimFrame(SPARK);
    }

    public boolean update() {
        if (!super.update()) {
            return false;
        }
        posX += velX;
        posY += velY;
        velY += GRAVITY / 2;
        return true;
    }

    // it flies through walls
    public void checkCollisions() {
    }

    // count sparks from x, y (8.8) of the first actor type of class 2
    public static void burst(int x, int y, int count) {
        short type = -1;
        for (short i = 0; i < LevelData.types.length && type < 0; ++i) {
            if (LevelData.types[i] == 2) {
                type = i;
            }
        }
        for (int i = 0; i < count && type >= 0 && MainCanvas.freeActor >= 0; ++i) {
            Actor spark = Actor.spawn(type, x, y, false);
            if (spark != null) {
                spark.velX = Physics.random(-2 * WALK / 3, 2 * WALK / 3);
                spark.velY = Physics.random(-WALK, -WALK / 4);
            }
        }
    }
}
