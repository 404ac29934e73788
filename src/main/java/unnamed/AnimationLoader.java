package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

// Loads and releases the animations of a level. /bin/animation.bin holds the set ids of each level,
// the names of the image modules, then the sets: module, animations, frames (see Animation).
public final class AnimationLoader {
    public static final String PATH = "/bin/animation.bin";
    private static final int FRAME_FIELDS = 15;

    // the animation set ids a level uses
    public static int[] readSetIds(int level) {
        try {
            DataInputStream in = new DataInputStream(AnimationLoader.class.getResourceAsStream(PATH));
            int levels = in.readShort();
            int[] ids = new int[0];
            for (int i = 0; i < levels; ++i) {
                int[] list = new int[in.readShort()];
                for (int k = 0; k < list.length; ++k) {
                    list[k] = in.readShort();
                }
                if (i == level) {
                    ids = list;
                }
            }
            in.close();
            return ids;
        } catch (IOException e) {
            e.printStackTrace();
            return new int[0];
        }
    }

    public static int[] setIdsOf(int level) {
        return readSetIds(level);
    }

    // releases the sets and their modules
    public static void release(int[] ids, Animation[] sets, SpriteSheet[] sheets) {
        for (int i = 0; i < ids.length; ++i) {
            Animation set = sets[ids[i]];
            if (set != null) {
                if (sheets[set.sheet] != null) {
                    sheets[set.sheet].release();
                    sheets[set.sheet] = null;
                }
                set.release();
                sets[ids[i]] = null;
            }
        }
    }

    // loads the sets of ids from the file; their modules get their images in loadImages(sheets)
    public static void load(String path, int[] ids, Animation[] sets, SpriteSheet[] sheets) {
        try {
            DataInputStream in = new DataInputStream(AnimationLoader.class.getResourceAsStream(path));
            int levels = in.readShort();
            for (int i = 0; i < levels; ++i) {
                in.skipBytes(in.readShort() * 2);
            }
            String[] names = new String[in.readShort()];
            for (int i = 0; i < names.length; ++i) {
                names[i] = in.readUTF();
            }
            int count = in.readShort();
            for (int id = 0; id < count; ++id) {
                int sheet = in.readShort();
                short[][][] frames = new short[in.readShort()][][];
                for (int anim = 0; anim < frames.length; ++anim) {
                    frames[anim] = new short[in.readShort()][];
                    for (int f = 0; f < frames[anim].length; ++f) {
                        frames[anim][f] = LevelData.readShorts(in, FRAME_FIELDS);
                    }
                }
                if (contains(ids, id)) {
                    sets[id] = new Animation(sheet, frames);
                    if (sheets[sheet] == null) {
                        sheets[sheet] = new SpriteSheet(names[sheet]);
                    }
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // loads the images of the modules that have none
    public static void loadImages(SpriteSheet[] sheets) {
        for (int i = 0; i < sheets.length; ++i) {
            if (sheets[i] != null && sheets[i].image == null) {
                sheets[i].image = TextDraw.loadImage(sheets[i].name);
            }
        }
    }

    private static boolean contains(int[] ids, int id) {
        for (int i = 0; i < ids.length; ++i) {
            if (ids[i] == id) {
                return true;
            }
        }
        return false;
    }
}
