/*
 * Shows a home screen with a map of the points saved in the local taging table for the current id,
 * a live distance readout, shortcut buttons and a web page. onCreateView reads id, username and
 * pekerjaan from the hosting activity's intent, opens the database and starts GPS updates.
 * onViewCreated then asks the MapView for its map, and onMapReady centres the camera on the newest
 * row and calls getMarkers to draw markers and polylines. Each GPS fix goes to onLocationChanged,
 * which measures the distance from the newest saved row to the device and writes it to txt_jarak.
 * The lifecycle overrides pass events on to the MapView.
 */
package com.lorririo.newasgar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own map callback and location listener, so `this` is handed both to getMapAsync and
 * to requestLocationUpdates, and onDestroy unregisters it.
 */
public class HomeFragment extends Fragment implements OnMapReadyCallback, LocationListener {
    /**
     * Extra keys shared with the launching activity's intent and with every activity opened from
     * here; changing a value breaks the handoff in both directions.
     */
    public static final String TAG_ID = "id";
    public static final String TAG_USERNAME = "username";
    public static final String TAG_KET = "pekerjaan";
    SwipeRefreshLayout swLayout;
    private dbHelper dbHelper;
    String id, username, pekerjaan, title;
    /**
     * cekdata holds the newest-row query in onMapReady and cursor holds the full row list in
     * getMarkers; each is closed by the method that opened it.
     */
    Cursor cekdata, cursor;
    ConnectivityManager conMgr;
    TextView home_id, home_nama, home_pekerjaan;
    ImageView btn_survey;
    WebView webrekap;
    SharedPreferences sharedpreferences;
    private MapView mapView;
    private TextView txt_jarak;
    private Button toggleSatelliteView;
    private GoogleMap gMap;
    MarkerOptions markerOptions = new MarkerOptions();
    /**
     * Collects each marker that addMarker places, so rows with kategori SKTM get no entry.
     */
    private List<Marker> markers = new ArrayList<>();
    private LocationManager locationManager;
    /**
     * Last GPS fix, overwritten by each onLocationChanged call.
     */
    private double currentLatitude, currentLongitude;
    LatLng latLng, center;
    private SQLiteDatabase mdb;
    private double initialLatitude = -1, initialLongitude = -1;
    CameraPosition cameraPosition;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * The framework recreates fragments through this no-argument constructor, so values must
     * travel in the argument Bundle set by newInstance.
     */
    public HomeFragment() {
    }

