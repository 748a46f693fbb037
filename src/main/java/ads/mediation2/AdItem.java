package ads.mediation2;

/**
 * The internal model of an ad (ModelSupplier).
 */
public final class AdItem {
}
