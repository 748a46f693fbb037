package com.adjust.sdk;

/** Stand-in for Adjust's attribution: the network and campaign of the install, and its Adjust id. */
public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adid;
}
