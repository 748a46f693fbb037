package factory;

import provider.TypedProvider;

/** Dagger's factory type; like Dagger's, each factory is also a provider. */
public interface TypedFactory<T> extends dagger.internal.Factory<T>, TypedProvider<T> {
}
