package provider;

/** javax.inject's provider type. */
public interface TypedProvider<T> extends javax.inject.Provider<T> {
}
