/*
 * Runs a field-survey screen that records a cable route as a chain of points for one survey,
 * stored in the local SQLite table taging. The survey id and work name arrive as intent extras.
 * The map is centred on the survey's latest row, and every row is drawn as red route lines, with
 * cyan markers for rows whose kategori is not SKTM. Start inserts a first point from the
 * coordinate fields, taken from HalamanPeta or a GPS fix, and then requests GPS updates. Each
 * later fix is compared with the latest stored row, and a new row is stored only when the distance
 * exceeds the threshold. Stop marks the latest row as a branch end and closes the screen.
 */
package com.lorririo.newasgar;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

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
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementing OnMapReadyCallback lets getMapAsync hand the map to onMapReady, and implementing
 * LocationListener lets requestLocationUpdates deliver GPS fixes to onLocationChanged on this same
 * object.
 */
public class tagingSktm extends AppCompatActivity implements OnMapReadyCallback, LocationListener {

private LocationManager locationManager;

    LatLng center;
    CameraPosition cameraPosition;
    EditText txtKategori, txt_ket;
    EditText txtidKonstruksi;
    /**
     * onCreate reads the id and pekerjaan extras through TAG_ID and TAG_KET; the save methods read
     * the same keys as string literals.
     */
    public static final String TAG_ID = "id", TAG_USERNAME = "username", TAG_KODE = "kode", TAG_KET = "pekerjaan";
    private TextView b_start, b_stop, no_tiang, tvLat, tvLong, btn_taging,btn_accessories;
    private Button toggleSatelliteView;
    private MaterialAutoCompleteTextView txt_konstruksi;
    private EditText etThreshold;
    GoogleMap gMap;
    private MapView mapView;
    MarkerOptions markerOptions = new MarkerOptions();
    LatLng latLng;
    ConnectivityManager conMgr;
    Cursor cekdata;
    private dbHelper dbHelper;
    /**
     * Shared database handle: getMarkers closes it, so every other user checks isOpen and reopens
     * it before querying or writing.
     */
    private SQLiteDatabase mdb;
    String id;
    String pekerjaan;
    /**
     * markers collects every marker added by addMarker; title and latLng are overwritten for each
     * row getMarkers reads.
     */
    String title;private List<Marker> markers = new ArrayList<Marker>();
    Cursor cursor;

    /**
     * currentLatitude and currentLongitude hold the most recent fix handled while monitoring is
     * active.
     */
    private double initialLatitude = -1, initialLongitude = -1, currentLatitude, currentLongitude;
    /**
     * Gate for onLocationChanged: fixes arriving while this is false are ignored before any
     * database work.
     */
    private boolean isMonitoringActive = false;
    /**
     * Used in metres whenever et_threshold cannot be parsed as a number, including when it is
     * empty.
     */
    private double defaultThreshold = 15.0;

