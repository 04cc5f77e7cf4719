// Stand-in for Google Maps (play-services-maps), which draws through Google Play services that no
// machine here has. It keeps what the app draws and shows it as plain views; no tiles are fetched.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f;
    public static final float HUE_CYAN = 180f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