    /**
     * Stores both values in the argument Bundle, which survives recreation; onCreate reads them
     * back into mParam1 and mParam2.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // The location manager must exist before startLocationUpdates below, which registers this
        // fragment with it.
        locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);


        mapView = view.findViewById(R.id.mapView);
        txt_jarak = view.findViewById(R.id.txt_jarak);
        toggleSatelliteView = view.findViewById(R.id.toggleSatelliteView);

        // These values come from the hosting activity's intent, not from the fragment arguments; a
        // missing extra leaves the field null, and the later queries then bind
        // String.valueOf(null), the text "null".
        id = getActivity().getIntent().getStringExtra(TAG_ID);
        username = getActivity().getIntent().getStringExtra(TAG_USERNAME);
        pekerjaan = getActivity().getIntent().getStringExtra(TAG_KET);

        dbHelper = new dbHelper(getActivity());
        // This readable handle is replaced in onMapReady and getMarkers, and onLocationChanged
        // reopens it if it is null or closed.
        mdb = dbHelper.getReadableDatabase();

        // Without location permission the request throws SecurityException, which
        // startLocationUpdates catches, so the distance text is never updated.
        startLocationUpdates();


        ImageView tagingButton = view.findViewById(R.id.btn_taging);
        tagingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTaging();
            }
        });

        ImageView laporanButton = view.findViewById(R.id.btn_laporan);
        laporanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLaporan();
            }
        });

        // A tap on the map area opens the maps activity with the same three extras as the buttons.
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMaps();
            }
        });

        ImageView tambahButton = view.findViewById(R.id.btn_tambah);
        tambahButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTambah();
            }
        });

        ImageView pjuButton = view.findViewById(R.id.btn_pju);
        pjuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPju();
            }
        });

        ImageView sktmButton = view.findViewById(R.id.btn_sktm);
        sktmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSktm();
            }
        });



        webrekap = view.findViewById(R.id.webViewHome);
        // JavaScript and DOM storage are on so the summary page can run scripts and keep storage;
        // zoom works by pinch only because the on-screen controls are hidden.
        webrekap.getSettings().setLoadsImagesAutomatically(true);
        webrekap.getSettings().setJavaScriptEnabled(true);
        webrekap.getSettings().setDomStorageEnabled(true);
        webrekap.getSettings().setSupportZoom(true);
        webrekap.getSettings().setBuiltInZoomControls(true);
        webrekap.getSettings().setDisplayZoomControls(false);
        webrekap.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webrekap.setWebViewClient(new WebViewClient());
        // The username is concatenated into the query string as is, so a null username is sent as
        // the text null.
        String url = "https://asgar.example/asgar/android/info_home.php?username=" + username;
        webrekap.loadUrl(url);


        return view;
    }

    /**
     * Each open method builds an explicit intent to one activity with the same id, username and
     * pekerjaan extras and starts it without waiting for a result.
     */
    private void openTaging() {
        Intent tagingIntent = new Intent(getActivity(), tagingBaru.class);
        tagingIntent.putExtra(TAG_ID, id);
        tagingIntent.putExtra(TAG_USERNAME, username);
        tagingIntent.putExtra(TAG_KET, pekerjaan);
        startActivity(tagingIntent);
    }

    private void openLaporan() {
        Intent laporanIntent = new Intent(getActivity(), menuLaporan.class);
        laporanIntent.putExtra(TAG_ID, id);
        laporanIntent.putExtra(TAG_USERNAME, username);
        laporanIntent.putExtra(TAG_KET, pekerjaan);
        startActivity(laporanIntent);
    }

    private void openMaps() {
        Intent mapsIntent = new Intent(getActivity(), maps.class);
        mapsIntent.putExtra(TAG_ID, id);
        mapsIntent.putExtra(TAG_USERNAME, username);
        mapsIntent.putExtra(TAG_KET, pekerjaan);
        startActivity(mapsIntent);
    }

    private void openTambah() {
        Intent tambahIntent = new Intent(getActivity(), TambahPekerjaan.class);
        tambahIntent.putExtra(TAG_ID, id);
        tambahIntent.putExtra(TAG_USERNAME, username);
        tambahIntent.putExtra(TAG_KET, pekerjaan);
        startActivity(tambahIntent);
    }

    private void openPju() {
        Intent pjuIntent = new Intent(getActivity(), pjuMenu.class);
        pjuIntent.putExtra(TAG_ID, id);
        pjuIntent.putExtra(TAG_USERNAME, username);
        pjuIntent.putExtra(TAG_KET, pekerjaan);
        startActivity(pjuIntent);
    }

    private void openSktm() {
        Intent sktmIntent = new Intent(getActivity(), tagingSktm.class);
        sktmIntent.putExtra(TAG_ID, id);
        sktmIntent.putExtra(TAG_USERNAME, username);
        sktmIntent.putExtra(TAG_KET, pekerjaan);
        startActivity(sktmIntent);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MapView must receive onCreate before getMapAsync; onMapReady then runs once the map is
        // available.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // gMap is set first because getMarkers and addMarker draw on it.
        gMap = googleMap;

        // Registers this listener again; LocationManager replaces an existing request for the same
        // listener rather than adding a second one.
        startLocationUpdates();



        // The toggle is wired only once the map is ready, so taps before then do nothing.
        toggleSatelliteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gMap != null) {
                    // Toggle antara tampilan satelit dan normal saat tombol ditekan
                    if (gMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                        gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else  {
                        gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            }
        });