    private TextView txt_jarak;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taging_sktm);

        // This survey id is the idsurvey filter in every query below, so all rows read, counted or
        // updated belong to this survey only.
        id = getIntent().getStringExtra(TAG_ID);

        txt_jarak = findViewById(R.id.txt_jarak);

        pekerjaan = getIntent().getStringExtra(TAG_KET);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // The connectivity check only shows a warning; the screen keeps working, since all saves
        // go to the local database.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {

        } else {
            showCustomToast("Tidak Ada Koneksi Internet");
        }

        mapView = findViewById(R.id.mapView);
        // MapView needs its own onCreate before getMapAsync, which then calls onMapReady once the
        // map is ready.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        no_tiang = findViewById(R.id.txt_notiang);
        tvLat = findViewById(R.id.txt_lati);
        tvLong = findViewById(R.id.txt_longi);


        txt_ket = findViewById(R.id.txt_ket);
        txt_konstruksi = findViewById(R.id.txt_konstruksi);
        txtidKonstruksi = findViewById(R.id.txtidKonstruksi);
        txtKategori = findViewById(R.id.txtKategori);


        btn_taging = findViewById(R.id.btn_taging);
        btn_accessories = findViewById(R.id.btn_accessories);
        etThreshold = findViewById(R.id.et_threshold);
        dbHelper = new dbHelper(this);
        // Opened readable here; the save methods reopen it writable only after getMarkers has
        // closed it.
        mdb = dbHelper.getReadableDatabase();

        btn_taging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Request code 1 ties the picked coordinates to onActivityResult, which writes
                 // them into tvLat and tvLong for saveLocationAwal.
                 Intent intent = new Intent(tagingSktm.this, HalamanPeta.class);
                    intent.putExtra("id", id);

                    startActivityForResult(intent, 1);
                }

        });

        btn_accessories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for the survey's latest stored row.
                saveLocationAcc();
            }
        });

        // The dropdown entries are construction names, and picking one fills the id and category
        // fields from the same helper.
        List<String> konstruksiSktm = dbHelper.getKonstruksiSktm();
        // Buat ArrayAdapter menggunakan daftar data konstruksi SKTM dan layout yang akan digunakan untuk setiap item dalam daftar
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, konstruksiSktm);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_konstruksi.setAdapter(adapter);

        // Selecting a name looks up its id and category so later saves can store idKonstruksi
        // alongside the name.
        txt_konstruksi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mendapatkan nilai konstruksi yang dipilih oleh pengguna
                String nama_konstruksi = parent.getItemAtPosition(position).toString();

                // Memanggil fungsi dari helper untuk mendapatkan ID konstruksi berdasarkan nama konstruksi
                String id_konstruksi = dbHelper.getId(nama_konstruksi);

                // Memanggil fungsi dari helper untuk mendapatkan kategori konstruksi berdasarkan nama konstruksi
                String kategori_konstruksi = dbHelper.getKategori(nama_konstruksi);

                // Menetapkan nilai ID konstruksi ke EditText
                txtidKonstruksi.setText(id_konstruksi);

                // Menetapkan kategori konstruksi ke EditText
                txtKategori.setText(kategori_konstruksi);
            }
        });

        txt_konstruksi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Tampilkan daftar data saat AutoCompleteTextView menerima fokus
                    txt_konstruksi.showDropDown();
                }
            }
        });

        // Menetapkan listener untuk menanggapi sentuhan pengguna
        txt_konstruksi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tampilkan daftar data saat pengguna melakukan sentuhan pada AutoCompleteTextView
                txt_konstruksi.showDropDown();
                // Returning false lets the normal touch handling, such as focus and cursor
                // placement, still run after the dropdown opens.
                return false;
            }
        });

        // The pole number shown starts at the survey's highest stored no_konstruksi and goes up by
        // one for each point stored during monitoring.
        int maxNoKonstruksi = getMaxNoKonstruksi();
        no_tiang.setText(String.valueOf(maxNoKonstruksi));

        b_start = findViewById(R.id.b_start);
        b_stop = findViewById(R.id.b_stop);

        b_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the save; GPS updates are requested only inside
                // saveLocationAwal after a successful insert.
                isMonitoringActive = true;
                saveLocationAwal();
            }
        });

        b_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMonitoringActive = false;
                // stopLocationUpdates saves the end marker first and then removes the listener.
                stopLocationUpdates();
            }
        });

    }

    private void showCustomToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflates the error layout; showCustomToastSuccess differs only in using the success
        // layout and root.
        View layout = inflater.inflate(R.layout.toast, findViewById(R.id.toast_root));
        TextView toastTextView = layout.findViewById(R.id.toast_text);
        toastTextView.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        // Shows the toast at the top centre, 100 pixels down from the edge.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setView(layout);
        toast.show();
    }

    private void showCustomToastSuccess(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_success, findViewById(R.id.toast_root_success));
        TextView toastTextView = layout.findViewById(R.id.toast_text);
        toastTextView.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        // The toggle is wired here so it only acts once gMap has been assigned.
        toggleSatelliteView = findViewById(R.id.toggleSatelliteView);
        toggleSatelliteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle peta satelit dan normal
                if (gMap != null) {
                    if (gMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                        gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else {
                        gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            }
        });


        // Reopens, through the helper of onCreate, the database that getMarkers closes.
        this.mdb = dbHelper.getReadableDatabase();


        // Newest row first (_id DESC), so moveToFirst yields the last stored point for centring
        // the camera.
        cekdata = mdb.rawQuery
                ("SELECT * FROM taging WHERE idsurvey = ? ORDER BY _id DESC", new String[]{id});


        if(cekdata.moveToFirst()){
            // With SELECT *, columns 4 and 5 are read as latitude and longitude text, so this
            // depends on the table's column order.
            center = new LatLng(Double.parseDouble(cekdata.getString(4)),
                    Double.parseDouble(cekdata.getString(5)));

            cameraPosition = new CameraPosition.Builder().target(center).zoom(17).build();
            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Draws all stored rows of the survey on top of the centred camera.
            getMarkers(); // Panggil getMarkers di sini

        } else {
            showCustomToast("Belum ada taging awal");
        }
        cekdata.close();
        mdb.close();

        // Periksa izin lokasi
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The request is made only when neither fine nor coarse location is granted; otherwise
            // the my-location layer is switched on at once.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        } else {
            gMap.setMyLocationEnabled(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must receive the activity lifecycle calls, here and in the following overrides,
        // to resume, pause and free its rendering.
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
        // A route left without Stop takes no more fixes once the screen is gone.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    private void startLocationUpdates() {
        try {
            // GPS only, with updates at most once per 1000 ms and only after at least 1 m of
            // movement; without permission the SecurityException is printed and no updates arrive.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }


    private void stopLocationUpdates() {
        // saveLocationAkhir may call finish(), but the rest of this method still runs, so the
        // listener is removed either way.
        saveLocationAkhir();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            txt_jarak.setText(""); // Mengosongkan nilai di txt_jarak
        }
    }



@Override
public void onLocationChanged(Location location) {
    // Fixes still in flight after Stop, or arriving before Start, are dropped here.
    if (!isMonitoringActive)
        return;

    // Mendapatkan koordinat latitude dan longitude terakhir dari query database
    String sqlQuery = "SELECT lati, longi FROM taging WHERE idsurvey = ? ORDER BY _id DESC LIMIT 1";

    // getMarkers may have closed the shared handle during an earlier fix.
    if (mdb == null || !mdb.isOpen()) {
        mdb = dbHelper.getReadableDatabase();
    }

    Cursor cursor = mdb.rawQuery(sqlQuery, new String[]{id});
    // With no stored row, the distance is measured from (-1, -1), which is far from any real fix.
    double lastLatitude = -1, lastLongitude = -1;
    if (cursor.moveToFirst()) {
        // Cek apakah kolom "lati" dan "longi" ada dalam hasil query
        int latiIndex = cursor.getColumnIndex("lati");
        int longiIndex = cursor.getColumnIndex("longi");
        if (latiIndex != -1 && longiIndex != -1) {
            lastLatitude = Double.parseDouble(cursor.getString(latiIndex));
            lastLongitude = Double.parseDouble(cursor.getString(longiIndex));
        }
    }
    cursor.close();

    // The fix is written to the coordinate fields first, because saveLocationData checks those
    // fields before inserting.
    currentLatitude = location.getLatitude();
    currentLongitude = location.getLongitude();

    // Update UI dengan koordinat saat ini
    tvLat.setText(String.valueOf(currentLatitude));
    tvLong.setText(String.valueOf(currentLongitude));

    // Hitung jarak antara koordinat latitude dan longitude terakhir dengan koordinat saat ini
    double distance = calculateDistance(lastLatitude, lastLongitude, currentLatitude, currentLongitude);
    // Format jarak dengan dua angka di belakang koma
    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    // Two decimals, e.g. 16.2731 m shows as 16.27.
    String formattedDistance = decimalFormat.format(distance);
    txt_jarak.setText(formattedDistance);

    // Memeriksa jarak terhadap nilai threshold yang dimasukkan oleh pengguna
    String thresholdString = etThreshold.getText().toString();
    double threshold;
    try {
        // An empty or non-numeric entry throws NumberFormatException and falls back to 15.0; an
        // entry of "20" means a fix must be more than 20 m from the last stored point.
        threshold = Double.parseDouble(thresholdString);
    } catch (NumberFormatException e) {
        // Nilai threshold tidak valid, gunakan nilai default
        threshold = defaultThreshold;
    }

    // Strictly greater: with threshold 15 and distance 16.27 the fix is stored and the pole number
    // goes, for example, from 7 to 8; at exactly 15.00 nothing is stored.
    if (distance > threshold) {
        // Simpan data hanya jika jarak lebih besar dari nilai threshold yang ditentukan oleh pengguna
        saveLocationData(currentLatitude, currentLongitude, distance);

        LatLng currentLatLng = new LatLng(currentLatitude, currentLongitude);

        // Rereads every row of the survey so the point just inserted joins the red line.
        updatePolyline();
        // Parses the displayed pole number, so the field must hold an integer, as set in onCreate
        // and below.
        int newValue = Integer.parseInt(no_tiang.getText().toString()) + 1;

        no_tiang.setText(String.valueOf(newValue));

        updateMapCenter(currentLatLng);

    }
}




    /**
     * Inserts the route's first point from the coordinate fields with distance 0 and cabang 0,
     * then starts GPS updates; nothing is inserted and updates are not started when a check fails.
     */
    private void saveLocationAwal() {

        String lati = tvLat.getText().toString();
        String longi = tvLong.getText().toString();

        // The save is refused only when both coordinate fields are empty.
        if (lati.length() <= 0 && longi.length() <= 0) {
            showCustomToast("Belum ada Taging Awal");

        } else if (txt_konstruksi.getText().toString().length() > 0) {

            // The code is "TAG-" plus the current time down to milliseconds, so two saves within
            // the same millisecond get the same code.
            String kode = "TAG-" + new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.getDefault()).format(new Date());

            final Calendar c = Calendar.getInstance();
            Date currentTime = c.getTime();

            SimpleDateFormat formattanggal = new SimpleDateFormat("yyyy/MM/dd");
            // Times are stored on a 12-hour clock with an AM/PM marker, so sorting by jam alone
            // does not give time order.
            SimpleDateFormat formatjam = new SimpleDateFormat("hh:mm a");

            String tanggal = formattanggal.format(currentTime);
            String jam = formatjam.format(currentTime);

            String idSurvey = getIntent().getStringExtra("id");
            String kategori = "SKTM";
            String nama = getIntent().getStringExtra("username");
            // cabang 0 marks an ordinary route point; getMarkers starts a new line when a 0
            // follows a non-zero cabang.
            int jarak = 0;
            String idKons = txtidKonstruksi.getText().toString();
            String konstruksi = txt_konstruksi.getText().toString();
            String ket = txt_ket.getText().toString();
            String pekerjaan = getIntent().getStringExtra("pekerjaan");
            String noKon = no_tiang.getText().toString();
            int cabang = 0;
            int status = 1;

            ContentValues values = new ContentValues();
            values.put("kode", kode);
            values.put("idsurvey", idSurvey);
            values.put("nama", nama);
            values.put("lati", lati);
            values.put("longi", longi);
            values.put("jarak", jarak);
            values.put("idKonstruksi",idKons);
            values.put("konstruksi",konstruksi);
            values.put("no_konstruksi",noKon);
            values.put("kategori", kategori);
            values.put("tanggal", tanggal);
            values.put("jam", jam);
            values.put("keterangan", ket);
            values.put("pekerjaan", pekerjaan);
            values.put("cabang", cabang);
            values.put("status", status);
            values.put("jenis_tiang", 0);
            values.put("ukuran", 0);

            if (mdb == null || !mdb.isOpen()) {
                mdb = dbHelper.getWritableDatabase();
            }

            mdb.insert("taging", null, values);
            showCustomToastSuccess("Data Disimpan");

            // Only after the first point is stored do fixes start to arrive in onLocationChanged.
            startLocationUpdates();
        }else {
            showCustomToast("Jenis Konstruksi Belum Diisi...!");
            return;
        }
    }

    /**
     * Stores a GPS-driven route point with the given distance and the current pole number; it is
     * called only from onLocationChanged after the threshold check.
     */
    private void saveLocationData(double latitude, double longitude, double jarak) {
        String kode = "TAG-" + new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.getDefault()).format(new Date());

        final Calendar c = Calendar.getInstance();
        Date currentTime = c.getTime();

        SimpleDateFormat formattanggal = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat formatjam = new SimpleDateFormat("hh:mm a");

        String tanggal = formattanggal.format(currentTime);
        String jam = formatjam.format(currentTime);

        // The distance is stored as text with two decimals, e.g. 16.2731 becomes "16.27".
        String decimalFormatJarak = new DecimalFormat("#0.00").format(jarak);


        String lati = tvLat.getText().toString();
        String longi = tvLong.getText().toString();
        String idSurvey = getIntent().getStringExtra("id");
        String kategori = "SKTM";
        String nama = getIntent().getStringExtra("username");
        String idKons = txtidKonstruksi.getText().toString();
        String konstruksi = txt_konstruksi.getText().toString();
        String ket = txt_ket.getText().toString();
        String pekerjaan = getIntent().getStringExtra("pekerjaan");
        String noKon = no_tiang.getText().toString();
        int cabang = 0;
        int status = 1;

        // The emptiness check reads the text fields, but the stored coordinates come from the
        // latitude and longitude parameters.
        if (lati.length() <= 0 && longi.length() <= 0) {
            showCustomToast("Koordinat Masi Kosong");

        } else if (txt_konstruksi.getText().toString().length() > 0) {
            ContentValues values = new ContentValues();
            values.put("kode", kode);
            values.put("idsurvey", idSurvey);
            values.put("nama", nama);
            values.put("lati", latitude);
            values.put("longi", longitude);
            values.put("jarak", decimalFormatJarak);
            values.put("idKonstruksi",idKons);
            values.put("konstruksi",konstruksi);
            values.put("no_konstruksi",noKon);
            values.put("kategori", kategori);
            values.put("tanggal", tanggal);
            values.put("jam", jam);
            values.put("keterangan", ket);
            values.put("pekerjaan", pekerjaan);
            values.put("cabang", cabang);
            values.put("status", status);
            values.put("jenis_tiang", 0);
            values.put("ukuran", 0);

            if (mdb == null || !mdb.isOpen()) {
                mdb = dbHelper.getWritableDatabase();
            }

            mdb.insert("taging", null, values);
            showCustomToastSuccess("Data Disimpan");
        }else {
            showCustomToast("Jenis Konstruksi Belum Diisi...!");
            return;
        }

    }

    /**
     * Sets cabang to 1 on the survey's newest row, which getMarkers treats as the end of a line;
     * on success the activity finishes.
     */
    private void saveLocationAkhir() {

        ContentValues values = new ContentValues();
        values.put("cabang", 1);


        if (mdb == null || !mdb.isOpen()) {
            mdb = dbHelper.getWritableDatabase();
        }
        String selectQuery = "SELECT _id FROM taging WHERE idsurvey = ? ORDER BY _id DESC LIMIT 1";
        String[] selectionArgs = new String[]{id};

        Cursor cursor = mdb.rawQuery(selectQuery, selectionArgs);

        if (cursor != null && cursor.moveToFirst()) {
            // This local id shadows the survey id field and holds the row's _id.
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String updateSelection = "_id = ?";
            String[] updateArgs = new String[]{String.valueOf(id)};

            int rowsUpdated = mdb.update("taging", values, updateSelection, updateArgs);

            if (rowsUpdated > 0) {
                showCustomToastSuccess("Data Akhir Disimpan");
                // Finishing here is the exit path, since onBackPressed only shows a dialog.
                finish();
            } else {
                showCustomToast("Tidak Ada Data yang Diperbarui");
            }
        } else {
            showCustomToast("Data tidak ditemukan");
        }
        cursor.close();
    }

    /**
     * Looks up the newest row's kode and hands it, with the survey id and work name, to the detail
     * screen.
     */
    private void saveLocationAcc() {
        if (mdb == null || !mdb.isOpen()) {
            mdb = dbHelper.getWritableDatabase();
        }

        String selectQuery = "SELECT _id, kode FROM taging WHERE idsurvey = ? ORDER BY _id DESC LIMIT 1";
        String[] selectionArgs = new String[]{id};

        Cursor cursor = mdb.rawQuery(selectQuery, selectionArgs);

        if (cursor != null && cursor.moveToFirst()) {
            String kode = cursor.getString(cursor.getColumnIndex("kode"));

            // Memulai tagingDetails dengan nilai kode
            Intent intent = new Intent(tagingSktm.this, tagingDetails.class
            );
            intent.putExtra("kode", kode);
            intent.putExtra("id", this.id);
            intent.putExtra("pekerjaan", pekerjaan);

            startActivity(intent);
        } else {
            showCustomToast("Data tidak ditemukan");
        }
        cursor.close();
    }



