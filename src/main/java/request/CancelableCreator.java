/*
 * Creates a Cancelable from a log token set, key and campaign info; DEFAULT delegates to
 * CancelableFactory.create.
 */
package request;

import androidx.annotation.NonNull;

import valtenia.LogTokenSet;
import tasks.Cancelable;

public interface CancelableCreator {
    CancelableCreator DEFAULT = CancelableFactory::create;

    Cancelable create(@NonNull LogTokenSet log, @NonNull String key, @NonNull CampaignInfo info);
}
