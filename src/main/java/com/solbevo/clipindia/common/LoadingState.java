package com.solbevo.clipindia.common;

/**
 * Where the loading of a list or a screen's data stands.
 */
public enum LoadingState {
    /**
     * IDLE before any load starts; ERROR once a load failed.
     */
    IDLE, LOADING, LOADED, ERROR
}
