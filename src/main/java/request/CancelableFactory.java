/*
 * Supplies the Cancelable behind CancelableCreator.DEFAULT. create ignores all three arguments and
 * returns a new object whose cancel does nothing.
 */
package request;

import valtenia.LogTokenSet;
import tasks.Cancelable;

public final class CancelableFactory {
    // Reading the field forces initialization of CancelableCreator.
    static {
        CancelableCreator defaultCreator = CancelableCreator.DEFAULT;
    }

    public static Cancelable create(LogTokenSet log, String key, CampaignInfo info) {
        return new Cancelable() {
            @Override
            public void cancel() {
            }
        };
    }
}
