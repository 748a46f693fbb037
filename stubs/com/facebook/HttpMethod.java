package com.facebook;

/** Stand-in for the Facebook SDK's HttpMethod (not served): the method of a GraphRequest. */
public enum HttpMethod {
    POST
}
