// Stand-in for Play services' GoogleMapOptions: display options; the text map has no compass, zoom controls or layering.
package com.google.android.gms.maps;

public class GoogleMapOptions {
    public GoogleMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions zOrderOnTop(boolean onTop) {
        return this;
    }
}
