package unnamed;

import javax.microedition.lcdui.Graphics;

/** Wrapped text inside a box, scrolled vertically. */
public final class TextWrap {

    /**
     * Draws text wrapped to w inside the box (x, y, w, h), the first line at y + offset,
     * in the Graphics' current font and colour. Returns the height of the whole text.
     */
    public static int drawWrapped(Graphics g, String text, int offset, int x, int y, int w, int h, int anchor) {
        if (text == null) {
            return 0;
        }

        String[] lines = TextDraw.wrapText(text, g.getFont(), w);
        int pitch = g.getFont().getHeight();
        int align = anchor & (Graphics.HCENTER | Graphics.RIGHT);
        int lineX = align == Graphics.HCENTER ? x + w / 2 : align == Graphics.RIGHT ? x + w : x;
        int lineAnchor = Graphics.TOP | (align == 0 ? Graphics.LEFT : align);

        g.setClip(x, y, w, h);
        for (int i = 0; i < lines.length; ++i) {
            int lineY = y + offset + i * pitch;
            if (lineY + pitch > y && lineY < y + h) {
                g.drawString(lines[i], lineX, lineY, lineAnchor);
            }
        }
        g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
        return lines.length * pitch;
    }
}