/**
 * Both points are wrapped in Location objects so distanceTo can return the distance in metres,
 * widened to double; the provider strings are only labels.
 */
private double calculateDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
    Location startLocation = new Location("Titik Awal");
    startLocation.setLatitude(startLatitude);
    startLocation.setLongitude(startLongitude);

    Location endLocation = new Location("Lokasi Terbaru");
    endLocation.setLatitude(endLatitude);
    endLocation.setLongitude(endLongitude);

    return startLocation.distanceTo(endLocation);
}

private int getMaxNoKonstruksi() {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    // With no rows for the survey, MAX returns one row holding NULL rather than no row.
    String query = "SELECT MAX(no_konstruksi) FROM taging WHERE idsurvey = ?";
    String[] selectionArgs = new String[]{id};

    Cursor cursor = db.rawQuery(query, selectionArgs);
    int maxNo = 0;

    if (cursor.moveToFirst()) {
        maxNo = cursor.getInt(0);
    }

    cursor.close();
    return maxNo;
}


/**
 * Cyan markers are kept in the markers list as well as on the map.
 */
private void addMarker(LatLng latLng,String title) {
    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.position(latLng);
    markerOptions.title(title);

    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));

    // Tambahkan marker ke peta
    Marker marker = gMap.addMarker(markerOptions);
    markers.add(marker);
}

