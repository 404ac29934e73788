package unnamed;

// TODO(#6)
public class Npc extends Actor {
    // record id of the owning boss
    public int be = -1;
}
