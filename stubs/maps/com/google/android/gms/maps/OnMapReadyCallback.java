// Stand-in for Google Maps (play-services-maps), which draws through Google Play services that no
// machine here has. It keeps what the app draws and shows it as plain views; no tiles are fetched.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
