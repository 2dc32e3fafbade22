// Stand-in for Play services' LocationSettingsStates: the states behind a settings check; the app reads none of them.
package com.google.android.gms.location;

public class LocationSettingsStates {
}
