/*
 * One shared object that does four things. It stores the chosen place in preferences, reads the
 * newest last known location from LocationManager, builds a GoogleApiClient lazily, and writes
 * completion records for the signed-in user. getInstance keeps only the application context, so
 * holding the singleton does not hold an activity. recordLocation joins getLastLocation with the
 * current user's uid and display name and passes them to the database helper.
 */
package app.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import app.database.FirebaseDbHelper;
import app.model.MyPlace;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Process-wide holder of the place the user chose (kept in the "prefs_other" preferences), the
 * device's last known location and the Play services client.
 */
public class LocationCache {
    private static LocationCache instance;
    private final Context context;
    private GoogleApiClient apiClient;

    public static synchronized LocationCache getInstance(Context context) {
        if (instance == null) {
            instance = new LocationCache(context.getApplicationContext());
        }
        return instance;
    }

    private LocationCache(Context context) {
        this.context = context;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("prefs_other", Context.MODE_PRIVATE);
    }

    public void setPlace(MyPlace place) {
        getPreferences(context).edit()
                .putString("place_id", place.getPlaceId())
                .putString("place_name", place.getName())
                .apply();
    }

    /**
     * Returns null until setPlace has run, while getPlaceName returns an empty string in that
     * case.
     */
    public String getPlaceId(Context context) {
        return getPreferences(context).getString("place_id", null);
    }

    public String getPlaceName(Context context) {
        return getPreferences(context).getString("place_name", "");
    }

    /**
     * The newest of the providers' last known locations, or null when none is known.
     */
    public Location getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked, and a provider with no known location gives null and
        // is skipped. With locations timed 100 and 250, the one at 250 wins.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public GoogleApiClient getApiClient() {
        if (apiClient == null) {
            // Built on first use and kept until release drops it; the next call then builds a new
            // client.
            apiClient = new GoogleApiClient.Builder(context).build();
        }
        return apiClient;
    }

    public void release() {
        apiClient = null;
    }

    /**
     * Records where the signed-in user completed the item, under the item's key.
     */
    public void recordLocation(String itemKey, String itemName, String placeId, String placeName) {
        // Expects a signed-in user, since the uid and display name are read from it. The location
        // passed on may be null when no provider knows one.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        FirebaseDbHelper.getInstance(context).addCompletion(itemKey, placeId, getLastLocation(), user.getUid(), user.getDisplayName());
    }
}
