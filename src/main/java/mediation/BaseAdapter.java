package mediation;

/**
 * Base of the mediation adapters (ads.mediation2.AdAdapter).
 */
public abstract class BaseAdapter {
}
