package unnamed;

import javax.microedition.lcdui.Graphics;

// The level's script and boss controller, bound to a class-200 record.
public class Boss extends Actor {
    public int C = -1;
    public short q;

    public void b(int id) {
        // TODO(#6)
    }

    public void d() {
        // TODO(#6)
    }

    public void e() {
        // TODO(#6)
    }

    public void w(int slot) {
        // TODO(#6)
    }

    public void draw(Graphics g) {
        // TODO(#6)
    }
}
