// Stand-in for Google Maps (play-services-maps), which draws through Google Play services that no
// machine here has. It keeps what the app draws and shows it as plain views; no tiles are fetched.
package com.google.android.gms.maps;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

/** Draws the camera line, one view per marker (a click is its info window) and one per polyline. */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout content;
    private final TextView status;
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera;
    private boolean myLocationEnabled;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(LinearLayout content) {
        this.content = content;
        status = new TextView(content.getContext());
        content.addView(status);
        showStatus();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        showStatus();
    }

    /**
     * Stores the position and redraws at once, with no animation as in Google Maps.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update.position;
        showStatus();
    }

    /**
     * Unlike Google Maps, no SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        showStatus();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        TextView view = new TextView(content.getContext());
        view.setText(marker.getTitle() + " " + marker.getPosition());
        // Marker click fires the info-window listener directly; Google Maps needs a click on the
        // opened info window.
        view.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        content.addView(view);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        TextView view = new TextView(content.getContext());
        view.setText(String.format("Polyline %d titik #%08X", options.getPoints().size(), options.getColor()));
        view.setTextColor(options.getColor());
        content.addView(view);
    }

    private void showStatus() {
        status.setText((mapType == MAP_TYPE_SATELLITE ? "SATELLITE" : "NORMAL")
                + (camera == null ? "" : " kamera " + camera.target + " zoom " + camera.zoom)
                + (myLocationEnabled ? " lokasi saya" : ""));
    }
}