/**
 * Reads every row of the survey, adds markers for non-SKTM rows and builds red lines from all
 * rows, then closes both the cursor and the shared handle.
 */
private void getMarkers() {
    this.mdb = dbHelper.getReadableDatabase();

    cursor = mdb.rawQuery("SELECT * FROM taging WHERE idsurvey = ?", new String[]{id});
    cursor.moveToFirst();

    PolylineOptions polylineOptions = new PolylineOptions();
    // Starts at -1 so the first row with cabang 0 opens a styled line. For cabang values
    // 0,0,1,0,0, rows 1 to 3 form one line and rows 4 and 5 a second one, because a new line
    // starts only when a 0 follows a non-zero value.
    int previousCabang = -1;

    for (int position = 0; position < cursor.getCount(); position++) {
        cursor.moveToPosition(position);
        // Column 1 of SELECT * becomes the marker title, and columns 4 and 5 give the position, as
        // in onMapReady.
        title = cursor.getString(1);
        latLng = new LatLng(Double.parseDouble(cursor.getString(4)),
                Double.parseDouble(cursor.getString(5)));

        // Column 15 is read as cabang by position, unlike kategori below, which is found by name.
        int cabang = cursor.getInt(15);
        // SKTM rows, which are all rows this screen inserts, add only line points and get no
        // marker.
        if (!"SKTM".equals(cursor.getString(cursor.getColumnIndex("kategori")))) {
            addMarker(latLng, title);
        }

        // Mulai garis baru setiap kali cabang berpindah ke 0
        if (cabang == 0 && previousCabang != 0) {
            if (polylineOptions.getPoints().size() > 0) {
                gMap.addPolyline(polylineOptions);
            }

            polylineOptions = new PolylineOptions().color(Color.RED).width(10);
        }

        polylineOptions.add(latLng);
        previousCabang = cabang;
    }

    // Flushes the last line, which is never added inside the loop.
    if (polylineOptions.getPoints().size() > 0) {
        gMap.addPolyline(polylineOptions);
    }

    cursor.close();
    // Closing the shared handle here is why onLocationChanged and the save methods check isOpen
    // first.
    mdb.close();
}


