package unnamed;

import javax.microedition.lcdui.Font;

/** Screen size, fonts, text colours and soft-key labels shared by every screen. */
public final class Display2 {
    public static final Font a = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font b = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font c = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    // screen centre and view size
    public static final int d = 120;
    public static final int e = 160;
    public static final int g = 240;
    public static final int h = 320;

    // line height and width of one Chinese character in the main font
    public static final int k = a.getHeight();
    public static final int l = a.charWidth('\u5bbd');

    // text style colours (LevelData.I[style][0]); style 0 is drawn white by the caller
    public static final int[] m = {0xFFFFFF, 0xFF0000, 0xFFFF00, 0x00FF00, 0x00C0FF, 0xFF8000, 0xFF66CC, 0xA0A0A0};

    // soft-key labels: OK, back
    public static final String[] q = {"确定", "返回"};
}
