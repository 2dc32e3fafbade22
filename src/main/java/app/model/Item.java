/*
 * Model for one list entry, which travels three ways: built from a database Cursor row, mapped to
 * and from Firebase Realtime Database through its getters and setters, and passed between Android
 * components as a Parcelable. Members marked Exclude stay out of the Firebase mapping, and toMap
 * builds a smaller map of the editable values. The Parcel writer and the Parcel constructor share
 * one field order and must be edited together.
 */
package app.model;

import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Item implements Parcelable {
    public static final String EXTRA_DOCUMENT_GUID = "EXTRA_DOCUMENT_GUID";
    public static final String EXTRA_DOCUMENT_ITEM = "EXTRA_DOCUMENT_ITEM";
    /**
     * id is the local row id and is kept out of Firebase mapping. The no-argument constructor sets
     * it to -1, while the guid-based constructors leave it at 0.
     */
    @com.google.firebase.database.Exclude
    public int id;
    @com.google.firebase.database.Exclude
    private String guid;
    private String name;
    private String description;
    private String category;
    private double qty;
    private String um;
    private Location location;
    private boolean completed;
    private int position;
    /**
     * mDeleted and both of its accessors carry Exclude, so the deleted mark is never sent to or
     * read from Firebase.
     */
    @com.google.firebase.database.Exclude
    private boolean mDeleted;
    private String placeId;
    private String placeName;
    private boolean sync;

    /**
     * Firebase needs a public no-argument constructor to build Items from snapshots.
     */
    public Item() {
        id = -1;
    }

    public Item(String guid, String name, String description, String category, int position) {
        this.guid = guid;
        this.name = name;
        this.description = description;
        this.category = category;
        this.position = position;
    }

    public Item(String guid, String name, String description, String category, int position, boolean completed) {
        this(guid, name, description, category, position);
        this.completed = completed;
    }

    /**
     * Columns are looked up by name, so their order in the query does not matter. completed is
     * true only when the stored integer is exactly 1. placeId, placeName, location and sync keep
     * their defaults.
     */
    public Item(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        guid = cursor.getString(cursor.getColumnIndex("guid"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        qty = cursor.getDouble(cursor.getColumnIndex("qty"));
        um = cursor.getString(cursor.getColumnIndex("um"));
        completed = cursor.getInt(cursor.getColumnIndex("completed")) == 1;
        position = cursor.getInt(cursor.getColumnIndex("position"));
        category = cursor.getString(cursor.getColumnIndex("category"));
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getUm() {
        return um;
    }

    public void setUm(String um) {
        this.um = um;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @com.google.firebase.database.Exclude
    public boolean isDeleted() {
        return mDeleted;
    }

    @com.google.firebase.database.Exclude
    public void setDeleted(boolean deleted) {
        this.mDeleted = deleted;
    }

    @com.google.firebase.database.Exclude
    public Map<String, Object> toMap() {

        HashMap<String, Object> result = new HashMap<>();
        result.put("name", getName());
        result.put("description", getDescription());
        result.put("category", getCategory());
        result.put("completed", isCompleted());
        result.put("qty", getQty());

        return result;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    @Override
    public int describeContents() {
        // 0 because the Item holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, guid, name, description, qty, um, completed, location, position,
        // category) must match the reads in the Parcel constructor exactly, because Parcel values
        // carry no names.
        dest.writeInt(this.id);
        dest.writeString(this.guid);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeDouble(this.qty);
        dest.writeString(this.um);
        // completed goes out as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte((byte) (this.completed ? 1 : 0));
        dest.writeParcelable(this.location, flags);
        dest.writeInt(this.position);
        dest.writeString(this.category);
    }

    protected Item(Parcel in) {
        this.id = in.readInt();
        this.guid = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.qty = in.readDouble();
        this.um = in.readString();
        this.completed = in.readByte() != 0;
        // Location's own class loader is passed so the nested Parcelable can be rebuilt.
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.position = in.readInt();
        this.category = in.readString();
    }

    /**
     * Android uses this to rebuild an Item, or an array of them, from a Parcel.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
