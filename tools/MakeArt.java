import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/**
 * Writes the placeholder images src/main/resources/img/NAME.png that the game
 * loads with TextDraw.loadImage("NAME"). Each is a plain picture of the size its
 * screen layout needs. Run from the project root: java tools/MakeArt.java
 * Chinese labels need the font "WenQuanYi Zen Hei" (Debian: fonts-wqy-zenhei);
 * without it those labels are left out.
 */
public class MakeArt {
    static final Path DIR = Paths.get("src/main/resources/img");
    static final String CJK_FONT = "WenQuanYi Zen Hei";

    // digits 0-9 as 3x5 pixel glyphs, one string of 15 cells per digit
    static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"
    };

    static boolean hasCjkFont;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            hasCjkFont |= family.equals(CJK_FONT);
        }
        if (!hasCjkFont) {
            System.out.println("font " + CJK_FONT + " not found: Chinese labels are left out");
        }
        Files.createDirectories(DIR);

        logos();
        mainMenu();
        loadingBar();
        musicPrompt();
        bottomBar();
        topStatus();
        windowPieces();
        statsScreen();
        story();
        tiles();
        figures();
    }

    /** tiles: the map's 16-pixel tiles in the order of tools/levels.txt (# = H | _ I o D w). */
    static void tiles() throws IOException {
        BufferedImage image = image(16 * 9, 16, true);
        Graphics2D g = graphics(image);
        fill(g, 0, 0, 16, 16, new Color(0x707070));
        fill(g, 1, 1, 14, 14, new Color(0x8A8A8A));
        fill(g, 16, 0, 16, 5, new Color(0xA06A30));
        fill(g, 34, 0, 2, 16, new Color(0xC0A040));
        fill(g, 44, 0, 2, 16, new Color(0xC0A040));
        for (int y = 2; y < 16; y += 5) {
            fill(g, 34, y, 12, 2, new Color(0xC0A040));
        }
        fill(g, 48, 0, 16, 16, new Color(0x3C6E46));
        for (int y = 2; y < 16; y += 6) {
            fill(g, 52, y, 8, 2, new Color(0x90D090));
        }
        fill(g, 64, 0, 16, 16, new Color(0x8A8A8A));
        fill(g, 64, 0, 16, 3, new Color(0xE0C020));
        fill(g, 86, 0, 4, 16, new Color(0xB0B0C0));
        g.setColor(new Color(0xD0D0D0));
        g.drawOval(98, 4, 8, 8);
        fill(g, 112, 0, 16, 16, new Color(0x7A4A20));
        fill(g, 124, 7, 2, 2, new Color(0xF0D040));
        fill(g, 130, 2, 12, 12, new Color(0x304870));
        save("tiles", image);
    }

    /** The actors' image modules: a row of cells, one pose a cell, each with its number. */
    static void figures() throws IOException {
        String[] heroPoses = {"stand", "walk", "walk", "run", "hit", "jump", "duck", "climb", "climb", "hurt", "dead",
                "fire", "hang", "throw"};
        Color[] heroColors = {new Color(0x3070E0), new Color(0x30A0C0), new Color(0x7060D0), new Color(0xE0A030)};
        String[] heroSheets = {"hero", "hero_smg", "hero_shotgun", "hero_form"};
        for (int i = 0; i < 4; i++) {
            save(heroSheets[i], people(heroPoses, 32, 48, heroColors[i]));
        }
        save("enemy", people(new String[]{"stand", "walk", "walk", "hit", "hurt", "dead"}, 32, 48, new Color(0xD03030)));
        save("people", people(new String[]{"stand", "wave"}, 32, 48, new Color(0x30B050)));
        save("boss", people(new String[]{"stand", "hit", "hurt", "dead"}, 48, 64, new Color(0x9030B0)));
        Color[] things = {new Color(0xA06A30), new Color(0x606060), new Color(0x404040), new Color(0x505050),
                new Color(0xE04040), new Color(0xE0A030), new Color(0x40A040)};
        save("props", cells(things, 32, 32));
        save("effects", cells(new Color[]{new Color(0xFFE040), new Color(0xC0A040), new Color(0x405030),
                new Color(0xFF8020), new Color(0xFFC040), new Color(0xFFFFFF)}, 16, 16));
        save("faces", cells(new Color[]{new Color(0x3070E0), new Color(0x30B050), new Color(0x9030B0)}, 64, 64));
    }

    // a figure a cell: a head and a body, lower when ducking, lying when dead
    static BufferedImage people(String[] poses, int w, int h, Color color) {
        BufferedImage image = image(w * poses.length, h, true);
        Graphics2D g = graphics(image);
        for (int i = 0; i < poses.length; i++) {
            int x = i * w;
            if (poses[i].equals("dead")) {
                fill(g, x + 2, h - 10, w - 4, 10, color);
            } else {
                int top = poses[i].equals("duck") ? h / 3 : 0;
                g.setColor(color.brighter());
                g.fillOval(x + w / 2 - 6, top + 2, 12, 12);
                fill(g, x + w / 2 - 8, top + 14, 16, h - top - 14, color);
                if (poses[i].equals("hit") || poses[i].equals("fire")) {
                    fill(g, x + w / 2 + 8, top + 18, w / 2 - 8, 4, color.darker());
                }
            }
            textLeft(g, String.valueOf(i), x + 1, h - 6, 9, Color.WHITE);
        }
        return image;
    }

    // a framed square of colour a cell
    static BufferedImage cells(Color[] colors, int w, int h) {
        BufferedImage image = image(w * colors.length, h, true);
        Graphics2D g = graphics(image);
        for (int i = 0; i < colors.length; i++) {
            fill(g, i * w + 2, 2, w - 4, h - 4, colors[i]);
            g.setColor(Color.WHITE);
            g.drawRect(i * w + 2, 2, w - 5, h - 5);
        }
        return image;
    }

    /** logo_1..3: three plain logos shown one after another, centred on white. */
    static void logos() throws IOException {
        Color[] colors = {new Color(0x2850A0), new Color(0x308040), new Color(0xC06020)};
        for (int i = 0; i < 3; i++) {
            BufferedImage image = image(160, 60, false);
            Graphics2D g = graphics(image);
            fill(g, 0, 0, 160, 60, colors[i]);
            g.setColor(Color.WHITE);
            g.drawRect(3, 3, 153, 53);
            text(g, "LOGO " + (i + 1), 80, 30, 22, Color.WHITE);
            save("logo_" + (i + 1), image);
        }
    }

    /** fengmian: main-menu background, full screen; the menu window is drawn over y 160-281. */
    static void mainMenu() throws IOException {
        BufferedImage image = image(240, 320, false);
        Graphics2D g = graphics(image);
        fill(g, 0, 0, 240, 320, new Color(0x1C2838));
        g.setColor(new Color(0x506080));
        g.drawRect(0, 0, 239, 319);
        text(g, "都市特警", 120, 80, 36, Color.WHITE);
        save("fengmian", image);
    }

    /**
     * PB1: loading bar fill, two copies side by side centred at x 120, top at y 284.
     * PB2: the left half of its frame, bottom-left at (8, 305); mirrored for the right half.
     */
    static void loadingBar() throws IOException {
        BufferedImage bar = image(104, 18, false);
        Graphics2D g = graphics(bar);
        fill(g, 0, 0, 104, 18, new Color(0xFFD800));
        fill(g, 0, 14, 104, 4, new Color(0xC09000));
        save("PB1", bar);

        // one pixel wider than half, so that the two halves overlap in the middle
        BufferedImage frame = image(113, 24, false);
        g = graphics(frame);
        fill(g, 0, 0, 113, 24, new Color(0x303030));
        fill(g, 0, 0, 113, 2, new Color(0xC0C0C0));
        fill(g, 0, 22, 113, 2, new Color(0xC0C0C0));
        fill(g, 0, 0, 2, 24, new Color(0xC0C0C0));
        save("PB2", frame);
    }

    /**
     * ifMusic: soft-key bar at the bottom right of the sound prompt (left soft key yes, right no).
     * MusicImg: the question, centred at (120, 100).
     */
    static void musicPrompt() throws IOException {
        BufferedImage keys = image(240, 24, false);
        Graphics2D g = graphics(keys);
        fill(g, 0, 0, 240, 24, Color.BLACK);
        fill(g, 0, 0, 240, 1, new Color(0x606060));
        textLeft(g, "是", 6, 12, 18, Color.WHITE);
        textRight(g, "否", 234, 12, 18, Color.WHITE);
        save("ifMusic", keys);

        BufferedImage question = image(200, 80, false);
        g = graphics(question);
        fill(g, 0, 0, 200, 80, new Color(0x283040));
        g.setColor(new Color(0xA0B0C0));
        g.drawRect(0, 0, 199, 79);
        text(g, "开启音乐?", 100, 40, 22, Color.WHITE);
        save("MusicImg", question);
    }

    /**
     * UI1: bottom bar, bottom-left at (0, 320). Weapons1/Weapons2: 4 icons of 23x21 at a
     * 25-px pitch (fist, pistol, rifle, first-aid kit), normal and selected, drawn at y 294.
     * SelectBox, BulletCount, LNumbers are loaded but not drawn by the game.
     */
    static void bottomBar() throws IOException {
        BufferedImage bar = image(240, 32, false);
        Graphics2D g = graphics(bar);
        fill(g, 0, 0, 240, 32, new Color(0x202830));
        fill(g, 0, 0, 240, 2, new Color(0x8090A0));
        save("UI1", bar);

        save("Weapons1", weapons(new Color(0x404850), new Color(0x707880), new Color(0xA0A0A0)));
        save("Weapons2", weapons(new Color(0x605020), new Color(0xFFD040), new Color(0xFFF0B0)));

        BufferedImage box = image(25, 21, true);
        g = graphics(box);
        g.setColor(new Color(0xFFD040));
        g.setStroke(new BasicStroke(2));
        g.drawRect(1, 1, 23, 19);
        save("SelectBox", box);

        BufferedImage count = image(40, 12, false);
        g = graphics(count);
        fill(g, 0, 0, 40, 12, new Color(0x404040));
        g.setColor(new Color(0xA0A0A0));
        g.drawRect(0, 0, 39, 11);
        save("BulletCount", count);

        save("LNumbers", digitStrip(10, 14, new Color(0xFFD040)));
    }

    static BufferedImage weapons(Color back, Color edge, Color icon) {
        BufferedImage image = image(100, 21, true);
        Graphics2D g = graphics(image);
        for (int i = 0; i < 4; i++) {
            int x = i * 25 + 1;
            fill(g, x, 0, 23, 21, back);
            g.setColor(edge);
            g.drawRect(x, 0, 22, 20);
        }
        // fist
        fill(g, 8, 7, 9, 7, icon);
        fill(g, 6, 9, 2, 4, icon);
        // pistol
        fill(g, 29, 6, 15, 4, icon);
        fill(g, 31, 10, 4, 6, icon);
        // rifle
        fill(g, 53, 8, 19, 3, icon);
        fill(g, 53, 8, 4, 6, icon);
        fill(g, 62, 11, 3, 5, icon);
        // first-aid kit: white box, red cross
        fill(g, 81, 5, 13, 11, Color.WHITE);
        fill(g, 86, 6, 3, 9, new Color(0xE02020));
        fill(g, 82, 9, 11, 3, new Color(0xE02020));
        return image;
    }

    /**
     * Top status: face at (0, 0), hp bar at (55, 16), r_hp bar at (54, 31), shoulei
     * (grenade) icon at (150, 8), suzi digits beside it. danger: two 84x30 frames
     * one above the other, blinking at (0, 46). fengshu, num1, num2: loaded, not drawn.
     */
    static void topStatus() throws IOException {
        BufferedImage face = image(50, 44, false);
        Graphics2D g = graphics(face);
        fill(g, 0, 0, 50, 44, new Color(0x304050));
        g.setColor(new Color(0xE0B080));
        g.fillOval(13, 6, 24, 30);
        g.setColor(new Color(0x202020));
        g.fillRect(13, 4, 24, 8);
        g.fillRect(19, 18, 3, 3);
        g.fillRect(28, 18, 3, 3);
        g.setColor(new Color(0xA0B0C0));
        g.drawRect(0, 0, 49, 43);
        save("face", face);

        BufferedImage hp = image(80, 10, false);
        g = graphics(hp);
        fill(g, 0, 0, 80, 10, new Color(0xE02828));
        fill(g, 0, 0, 80, 2, new Color(0xFF8080));
        save("hp", hp);

        BufferedImage reserve = image(80, 8, false);
        g = graphics(reserve);
        fill(g, 0, 0, 80, 8, new Color(0xF0A020));
        fill(g, 0, 0, 80, 2, new Color(0xFFD080));
        save("r_hp", reserve);

        save("suzi", digitStrip(8, 12, Color.WHITE));
        save("num1", digitStrip(8, 12, new Color(0x60FF60)));
        save("num2", digitStrip(8, 12, new Color(0xFFD040)));

        BufferedImage grenade = image(16, 16, true);
        g = graphics(grenade);
        g.setColor(new Color(0x506030));
        g.fillOval(3, 4, 10, 11);
        fill(g, 6, 1, 5, 3, new Color(0xA0A0A0));
        save("shoulei", grenade);

        BufferedImage other = image(16, 16, false);
        g = graphics(other);
        fill(g, 0, 0, 16, 16, new Color(0x3060C0));
        g.setColor(Color.WHITE);
        g.drawRect(0, 0, 15, 15);
        save("fengshu", other);

        BufferedImage danger = image(84, 60, false);
        g = graphics(danger);
        fill(g, 0, 0, 84, 30, new Color(0xC00000));
        fill(g, 0, 30, 84, 30, new Color(0x600000));
        g.setColor(Color.WHITE);
        g.drawRect(0, 0, 83, 29);
        text(g, "危险!", 42, 15, 18, Color.WHITE);
        text(g, "危险!", 42, 45, 18, new Color(0xC08080));
        save("danger", danger);
    }

    /**
     * Window frame pieces, 8x8: border is the top-left corner (the game makes the other
     * corners by turning it), L_edge the left edge, T_edge the top edge (turned for the
     * right and bottom edges). arrow (8x10, pointing right) marks the selected option
     * and is mirrored for the other side.
     */
    static void windowPieces() throws IOException {
        Color light = new Color(0xC8D0E0);
        Color dark = new Color(0x506080);
        Color inside = new Color(0x202838);

        BufferedImage corner = image(8, 8, true);
        Graphics2D g = graphics(corner);
        fill(g, 1, 1, 7, 7, inside);
        fill(g, 1, 0, 7, 1, light);
        fill(g, 0, 1, 1, 7, light);
        fill(g, 2, 1, 6, 1, dark);
        fill(g, 1, 1, 1, 7, dark);
        save("border", corner);

        BufferedImage left = image(8, 8, false);
        g = graphics(left);
        fill(g, 0, 0, 8, 8, inside);
        fill(g, 0, 0, 1, 8, light);
        fill(g, 1, 0, 1, 8, dark);
        save("L_edge", left);

        BufferedImage top = image(8, 8, false);
        g = graphics(top);
        fill(g, 0, 0, 8, 8, inside);
        fill(g, 0, 0, 8, 1, light);
        fill(g, 0, 1, 8, 1, dark);
        save("T_edge", top);

        BufferedImage arrow = image(8, 10, true);
        g = graphics(arrow);
        g.setColor(new Color(0xFFD040));
        g.fillPolygon(new int[]{1, 8, 1}, new int[]{0, 5, 10}, 3);
        save("arrow", arrow);
    }

    /**
     * UIshuxing: stats screen background, full screen. The game writes the values in
     * black at (141, 36), (141, 59) and (76, 92) to (76, 155), and scrolls the task
     * text in the box (29, 213, 176, 76).
     */
    static void statsScreen() throws IOException {
        BufferedImage image = image(240, 320, false);
        Graphics2D g = graphics(image);
        fill(g, 0, 0, 240, 320, new Color(0xC8D0D8));
        g.setColor(new Color(0x506080));
        g.drawRect(0, 0, 239, 319);
        text(g, "属性", 120, 16, 18, new Color(0x202838));
        int[][] fields = {{136, 32}, {136, 55}, {71, 88}, {71, 108}, {71, 130}, {71, 151}};
        for (int[] field : fields) {
            fill(g, field[0], field[1], 230 - field[0], 20, new Color(0xF0F4F8));
        }
        textLeft(g, "生命", 20, 98, 14, new Color(0x202838));
        textLeft(g, "任务", 29, 200, 14, new Color(0x202838));
        fill(g, 27, 211, 180, 80, new Color(0xF0F4F8));
        g.setColor(new Color(0x506080));
        g.drawRect(27, 211, 179, 79);
        save("UIshuxing", image);
    }

    /** story, story2: pictures of the two story pages; the text is written below them. */
    static void story() throws IOException {
        save("story", skyline(new Color(0x182030), new Color(0x304060)));
        save("story2", skyline(new Color(0x301818), new Color(0x603030)));
    }

    static BufferedImage skyline(Color sky, Color buildings) {
        BufferedImage image = image(240, 140, false);
        Graphics2D g = graphics(image);
        fill(g, 0, 0, 240, 140, sky);
        int[][] blocks = {{10, 70}, {45, 40}, {80, 85}, {120, 20}, {160, 60}, {200, 50}};
        for (int[] block : blocks) {
            fill(g, block[0], block[1], 32, 140 - block[1], buildings);
        }
        g.setColor(new Color(0x8090A0));
        g.drawRect(0, 0, 239, 139);
        return image;
    }

    /** Ten digit cells of w x h, the 3x5 glyphs doubled, with a dark shadow. */
    static BufferedImage digitStrip(int w, int h, Color color) {
        BufferedImage image = image(w * 10, h, true);
        Graphics2D g = graphics(image);
        int scaleX = (w - 2) / 3;
        int scaleY = (h - 2) / 5;
        for (int d = 0; d < 10; d++) {
            for (int pass = 0; pass < 2; pass++) {
                int shift = pass == 0 ? 1 : 0;
                for (int cell = 0; cell < 15; cell++) {
                    if (DIGITS[d].charAt(cell) == '1') {
                        int x = d * w + (w - 3 * scaleX) / 2 + cell % 3 * scaleX + shift;
                        int y = (h - 5 * scaleY) / 2 + cell / 3 * scaleY + shift;
                        fill(g, x, y, scaleX, scaleY, pass == 0 ? Color.BLACK : color);
                    }
                }
            }
        }
        return image;
    }

    static BufferedImage image(int w, int h, boolean transparent) {
        return new BufferedImage(w, h, transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    }

    static Graphics2D graphics(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    static void fill(Graphics2D g, int x, int y, int w, int h, Color color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /** Writes text centred on (cx, cy); Chinese text only when the font is there. */
    static void text(Graphics2D g, String s, int cx, int cy, int size, Color color) {
        if (setFont(g, s, size)) {
            FontMetrics metrics = g.getFontMetrics();
            draw(g, s, cx - metrics.stringWidth(s) / 2, cy, color);
        }
    }

    static void textLeft(Graphics2D g, String s, int x, int cy, int size, Color color) {
        if (setFont(g, s, size)) {
            draw(g, s, x, cy, color);
        }
    }

    static void textRight(Graphics2D g, String s, int right, int cy, int size, Color color) {
        if (setFont(g, s, size)) {
            draw(g, s, right - g.getFontMetrics().stringWidth(s), cy, color);
        }
    }

    static boolean setFont(Graphics2D g, String s, int size) {
        boolean ascii = s.chars().allMatch(c -> c < 128);
        if (!ascii && !hasCjkFont) {
            return false;
        }
        g.setFont(new Font(ascii ? Font.SANS_SERIF : CJK_FONT, Font.BOLD, size));
        return true;
    }

    // y is the vertical centre of the text
    static void draw(Graphics2D g, String s, int x, int cy, Color color) {
        FontMetrics metrics = g.getFontMetrics();
        g.setColor(color);
        g.drawString(s, x, cy + (metrics.getAscent() - metrics.getDescent()) / 2);
    }

    static void save(String name, BufferedImage image) throws IOException {
        Path path = DIR.resolve(name + ".png");
        ImageIO.write(image, "png", path.toFile());
        System.out.println(path + " " + image.getWidth() + "x" + image.getHeight());
    }
}
