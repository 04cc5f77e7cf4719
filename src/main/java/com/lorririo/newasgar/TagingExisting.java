package com.lorririo.newasgar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TagingExisting extends AppCompatActivity {

    EditText txt_notiang,txtidKonstruksi,txtKategori,txt_ket;
    private TextView txt_jarak;
    Button btn_taging,btn_simpan,btn_batal;
    ImageView img_kontruksi;
    Spinner txt_konstruksi, txt_titik;

    private TextView tvLat;
    private TextView tvLong;

    /**
     * This code answers permission requests, which arrive through a different callback than
     * onActivityResult. Reusing the value 1 there does not make them collide.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;

    String infoTiang, id;

    public static final String TAG_ID = "id";
    public static final String TAG_KET = "pekerjaan";
    public static final String TAG_KODE = "kode";
    public static final String TAG_USERNAME = "username";

    dbHelper dbHelper;
    SQLiteDatabase mdb;
    Cursor cursor;
    Cursor cekdata;

    private List<String> listItem;
    private ArrayAdapter<String> adapterList;
    private LocationCallback locationCallback;

    String maxNoKonstruksi, nextNoKonstruksi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taging_existing);


        listItem = new ArrayList<>();
        adapterList = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listItem);

        // Inisialisasi komponen UI
        tvLat = findViewById(R.id.txt_lati);
        tvLong = findViewById(R.id.txt_longi);

        // This extra is the survey key. The save handler reads it again through TAG_ID, and both
        // location queries filter taging by it.
        id = getIntent().getStringExtra("id");

        btn_simpan = findViewById(R.id.btn_simpan);
        btn_batal = findViewById(R.id.btn_batal);
        btn_taging = findViewById(R.id.btn_taging);
        txt_konstruksi = findViewById(R.id.txt_konstruksi);
        txt_titik = findViewById(R.id.txt_titik);
        txt_ket = findViewById(R.id.txt_ket);
        txtidKonstruksi = findViewById(R.id.txtidKonstruksi);
        txtKategori = findViewById(R.id.txtKategori);

        // These labels must match the keys of titikMap in the save handler character for
        // character, because the stored status is looked up by label, not by position.
        String[] items = new String[]{"Pilih Jenis Titik...", "Titik Taging",  "Titik Akhir"};
        ArrayAdapter<String> titikAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,items);
        titikAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_titik.setAdapter(titikAdapter);

        // Inisialisasi dbHelper dan database
        dbHelper = new dbHelper(this);
        mdb = dbHelper.getReadableDatabase();

        // Check and enable location services
        checkAndEnableLocation();

        btn_batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates are stopped before finishing, and the cancel button reports RESULT_OK.
                // Back reports RESULT_CANCELED instead.
                stopLocationUpdates();
                setResult(RESULT_OK);
                finish();
            }
        });

        btn_taging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TagingExisting.this, HalamanPeta.class);
                i.putExtra("id",id);
                startActivityForResult(i, 1);
            }
        });

        Spinner tiang = findViewById(R.id.txt_tiang);
        // Mengisi spinner jenis tiang
        List<String> jenisTiang = dbHelper.getJenisTiangEx();
        ArrayAdapter<String> adapterTiang = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, jenisTiang);
        adapterTiang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tiang.setAdapter(adapterTiang);

        List<String> konstruksi = dbHelper.getAllKonstruksiEx();
        ArrayAdapter<String> adapterKontruksi = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, konstruksi);
        adapterKontruksi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_konstruksi.setAdapter(adapterKontruksi);

        // Setting the adapter triggers a first selection when the spinner is laid out. That keeps
        // txtidKonstruksi and txtKategori, which the save handler reads, in step with the spinner.
        txt_konstruksi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mendapatkan item spinner yang dipilih
                String namaKonstruksi = txt_konstruksi.getSelectedItem().toString();

                // Mendapatkan id dan kategori dari database berdasarkan nama konstruksi yang dipilih
                String idKonstruksi = dbHelper.getId(namaKonstruksi);
                String kategori = dbHelper.getKategori(namaKonstruksi);

                // Set nilai ke EditText
                txtidKonstruksi.setText(idKonstruksi);
                txtKategori.setText(kategori);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Tindakan yang diambil jika tidak ada item yang dipilih
                showCustomToast("Tidak ada gambar yang dipilih...");
            }
        });

        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stamp has no separator and pads milliseconds to four digits with SSSS, so 45
                // ms prints as "0045". Two saves in the same millisecond would produce the same
                // kode.
                String kode = "TAGE-" + new SimpleDateFormat("yyyyMMddHHmmssSSSS",Locale.getDefault()).format(new Date());

                Date today = Calendar.getInstance().getTime();
                // This uses a 12-hour clock with an AM/PM marker, so 14:05 is stored as "02:05
                // PM".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                SimpleDateFormat formatJam = new SimpleDateFormat("hh:mm a");

                String tanggal = sdf.format(today);
                String jam = formatJam.format(today);

                Map<String, Integer> titikMap = new HashMap<>();
                titikMap.put("Pilih Jenis Titik...", 9);
                titikMap.put("Titik Taging", 0);
                titikMap.put("Titik Akhir", 1);

                String selectedTitik = txt_titik.getSelectedItem().toString();
                // Each label in the titik spinner has a key here, so the lookup always returns a
                // value and unboxing cannot hit null. The placeholder entry is not rejected by the
                // checks below; it is stored as 9.
                int statusTitik = titikMap.get(selectedTitik);

                String lati = tvLat.getText().toString();
                String longi = tvLong.getText().toString();
                String idKonstruksi = txtidKonstruksi.getText().toString();
                String namaKonstruksi = txt_konstruksi.getSelectedItem().toString();
                String kategori = txtKategori.getText().toString();
                String ket = txt_ket.getText().toString();
                String idSurvey = getIntent().getStringExtra(TAG_ID);
                String username = getIntent().getStringExtra(TAG_USERNAME);
                String pekerjaan = getIntent().getStringExtra(TAG_KET);
                String jenisTiang = tiang.getSelectedItem().toString();

                // The coordinate fields stay empty until a live fix or the map page fills them. An
                // empty field means no tag has been taken yet. Only the first failing check shows
                // its message.
                if (lati.length() <=0) {
                    showCustomToast("Anda belum melakukan Taging...");
                } else if (longi.length() <=0) {
                    showCustomToast("Anda belum melakukan Taging...");
                }  else if ("Pilih Jenis Konstruksi...".equals(namaKonstruksi)) {
                    showCustomToast("Jenis konstruksi belum diisi...");
                } else {
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put(TAG_KODE, kode);
                        cv.put("idsurvey", idSurvey);
                        cv.put("nama", username);
                        cv.put("lati", lati);
                        cv.put("longi", longi);
                        // This record always stores 0 in both jarak and no_konstruksi; neither
                        // value is computed here.
                        cv.put("jarak", 0);
                        cv.put("idKonstruksi", idKonstruksi);
                        cv.put("konstruksi", namaKonstruksi);
                        cv.put("no_konstruksi", 0);
                        cv.put("kategori", kategori);
                        cv.put("tanggal", tanggal);
                        cv.put("jam", jam);
                        cv.put("keterangan", ket);
                        cv.put("pekerjaan", pekerjaan);
                        // The cabang column receives the point type: 0 for Titik Taging, 1 for
                        // Titik Akhir, 9 for the placeholder.
                        cv.put("cabang", statusTitik);
                        cv.put("status", 1);
                        cv.put("jenis_tiang", jenisTiang);
                        // insertOrThrow throws on a failed row, so the catch block sees every
                        // failure.
                        mdb.insertOrThrow("taging", null, cv);
                        showCustomToastSuccess("Data berhasil disimpan");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing was saved: the screen stays open, with its database, to try again.
                        showCustomToast("Data gagal disimpan...");
                        return;
                    }
                    // Only a saved row gets here. It closes the shared mdb handle and ends the
                    // activity, so nothing after a save can use mdb without reopening it.
                    if (mdb != null && mdb.isOpen()) {
                        mdb.close();
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * This inflates the toast layout and shows it at the top centre, 100 pixels down.
     */
    private void showCustomToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,
                findViewById(R.id.toast_root));

        // Ganti teks pada TextView dalam layout
        TextView textView = layout.findViewById(R.id.toast_text);
        textView.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);

        // Set posisi di tengah atas dengan offset
        int yOffset = 100; // Atur nilai offset sesuai kebutuhan Anda
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);

        toast.setView(layout);
        toast.show();
    }

    private void showCustomToastSuccess(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_success,
                findViewById(R.id.toast_root_success));

        // Ganti teks pada TextView dalam layout
        TextView textView = layout.findViewById(R.id.toast_text);
        textView.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);

        // Set posisi di tengah atas dengan offset
        int yOffset = 100; // Atur nilai offset sesuai kebutuhan Anda
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);

        toast.setView(layout);
        toast.show();
    }

    /**
     * imagePath is used as a drawable resource name. getIdentifier returns 0 when no drawable has
     * that name. A null or empty path falls back to R.drawable.bg.
     */
    private void updateImageViewAndListBasedOnSelection(int position) {
        // Mendapatkan item spinner yang dipilih
        String selectedKonstruksi = txt_konstruksi.getItemAtPosition(position).toString();
        Log.d("SelectedKonstruksi", selectedKonstruksi);

        // Ambil daftar item konstruksi dari database berdasarkan nama konstruksi yang dipilih
        List<String> konstruksiItems = dbHelper.getKonstruksiItems(selectedKonstruksi);

        // Memanggil metode untuk mendapatkan path gambar dari database
        String imagePath = dbHelper.getImagePath(selectedKonstruksi);

        // Memeriksa apakah path gambar valid dan tidak kosong
        if (imagePath != null && !imagePath.isEmpty()) {
            // Mendapatkan resource ID gambar dari drawable
            int imageResId = getResources().getIdentifier(imagePath, "drawable", getPackageName());

            // Mengatur gambar ke ImageView
            img_kontruksi.setImageResource(imageResId);
        } else {
            // Jika path gambar tidak valid, atur gambar default ke ImageView
            img_kontruksi.setImageResource(R.drawable.bg);
        }

        // Perbarui daftar berdasarkan pilihan dalam Spinner
        listItem.clear(); // Membersihkan daftar sebelumnya
        listItem.addAll(konstruksiItems); // Menambahkan konstruksi item yang baru
        // adapterList was built over listItem, so clearing and refilling that list only shows up
        // after this notify.
        adapterList.notifyDataSetChanged(); // Memberi tahu adapter tentang perubahan
    }

    private void updateImageViewBasedOnSelection(int position) {
        // Mendapatkan item spinner yang dipilih
        String selectedKonstruksi = txt_konstruksi.getItemAtPosition(position).toString();

        Log.d("SelectedKonstruksi", selectedKonstruksi);

        // Memanggil metode untuk mendapatkan path gambar dari database
        String imagePath = dbHelper.getImagePath(selectedKonstruksi);

        // Memeriksa apakah path gambar valid dan tidak kosong
        if (imagePath != null && !imagePath.isEmpty()) {
            // Mendapatkan resource ID gambar dari drawable
            int imageResId = getResources().getIdentifier(imagePath, "drawable", getPackageName());

            // Mengatur gambar ke ImageView
            img_kontruksi.setImageResource(imageResId);
        } else {
            // Jika path gambar tidak valid, atur gambar default ke ImageView
            img_kontruksi.setImageResource(R.drawable.bg);
        }
    }

    /**
     * This asks for high-accuracy fixes every 5 seconds and feeds each one to onLocationChanged.
     * Without fine-location permission it only requests the permission and starts nothing.
     */
    private void requestLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // onCreate and onResume both get here; the earlier request is removed first.
            stopLocationUpdates();
            FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(this);

            // Konfigurasi permintaan lokasi
            LocationRequest locationRequest = new LocationRequest()
                    .setInterval(5000)
                    .setFastestInterval(5000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(@NonNull LocationResult locationResult) {
                    if (locationResult != null) {
                        // A single result can carry several locations. They are applied in order,
                        // so the last one is what stays displayed.
                        for (Location location : locationResult.getLocations()) {
                            onLocationChanged(location);
                        }
                    }
                }
            };

            // Using the main looper delivers callbacks on the UI thread, so onLocationChanged can
            // set the TextViews directly.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } else {
            // Request permission if not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Check and enable location when the activity is resumed
        checkAndEnableLocation();
    }

    /**
     * If both the GPS and network providers are off, the location settings screen is opened.
     * Otherwise only the permission is checked. This also runs from onResume, so it repeats after
     * returning from settings.
     */
    private void checkAndEnableLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Check if location services are disabled
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!isGpsEnabled && !isNetworkEnabled) {
            // If location services are disabled, show alert dialog
            showLocationServiceAlertDialog();
        } else {
            // If location services are enabled, check permission
            checkLocationPermission();
        }
    }

    /**
     * This opens the system location settings directly; no dialog is shown.
     */
    private void showLocationServiceAlertDialog() {
        // Intent to open location settings
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Request permission if not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            requestLocationUpdates();
        }
    }

    /**
     * A granted permission starts the location updates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted
                    requestLocationUpdates();
                } else {
                    // Permission denied
                }
                return;
            }
        }
    }



    private void onLocationChanged(Location location) {
        if (location != null) {
            // Query untuk mendapatkan lati dan longi terakhir berdasarkan _id terbaru
            String query = "SELECT lati, longi FROM taging WHERE idsurvey = ? ORDER BY _id DESC LIMIT 1";

            // Pastikan mdb tidak null dan terbuka
            if (mdb == null || !mdb.isOpen()) {
                // The save handler closes mdb, so the handle is reopened here before querying.
                mdb = dbHelper.getReadableDatabase();
            }

            // String.valueOf turns a missing "id" extra into the literal "null", so the query then
            // matches no survey and both values stay 0.0.
            Cursor cursor = mdb.rawQuery(query, new String[]{String.valueOf(id)});

            double lastLat = 0.0;
            double lastLon = 0.0;

            if (cursor.moveToFirst()) {
                // Mendapatkan indeks kolom
                int latiIndex = cursor.getColumnIndex("lati");
                int longiIndex = cursor.getColumnIndex("longi");

                if (latiIndex != -1 && longiIndex != -1) {
                    // Mendapatkan nilai latitude dan longitude terakhir dari database
                    lastLat = Double.parseDouble(cursor.getString(latiIndex));
                    lastLon = Double.parseDouble(cursor.getString(longiIndex));
                }
            }

            cursor.close();

            // Mengambil nilai latitude dan longitude dari parameter location
            double newLat = location.getLatitude();
            double newLon = location.getLongitude();

            // Perbarui tampilan dengan data lokasi yang baru
            tvLat.setText(String.valueOf(newLat));
            tvLong.setText(String.valueOf(newLon));
        } else {
            // Jika lokasi null, periksa kembali izin lokasi dan minta pembaruan lokasi
            requestLocationUpdates();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        mdb.close();
    }

    private void stopLocationUpdates() {
        if (locationCallback != null) {
            FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(this);
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * super is not called, so finishing happens only through cancelTagging.
     */
    @Override
    public void onBackPressed() {
        cancelTagging();
        setResult(RESULT_CANCELED);
    }

    private void cancelTagging() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one used by btn_taging to open HalamanPeta. data is read without a
        // null check, so an OK result must carry an Intent.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // If the map page returns RESULT_OK without these extras, the fields show "0.0". That
            // text passes the non-empty check when saving.
            double lat = data.getDoubleExtra("latitude", 0.0);
            double lon = data.getDoubleExtra("longitude", 0.0);

            tvLat.setText(String.valueOf(lat));
            tvLong.setText(String.valueOf(lon));

            // Query untuk mendapatkan lati dan longi terakhir berdasarkan _id terbaru
            String query = "SELECT lati, longi FROM taging WHERE idsurvey = ? ORDER BY _id DESC LIMIT 1";

            // Pastikan mdb tidak null dan terbuka
            if (mdb == null || !mdb.isOpen()) {
                mdb = dbHelper.getReadableDatabase();
            }

            Cursor cursor = mdb.rawQuery(query, new String[]{String.valueOf(id)});

            double lastLat = 0.0;
            double lastLon = 0.0;

            if (cursor.moveToFirst()) {
                // Mendapatkan indeks kolom
                int latiIndex = cursor.getColumnIndex("lati");
                int longiIndex = cursor.getColumnIndex("longi");

                if (latiIndex != -1 && longiIndex != -1) {
                    // Mendapatkan nilai latitude dan longitude terakhir dari database
                    lastLat = Double.parseDouble(cursor.getString(latiIndex));
                    lastLon = Double.parseDouble(cursor.getString(longiIndex));
                }
            }

            cursor.close();
        }
    }

}
