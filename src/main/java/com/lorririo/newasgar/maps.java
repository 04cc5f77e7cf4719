/*
 * Waits for the MapView's map, then fetches the report list through Retrofit with Gson. The
 * markers are added only after gMap is set. A failed call, a non-success status or a null body
 * each end in the same toast. The activity forwards each lifecycle call to the MapView, which the
 * map needs in order to draw.
 */
package com.lorririo.newasgar;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorririo.newasgar.api.ApiInterface;
import com.lorririo.newasgar.model.laporanPju;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows every PJU report point from the server as a marker titled with its nama, with the camera
 * on the first one.
 */
public class maps extends AppCompatActivity implements OnMapReadyCallback {
    private MapView mapView;
    private GoogleMap gMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pju_peta);

        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Set before the request starts, so tampilkanTitik, which runs from the callback, always
        // has a map to draw on.
        gMap = googleMap;

        // Retrofit and the service are rebuilt on each onMapReady. The base URL ends with a slash
        // so the relative paths in ApiInterface resolve beneath it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://survey.example/android/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        // enqueue runs the call off the main thread, and on Android the callbacks come back on the
        // main thread, so they can touch the map and show toasts.
        apiService.getCoordinates().enqueue(new Callback<List<laporanPju>>() {
            @Override
            public void onResponse(Call<List<laporanPju>> call, Response<List<laporanPju>> response) {
                // A non-2xx status and a body that Gson left null both lead to the failure
                // message.
                if (response.isSuccessful() && response.body() != null) {
                    tampilkanTitik(response.body());
                } else {
                    CustomToast.show(maps.this, "Gagal mengambil data");
                }
            }

            @Override
            public void onFailure(Call<List<laporanPju>> call, Throwable t) {
                // Connection errors and JSON conversion failures arrive here.
                CustomToast.show(maps.this, "Gagal mengambil data");
            }
        });
    }

    private void tampilkanTitik(List<laporanPju> titik) {
        for (laporanPju pju : titik) {
            // A report whose JSON lacks coordinates is placed at 0, 0, because Gson leaves the
            // double fields at their default.
            gMap.addMarker(new MarkerOptions().position(new LatLng(pju.getLatitude(), pju.getLongitude())).title(pju.getNama()));
        }
        // An empty list adds no markers and leaves the camera where it was.
        if (!titik.isEmpty()) {
            LatLng first = new LatLng(titik.get(0).getLatitude(), titik.get(0).getLongitude());
            // Zoom 15 gives a wider view than the picker's 18, so points near the first one also
            // show.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(first).zoom(15).build();
            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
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
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
