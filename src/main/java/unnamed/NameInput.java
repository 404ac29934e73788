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
    public String enteredName = "";
    /** 1 while the last character is being picked, 0 otherwise */
    public int pickMode;

    private int fieldX;
    private int fieldY;
    private int fieldW;
    private int fieldH;
    private int frameColor;
    private int backColor;
    private int textColor;
    private int blink;

    /** Sets up an empty field at (x, y, w, h) with its frame, background and text colours. */
    public void setup(int x, int y, int w, int h, int frame, int back, int text) {
        fieldX = x;
        fieldY = y;
        fieldW = w;
        fieldH = h;
        frameColor = frame;
        backColor = back;
        textColor = text;
        enteredName = "";
        pickMode = 0;
    }

    /** Per-frame key handling. */
    public void update() {
        if (enteredName == null) {
            enteredName = "";
        }

        if (Input.isPressed(1) || Input.isPressed(2)) {
            if (enteredName.length() == 0) {
                enteredName = "A";
            } else {
                int index = CHARS.indexOf(enteredName.charAt(enteredName.length() - 1));
                index += Input.isPressed(1) ? -1 : 1;
                index = (index + CHARS.length()) % CHARS.length();
                enteredName = enteredName.substring(0, enteredName.length() - 1) + CHARS.charAt(index);
            }
            pickMode = 1;
        } else if (Input.isPressed(8)) {
            if (enteredName.length() < MAX_LENGTH) {
                enteredName = enteredName + 'A';
            }
            pickMode = 1;
        } else if (Input.isPressed(4)) {
            if (enteredName.length() > 0) {
                enteredName = enteredName.substring(0, enteredName.length() - 1);
            }
            pickMode = 0;
        } else if (Input.isPressed(16384)) {
            pickMode = 0;
        }
    }

    /** Draws the field, the name, a blinking cursor and a key hint below. */
    public void draw(Graphics g) {
        g.setColor(backColor);
        g.fillRect(fieldX, fieldY, fieldW, fieldH);
        g.setColor(frameColor);
        g.drawRect(fieldX, fieldY, fieldW - 1, fieldH - 1);

        g.setFont(Display2.mainFont);
        int textX = fieldX + 4;
        int textY = fieldY + (fieldH - Display2.lineHeight) / 2;
        String name = enteredName == null ? "" : enteredName;
        g.setColor(textColor);
        g.drawString(name, textX, textY, Graphics.TOP | Graphics.LEFT);
        int cursorX = textX + Display2.mainFont.stringWidth(name);
        if (pickMode == 1 && name.length() > 0) {
            // underline the character being picked
            int charWidth = Display2.mainFont.charWidth(name.charAt(name.length() - 1));
            g.setColor(frameColor);
            g.fillRect(cursorX - charWidth, textY + Display2.lineHeight - 2, charWidth, 2);
        } else if (++blink / 5 % 2 == 0) {
            g.setColor(textColor);
            g.drawLine(cursorX + 1, textY, cursorX + 1, textY + Display2.lineHeight - 2);
        }

        g.setFont(Display2.smallFont);
        g.setColor(0xA0A0A0);
        g.drawString("上下:选字 右:加字 左:删除", fieldX, fieldY + fieldH + 4, Graphics.TOP | Graphics.LEFT);
        g.setFont(Display2.mainFont);
    }
}
