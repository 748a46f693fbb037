/*
 * Lacks the real builder's setConsentDebugSettings.
 */
package com.google.android.ump;

/** Stand-in for UMP's request parameters. */
public class ConsentRequestParameters {
    final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(boolean tag) {
        this.tagForUnderAgeOfConsent = tag;
    }

    public static class Builder {
        private boolean tag;

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            this.tag = tag;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(tag);
        }
    }
}
