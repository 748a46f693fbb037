package sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Contract for an analytics backend. getEventTokens may return null.
 */
public abstract class AnalyticsBridge {
    public abstract int getInstalledDays();

    public abstract void logEvent(@NonNull String eventName, @Nullable Bundle params);

    @Nullable
    public abstract TokenProvider getEventTokens();
}
