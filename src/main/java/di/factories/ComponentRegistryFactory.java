/*
 * Factory that builds a new ComponentRegistry each time get is called, pulling the component list
 * from the injected provider at that moment. The static newInstance builds one straight from a
 * list without a provider.
 */
package di.factories;

import java.util.List;

import factory.TypedFactory;
import provider.TypedProvider;

public final class ComponentRegistryFactory implements TypedFactory<ComponentRegistry> {
  private final TypedProvider<List<? extends Component>> listProvider;

  public ComponentRegistryFactory(TypedProvider<List<? extends Component>> listProvider) {
    this.listProvider = listProvider;
  }

  public static ComponentRegistryFactory create(TypedProvider<List<? extends Component>> listProvider) {
    return new ComponentRegistryFactory(listProvider);
  }

  public static ComponentRegistry newInstance(List<? extends Component> components) {
    return new ComponentRegistry(components);
  }

  @Override
  public ComponentRegistry get() {
    // The provider is queried on every call, so each registry holds the list the provider returns
    // at that time.
    return newInstance(listProvider.get());
  }
}
