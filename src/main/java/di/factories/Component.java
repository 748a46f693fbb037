package di.factories;

/**
 * A part that a ComponentRegistry holds.
 */
public interface Component {
}
