/*
 * Value object for a place, filled in one of three ways: from a picked Places result, through the
 * empty constructor and setters, or from a Parcel. toMap gives the same five fields under their
 * property names for map-based writes. It is marked Exclude so it is not stored as a property
 * itself. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.places.Place;
import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

/**
 * A place of the user's, written to Firebase and passed between screens as a Parcelable.
 */
public class MyPlace implements Parcelable {
    private String name;
    private String description;
    private double latitude;
    private double longitude;
    private String placeId;

    public MyPlace() {
    }

    /**
     * Built from a place picked on the map; its address becomes the description.
     */
    public MyPlace(Place place) {
        this.name = String.valueOf(place.getName());
        // Only the address is checked for null; without one the description stays null.
        this.description = place.getAddress() != null ? place.getAddress().toString() : null;
        this.latitude = place.getLatLng().latitude;
        this.longitude = place.getLatLng().longitude;
        this.placeId = place.getId();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("name", name);
        result.put("description", description);
        // The coordinates are primitives, so an unset place puts 0.0 here, not null.
        result.put("latitude", latitude);
        result.put("longitude", longitude);
        result.put("placeId", placeId);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is name, description, latitude, longitude, placeId. writeString accepts null,
        // so a missing description or id survives the round trip.
        dest.writeString(name);
        dest.writeString(description);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(placeId);
    }

    protected MyPlace(Parcel in) {
        name = in.readString();
        description = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        placeId = in.readString();
    }

    /**
     * Required by Parcelable; unparcelling goes through the protected Parcel constructor.
     */
    public static final Creator<MyPlace> CREATOR = new Creator<MyPlace>() {
        @Override
        public MyPlace createFromParcel(Parcel source) {
            return new MyPlace(source);
        }

        @Override
        public MyPlace[] newArray(int size) {
            return new MyPlace[size];
        }
    };
}
