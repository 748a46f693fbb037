package sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Contract for an analytics backend. getEvent may return null.
 */
public abstract class AnalyticsBridge {
    public abstract int getPlatform();

    public abstract void logEvent(@NonNull String eventName, @Nullable Bundle params);

    @Nullable
    public abstract TokenProvider getEvent();
}
