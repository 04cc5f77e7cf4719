/*
 * Records one tagged point for a survey: it shows the device's live position, or a position picked
 * on the map screen, with its distance from a previously saved point of the same survey, lets the
 * user choose a construction by category, and inserts everything as one row of the taging table.
 * Fused location updates and the map result both write coordinates into tvLat and tvLong, and the
 * save button reads them back from those views. One database handle, mdb, opened in onCreate,
 * serves the queries, the insert and the cursor behind the material list; saving closes it, and
 * the location and map handlers reopen it when it is closed. Choosing a category refills the
 * construction spinner, whose selection then fills the id, category, picture and list of tambahan
 * rows. A successful save returns RESULT_OK and restarts MainActivity with the survey extras,
 * while cancel and back return RESULT_CANCELED.
 */
package com.lorririo.newasgar;

import android.Manifest;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class tagingBaru extends AppCompatActivity {
    dbHelper dbHelper;
    Button btn_simpan, btn_batal, btn_taging;
    EditText txt_ket, txt_notiang, txtidKonstruksi, txtKategori;
    Spinner txt_konstruksi, txt_konstruksijtr;
    private TextView tvLat, tvLong, txt_jarak;

    ImageView img_kontruksi;
    ListView lvdata;

    /**
     * Intent extra keys, read from the incoming intent and written again on the intent that
     * restarts MainActivity after a save, so both screens must use the same strings.
     */
    public static final String TAG_USERNAME = "username", TAG_KODE = "kode", TAG_KET = "pekerjaan", TAG_ID = "id";

    String username, id, nextNoKonstruksi, idsurvey;
    String infoTiang;

    protected ListAdapter listwo;
    private List<String> listItem;

    /**
     * data is the cursor behind the material list; it is closed before each new query replaces it,
     * at the same moment the adapter holding it is replaced.
     */
    Cursor cursor, data;
    /**
     * Opened once in onCreate and used both for reads and for the insert in the save handler,
     * which works because SQLiteOpenHelper normally hands out a writable database from
     * getReadableDatabase. Saving closes it, which is why onLocationChanged and onActivityResult
     * reopen it when needed.
     */
    SQLiteDatabase mdb;

    /**
     * Shared by both permission requests and matched in onRequestPermissionsResult to restart
     * updates once access is granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    /**
     * Kept so stopLocationUpdates can unregister exactly the callback that requestLocationUpdates
     * registered.
     */
    private LocationCallback locationCallback;

    private ArrayAdapter<String> adapterList;

    private static final int TAGGING_REQUEST_CODE = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taging_baru);

        dbHelper = new dbHelper(this);
        mdb = dbHelper.getReadableDatabase();
        // Location results arrive through the main looper after onCreate returns, so tvLat, tvLong
        // and txt_jarak, found below this call, are already set when onLocationChanged first uses
        // them.
        checkAndEnableLocation();
        tvLat = findViewById(R.id.txt_lati);
        tvLong = findViewById(R.id.txt_longi);
        txt_jarak = findViewById(R.id.txt_jarak);

        // The survey id; every distance query filters taging rows by it, and it is passed on to
        // the map screen.
        id = getIntent().getStringExtra(TAG_ID);
        username = getIntent().getStringExtra(TAG_USERNAME);

        btn_simpan = findViewById(R.id.btn_simpan);
        btn_batal = findViewById(R.id.btn_batal);
        txt_ket = findViewById(R.id.txt_ket);
        txtidKonstruksi = findViewById( R.id.txtidKonstruksi );
        txtKategori = findViewById( R.id.txtKategori );
        btn_taging = findViewById(R.id.btn_taging);
        txt_konstruksi = findViewById(R.id.txt_konstruksi);
        img_kontruksi = findViewById(R.id.img_konstruksi);
        lvdata = findViewById(R.id.lvdata);


        btn_batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // To cancel the service
                stopLocationUpdates();

                // To cancel content
                cancelTagging();
                finish();
            }
        });

        btn_taging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the map to pick the tagging location
                Intent intent = new Intent(tagingBaru.this, HalamanPeta.class);
                intent.putExtra(TAG_ID, id);
                // Request code 1 is the one onActivityResult checks before reading the picked
                // latitude and longitude.
                startActivityForResult(intent,1);
            }
        });
        Spinner konstruksiSpinner = findViewById(R.id.txt_kategori_konstruksi);
        List<String> kategoriKonstruksi = dbHelper.getAllkategoriKonstruksi();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, kategoriKonstruksi);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the adapter selects the first category and the spinner reports it through
        // onItemSelected, so the construction spinner is filled before the user touches anything.
        konstruksiSpinner.setAdapter(dataAdapter);

        // Listener untuk menangani ketika item spinner dipilih
        konstruksiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // updateSpinnerKategori replaces the construction adapter, which makes the
                // construction listener below run for its new first item.
                String selectedKategori = parent.getItemAtPosition(position).toString();
                // Update spinner konstruksi berdasarkan kategori yang dipilih
                updateSpinnerKategori(selectedKategori);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        txt_konstruksi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ambil data berdasarkan item yang dipilih
                String selectedItem = txt_konstruksi.getSelectedItem().toString();
                // The construction is looked up by its displayed text; the id and category written
                // into txtidKonstruksi and txtKategori are what the save handler stores.
                String selectedId = dbHelper.getId(selectedItem); // Ambil id dari DB
                String selectedKategori = dbHelper.getKategori(selectedItem); // Ambil kategori dari DB
                txtidKonstruksi.setText(selectedId);
                txtKategori.setText(selectedKategori);
                // Update ImageView berdasarkan pilihan
                updateImageViewAndListBasedOnSelection(position);
                // With no id found, the list keeps showing the rows of the previous construction.
                if (selectedId != null) {
                // Ambil data tambahan terkait dengan id_konstruksi yang dipilih
                if (data != null) data.close();
                // Rows of tambahan for this construction in _id order; SimpleCursorAdapter needs
                // the _id column in the result, which is why it is selected although not
                // displayed.
                data = mdb.rawQuery("SELECT _id, idKonstruksi, uraian, satuan, volume FROM tambahan WHERE idKonstruksi = ? ORDER BY _id ASC", new String[]{selectedId});
                listwo = new SimpleCursorAdapter(tagingBaru.this, R.layout.list_material_jasa, data,new String[] {"uraian", "satuan", "volume"}, new int[] {R.id.tvUraian, R.id.tvSatuan, R.id.tvJumlah});
                lvdata.setAdapter(listwo);}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                showCustomToast("Tidak ada gambar yang dipilih...");
            }
        });

        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // SSSS pads the millisecond count to four digits, so 37 ms ends the code with
                // 0037; two saves in the same millisecond would get the same kode.
                SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.getDefault());
                String format = s.format(new Date());
                final String kode = "TAG-" + format;

                Date currentTime = Calendar.getInstance().getTime();
                SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd");
                // hh:mm a is a 12-hour clock with a marker, so 14:05 is stored as 02:05 PM; date
                // and time are stored as text.
                SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
                String tanggal = date.format(currentTime);
                String jam = time.format(currentTime);

                String lati = tvLat.getText().toString();
                String longi = tvLong.getText().toString();
                // jarak is saved as the text updateDistanceUI produced, so it carries that
                // formatting rather than a raw number.
                String jarak = txt_jarak.getText().toString();
                String idKonstruksi = txtidKonstruksi.getText().toString();
                String konstruksi = txt_konstruksi.getSelectedItem().toString();
                String kategori = txtKategori.getText().toString();
                String nokonstruksi = "";
                String keterangan = txt_ket.getText().toString();
                // Read again from the intent; these are the same extras onCreate stored in the
                // fields id and username.
                String idsurvey = getIntent().getStringExtra(TAG_ID);
                String username = getIntent().getStringExtra(TAG_USERNAME);
                String pekerjaan = getIntent().getStringExtra(TAG_KET);

                // Only the coordinate text is checked: a row is saved once onLocationChanged or
                // onActivityResult has put non-empty latitude and longitude text on screen.
                if (lati.length() > 0) {
                    if(longi.length() > 0) {
                        try {
                            ContentValues values = new ContentValues();
                            values.put("kode", kode);
                            values.put("idsurvey", idsurvey);
                            values.put("nama", username);
                            values.put("lati", lati);
                            values.put("longi", longi);
                            values.put("jarak", jarak);
                            values.put("idKonstruksi", idKonstruksi);
                            values.put("konstruksi", konstruksi);
                            values.put("no_konstruksi", nokonstruksi);
                            values.put("kategori", kategori);
                            values.put("tanggal", tanggal);
                            values.put("jam", jam);
                            values.put("keterangan", keterangan);
                            values.put("pekerjaan", pekerjaan);
                            values.put("cabang", 0);
                            values.put("status", 1);

                            // insertOrThrow throws on failure instead of returning -1, so a failed
                            // insert reaches the catch below and skips the navigation.
                            mdb.insertOrThrow("taging", null, values);
                            showCustomToastSuccess("Data Berhasil Disimpan");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Nothing was saved: the screen stays open, with its database, to try again.
                            showCustomToast("Data gagal disimpan...");
                            return;
                        }
                        // Closed only after a successful insert; a location result delivered
                        // before the screen is destroyed reopens it in onLocationChanged.
                        if (mdb != null && mdb.isOpen()) {
                            mdb.close(); // Tutup database setelah operasi selesai
                        }
                        Intent intent = new Intent(tagingBaru.this, MainActivity.class);
                        // CLEAR_TOP finishes any activities above an existing MainActivity in the
                        // task and brings it forward with these extras.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(TAG_KODE, kode);
                        intent.putExtra(TAG_ID, idsurvey);
                        intent.putExtra(TAG_USERNAME, username);
                        intent.putExtra(TAG_KET, pekerjaan);
                        // RESULT_OK reaches the activity that started this screen for a result
                        // when finish below runs.
                        setResult(RESULT_OK);
                        startActivity(intent);
                        finish();
                }else{
                        showCustomToast("Anda belum melakukan Taging...");
                    }
                } else {
                    showCustomToast("Anda belum melakukan Taging...");
                }

            }
        });
    }
    /**
     * Builds a toast from the toast layout with the message in toast_text, shown briefly at the
     * top centre, 100 pixels down; showCustomToastSuccess does the same with the success layout.
     */
    private void showCustomToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,
                findViewById(R.id.toast_root));

        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setView(layout);
        toast.show();
    }
    private void showCustomToastSuccess(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_success,
                findViewById(R.id.toast_root_success));

        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setView(layout);
        toast.show();
    }
    /**
     * Replacing the adapter resets the construction spinner's selection, and its listener in
     * onCreate then fills id, category, picture and list for the new first item; an empty list
     * leaves those fields unchanged.
     */
    private void updateSpinnerKategori(String selectedKategori) {
        // Ambil data konstruksi dari DB berdasarkan kategori yang dipilih
        List<String> konstruksiItems = dbHelper.getKonstruksiByCategory(selectedKategori);
        // Setel adapter ke spinner konstruksi
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_konstruksi, konstruksiItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_konstruksi.setAdapter(adapter);
    }
    /**
     * Gives the highest no_konstruksi among this survey's rows; with no rows MAX yields NULL,
     * which Android's cursor reads as 0. It opens its own handle through dbHelper, so it does not
     * depend on mdb still being open, and closes only its cursor.
     */
    private int getMaxNoKonstruksi() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int maxNoKonstruksi = 0;

        // Query untuk mengambil nilai maksimum dari kolom no_konstruksi
        String query = "SELECT MAX(no_konstruksi) FROM taging WHERE idsurvey = ?";
        Cursor cursor = db.rawQuery(query, new String[]{id});

        // Jika ada hasil query, ambil nilai maksimum
        if (cursor.moveToFirst()) {
            maxNoKonstruksi = cursor.getInt(0); // Mengambil nilai integer dari kolom pertama
        }

        cursor.close();

        // Log hasil query
        Log.d("MaxNoKonstruksi", "Max no_konstruksi dari query: " + maxNoKonstruksi);

        return maxNoKonstruksi;
    }
    /**
     * Counts rows across all surveys whose lati text equals String.valueOf(lati); the comparison
     * is on text, so 1.5 matches a stored 1.5 but not 1.50. Saved rows take their lati from
     * String.valueOf on a double, so the same point yields the same text.
     */
    private boolean isLatiExists(double lati) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT COUNT(*) FROM taging WHERE lati = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(lati)});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count > 0;
    }
    /**
     * Shows the picture for the construction at position: its image path is used as a drawable
     * resource name, and getIdentifier returns 0 when no drawable has that name. A null or empty
     * path shows bg instead.
     */
    private void updateImageViewAndListBasedOnSelection(int position) {
        String selectedItem = txt_konstruksi.getItemAtPosition(position).toString();
        Log.d("SelectedKonstruksi", selectedItem);

        // Ambil items berdasarkan konstruksi yang dipilih
        dbHelper.getKonstruksiItems(selectedItem);
        String imagePath = dbHelper.getImagePath(selectedItem);

        if (imagePath != null && !imagePath.isEmpty()) {
            int resId = getResources().getIdentifier(imagePath, "drawable", getPackageName());
            img_kontruksi.setImageResource(resId);
        } else {
            img_kontruksi.setImageResource(R.drawable.bg);
        }

    }
    /**
     * Same picture lookup as updateImageViewAndListBasedOnSelection, without the
     * getKonstruksiItems call.
     */
    private void updateImageViewBasedOnSelection(int position) {
        String selectedItem = txt_konstruksi.getItemAtPosition(position).toString();
        Log.d("SelectedKonstruksi", selectedItem);
        String imagePath = dbHelper.getImagePath(selectedItem);

        if (imagePath != null && !imagePath.isEmpty()) {
            int resId = getResources().getIdentifier(imagePath, "drawable", getPackageName());
            img_kontruksi.setImageResource(resId);
        } else {
            img_kontruksi.setImageResource(R.drawable.bg);
        }
    }
    private void requestLocationUpdates(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // onCreate and onResume both get here; the earlier request is removed first, and the
            // new callback is kept so that stopLocationUpdates can remove it.
            stopLocationUpdates();
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

            // High accuracy, every 5000 ms and no faster; callbacks run on the main looper, so
            // onLocationChanged touches views and mdb on the UI thread.
            fusedLocationProviderClient.requestLocationUpdates(
                    new LocationRequest().setInterval(5000).setFastestInterval(5000)
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY),
                    locationCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            if (locationResult != null) {
                                // A result can hold several fixes, ordered oldest to newest; each
                                // is processed, so the screen ends with the newest.
                                for (Location location : locationResult.getLocations()) {
                                    onLocationChanged(location);
                                }
                            }
                        }
                    },
                    Looper.getMainLooper()
            );
        } else {
            // Without permission the request is made instead; onRequestPermissionsResult calls
            // back here once it is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the location settings screen, the map or the permission dialog resumes
        // this activity, so providers and permission are checked again and updates re-registered.
        checkAndEnableLocation();
    }
    private void checkAndEnableLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either the GPS or the network provider is enough; with both off the location settings
        // screen opens, and the check repeats in onResume on return.
        if (!isGpsEnabled && !isNetworkEnabled) {
            // Buka pengaturan layanan lokasi
            showLocationServiceAlertDialog();
        } else {
            // Periksa izin lokasi
            checkLocationPermission();
        }
    }

    private void showLocationServiceAlertDialog() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            requestLocationUpdates();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // A denial does nothing here; the next onResume asks again through
                // checkLocationPermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocationUpdates();
                }
                break;
        }
    }

    private void onLocationChanged(Location location) {
        if (location != null) {
            // Stays at (-1, -1) when the survey has no rows yet; the distance is then 0.
            double lastSavedLatitude = -1;
            double lastSavedLongitude = -1;

            // Ambil koordinat terakhir yang tersimpan untuk idsurvey ini
            String query = "SELECT lati, longi FROM taging WHERE idsurvey = ? ORDER BY _id DESC LIMIT 1";
            // The save handler closes mdb and a fix can still arrive before the activity is
            // destroyed, so the handle is reopened here.
            if (mdb == null || !mdb.isOpen()) {
                mdb = dbHelper.getReadableDatabase();
            }
            Cursor cursor = mdb.rawQuery(query, new String[]{String.valueOf(id)});

            boolean adaTiang = cursor.moveToFirst();
            if (adaTiang) {
                // Mengambil nilai lati dan longi
                int latiIndex = cursor.getColumnIndex("lati");
                int longiIndex = cursor.getColumnIndex("longi");

                if (latiIndex != -1 && longiIndex != -1) {
                    lastSavedLatitude = Double.parseDouble(cursor.getString(latiIndex));
                    lastSavedLongitude = Double.parseDouble(cursor.getString(longiIndex));
                }
            }
            cursor.close();

            double currentLatitude = location.getLatitude();
            double currentLongitude = location.getLongitude();
            // distanceTo returns metres: a saved point and a fix 0.0001 degrees of latitude apart
            // give roughly 11 metres.
            double distance = adaTiang ? calculateDistance(lastSavedLatitude, lastSavedLongitude, currentLatitude, currentLongitude) : 0;

            // Memperbarui TextView untuk jarak, dan koordinat latitude serta longitude
            updateDistanceUI(distance);
            tvLat.setText(String.valueOf(currentLatitude));
            tvLong.setText(String.valueOf(currentLongitude));

        } else {
            // Minta pembaruan lokasi
            requestLocationUpdates();
        }
    }
    /**
     * DecimalFormat built from a pattern uses the default locale's symbols, so 3.14159 shows as
     * 3.14, or 3,14 where the decimal separator is a comma; 0.5 shows as 0.50.
     */
    private void updateDistanceUI(double distance) {
        // Format jarak menjadi 2 digit dalam string
        DecimalFormat df = new DecimalFormat("#0.00");
        String formattedDistance = df.format(distance);
        txt_jarak.setText(formattedDistance);
    }
    /**
     * Wraps both points in Location objects so distanceTo can compute the distance in metres; the
     * provider names given to Location are labels only.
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the fused callback, so no further results reach this destroyed activity.
        stopLocationUpdates();
        mdb.close();
    }
    /**
     * Does nothing until requestLocationUpdates has registered a callback.
     */
    private void stopLocationUpdates() {
        if (locationCallback != null) {
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

    // Method to override onBackPressed and implement cancel function
    @Override
    public void onBackPressed() {
        // cancelTagging already finishes the activity, so the default back handling is not called;
        // location updates stop in onDestroy.
        cancelTagging();
        setResult(RESULT_CANCELED); // Set the result to canceled
    }
    private void cancelTagging() {
            setResult(RESULT_CANCELED); // Set the result to canceled
            finish(); // Close the activity
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Get location data from Intent extras
                double latitude = data.getDoubleExtra("latitude", 0.0);
                double longitude = data.getDoubleExtra("longitude", 0.0);

                // Update UI with new latitude and longitude
                tvLat.setText(String.valueOf(latitude));
                tvLong.setText(String.valueOf(longitude));

                // Memeriksa apakah data dengan latitude dan longitude sudah ada
                String query = "SELECT lati, longi FROM taging WHERE idsurvey = ?";
                if (mdb == null || !mdb.isOpen()) {
                    mdb = dbHelper.getReadableDatabase();
                }
                Cursor cursor = mdb.rawQuery(query, new String[]{String.valueOf(id)});
                boolean isDuplicate = false;
                // These start at 0.0, so a survey with no rows leaves them 0.0 and the distance
                // below becomes 0.
                double prevLatitude = 0.0;
                double prevLongitude = 0.0;

                if (cursor.moveToFirst()) {
                    do {
                        int latiIndex = cursor.getColumnIndex("lati");
                        int longiIndex = cursor.getColumnIndex("longi");

                        if (latiIndex != -1 && longiIndex != -1) {
                            prevLatitude = Double.parseDouble(cursor.getString(latiIndex));
                            prevLongitude = Double.parseDouble(cursor.getString(longiIndex));
                            if (prevLatitude == latitude && prevLongitude == longitude) {
                                isDuplicate = true;
                                break;
                            }
                        }
                    } while (cursor.moveToNext());
                }
                double distance;
                // Without a duplicate, prevLatitude and prevLongitude hold the last row the cursor
                // visited, in whatever order SQLite returned the rows since the query has no ORDER
                // BY; a stored coordinate of exactly 0.0 is also treated as no previous point.
                if (!isDuplicate && prevLatitude != 0.0 && prevLongitude != 0.0) {
                    // Calculate distance from the last saved point
                    distance = calculateDistance(prevLatitude, prevLongitude, latitude, longitude);
                } else {
                    // Duplicate point or no previous data to calculate distance
                    distance = 0.0;
                }

                cursor.close();

                // Update the UI with the calculated distance
                updateDistanceUI(distance);
            }
        }
    }
}
