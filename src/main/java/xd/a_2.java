package xd;

/** javax.inject's provider type. */
public interface a_2<T> extends javax.inject.Provider<T> {
}
