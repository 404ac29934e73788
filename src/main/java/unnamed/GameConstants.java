package unnamed;

// Constants of the hero: animTable[state][variant] is the animation of its animation set shown in that
// state; the sets of the hero hold them in this order (see tools/levels.txt).
public interface GameConstants {
    int[][] animTable = {
        {0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {9, 10, 11, 12}, {13}, {14},
        {15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26}, {}, {}, {27, 28, 29, 30, 31, 32, 33, 34, 48},
        {49, 50}, {51, 52}, {53}, {54}, {55}, {56, 57}, {58, 59, 71, 72}, {}, {73, 74, 75, 76},
        {77, 78, 79}, {}, {}, {80}, {81}, {82, 83, 84, 85, 86, 87, 88, 89, 90}, {91, 92, 93, 94},
        {95, 96, 97, 98, 99}, {}, {100}, {101}
    };
}
