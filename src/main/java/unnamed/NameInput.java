package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Name entry with the direction keys: UP/DOWN pick the last character among A-Z and 0-9,
 * RIGHT adds a character, LEFT deletes one.
 */
public final class NameInput {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int MAX_LENGTH = 8;

    /** the name typed so far */
    public String h = "";
    /** 1 while the last character is being picked, 0 otherwise */
    public int i_2;

    private int fieldX;
    private int fieldY;
    private int fieldW;
    private int fieldH;
    private int frameColor;
    private int backColor;
    private int textColor;
    private int blink;

    /** Sets up an empty field at (x, y, w, h) with its frame, background and text colours. */
    public void a(int x, int y, int w, int hgt, int frame, int back, int text) {
        fieldX = x;
        fieldY = y;
        fieldW = w;
        fieldH = hgt;
        frameColor = frame;
        backColor = back;
        textColor = text;
        h = "";
        i_2 = 0;
    }

    /** Per-frame key handling. */
    public void a() {
        if (h == null) {
            h = "";
        }

        if (Input.isPressed(1) || Input.isPressed(2)) {
            if (h.length() == 0) {
                h = "A";
            } else {
                int index = CHARS.indexOf(h.charAt(h.length() - 1));
                index += Input.isPressed(1) ? -1 : 1;
                index = (index + CHARS.length()) % CHARS.length();
                h = h.substring(0, h.length() - 1) + CHARS.charAt(index);
            }
            i_2 = 1;
        } else if (Input.isPressed(8)) {
            if (h.length() < MAX_LENGTH) {
                h = h + 'A';
            }
            i_2 = 1;
        } else if (Input.isPressed(4)) {
            if (h.length() > 0) {
                h = h.substring(0, h.length() - 1);
            }
            i_2 = 0;
        } else if (Input.isPressed(16384)) {
            i_2 = 0;
        }
    }

    /** Draws the field, the name, a blinking cursor and a key hint below. */
    public void a(Graphics g) {
        g.setColor(backColor);
        g.fillRect(fieldX, fieldY, fieldW, fieldH);
        g.setColor(frameColor);
        g.drawRect(fieldX, fieldY, fieldW - 1, fieldH - 1);

        g.setFont(Display2.a);
        int textX = fieldX + 4;
        int textY = fieldY + (fieldH - Display2.k) / 2;
        String name = h == null ? "" : h;
        g.setColor(textColor);
        g.drawString(name, textX, textY, Graphics.TOP | Graphics.LEFT);
        int cursorX = textX + Display2.a.stringWidth(name);
        if (i_2 == 1 && name.length() > 0) {
            // underline the character being picked
            int charWidth = Display2.a.charWidth(name.charAt(name.length() - 1));
            g.setColor(frameColor);
            g.fillRect(cursorX - charWidth, textY + Display2.k - 2, charWidth, 2);
        } else if (++blink / 5 % 2 == 0) {
            g.setColor(textColor);
            g.drawLine(cursorX + 1, textY, cursorX + 1, textY + Display2.k - 2);
        }

        g.setFont(Display2.b);
        g.setColor(0xA0A0A0);
        g.drawString("上下:选字 右:加字 左:删除", fieldX, fieldY + fieldH + 4, Graphics.TOP | Graphics.LEFT);
        g.setFont(Display2.a);
    }
}
