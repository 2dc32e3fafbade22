/*
 * Model for a scheduled task with name, description, author and created and scheduled times kept
 * as longs, plus a completed flag. Like Item, it can be built from a database Cursor row, mapped
 * to and from Firebase through getters and setters, and passed as a Parcelable. toMap builds the
 * six-key map of stored values. The Parcel writer and reader share one field order.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * IgnoreExtraProperties makes Firebase skip keys in stored data that have no matching property
 * here, instead of warning about each one.
 */
public @IgnoreExtraProperties class Task implements Parcelable {
    @com.google.firebase.database.Exclude
    private boolean mDeleted;
    public static final String TAG = Task.class.getSimpleName();

    private String name;
    private String description;
    private String author;
    private long created;
    private long scheduled;
    private boolean completed;
    private boolean sync;

    /**
     * Firebase needs a public no-argument constructor to build Tasks from snapshots.
     */
    public Task() {
    }

    public Task(String key, String text, String description, String author,
                long created, long scheduled) {
        this.name = text;
        this.description = description;
        this.author = author;
        this.created = created;
        this.scheduled = scheduled;
    }

    public Task(String text, String description, String authorUid, long created, long scheduled,
                boolean completed) {
        this.name = text;
        this.description = description;
        this.author = authorUid;
        this.created = created;
        this.scheduled = scheduled;
        this.completed = completed;
    }

    /**
     * Columns are looked up by name. completed is read as a short and is true for any nonzero
     * value, so 1 and 2 both count as done.
     */
    public Task(Cursor cursor) {

        name = cursor.getString(cursor.getColumnIndex("name"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        author = cursor.getString(cursor.getColumnIndex("author"));
        created = cursor.getLong(cursor.getColumnIndex("created"));
        scheduled = cursor.getLong(cursor.getColumnIndex("scheduld"));
        completed = cursor.getShort(cursor.getColumnIndex("completed")) != 0;
    }

    @com.google.firebase.database.Exclude
    public boolean isDeleted() {
        return mDeleted;
    }

    @com.google.firebase.database.Exclude
    public void setDeleted(boolean deleted) {
        this.mDeleted = deleted;
    }

    public String getAuthor() {
        return author;
    }

    public long getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public long getScheduled() {
        return scheduled;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScheduled(long scheduled) {
        this.scheduled = scheduled;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    @com.google.firebase.database.Exclude
    public Map<String, Object> toMap() {

        HashMap<String, Object> result = new HashMap<>();
        result.put("name", getName());
        result.put("description", getDescription());
        result.put("author", getAuthor());
        result.put("created", getCreated());
        result.put("scheduled", getScheduled());
        result.put("completed", isCompleted());

        return result;
    }

    @Override
    public int describeContents() {
        // 0 because the Task holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (name, description, author, created, scheduled, completed) must match
        // the reads in the Parcel constructor exactly, because Parcel values carry no names.
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.author);
        dest.writeLong(this.created);
        dest.writeLong(this.scheduled);
        // completed goes out as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (this.completed ? 1 : 0));
    }

    protected Task(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.author = in.readString();
        this.created = in.readLong();
        this.scheduled = in.readLong();
        this.completed = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild a Task, or an array of them, from a Parcel.
     */
    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
