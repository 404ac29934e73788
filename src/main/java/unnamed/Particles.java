package unnamed;

// TODO(#6)
public class Particles extends Actor {
}
