/*
 * Stand-in for the Places SDK's Autocomplete (a Google service that can't be had here): the search
 * screen is AutocompleteActivity, with only the members the app calls.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    /**
     * The place that AutocompleteActivity answered with.
     */
    public static Place getPlaceFromIntent(Intent data) {
        return new Place(data.getStringExtra("id"), data.getStringExtra("name"), data.getParcelableExtra("latLng"));
    }

    public static final class IntentBuilder {
        /**
         * The mode and fields are ignored here; the SDK honours both.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
