package unnamed;

/**
 * A menu as the menu presenters and action modes see it.
 */
public class FlagType {
}
