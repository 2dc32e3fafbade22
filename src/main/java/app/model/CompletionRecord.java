/*
 * Record of one completion: an id, coordinates taken from a Location, and the author's uid and
 * display name. It has no setters, so it is fixed once built. The coordinates are boxed Doubles so
 * that a missing location stays null rather than reading as 0, 0.
 */
package app.model;

import android.location.Location;

/**
 * Where and by whom an item was completed. The coordinates stay unset when no location is known.
 */
public class CompletionRecord {
    private String id;
    private Double latitude;
    private Double longitude;
    private String author;
    private String authorName;

    public CompletionRecord() {
    }

    public CompletionRecord(String id, Location location, String authorUuid, String authorName) {
        this.id = id;
        // With a null location both coordinates stay null, never one without the other.
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
        this.author = authorUuid;
        this.authorName = authorName;
    }

    public String getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorName() {
        return authorName;
    }
}
