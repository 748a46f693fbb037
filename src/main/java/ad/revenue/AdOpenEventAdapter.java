package ad.revenue;

/**
 * onAdOpened is reported through AdReportStubs.reportAdNoop unless a subclass overrides it.
 */
public abstract class AdOpenEventAdapter implements AdEventListener {
    @Override public void onAdOpened() { AdReportStubs.reportAdNoop(this); }
}
