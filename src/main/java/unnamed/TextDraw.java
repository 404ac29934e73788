package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Image loading, outlined and wrapped text, translucent fills, digit strips and integer angle math. */
public final class TextDraw {
    // atan(i / 32) in 1/256 turns, for i = 0..32 (0..45 degrees)
    private static final byte[] ATAN = {0, 1, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18,
            19, 20, 21, 22, 23, 24, 25, 25, 26, 27, 28, 29, 29, 30, 31, 31, 32};

    // translucent fill tiles by colour
    private static final int TILE = 32;
    private static final Hashtable fillTiles = new Hashtable();

    /** Loads /img/NAME.png; null when it is missing. */
    public static Image loadImage(String name) {
        try {
            return Image.createImage("/img/" + name + ".png");
        } catch (Exception e) {
            System.out.println("image not found: /img/" + name + ".png");
            return null;
        }
    }

    /** Draws text in the current font, outlined in outline unless outline is -1. */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color, int outline) {
        if (text == null) {
            return;
        }

        // drawString does not take VCENTER: centre by hand
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
            y -= g.getFont().getHeight() / 2;
        }

        if (outline != -1) {
            g.setColor(outline);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }

        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /** Message box in the middle of the screen, with optional soft-key labels in the bottom corners. */
    public static void drawMessageBox(Graphics g, String msg, String left, String right, int color, int outline) {
        Font font = g.getFont();
        String[] lines = wrapText(msg, font, 200);
        int width = 0;
        for (int i = 0; i < lines.length; ++i) {
            width = Math.max(width, font.stringWidth(lines[i]));
        }

        int boxW = width + 20;
        int boxH = lines.length * font.getHeight() + 16;
        int boxX = Display2.centerX - boxW / 2;
        int boxY = Display2.centerY - boxH / 2;
        g.setColor(0x232323);
        g.fillRect(boxX, boxY, boxW, boxH);
        g.setColor(color);
        g.drawRect(boxX, boxY, boxW - 1, boxH - 1);
        for (int i = 0; i < lines.length; ++i) {
            drawText(g, lines[i], Display2.centerX, boxY + 8 + i * font.getHeight(), Graphics.TOP | Graphics.HCENTER, color, outline);
        }

        if (left != null) {
            drawText(g, left, 5, 315, Graphics.BOTTOM | Graphics.LEFT, color, outline);
        }

        if (right != null) {
            drawText(g, right, 235, 315, Graphics.BOTTOM | Graphics.RIGHT, color, outline);
        }
    }

    /** Splits text into lines no wider than width: breaks anywhere, and at '\n' or '|'. */
    public static String[] wrapText(String text, Font f, int width) {
        Vector lines = new Vector();
        if (text == null) {
            text = "";
        }

        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            if (ch == '\n' || ch == '|') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                lineWidth = 0;
                continue;
            }

            int charWidth = f.charWidth(ch);
            if (lineWidth + charWidth > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += charWidth;
        }

        if (start < text.length() || lines.size() == 0) {
            lines.addElement(text.substring(start));
        }

        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Draws lines on MainCanvas.graphics, one every Display2.lineHeight + 3 px. */
    public static void drawLines(String[] lines, int x, int y, int color, int outline, int anchor) {
        for (int i = 0; i < lines.length; ++i) {
            drawText(MainCanvas.graphics, lines[i], x, y + (Display2.lineHeight + 3) * i, anchor, color, outline);
        }
    }

    /** Fills a rectangle with an ARGB colour (alpha in the top byte). */
    public static void fillTranslucent(Graphics g, int x, int y, int w, int h, int argb) {
        if (w <= 0 || h <= 0) {
            return;
        }

        // a small ARGB tile per colour, drawn as an image: drawImage blends alpha on every
        // device, clipped and translated, where some hosts' drawRGB only copies the pixels
        Image tile = (Image) fillTiles.get(new Integer(argb));
        if (tile == null) {
            int[] pixels = new int[TILE * TILE];
            for (int i = 0; i < pixels.length; ++i) {
                pixels[i] = argb;
            }
            tile = Image.createRGBImage(pixels, TILE, TILE, true);
            fillTiles.put(new Integer(argb), tile);
        }

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, w, h);
        for (int ty = y; ty < y + h; ty += TILE) {
            for (int tx = x; tx < x + w; tx += TILE) {
                g.drawImage(tile, tx, ty, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** Draws a decimal number from a strip of the digits 0-9; rect = {0, x, y, w, h}. */
    public static void drawDigits(Graphics g, Image digits, String number, int[] rect) {
        if (digits == null || number == null) {
            return;
        }

        int digitWidth = digits.getWidth() / 10;
        int digitHeight = digits.getHeight();
        for (int i = 0; i < number.length(); ++i) {
            int digit = number.charAt(i) - '0';
            if (digit >= 0 && digit <= 9) {
                g.drawRegion(digits, digit * digitWidth, 0, digitWidth, digitHeight, 0,
                        rect[1] + i * digitWidth, rect[2], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /** One option row: the w x h cell filled with back (unless -1), the text centred in color. */
    public static void drawOptionRow(Graphics g, String text, int x, int y, int w, int h, int color, int back) {
        if (back != -1) {
            g.setColor(back);
            g.fillRect(x, y, w, h);
        }

        g.setColor(color);
        g.drawString(text, x + w / 2, y + (h - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
    }

    /** Angle of (dx, dy) in 1/256 turns: 0 right, 64 down, 128 left, 192 up. */
    public static int angleOf(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return 0;
        }

        long ax = Math.abs((long) dx);
        long ay = Math.abs((long) dy);
        int angle;
        if (ax >= ay) {
            angle = ATAN[(int) ((ay * 32 + ax / 2) / ax)];
        } else {
            angle = 64 - ATAN[(int) ((ax * 32 + ay / 2) / ay)];
        }

        if (dx < 0) {
            angle = 128 - angle;
        }

        if (dy < 0) {
            angle = 256 - angle;
        }
        return angle & 255;
    }

    /** Distance sqrt(dx * dx + dy * dy), rounded down. */
    public static int distance(int dx, int dy) {
        long square = (long) dx * dx + (long) dy * dy;
        long root = 0;
        // bit-by-bit integer square root
        long bit = 1L << 62;
        while (bit > square) {
            bit >>= 2;
        }

        while (bit != 0) {
            if (square >= root + bit) {
                square -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
            bit >>= 2;
        }
        return (int) root;
    }
}
