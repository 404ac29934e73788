package unnamed;

import javax.microedition.lcdui.Image;

// An image module that the animations cut their frames from.
public final class SpriteSheet {
    public String name;
    public Image image;

    public SpriteSheet(String name) {
        this.name = name;
    }

    // releases it
    public void release() {
        image = null;
    }
}
