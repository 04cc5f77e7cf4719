/*
 * Takes the current GPS position for a caller. The LocationManager sends fixes to
 * onLocationChanged, which keeps the latest in lastLocation, prints it and, once the map exists,
 * marks it and zooms to it. onMapReady draws a fix that came before the map was ready. The save
 * button returns lastLocation as double extras with RESULT_OK and refuses while there is no fix.
 * The MapView receives each lifecycle call, and updates stop in onDestroy.
 */
package com.lorririo.newasgar;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Picks a point from the GPS fix: each fix is shown as text and on the map, and the button returns
 * the latest one as the "latitude" and "longitude" extras with RESULT_OK.
 */
public class HalamanPeta extends AppCompatActivity implements OnMapReadyCallback, LocationListener {
    private MapView mapView;
    private GoogleMap gMap;
    private TextView txt_koordinat;
    private LocationManager locationManager;
    /**
     * Null until the first fix arrives; the save button and onMapReady both test it.
     */
    private Location lastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_halaman_peta);

        txt_koordinat = findViewById(R.id.jd_koordinat);
        mapView = findViewById(R.id.mapView);
        // MapView needs its host to forward lifecycle calls, starting with onCreate and the saved
        // state, before getMapAsync. The overrides below forward the rest.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        Button btn_simpan = findViewById(R.id.btn_simpan);
        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no fix there is nothing to return, so the screen stays open and the caller
                // gets no result from this click.
                if (lastLocation == null) {
                    CustomToast.show(HalamanPeta.this, "Lokasi belum ditemukan");
                    return;
                }
                Intent data = new Intent();
                // Stored as doubles, so the caller must read them with getDoubleExtra.
                data.putExtra("latitude", lastLocation.getLatitude());
                data.putExtra("longitude", lastLocation.getLongitude());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // requestLocationUpdates throws SecurityException when location permission is not granted.
        // The screen then stays open with no fixes, and save only shows the warning.
        try {
            // GPS only, at least 1000 ms and 1 m apart, as the home screen asks.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        // Draws a fix that arrived while gMap was still null, which onLocationChanged had to skip.
        if (lastLocation != null) {
            showOnMap(lastLocation);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        lastLocation = location;
        // Plain double concatenation, e.g. -6.2 and 106.8 print as "-6.2, 106.8", with every digit
        // the Location carries.
        txt_koordinat.setText(location.getLatitude() + ", " + location.getLongitude());
        if (gMap != null) {
            showOnMap(location);
        }
    }

    private void showOnMap(Location location) {
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        // Each call adds a new marker, and markers from earlier fixes remain on the map.
        gMap.addMarker(new MarkerOptions().position(point).title("Lokasi Anda"));
        // The camera animates to the point at zoom 18 rather than jumping there.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(point).zoom(18).build();
        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the fixes so onLocationChanged is no longer called once the screen is gone.
        locationManager.removeUpdates(this);
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
