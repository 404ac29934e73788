package unnamed;

// TODO(#6)
public class Monster extends Actor {
}
