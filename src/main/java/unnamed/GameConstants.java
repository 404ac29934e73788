package unnamed;

// Constants of the hero: animTable[state][variant] is the animation id shown in that state.
public interface GameConstants {
    int[][] animTable = new int[30][8]; // TODO(#5)
}
