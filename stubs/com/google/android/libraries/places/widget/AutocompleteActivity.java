/*
 * Stand-in for the Places SDK's search screen (a Google service that can't be had here): the place
 * typed is looked up with the platform's Geocoder, and the first one found is the answer.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class AutocompleteActivity extends Activity implements TextView.OnEditorActionListener, Geocoder.GeocodeListener {
    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = new EditText(this);
        query.setHint("Search");
        query.setSingleLine();
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.setOnEditorActionListener(this);
        setContentView(query);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Looks the text up with the platform Geocoder and keeps one result, unlike the Places
        // SDK, which shows its own suggestions screen.
        new Geocoder(this).getFromLocationName(query.getText().toString(), 1, this);
        return true;
    }

    @Override
    public void onGeocode(List<Address> addresses) {
        runOnUiThread(() -> {
            if (addresses.isEmpty()) {
                query.setError("No place found");
                return;
            }
            Address address = addresses.get(0);
            String name = address.getFeatureName() != null ? address.getFeatureName() : query.getText().toString();
            // The id is the coordinates joined by a comma, unlike the Places SDK's opaque place
            // ids.
            setResult(RESULT_OK, new Intent().putExtra("id", address.getLatitude() + "," + address.getLongitude()).putExtra("name", name)
                    .putExtra("latLng", new LatLng(address.getLatitude(), address.getLongitude())));
            finish();
        });
    }
}
