package com.unity3d.scar.adapter.common;

/** The kinds of adapter error. */
public enum c_2 {
    /**
     * Each l_2 carries one of these kinds with its message.
     */
    NO_AD_ERROR,
    INTERNAL_SIGNALS_ERROR,
    SCAR_UNSUPPORTED,
    INTERNAL_LOAD_ERROR,
    INTERNAL_SHOW_ERROR,
    QUERY_NOT_FOUND_ERROR,
    AD_NOT_LOADED_ERROR
}
