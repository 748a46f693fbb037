package di.factories;

import java.util.List;

/**
 * Holds the components it was built with.
 */
public final class ComponentRegistry {
  public final List<? extends Component> components;

  /**
   * Keeps the given list itself, so later changes to that list show here.
   */
  public ComponentRegistry(List<? extends Component> components) {
    this.components = components;
  }
}
