/*
 * Records one tagged pole of a survey as a row in the local taging table. onCreate reads the
 * survey id from the intent and numbers the new pole one above the highest no_konstruksi already
 * stored for that survey. It fills the spinners from dbHelper; the category spinner refills the
 * construction spinner, which in turn fills the id and category fields, the image and the item
 * list. The tag button opens HalamanPeta; its result sets the coordinates and the distance in
 * metres from the survey's last saved tag. Saving checks that a point was picked, inserts through
 * mdb, closes it, and opens a follow-up screen chosen by kategori. Location services and
 * permission are checked on create and on every resume.
 */
package com.lorririo.newasgar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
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
import com.google.android.gms.location.LocationServices;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TagingAkhir extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches it but takes
     * no action.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;

    private LocationCallback locationCallback;
    /**
     * tvLat and tvLong are filled only by onActivityResult, and save treats empty text in either
     * as "not tagged yet".
     */
    private TextView tvLat, tvLong, txt_jarak;


    /**
     * Intent extra keys read from the incoming intent and, for TAG_USERNAME, passed on to the
     * follow-up screen.
     */
    public static final String TAG_ID = "id";
    public static final String TAG_KODE = "kode";
    public static final String TAG_USERNAME = "username";
    public static final String TAG_KET = "pekerjaan";

    /**
     * Survey id from the incoming intent; it is the idsurvey value in every query and insert here.
     */
    String id;

    Button btn_simpan, btn_batal, btn_taging;
    EditText txt_ket, txtidKonstruksi, txtKategori, txt_notiang;
    Spinner txt_jenis, txt_konstruksi;
    ImageView img_kontruksi;
    /**
     * A single database handle opened in onCreate and used for the insert. It is closed after a
     * successful save and again in onDestroy, and onActivityResult reopens it if it is closed.
     */
    SQLiteDatabase mdb;
    Cursor cekdata, cursor;
    String infoTiang;
    /**
     * Backing list of adapterList. It is changed in place, never replaced, so the adapter keeps
     * seeing it.
     */
    private List<String> listItem;
    private ArrayAdapter<String> adapterList;


    dbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taging_akhir);
        // Initialize the ListView and ArrayAdapter
        listItem = new ArrayList<>();
        adapterList = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listItem);

        // Initialize your ListView
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapterList);

        tvLat = findViewById(R.id.txt_lati);
        tvLong = findViewById(R.id.txt_longi);
        txt_jarak = findViewById(R.id.txt_jarak);

        id = getIntent().getStringExtra(TAG_ID);

        btn_simpan = findViewById(R.id.btn_simpan);
        btn_batal = findViewById(R.id.btn_batal);
        txt_ket = findViewById(R.id.txt_ket);
        txtidKonstruksi = findViewById(R.id.txtidKonstruksi);
        txtKategori = findViewById(R.id.txtKategori);
        txt_notiang = findViewById(R.id.txt_notiang);
        btn_taging = findViewById(R.id.btn_taging);
        txt_konstruksi = findViewById(R.id.txt_konstruksi);
        img_kontruksi = findViewById(R.id.img_konstruksi);

        dbHelper = new dbHelper(this);
        mdb = dbHelper.getReadableDatabase();

        // If the survey already has poles 1 to 3, MAX gives 3 and this pole becomes 4 ("No Tiang
        // 4"); with no rows it gives 0, so the first pole is 1. The save listener captures this
        // value, so it stays fixed while the screen is open.
        int nextNoKonstruksi = getMaxNoKonstruksi() + 1;
        infoTiang = "No Tiang " + nextNoKonstruksi;

        txt_notiang.setText(infoTiang);


        checkAndEnableLocation();

        btn_batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling through this button reports RESULT_OK to the caller, while the back
                // button reports RESULT_CANCELED.
                setResult(RESULT_OK); // Kirim hasil ke activity sebelumnya
                finish(); // Tutup activity
            }
        });

        btn_taging.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(TagingAkhir.this, HalamanPeta.class);
                intent.putExtra("id", id);
                // Request code 1 is what onActivityResult checks for; the map screen receives the
                // survey id.
                startActivityForResult(intent, 1);
            }
        });

        // Spinner untuk Jenis Tiang
        Spinner txt_tiang = findViewById(R.id.txt_tiang);
        // The pole type and size spinners are filled once; their local references are captured by
        // the save listener.
        List<String> labels = dbHelper.getJenisTiang();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_tiang.setAdapter(dataAdapter);

        // Spinner untuk Ukuran
        Spinner txt_ukuran = findViewById(R.id.txt_ukuran);
        List<String> ukuranLabels = dbHelper.getUkuran();
        ArrayAdapter<String> ukuranAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ukuranLabels);
        ukuranAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_ukuran.setAdapter(ukuranAdapter);

        // Spinner untuk Kategori Konstruksi
        Spinner categorySpinner = findViewById(R.id.txt_kategori_konstruksi);
        List<String> kategoriLabels = dbHelper.getAllkategoriKonstruksi();
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, kategoriLabels);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);

        // Each category choice replaces the adapter of txt_konstruksi, and its listener then
        // refreshes the id, category, image and list.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String kategoriKonstruksi = parent.getItemAtPosition(position).toString();

                // Update spinner konstruksi berdasarkan kategori konstruksi yang dipilih
                updateSpinnerKategori(kategoriKonstruksi);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Tidak ada item yang dipilih
            }
        });

        // Pengaturan listener pada spinner untuk mengambil nilai id berdasarkan nama_konstruksi yang dipilih
        txt_konstruksi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Names act as the key: the id and category are looked up by the selected
                // construction name.
                String namaKonstruksiTerpilih = txt_konstruksi.getSelectedItem().toString();
                String idKonstruksi = dbHelper.getId(namaKonstruksiTerpilih);
                String kategori = dbHelper.getKategori(namaKonstruksiTerpilih);

                // Set id ke EditText
                txtidKonstruksi.setText(idKonstruksi);
                txtKategori.setText(kategori);

                updateImageViewAndListBasedOnSelection(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Tidak ada item yang dipilih
                showCustomToast("Tidak ada gambar yang dipilih");
            }
        });


        btn_simpan.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // kode is "TAG-" plus a timestamp down to milliseconds; SSSS pads the milliseconds
                // to four digits, so 7 ms prints as 0007. Two saves in the same millisecond would
                // get the same kode.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.getDefault());
                String kode = "TAG-" + sdf.format(new Date());

                Date currentTime = Calendar.getInstance().getTime();
                // These formatters use the default locale, so the AM/PM marker in jam follows the
                // device language; tanggal is stored as year/month/day.
                SimpleDateFormat sdfTanggal = new SimpleDateFormat("yyyy/MM/dd");
                SimpleDateFormat sdfJam = new SimpleDateFormat("hh:mm a");

                String tgl = sdfTanggal.format(currentTime);
                String jam = sdfJam.format(currentTime);
                String lati = tvLat.getText().toString();
                String longi = tvLong.getText().toString();
                String jarak = txt_jarak.getText().toString();
                String idkon = txtidKonstruksi.getText().toString();
                String konstruksi = txt_konstruksi.getSelectedItem().toString();
                String kategori = txtKategori.getText().toString();
                String ket = txt_ket.getText().toString();


                String id = getIntent().getStringExtra(TAG_ID);
                String username = getIntent().getStringExtra(TAG_USERNAME);
                String kategori_pekerjaan = getIntent().getStringExtra(TAG_KET);
                String jeniskon = txt_tiang.getSelectedItem().toString();
                String ukuran = txt_ukuran.getSelectedItem().toString();


                // Empty latitude or longitude means the map was not used, and both cases show the
                // same message.
                if (lati.length() <= 0) {
                    showCustomToast("Anda belum melakukan Taging");
                } else if (longi.length() <= 0) {

                    showCustomToast("Anda belum melakukan Taging");

                } else if ("".equals(konstruksi)) {
                    showCustomToast("Jenis Konstruksi belum diisi...");
                } else {
                    try {

                        ContentValues values = new ContentValues();
                        values.put("kode", kode);
                        values.put("idsurvey", id);
                        values.put("nama", username);
                        values.put("lati", lati);
                        values.put("longi", longi);
                        values.put("jarak", jarak);
                        values.put("idKonstruksi", idkon);
                        values.put("konstruksi", konstruksi);
                        // Uses the number computed when the screen opened, so pole numbers rise by
                        // one per survey.
                        values.put("no_konstruksi", nextNoKonstruksi);
                        values.put("kategori", kategori);
                        values.put("tanggal", tgl);
                        values.put("jam", jam);
                        values.put("keterangan", ket);
                        values.put("pekerjaan", kategori_pekerjaan);
                        // cabang and status are always stored as 1.
                        values.put("cabang", 1);
                        values.put("status", 1);
                        values.put("jenis_tiang", jeniskon);
                        values.put("ukuran", ukuran);

                        // insertOrThrow throws on failure instead of returning -1, so any failed
                        // insert reaches the catch block.
                        mdb.insertOrThrow("taging", null, values);


                        showCustomToastSuccess("Data berhasil disimpan...");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing was saved: the screen stays open, with its database, to try again.
                        showCustomToast("Data gagal disimpan...");
                        return;
                    }
                    // Only a saved row gets here. The database is closed, this screen finishes,
                    // and the next screen opens with the same kode.
                    if (mdb != null && mdb.isOpen()) {
                        mdb.close();
                    }
                    // finish only schedules this screen to close, so startActivity below still
                    // runs and the next screen takes its place.
                    setResult(RESULT_OK);
                    finish();
                    Intent intent;
                    // Matching is exact and case-sensitive: REHAB goes to tagingDetailsRehap, SKTM
                    // to tagingSktm, and anything else, including empty text, goes to
                    // tagingDetails. kategori comes from txtKategori, which the construction
                    // spinner fills.
                    if (!"REHAB".equals(kategori)) {
                        if ("SKTM".equals(kategori)) {
                            intent = new Intent(TagingAkhir.this, tagingSktm.class);
                        } else {
                            intent = new Intent(TagingAkhir.this, tagingDetails.class);
                        }
                    } else {
                        intent = new Intent(TagingAkhir.this, tagingDetailsRehap.class);

                    }
                    intent.putExtra("kode", kode);
                    // This id is the local read again from the intent, so it is the same survey id
                    // as the field.
                    intent.putExtra("id",id);
                    intent.putExtra("pekerjaan", kategori_pekerjaan);
                    intent.putExtra(TAG_USERNAME, username);
                    startActivity(intent);


                }
            }

        })
        ;


    }

    /**
     * Error toast built from the toast layout, shown at the top centre and 100 pixels down for the
     * short duration.
     */
    private void showCustomToast(String message) {
        // Inflate the custom layout for the toast
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, findViewById(R.id.toast_root));

        // Set the text of the TextView in the custom toast layout
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(message);

        // Create a new toast object
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT); // Set the duration of the toast

        // Place the toast at the top, centered horizontally
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 100);

        // Set the custom layout for the toast
        toast.setView(layout);

        // Show the toast
        toast.show();
    }


    /**
     * Same as showCustomToast but with the toast_success layout; both layouts must contain a
     * toast_text view.
     */
    private void showCustomToastSuccess(String message) {
        // Inflate the custom layout for the toast
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_success, findViewById(R.id.toast_root_success));

        // Set the text of the TextView in the custom toast layout
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(message);

        // Create a new toast object
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT); // Set the duration of the toast

        // Place the toast at the top, centered horizontally
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 100);

        // Set the custom layout for the toast
        toast.setView(layout);

        // Show the toast
        toast.show();
    }

    /**
     * Replaces the construction adapter on every category change rather than editing the old list.
     */
    private void updateSpinnerKategori(String kategoriKonstruksi) {
        // Ambil data konstruksi berdasarkan kategori konstruksi yang dipilih dari DBHelper
        List<String> konstruksiLabels = dbHelper.getKonstruksiByCategory(kategoriKonstruksi);
        ArrayAdapter<String> konstruksiAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, konstruksiLabels);
        konstruksiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_konstruksi.setAdapter(konstruksiAdapter);
    }

    /**
     * MAX is an aggregate, so the query always returns one row and moveToFirst succeeds. When the
     * survey has no rows MAX is NULL, and getInt reads NULL as 0.
     */
    private int getMaxNoKonstruksi() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT MAX(no_konstruksi) FROM taging WHERE idsurvey = ?";
        Cursor cursor = db.rawQuery(query, new String[]{id});

        int maxNoKonstruksi = 0;
        if (cursor.moveToFirst()) {
            maxNoKonstruksi = cursor.getInt(0);
        }

        cursor.close();
        return maxNoKonstruksi;
    }


    /**
     * The image and item list both come from lookups by the selected construction name.
     */
    private void updateImageViewAndListBasedOnSelection(int position) {
        String selectedKonstruksi = txt_konstruksi.getItemAtPosition(position).toString();
        Log.d("SelectedKonstruksi", selectedKonstruksi);

        List<String> konstruksiItems = dbHelper.getKonstruksiItems(selectedKonstruksi);
        String imagePath = dbHelper.getImagePath(selectedKonstruksi);

        if (imagePath != null && !imagePath.isEmpty()) {
            // imagePath must be a drawable resource name; getIdentifier returns 0 when no drawable
            // has that name.
            int drawableResourceId = this.getResources().getIdentifier(imagePath, "drawable", this.getPackageName());
            img_kontruksi.setImageResource(drawableResourceId);
        } else {
            img_kontruksi.setImageResource(R.drawable.bg);
        }

        // Clearing and refilling listItem in place, then notifying, is what makes the ListView
        // redraw, because adapterList wraps this same list.
        listItem.clear();
        listItem.addAll(konstruksiItems);
        adapterList.notifyDataSetChanged();
    }

    // Method to check if location services are enabled when the activity comes into the foreground
    @Override
    protected void onResume() {
        super.onResume();
        checkAndEnableLocation();
    }

    // Method to check if location services are enabled
    private void checkAndEnableLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Either provider being enabled is enough to move on to the permission check.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // If location services are not enabled, open the location settings so the user can enable them
            showLocationServiceAlertDialog();
        } else {
            // If location services are already enabled, check if location permission is granted
            checkLocationPermission();
        }
    }

    // Method to open the device's location settings
    private void showLocationServiceAlertDialog() {
        // Launches the system location-source settings; coming back triggers onResume, which
        // checks again.
        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    // Method to check if location permission is granted
    private void checkLocationPermission() {
        // Check if the app has been granted location permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request location permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    // Callback for handling the result of the location permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant result is not used; nothing in this screen waits on it.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are removed only if a callback was stored.
        stopLocationUpdates();
        // After a successful save mdb is already closed at this point.
        mdb.close();
    }

    private void stopLocationUpdates() {
        if (locationCallback != null) {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * The lint suppression covers not calling super; cancelTagging does the finishing, with
     * RESULT_CANCELED.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Batalkan taging
        cancelTagging();

        // Set hasil yang akan dikirim kembali ke Activity sebelumnya (jika diperlukan)
        setResult(RESULT_CANCELED);
    }

    private void cancelTagging() {

        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Both coordinates default to 0.0 if the map screen returns without them.
                double latitude = data.getDoubleExtra("latitude", 0.0);
                double longitude = data.getDoubleExtra("longitude", 0.0);


                // String.valueOf stores text such as "-6.2", which Double.parseDouble reads back
                // when the next pole of this survey is tagged.
                tvLat.setText(String.valueOf(latitude));
                tvLong.setText(String.valueOf(longitude));

                // Ambil latitude dan longitude lama dari database
                // Takes the latest saved tag of this survey by _id, so the distance runs from the
                // previous pole to the newly picked point.
                String query = "SELECT lati, longi FROM taging WHERE idsurvey = ? ORDER BY _id DESC LIMIT 1";
                // Pastikan mdb sudah diinisialisasi dan terbuka
                if (mdb == null || !mdb.isOpen()) {
                    mdb = dbHelper.getReadableDatabase();
                }
                Cursor cursor = mdb.rawQuery(query, new String[]{id});

                // With no earlier row for this survey, the distance is 0.
                double oldLatitude = -1;
                double oldLongitude = -1;

                // adaTiang, not the -1 values, decides whether a distance is computed.
                boolean adaTiang = cursor.moveToFirst();
                if (adaTiang) {
                    int latiIndex = cursor.getColumnIndex("lati");
                    int longiIndex = cursor.getColumnIndex("longi");
                    if (latiIndex != -1 && longiIndex != -1) {
                        oldLatitude = Double.parseDouble(cursor.getString(latiIndex));
                        oldLongitude = Double.parseDouble(cursor.getString(longiIndex));
                    }
                }
                cursor.close();



                // Hitung jarak
                double jarak = adaTiang ? calculateDistance(oldLatitude, oldLongitude, latitude, longitude) : 0;

                // Update UI dengan jarak
                updateDistanceUI(jarak);

            }
        }
    }

    /**
     * Two decimals, for example 7.5 metres shows as "7.50" and 0 as "0.00".
     */
    private void updateDistanceUI(double jarak) {
        // Membuat formatter dengan dua angka desimal
        DecimalFormat df = new DecimalFormat("#0.00");
        String jarakStr = df.format(jarak);  // Format jarak menjadi string dengan dua angka desimal

        txt_jarak.setText(jarakStr);
    }

    /**
     * distanceTo returns metres as a float, widened to double here; the provider strings are only
     * labels.
     */
    private double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        // Menggunakan kelas Location untuk menghitung jarak
        Location startPoint = new Location("Titik Awal");
        startPoint.setLatitude(lat1);
        startPoint.setLongitude(lon1);

        Location endPoint = new Location("Lokasi Terbaru");
        endPoint.setLatitude(lat2);
        endPoint.setLongitude(lon2);

        // Menghitung jarak dalam meter
        return startPoint.distanceTo(endPoint);
    }


}
