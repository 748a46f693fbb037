package ad.revenue;

/**
 * onAdOpened is reported through AdEventReporter.reportAdNoop unless a subclass overrides it.
 */
public abstract class AdOpenEventAdapter implements AdEventListener {
    @Override public void onAdOpened() { AdEventReporter.reportAdNoop(this); }
}
