// Stand-in for Play services' LocationServices: the settings check answers from the framework's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class LocationServices {
    public static final SettingsChecker SettingsApi = new SettingsChecker();

    public static class SettingsChecker {
        // Location on: SUCCESS. Off: RESOLUTION_REQUIRED, resolved by the system's location settings screen.
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest request) {
            LocationManager locationManager =
                    (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            // Only the location switch is read, while the library also weighs the requested
            // priority and providers and can report SETTINGS_CHANGE_UNAVAILABLE.
            boolean enabled = locationManager.isLocationEnabled();
            Status status = enabled
                    ? new Status(LocationSettingsStatusCodes.SUCCESS, null, null)
                    : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location is off",
                            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return new PendingResult<>(new LocationSettingsResult(status, new LocationSettingsStates()));
        }
    }
}