        //ambil daftar taging
        dbHelper = new dbHelper(requireActivity());
        // Guards against the callback arriving after the fragment has left its activity, when
        // requireContext and requireActivity would throw.
        if (isAdded()) {
            mdb = dbHelper.getReadableDatabase();
            // Newest row first, so moveToFirst lands on the latest saved point, which becomes the
            // camera centre.
            String s = "SELECT * FROM taging WHERE idsurvey = ? ORDER BY _id DESC";
            cekdata = mdb.rawQuery(s, new String[]{String.valueOf(id)});

            if (cekdata.moveToFirst()) {
                // Columns 4 and 5 are read by position as latitude and longitude text; a
                // non-numeric value throws NumberFormatException.
                center = new LatLng(Double.parseDouble(cekdata.getString(4)), Double.parseDouble(cekdata.getString(5)));

                // Animate the camera to the center and zoom level
                cameraPosition = new CameraPosition.Builder()
                        .target(center)  // Set the center coordinates
                        .zoom(17.0f)      // Set the desired zoom level
                        .build();

                gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                // Markers and lines are drawn only when at least one row exists; an empty result
                // shows just the toast.
                getMarkers();
            } else {
                Toast.makeText(requireContext(), "Belum ada taging awal", Toast.LENGTH_SHORT).show();
            }
            cekdata.close();

            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // If neither permission is granted, the system dialog is shown with request code 1
                // and the my-location layer stays off for this call.
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                // Either fine or coarse permission is enough to turn on the my-location layer.
                gMap.setMyLocationEnabled(true);
            }
        }

    }

    /**
     * Reads every row for the id, adds a cyan marker for each non-SKTM row and groups all rows
     * into polylines split where keypoint changes.
     */
    private void getMarkers() {
        //ambil daftar taging
        mdb = dbHelper.getReadableDatabase();
        String s = "SELECT * FROM taging WHERE idsurvey = ?";
        cursor = mdb.rawQuery(s, new String[]{String.valueOf(id)});
        cursor.moveToFirst();

        // This first options object has the default style; rows before the first keypoint 0 go
        // into it and are drawn in the default colour and width.
        PolylineOptions polylineOptions = new PolylineOptions();
        // Starting at -1 makes a first row with keypoint 0 open a fresh red line.
        int previousKeypoint = -1;

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            title = cursor.getString(7);
            latLng = new LatLng(Double.parseDouble(cursor.getString(4)), Double.parseDouble(cursor.getString(5)));
            int keypoint = cursor.getInt(15); // keypoint is at index 15

            String kategori = cursor.getString(cursor.getColumnIndex("kategori"));
            // SKTM rows get no marker but still join the polyline below.
            if (!"SKTM".equals(kategori)) {
                addMarker(latLng, title);
            }



            // Check if the keypoint has changed to 0 from another value and the polyline is not empty
            if (keypoint == 0 && previousKeypoint != 0) {
                // A new line starts each time keypoint becomes 0 after a non-zero value, and the
                // line built so far is drawn first if it has points. Example with keypoints
                // 0,1,1,0,1 for points p0 to p4: p0 opens line A, p1 and p2 extend it, p3 draws A
                // (p0 to p2) and opens B, and p4 extends B. After the loop B (p3 to p4) is drawn,
                // so no segment joins p2 to p3. Consecutive zeros stay on one line.
                if (polylineOptions.getPoints().size() > 0) {
                    gMap.addPolyline(polylineOptions);
                }
                // Start a new polyline
                polylineOptions = new PolylineOptions()
                        .color(Color.RED)
                        .width(10);
            }

            // Add the current point to the polyline
            polylineOptions.add(latLng);

            // Update the previousKeypoint
            previousKeypoint = keypoint;
        }

        // Add the final polyline to the map
        if (polylineOptions.getPoints().size() > 0) {
            // Draws the last open line, which the loop itself never draws.
            gMap.addPolyline(polylineOptions);
        }
        cursor.close();

    }

    private void addMarker(LatLng latLng, String title) {
        // A fresh options object per call, so settings never carry over from one marker to the
        // next.
        MarkerOptions markerOptions  = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(title);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));

        // gMap must already be set; this runs only from getMarkers, which onMapReady calls after
        // assigning it.
        Marker marker = gMap.addMarker(markerOptions);
        markers.add(marker);

    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // The newest saved point for the id is the start of the distance.
        String query = "SELECT lati, longi FROM taging WHERE idsurvey = ? ORDER BY _id DESC LIMIT 1";
        // Reopens the database when the handle is missing or closed, since location callbacks can
        // arrive at any time after registration.
        if (mdb == null || !mdb.isOpen()) {
            dbHelper = new dbHelper(getActivity());
            if (isAdded()) {
                mdb = dbHelper.getReadableDatabase();
            }
        }

        // Execute the SQL query
        Cursor cursor = mdb.rawQuery(query, new String[]{String.valueOf(id)});

        // Initialize initialLatitude and initialLongitude with default values
        double initialLatitude = -1;
        double initialLongitude = -1;

        // Check if the cursor has data
        if (cursor.moveToFirst()) {
            // getColumnIndex returns -1 for an absent column, in which case the defaults stay.
            int latiColumnIndex = cursor.getColumnIndex("lati");
            int longiColumnIndex = cursor.getColumnIndex("longi");

            // Check if column indices are valid
            if (latiColumnIndex != -1 && longiColumnIndex != -1) {
                // Access the values using the column indices
                initialLatitude = Double.parseDouble(cursor.getString(latiColumnIndex));
                initialLongitude = Double.parseDouble(cursor.getString(longiColumnIndex));
            }
        }
        // If no row exists or a column is missing, the start stays at (-1, -1) and the distance
        // shown is measured from that point.
        cursor.close();

        // Retrieve current latitude and longitude
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();

        // Calculate distance between initial location and current location
        double distanceInMeters = calculateDistance(initialLatitude, initialLongitude, currentLatitude, currentLongitude);

        // Update UI with the calculated distance (meters)
        updateDistanceUI(distanceInMeters);


    }

    private double calculateDistance(double startLatitude, double startLongitude,
                                     double endLatitude, double endLongitude) {
        // The provider names are only labels; distanceTo uses just the coordinates and returns
        // metres on the WGS84 ellipsoid, for example about 111 m for two points 0.001 degrees of
        // latitude apart.
        Location startLocation = new Location("Titik Awal");
        startLocation.setLatitude(startLatitude);
        startLocation.setLongitude(startLongitude);

        Location endLocation = new Location("Lokasi Terbaru");
        endLocation.setLatitude(endLatitude);
        endLocation.setLongitude(endLongitude);

        // Calculate distance in meters
        return startLocation.distanceTo(endLocation);
    }

    private void updateDistanceUI(double distanceInMeters) {
        // Format the distance with 2 decimal places
        DecimalFormat df = new DecimalFormat("#0.00");
        String formattedDistance = df.format(distanceInMeters);
        txt_jarak.setText(formattedDistance + " Meter");
    }

    private void startLocationUpdates() {
        try {
            // Uses the GPS provider only, at most about once per second and only after moving at
            // least 1 m; callbacks run on the calling thread's looper, here the main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);

        } catch (SecurityException e) {
            // A missing permission is only logged; no updates are registered and the fragment
            // carries on.
            e.printStackTrace();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView relies on its host to forward lifecycle events; resume, pause, destroy and low
        // memory are passed on in these overrides.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The GPS requested in onMapReady stops with the fragment.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
