package com.applovin.mediation.adapter.parameters;

/** Stand-in for the parameters MAX hands an adapter's initialize. */
public interface MaxAdapterInitializationParameters {
}
