package com.applovin.sdk;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the configuration MAX gets at init. MAX decides by region whether the GDPR consent
 * dialog applies; here the region is the device's locale country (EEA, UK and Switzerland apply).
 */
public class AppLovinSdkConfiguration {
    private static final List<String> GDPR_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");
    private final String countryCode;

    AppLovinSdkConfiguration(Context context) {
        this.countryCode = Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ConsentDialogState getConsentDialogState() {
        if (countryCode.isEmpty()) return ConsentDialogState.UNKNOWN;
        return GDPR_COUNTRIES.contains(countryCode.toUpperCase(Locale.ROOT))
                ? ConsentDialogState.APPLIES : ConsentDialogState.DOES_NOT_APPLY;
    }

    public enum ConsentDialogState {
        UNKNOWN, APPLIES, DOES_NOT_APPLY
    }
}
