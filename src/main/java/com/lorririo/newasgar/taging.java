package com.lorririo.newasgar;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This screen tags one point of the survey given by the TAG_ID extra. It takes a position from the
 * map or the location fixes and shows its distance from the survey's last saved point. It then
 * saves one row in taging and opens a details screen chosen by category.
 */
public class taging extends AppCompatActivity {
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1; // Kode untuk permintaan izin lokasi
    private TextView tvLat, tvLong;
    dbHelper dbHelper;
    private TextView txt_jarak;
    Spinner txt_konstruksi, txt_konstruksijtr;
    EditText txt_notiang, txt_ket, txtidKonstruksi, txtKategori;
    private ArrayAdapter<String> adapterList;
    private List<String> listItem;
    private LocationCallback locationCallback;

    SQLiteDatabase mdb;
    Cursor cekdata, cursor;
    public static final String TAG_ID = "id";
    public static final String TAG_KET = "pekerjaan";
    String id;
    Button btn_taging,btn_simpan, btn_batal; // Tombol taging dan simpan beserta batal
    ImageView img_kontruksi;
    public static final String TAG_KODE = "kode";
    public static final String TAG_USERNAME = "username";
    String nextNoKonstruksi;
    String infoTiang, idsurvey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taging);
        // Initialize your data
        listItem = new ArrayList<>();
        adapterList = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listItem);
        dbHelper = new dbHelper(this);
        // getReadableDatabase normally returns a writable database, and the insert in the save
        // handler relies on that.
        mdb = dbHelper.getReadableDatabase();

        // Check if location services are enabled
        checkAndEnableLocation();

        // Bind the adapter to your list view
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapterList);

        tvLat = findViewById(R.id.txt_lati);
        tvLong = findViewById(R.id.txt_longi);
        txt_jarak = findViewById(R.id.txt_jarak);

        Intent intent = getIntent();
        this.id = intent.getStringExtra(TAG_ID);

        btn_simpan = findViewById(R.id.btn_simpan);
        btn_batal = findViewById(R.id.btn_batal);
        txt_notiang = findViewById(R.id.txt_notiang);
        txt_ket = findViewById(R.id.txt_ket);
        txtidKonstruksi = findViewById(R.id.txtidKonstruksi);
        txtKategori = findViewById(R.id.txtKategori);
        btn_taging = findViewById(R.id.btn_taging);
        txt_konstruksi = findViewById(R.id.txt_konstruksi);
        img_kontruksi = findViewById(R.id.img_konstruksi);


        btn_batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hentikan pembaruan lokasi
                stopLocationUpdates();
                setResult(RESULT_OK);
                finish();
            }
        });

        btn_taging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(taging.this, HalamanPeta.class);
                intent.putExtra("id", id);
                // The value 1 is also MY_PERMISSIONS_REQUEST_LOCATION. Activity results and
                // permission results arrive through separate callbacks, so the two do not clash.
                startActivityForResult(intent, 1); // 1 adalah request code
            }
        });

        // This is read once in onCreate. The save handler uses this captured value instead of
        // querying again.
        int maxNoKonstruksi = getMaxNoKonstruksi();
        txt_notiang.setText(String.valueOf(maxNoKonstruksi + 1));

        Spinner txt_tiang = findViewById(R.id.txt_tiang);
        List<String> allDataTiang = dbHelper.getJenisTiang();
        ArrayAdapter<String> tiangAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, allDataTiang);
        tiangAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_tiang.setAdapter(tiangAdapter);

        Spinner txt_ukuran = findViewById(R.id.txt_ukuran);
        List<String> allukuran = dbHelper.getUkuran();
        ArrayAdapter<String> ukuranAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, allukuran);
        ukuranAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_ukuran.setAdapter(ukuranAdapter);


        Spinner spinnerKategori = findViewById(R.id.txt_kategori_konstruksi);
        List<String> allkategoriKonstruksi = dbHelper.getAllkategoriKonstruksi();
        ArrayAdapter<String> kategoriAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, allkategoriKonstruksi);
        kategoriAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerKategori.setAdapter(kategoriAdapter);
        spinnerKategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedKategori = parentView.getItemAtPosition(position).toString();
                updateSpinnerKategori(selectedKategori);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Handle the case where no item is selected
            }
        });
        // Setup spinner untuk txt_konstruksi
        txt_konstruksi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id and category fields filled here are what the save handler reads. The
                // category chooses the next screen.
                String selectedKonstruksi = txt_konstruksi.getSelectedItem().toString();
                String selectedId = dbHelper.getId(selectedKonstruksi);
                String selectedKategori = dbHelper.getKategori(selectedKonstruksi);
                txtidKonstruksi.setText(selectedId);
                txtKategori.setText(selectedKategori);

                // Update tampilan ImageView dan daftar berdasarkan pilihan item
                updateImageViewAndListBasedOnSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                showCustomToast("Tidak ada gambar yang dipilih...");
            }
        });

        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This timestamp has 18 digits after "TAG-". SSSS zero-pads milliseconds to four
                // digits, so 45 ms becomes "0045". The code depends only on the clock, so two
                // saves in the same millisecond get the same value.
                String kode = "TAG-" + new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.getDefault()).format(new Date());

                Calendar cal = Calendar.getInstance();
                Date currentDate = cal.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                // This is a 12-hour clock with a marker, so 14:05 is saved as "02:05 PM" in an
                // English locale. The marker text follows the default locale.
                SimpleDateFormat dateformat = new SimpleDateFormat("hh:mm a");
                String date = sdf.format(currentDate);
                String time = dateformat.format(currentDate);

                String latitudeStr = tvLat.getText().toString();
                double lati = 0.0;

                // An empty field leaves lati at 0.0. tvLat only ever receives
                // String.valueOf(double) in this class, so the parse succeeds on text set here.
                if (!latitudeStr.isEmpty()) {
                    lati = Double.parseDouble(latitudeStr);
                }

                int noKonstruksiBaru;
                // The check matches on latitude within this survey. A repeated latitude saves
                // no_konstruksi as 0. Otherwise the number is one past the
                // maximum read when the screen opened.
                if (isLatiExists(lati)) {
                    // Jika lati sudah ada, no_konstruksi diisi 0
                    noKonstruksiBaru = 0;
                } else {
                    // Jika lati belum ada, gunakan maxNoKonstruksi + 1
                    noKonstruksiBaru = maxNoKonstruksi + 1;
                }
                // The number shown is overwritten with the computed value and read back below, so
                // any number typed into txt_notiang by the user is never saved.
                txt_notiang.setText(String.valueOf(noKonstruksiBaru));
                String longi = tvLong.getText().toString();
                String jarak = txt_jarak.getText().toString();
                String idkonstruksi = txtidKonstruksi.getText().toString();
                String konstruksi = txt_konstruksi.getSelectedItem().toString();
                String kategoriKonstruksi = txtKategori.getText().toString();
                String ket = txt_ket.getText().toString();
                String idsurvey = getIntent().getStringExtra(TAG_ID);
                String nama = getIntent().getStringExtra(TAG_USERNAME);
                String pekerjaan = getIntent().getStringExtra(TAG_KET);
                String tiang = txt_tiang.getSelectedItem().toString();
                String ukuran = txt_ukuran.getSelectedItem().toString();
                String noKonstruksi = txt_notiang.getText().toString();

                // Latitude and longitude are empty until a map result or location fix fills them.
                // The empty first entry of the construction list counts as not chosen.
                if (latitudeStr.length() <= 0) {
                    showCustomToast("Anda belum melakukan Taging...");
                } else if (longi.length() <= 0) {
                    showCustomToast("Anda belum melakukan Taging...");
                } else if ("".equals(konstruksi)) {
                    showCustomToast("Jenis Konstruksi belum diisi...");
                } else {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("kode", kode);
                        values.put("idsurvey", idsurvey);
                        values.put("nama", nama);
                        values.put("lati", latitudeStr);
                        values.put("longi", longi);
                        values.put("jarak", jarak);
                        values.put("idKonstruksi", idkonstruksi);
                        values.put("konstruksi", konstruksi);
                        values.put("no_konstruksi", noKonstruksi);
                        values.put("kategori", kategoriKonstruksi);
                        values.put("tanggal", date);
                        values.put("jam", time);
                        values.put("keterangan", ket);
                        values.put("pekerjaan", pekerjaan);
                        values.put("cabang", 0);
                        values.put("status", 1);
                        values.put("jenis_tiang", tiang);
                        values.put("ukuran", ukuran);

                        // insertOrThrow throws on a failed row, so the catch below sees every
                        // failure.
                        mdb.insertOrThrow("taging", null, values);
                        showCustomToastSuccess("Data Berhasil Disimpan");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing was saved: the screen stays open, with its database, to try again.
                        showCustomToast("Data gagal disimpan...");
                        return;
                    }
                    // Only a saved row gets here. This closes the shared database, finishes
                    // this screen and opens the next one. Later queries reopen mdb when they
                    // find it closed.
                    if (mdb != null && mdb.isOpen()) {
                        mdb.close();
                    }
                    setResult(RESULT_OK);
                    finish();

                    Intent intent;
                    // The comparison is case-sensitive. Only exact "REHAB" and "SKTM" get
                    // their own screens. Anything else, including an empty category, opens
                    // tagingDetails.
                    if ("REHAB".equals(kategoriKonstruksi)) {
                        intent = new Intent(taging.this, tagingDetailsRehap.class);
                    } else if ("SKTM".equals(kategoriKonstruksi)) {
                        intent = new Intent(taging.this, tagingSktm.class);
                    } else {
                        intent = new Intent(taging.this, tagingDetails.class);
                    }

                    intent.putExtra(TAG_KODE, kode);
                    intent.putExtra(TAG_ID, idsurvey);
                    intent.putExtra(TAG_KET, pekerjaan);
                    intent.putExtra(TAG_USERNAME, nama);
                    startActivity(intent);
                }
            }
        });
    }
    private void showCustomToast(String message) {
        // Create the toast layout
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, findViewById(R.id.toast_root));

        // Set the text for the custom toast
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(message);

        // Create and show the custom toast
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 100); // Adjust y value to move toast lower
        toast.setView(layout);
        toast.show();
    }
    private void showCustomToastSuccess(String message) {
        // Create the toast layout
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_success, findViewById(R.id.toast_root_success));

        // Set the text for the custom toast
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(message);

        // Create and show the custom toast
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 100); // Adjust y value to move toast lower
        toast.setView(layout);
        toast.show();
    }

    /**
     * Replacing the adapter is how the construction list follows the chosen category. The whole
     * list is rebuilt from dbHelper on each selection.
     */
    private void updateSpinnerKategori(String selectedKategori) {
        List<String> konstruksiByCategory = dbHelper.getKonstruksiByCategory(selectedKategori);
        ArrayAdapter<String> konstruksiAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, konstruksiByCategory);
        konstruksiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_konstruksi.setAdapter(konstruksiAdapter);
    }

    private int getMaxNoKonstruksi() {
        int maxNoKonstruksi = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // id comes from the TAG_ID extra and is bound as the only argument.
        String query = "SELECT MAX(no_konstruksi) FROM taging WHERE idsurvey = ?";
        Cursor cursor = db.rawQuery(query, new String[]{id});
        // MAX over no rows yields NULL, and getInt on NULL gives 0, so the first point of a survey
        // gets number 1.
        if (cursor.moveToFirst()) {
            maxNoKonstruksi = cursor.getInt(0);
        }
        cursor.close();
        Log.d("MaxNoKonstruksi", "Max no_konstruksi dari query: " + maxNoKonstruksi); // Debugging
        return maxNoKonstruksi;
    }

    private boolean isLatiExists(double lati) {
        boolean exists = false;

        // Hitung jumlah data taging dengan lati yang sama
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM taging WHERE lati = ? AND idsurvey = ?", new String[]{String.valueOf(lati), id});
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            exists = count > 0;
        }

        cursor.close();

        return exists;
    }

    private void updateImageViewAndListBasedOnSelection(int position) {
        // Ambil item yang dipilih dari Spinner
        String selectedKonstruksi = txt_konstruksi.getItemAtPosition(position).toString();
        Log.d("SelectedKonstruksi", selectedKonstruksi);

        // Mengambil data items dari dbHelper
        List<String> items = dbHelper.getKonstruksiItems(selectedKonstruksi);

        // Dapatkan nama gambar dari database berdasarkan pilihan pengguna
        String imageUri = dbHelper.getImagePath(selectedKonstruksi);

        if (imageUri != null && !imageUri.isEmpty()) {
            // Mengatur gambar menggunakan resource ID dari nama drawable
            int imageResourceId = getResources().getIdentifier(imageUri, "drawable", getPackageName());
            img_kontruksi.setImageResource(imageResourceId);
        } else {
            // Jika nama gambar kosong, gunakan gambar default
            img_kontruksi.setImageResource(R.drawable.bg);
        }

        // Update listItem dengan data-items yang baru
        listItem.clear();
        listItem.addAll(items);

        // Notifikasi adapter data set perubahan
        adapterList.notifyDataSetChanged();
    }

    private void updateImageViewBasedOnSelection(int position) {
        // Ambil item yang dipilih dari Spinner
        String selectedKonstruksi = txt_konstruksi.getItemAtPosition(position).toString();
        Log.d("SelectedKonstruksi", selectedKonstruksi);
        // Dapatkan nama gambar dari database berdasarkan pilihan pengguna
        String imageUri = dbHelper.getImagePath(selectedKonstruksi);
        if (imageUri != null && !imageUri.isEmpty()) {
            // Mengatur gambar menggunakan resource ID dari nama drawable
            int imageResourceId = getResources().getIdentifier(imageUri, "drawable", getPackageName());
            img_kontruksi.setImageResource(imageResourceId);
        } else {
            // Jika nama gambar kosong, gunakan gambar default
            img_kontruksi.setImageResource(R.drawable.bg);
        }
    }
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // onCreate and onResume both get here; the earlier request is removed first.
            stopLocationUpdates();
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // Both intervals are 5000 ms, so fixes arrive about every 5 seconds. High accuracy
            // needs fine location, which is checked above.
            LocationRequest locationRequest = new LocationRequest()
                    .setInterval(5000)
                    .setFastestInterval(5000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(@NonNull LocationResult locationResult) {
                    if (locationResult != null) {
                        for (Location location : locationResult.getLocations()) {
                            onLocationChanged(location);
                        }
                    }
                }
            };

            // Callbacks run on the main looper, so onLocationChanged can update the views and
            // query the database directly.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Periksa apakah lokasi diaktifkan
        checkAndEnableLocation();
}
    /**
     * onCreate and onResume both call this, so it runs twice on first launch. With both providers
     * off, location settings open again on every resume until one is turned on.
     */
    private void checkAndEnableLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // GPS dan Layanan Jaringan tidak diaktifkan, arahkan pengguna ke pengaturan lokasi
            showLocationServiceAlertDialog();
        } else {
            // GPS dan/atau Layanan Jaringan diaktifkan, periksa izin lokasi
            checkLocationPermission();
        }
    }


    private void showLocationServiceAlertDialog() {
        // Arahkan pengguna ke layar pengaturan lokasi
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void checkLocationPermission() {
        // Periksa apakah izin lokasi sudah diberikan
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Izin belum diberikan, minta izin kepada pengguna
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            requestLocationUpdates();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Izin telah diberikan
                    requestLocationUpdates();
                } else {
                    // Izin ditolak oleh pengguna
                }
                return;
            }
        }
    }

    /**
     * This measures from the survey's most recent saved point (highest _id) to the new fix.
     * Without an earlier point the distance is 0.
     */
    private void onLocationChanged(Location location) {
        if (location != null) {
            // Nilai -1 dipakai bila belum ada tiang sebelumnya
            double previousLatitude = -1.0;
            double previousLongitude = -1.0;

            // Ambil koordinat dari tiang sebelumnya dari database
            String query = "SELECT lati, longi FROM taging WHERE idsurvey = ? ORDER BY _id DESC LIMIT 1";

            // The save handler closes mdb, so it is reopened here before querying.
            if (mdb == null || !mdb.isOpen()) {
                mdb = dbHelper.getReadableDatabase();
            }

            Cursor cursor = mdb.rawQuery(query, new String[]{id});

            boolean adaTiang = cursor.moveToFirst();
            if (adaTiang) {
                // Tentukan indeks kolom untuk lati dan longi
                int latiIndex = cursor.getColumnIndex("lati");
                int longiIndex = cursor.getColumnIndex("longi");

                // Pastikan indeks kolom valid sebelum mengambil data
                if (latiIndex != -1 && longiIndex != -1) {
                    // lati and longi are stored as text by the save handler, so they are parsed
                    // back to doubles here.
                    previousLatitude = Double.parseDouble(cursor.getString(latiIndex));
                    previousLongitude = Double.parseDouble(cursor.getString(longiIndex));
                }
            }
            cursor.close();

            // Ambil koordinat lokasi saat ini
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            // Hitung jarak menggunakan fungsi calculateDistance
            double distance = adaTiang ? calculateDistance(previousLatitude, previousLongitude, latitude, longitude) : 0;

            // Tampilkan hasil perhitungan jarak di layar
            updateDistanceUI(distance);

            // Update UI with current location coordinates
            tvLat.setText(String.valueOf(latitude));
            tvLong.setText(String.valueOf(longitude));
        } else {
            // Minta pembaruan lokasi
            requestLocationUpdates();
        }
    }

    private void updateDistanceUI(double distance) {
        // Tampilkan hasil perhitungan jarak di layar
        DecimalFormat df = new DecimalFormat("#0.00");
        String formattedDistance = df.format(distance);
        txt_jarak.setText(formattedDistance);
    }

    private double calculateDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        Location startLocation = new Location("Titik Awal");
        startLocation.setLatitude(startLatitude);
        startLocation.setLongitude(startLongitude);

        Location endLocation = new Location("Lokasi Terbaru");
        endLocation.setLatitude(endLatitude);
        endLocation.setLongitude(endLongitude);

        // distanceTo returns metres as a float. The provider names above are only labels and do
        // not affect the result.
        return startLocation.distanceTo(endLocation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hentikan pembaruan lokasi dan tutup database
        stopLocationUpdates();
        mdb.close();
    }

    private void stopLocationUpdates() {
        if (locationCallback != null) {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Back ends with RESULT_CANCELED, while Batal ends with RESULT_OK. In both cases location
     * updates are removed in onDestroy.
     */
    @Override
    public void onBackPressed() {
        cancelTagging();
        setResult(RESULT_CANCELED);
    }

    // Metode untuk membatalkan penandaan
    private void cancelTagging() {
        // Kirim hasil pembatalan dan tutup Activity
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Missing extras fall back to 0.0. A RESULT_OK reply must still carry an Intent,
            // because data is used without a null check.
            double latitude = data.getDoubleExtra("latitude", 0.0);
            double longitude = data.getDoubleExtra("longitude", 0.0);

            // Perbarui UI dengan koordinat dari peta
            tvLat.setText(String.valueOf(latitude));
            tvLong.setText(String.valueOf(longitude));

            // Nilai -1 dipakai bila belum ada tiang sebelumnya
            double previousLatitude = -1.0;
            double previousLongitude = -1.0;

            // Ambil koordinat dari tiang sebelumnya dari database
            String query = "SELECT lati, longi FROM taging WHERE idsurvey = ? ORDER BY _id DESC LIMIT 1";

            if (mdb == null || !mdb.isOpen()) {
                mdb = dbHelper.getReadableDatabase();
            }

            Cursor cursor = mdb.rawQuery(query, new String[]{id});

            // Without an earlier pole in this survey the distance is 0.
            boolean adaTiang = cursor.moveToFirst();
            if (adaTiang) {
                // Tentukan indeks kolom untuk lati dan longi
                int latiIndex = cursor.getColumnIndex("lati");
                int longiIndex = cursor.getColumnIndex("longi");

                // Pastikan indeks kolom valid sebelum mengambil data
                if (latiIndex != -1 && longiIndex != -1) {
                    previousLatitude = Double.parseDouble(cursor.getString(latiIndex));
                    previousLongitude = Double.parseDouble(cursor.getString(longiIndex));
                }
            }
            cursor.close();

            // Hitung jarak menggunakan fungsi calculateDistance
            double distance = adaTiang ? calculateDistance(previousLatitude, previousLongitude, latitude, longitude) : 0;

            // Tampilkan hasil perhitungan jarak di layar
            updateDistanceUI(distance);
        }
    }

    }
