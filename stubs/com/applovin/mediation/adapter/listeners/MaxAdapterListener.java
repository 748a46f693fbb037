package com.applovin.mediation.adapter.listeners;

/** Stand-in for the base of MAX's adapter listeners, which MAX hands to an adapter's load and show. */
public interface MaxAdapterListener {
}
