/*
 * Stand-in for the Places SDK's search screen modes (a Google service that can't be had here).
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    /**
     * The SDK also has OVERLAY.
     */
    FULLSCREEN
}
