// Stand-in for Play services' GoogleMap: a text renderer listing the markers and the camera bounds as rows.
package com.google.android.gms.maps;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLngBounds cameraBounds;
    private LinearLayout rows;

    GoogleMap() {
    }

    // The fragment hands over its (new) view; the rows are rebuilt in it.
    void setRows(LinearLayout rows) {
        this.rows = rows;
        render();
    }

    // The map draws no location dot.
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        render();
        return new Marker(options);
    }

    /**
     * Bounds are accepted before layout, while the library throws IllegalStateException for
     * newLatLngBounds while the map has no size.
     */
    public void moveCamera(CameraUpdate update) {
        cameraBounds = update.bounds;
        render();
    }

    private void render() {
        if (rows == null) {
            return;
        }
        rows.removeAllViews();
        for (MarkerOptions marker : markers) {
            StringBuilder text = new StringBuilder();
            if (marker.getTitle() != null) {
                text.append(marker.getTitle()).append('\n');
            }
            if (marker.getSnippet() != null) {
                text.append(marker.getSnippet()).append('\n');
            }
            text.append(format(marker.getPosition()));
            addRow(text.toString());
        }
        if (cameraBounds != null) {
            addRow(format(cameraBounds.southwest) + " to " + format(cameraBounds.northeast));
        }
    }

    private void addRow(String text) {
        TextView row = new TextView(rows.getContext());
        row.setText(text);
        rows.addView(row);
    }

    private static String format(LatLng latLng) {
        return latLng == null ? "" : latLng.latitude + ", " + latLng.longitude;
    }
}
