package unnamed;

import javax.microedition.lcdui.Font;

/** Screen size, fonts, text colours and soft-key labels shared by every screen. */
public final class Display2 {
    public static final Font mainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    // screen centre and view size
    public static final int centerX = 120;
    public static final int centerY = 160;
    public static final int screenWidth = 240;
    public static final int screenHeight = 320;

    // line height and width of one Chinese character in the main font
    public static final int lineHeight = mainFont.getHeight();
    public static final int charWidth = mainFont.charWidth('\u5bbd');

    // text style colours (LevelData.textStyles[style][0]); style 0 is drawn white by the caller
    public static final int[] textColors = {0xFFFFFF, 0xFF0000, 0xFFFF00, 0x00FF00, 0x00C0FF, 0xFF8000, 0xFF66CC, 0xA0A0A0};

    // soft-key labels: OK, back
    public static final String[] softKeyLabels = {"确定", "返回"};
}
