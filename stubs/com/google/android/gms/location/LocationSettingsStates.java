// Stand-in for Play services' LocationSettingsStates: whether the device's location is usable.
package com.google.android.gms.location;

public class LocationSettingsStates {
    private final boolean locationUsable;

    public LocationSettingsStates(boolean locationUsable) {
        this.locationUsable = locationUsable;
    }

    public boolean isLocationUsable() {
        return locationUsable;
    }
}
