package tc;

import xd.a_2;

/** Dagger's factory type; like Dagger's, each factory is also a provider. */
public interface c_2<T> extends dagger.internal.Factory<T>, a_2<T> {
}
