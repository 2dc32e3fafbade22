// Stand-in for Play services' PlacePicker: the picker's intent goes out unresolved; the picked place comes back in the result's extras.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlacePicker {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    // South-west latitude, south-west longitude, north-east latitude, north-east longitude.
    public static final String EXTRA_BOUNDS = "com.google.android.gms.location.places.ui.BOUNDS";
    public static final String EXTRA_PLACE_ID = "com.google.android.gms.location.places.ui.PLACE_ID";
    public static final String EXTRA_PLACE_NAME = "com.google.android.gms.location.places.ui.PLACE_NAME";
    public static final String EXTRA_PLACE_ADDRESS = "com.google.android.gms.location.places.ui.PLACE_ADDRESS";
    public static final String EXTRA_PLACE_LATITUDE = "com.google.android.gms.location.places.ui.PLACE_LATITUDE";
    public static final String EXTRA_PLACE_LONGITUDE = "com.google.android.gms.location.places.ui.PLACE_LONGITUDE";

    // The result carries a place when it has a place id.
    public static Place getPlace(Context context, Intent data) {
        if (data == null || data.getStringExtra(EXTRA_PLACE_ID) == null) {
            return null;
        }
        // A result without coordinate extras gives a place at 0, 0.
        LatLng latLng = new LatLng(data.getDoubleExtra(EXTRA_PLACE_LATITUDE, 0),
                data.getDoubleExtra(EXTRA_PLACE_LONGITUDE, 0));
        return new Place(data.getStringExtra(EXTRA_PLACE_ID), data.getStringExtra(EXTRA_PLACE_NAME),
                data.getStringExtra(EXTRA_PLACE_ADDRESS), latLng);
    }

    public static class IntentBuilder {
        private LatLngBounds bounds;

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Never throws the declared exceptions, unlike the library, which does when Play
            // services are missing or need repair.
            Intent intent = new Intent(ACTION_PICK_PLACE);
            if (bounds != null) {
                intent.putExtra(EXTRA_BOUNDS, new double[] {bounds.southwest.latitude, bounds.southwest.longitude,
                        bounds.northeast.latitude, bounds.northeast.longitude});
            }
            return intent;
        }
    }
}