private void updatePolyline() {
    getMarkers();
}

/**
 * Uses the same zoom 17 as the initial centring in onMapReady.
 */
private void updateMapCenter(LatLng latLng) {
    // Menggeser pusat kamera ke koordinat terbaru
    CameraPosition cameraPosition = new CameraPosition.Builder()
            .target(latLng)
            .zoom(17)
            .build();

    gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
}

@Override
public void onBackPressed() {
    // Back never leaves the screen; the dialog only tells the user to press Stop.
    showAlertDialog();
}

private void showAlertDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // Not cancelable, so the dialog can only be closed with OK.
    builder.setCancelable(false);
    builder.setMessage("Disarankan untuk tetap dihalaman ini sebelum survei SKTM Selesai. Tekan Stop untuk menyelesaikan survei.!!!");
    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            // User memilih "OK"
            dialog.cancel();
        }
    });
    builder.setNegativeButton(null, null); // Disable the "Cancel" button
    AlertDialog alert = builder.create();
    alert.show();
}

/**
 * Handles the coordinate picker started with request code 1; a missing extra falls back to 0.0,
 * and a cancelled picker leaves the fields unchanged.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Memeriksa apakah requestCode sesuai dengan requestCode yang digunakan saat memulai aktivitas
    if (requestCode == 1 && resultCode == RESULT_OK) {
        // Mendapatkan nilai koordinat dari data yang diterima
        double latitude = data.getDoubleExtra("latitude", 0.0);
        double longitude = data.getDoubleExtra("longitude", 0.0);
        // Mengatur nilai koordinat ke TextView
        tvLat.setText(String.valueOf(latitude));
        // These fields are what saveLocationAwal stores as the first point of the route.
        tvLong.setText(String.valueOf(longitude));
    }
  }
}
