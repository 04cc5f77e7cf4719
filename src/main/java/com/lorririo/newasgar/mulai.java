/*
 * Records one tagged survey point and stores it in the local SQLite table "taging". The survey id
 * comes from the launching intent, and four spinners are filled from dbHelper lookups. Choosing a
 * category reloads the construction spinner, and choosing a construction fills the id and category
 * fields, the image and the item list. Coordinates arrive only from the HalamanPeta screen,
 * through onActivityResult. The save button checks that coordinates and a construction are
 * present, inserts the row, closes the database, finishes, and opens one of three detail screens
 * chosen by the category text.
 */
package com.lorririo.newasgar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class mulai extends AppCompatActivity {



    /**
     * id is read from the launching intent in onCreate and passed to the map screen; the save
     * handler reads its own local copy from the intent again.
     */
    String id,username;
    Button btn_simpan, btn_batal, btn_taging;
    private TextView tvLat, tvLong;
    EditText txt_ket, txtidKonstruksi, txtKategori;
    private LocationCallback locationCallback;
    SQLiteDatabase mdb;
    Cursor cursor,cekdata;
    dbHelper dbHelper;
    Spinner txt_konstruksi;

    /**
     * listItem is the backing list of adapterList. updateImageViewAndListBasedOnSelection changes
     * this same object in place, so the ListView shows the new items after notifyDataSetChanged.
     */
    private List<String> listItem;
    private ArrayAdapter<String> adapterList;
    ImageView img_kontruksi;
    Spinner txt_tiang;
    Spinner txt_ukuran;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;

    /**
     * Extra keys shared with other screens; the save handler also uses the literal strings "id",
     * "username", "pekerjaan" and "kode", which equal these values.
     */
    public  static final String TAG_ID = "id";
    public  static final String TAG_USERNAME = "username";
    public  static final String TAG_KET = "pekerjaan";
    public static final String TAG_KODE = "kode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mulai);

        // The list and adapter must exist before any spinner listener fires, because a
        // construction selection clears and refills listItem.
        listItem = new ArrayList<>();
        adapterList = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listItem);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapterList);
        tvLat = findViewById(R.id.txt_lati);
        tvLong = findViewById(R.id.txt_longi);
        //---------Intent --------------------
        Intent i = getIntent();
        id            = i.getStringExtra(TAG_ID);

        btn_simpan = findViewById(R.id.btn_simpan);
        btn_batal = findViewById(R.id.btn_batal);
        txt_ket = findViewById(R.id.txt_ket);
        txtidKonstruksi=findViewById(R.id.txtidKonstruksi);
        txtKategori=findViewById(R.id.txtKategori);
        btn_taging=findViewById(R.id.btn_taging);
        txt_konstruksi=findViewById(R.id.txt_konstruksi);
        img_kontruksi = findViewById(R.id.img_konstruksi);
        txt_tiang=findViewById(R.id.txt_tiang);
        txt_ukuran=findViewById(R.id.txt_ukuran);

        // Location services and permission are checked here once, then again in every onResume.
        checkAndEnableLocation();

        btn_batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports RESULT_OK to the caller, the same code a successful save uses;
                // the back key reports RESULT_CANCELED instead.
                setResult(RESULT_OK);
                finish();
            }
        });
        btn_taging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HalamanPeta gets the survey id. Its result under request code 1 is the only
                // place the shown code fills tvLat and tvLong, so a save requires tagging on the
                // map first.
                Intent intent = new Intent(mulai.this, HalamanPeta.class);
                intent.putExtra("id", id);

                startActivityForResult(intent, 1); //mengirim ke HalamanPeta
            }
        });

        dbHelper = new dbHelper(this);
        // mdb stays open for the life of the screen and receives the insert; it is closed after a
        // successful save and again in onDestroy.
        mdb = dbHelper.getReadableDatabase();
         // berfungsi untuk memanggil dbHelper untuk database
        List<String> jenisTiangList = dbHelper.getJenisTiang();

        // Buat adapter untuk Spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, jenisTiangList);
        // Tentukan layout yang digunakan untuk Spinner
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Tempelkan adapter ke Spinner
        txt_tiang.setAdapter(dataAdapter);

        // The size spinner is filled once from dbHelper, the same way as the pole-type spinner
        // above.
        List<String> ukuranList = dbHelper.getUkuran();
        ArrayAdapter<String> dataAdapterUkuran = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ukuranList);
        dataAdapterUkuran.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_ukuran.setAdapter(dataAdapterUkuran);


        // Selecting a category replaces the construction spinner's adapter, which then reports its
        // own first item, so one category choice cascades into the id, category, image and list
        // updates.
        Spinner spinnerKategori = findViewById(R.id.txt_kategori_konstruksi);
        List<String> allkategoriKonstruksi = dbHelper.getAllkategoriKonstruksi();

        // Create ArrayAdapter using the categoriKonstruksi list
        ArrayAdapter<String> kategoriAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, allkategoriKonstruksi);
        kategoriAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerKategori.setAdapter(kategoriAdapter);

        // Android also calls this for the initially shown item after layout, so the construction
        // spinner gets filled without any user action.
        spinnerKategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected category
                String selectedCategory = parent.getItemAtPosition(position).toString();
                // Update the spinner for construction items based on the selected category
                updateSpinnerKategori(selectedCategory);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        txt_konstruksi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item's display text is the lookup key for both dbHelper queries.
                String selectedItem = txt_konstruksi.getSelectedItem().toString();
                String selectedItemId = dbHelper.getId(selectedItem);
                String selectedItemKategori = dbHelper.getKategori(selectedItem);

                // Update textkonstruksi dengan id dari konstruksi yang dipilih
                txtidKonstruksi.setText(selectedItemId);
                // txtKategori is read again on save and decides which detail screen opens.
                txtKategori.setText(selectedItemKategori);
                updateImageViewAndListBasedOnSelection(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Called when the selection disappears, for example when a category's construction
                // list is empty.
                showCustomToast("Tidak ada gambar yang dipilih");
            }

        });

        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Range")
            @Override
            public void onClick(View view) {
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.getDefault());
                String timestamp = timeStampFormat.format(new Date());

                // Menggabungkan timestamp dan kata-kata tambahan untuk membuat ID
                String kode = "TAG-" + timestamp;
                Date currentDate = Calendar.getInstance().getTime();
                // Both formats use the default locale. jam is 12-hour with a marker, so 14:05
                // becomes 02:05 PM in an English locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                SimpleDateFormat jamFormat = new SimpleDateFormat("hh:mm a");

                String tanggal = simpleDateFormat.format(currentDate);
                String jam = jamFormat.format(currentDate);
                // These texts stay empty until the map screen returns coordinates.
                String lati = tvLat.getText().toString();
                String longi = tvLong.getText().toString();
                String idKonstruksi = txtidKonstruksi.getText().toString();
                String konstruksi = txt_konstruksi.getSelectedItem().toString();
                String kategori =txtKategori.getText().toString();
                String ket = txt_ket.getText().toString();
                // The local id shadows the field but reads the same "id" extra.
                String id  = getIntent().getStringExtra("id");
                String username = getIntent().getStringExtra("username");
                String pekerjaan = getIntent().getStringExtra("pekerjaan");
                String jenisTiang = txt_tiang.getSelectedItem().toString();
                String ukuran = txt_ukuran.getSelectedItem().toString();

                // The checks run in order: latitude, then longitude, then construction. The first
                // empty one shows its message, and nothing is written.
                if (lati.length() <= 0) {

                    showCustomToast("Anda belum melakukan Taging");
                } else {
                    if (longi.length() <= 0) {

                        showCustomToast("Anda belum melakukan Taging");
                    } else {

                        // konstruksi is the selected item's text, so this branch is taken only
                        // when that text is empty.
                        if ("".equals(konstruksi)) {

                            showCustomToast("Jenis Konstruksi belum diisi");

                        } else {

                            try {
                                // update to database sqlite

                                ContentValues contentValues = new ContentValues();
                                // menambah nilai ke dalam objek contentvalues dengan kunci yang unik
                                contentValues.put("kode",kode);
                                // Apart from the user's fields, every new row gets the fixed
                                // values jarak 0, no_konstruksi 1, cabang 0 and status 1.
                                contentValues.put("idsurvey",id);
                                contentValues.put("nama",username);
                                contentValues.put("lati", lati);
                                contentValues.put("longi", longi);
                                contentValues.put("jarak", 0);
                                contentValues.put("idKonstruksi", idKonstruksi);
                                contentValues.put("konstruksi", konstruksi);
                                contentValues.put("no_konstruksi", 1);
                                contentValues.put("kategori", kategori);
                                contentValues.put("tanggal", tanggal);
                                contentValues.put("jam", jam);
                                contentValues.put("keterangan", ket);
                                contentValues.put("pekerjaan", pekerjaan);
                                contentValues.put("cabang", 0);
                                contentValues.put("status", 1);
                                contentValues.put("jenis_tiang", jenisTiang);
                                contentValues.put("ukuran", ukuran);

                                // insertOrThrow raises an exception instead of returning -1 on
                                // failure, which sends control to the catch block.
                                mdb.insertOrThrow("taging", null, contentValues);
                                showCustomToastSuccess("Data Berhasil disimpan...");
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Nothing was saved: the screen stays open, with its database, to try again.
                                showCustomToast("Data gagal disimpan...");
                                return;
                            }
                            // Only a saved row gets here: the database is closed and the next
                            // screen opens.
                            if (mdb != null && mdb.isOpen()) {
                                // Close database connection
                                mdb.close();
                            }

                            // finish runs before startActivity; the next screen still starts,
                            // because this activity is only destroyed after the click handler
                            // returns.
                            setResult(RESULT_OK);
                            finish();
                            Intent k;
                            // The category is compared exactly and case-sensitively. "REHAB" opens
                            // tagingDetailsRehap, "SKTM" opens tagingSktm, and any other text,
                            // including empty, opens tagingDetails.
                            if ("REHAB".equals(kategori)) {
                                k = new Intent(mulai.this, tagingDetailsRehap.class);
                            } else if ("SKTM".equals(kategori)) {
                                k = new Intent(mulai.this, tagingSktm.class);
                            } else {
                                k = new Intent(mulai.this, tagingDetails.class);
                            }

                            // The next screen gets kode, the key of the row just inserted, so it
                            // can work on that record.
                            k.putExtra("kode", kode);
                            k.putExtra("id", id);
                            k.putExtra("pekerjaan", pekerjaan);
                            k.putExtra(TAG_USERNAME, username);
                            startActivity(k);
                        }
                    }
                }
            }
        });
    }

    /**
     * Inflates R.layout.toast and shows it as a short toast, centred horizontally, 100 px below
     * the top.
     */
    private void showCustomToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View customToastLayout = inflater.inflate(R.layout.toast, findViewById(R.id.toast_root));

        TextView toastText = customToastLayout.findViewById(R.id.toast_text);
        toastText.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setView(customToastLayout);
        toast.show();
    }

    /**
     * Same as showCustomToast but with the success layout; both layouts must contain a view with
     * id toast_text.
     */
    private void showCustomToastSuccess(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View customToastLayout = inflater.inflate(R.layout.toast_success, findViewById(R.id.toast_root_success));

        TextView toastText = customToastLayout.findViewById(R.id.toast_text);
        toastText.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setView(customToastLayout);
        toast.show();
    }



    /**
     * Setting a new adapter resets the spinner to its first item, which triggers the construction
     * listener.
     */
    private void updateSpinnerKategori(String selectedCategory) {
        // Get construction items for the selected category
        List<String> items = dbHelper.getKonstruksiByCategory(selectedCategory);

        // Create ArrayAdapter using the items list
        ArrayAdapter<String> konstruksiAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        konstruksiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_konstruksi.setAdapter(konstruksiAdapter);
    }


    /**
     * position refers to the adapter that txt_konstruksi holds at the moment of selection.
     */
    private void updateImageViewAndListBasedOnSelection(int position) {
        // Get the selected item from the Spinner
        String selectedItem = txt_konstruksi.getItemAtPosition(position).toString();

        Log.d("SelectedKonstruksi", selectedItem);

        // Use the method to get construction items
        List<String> konstruksiItems = dbHelper.getKonstruksiItems(selectedItem);
        // Use the method to get the image path
        String imagePath = dbHelper.getImagePath(selectedItem);

        if (imagePath != null && !imagePath.isEmpty()) {
            // The stored image name is resolved to a drawable by name; getIdentifier returns 0
            // when no drawable has that name.
            int resourceId = getResources().getIdentifier(imagePath, "drawable", getPackageName());
            img_kontruksi.setImageResource(resourceId);
        } else {
            // A null or empty path falls back to the bg drawable.
            img_kontruksi.setImageResource(R.drawable.bg);
        }

        // Update the list view with the fetched construction items
        listItem.clear();
        listItem.addAll(konstruksiItems);
        adapterList.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checking on resume means that after the user comes back from the system location
        // settings, the permission request follows.
        checkAndEnableLocation();
    }

    private void checkAndEnableLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // The settings screen opens only when both GPS and network providers are off; either one
        // being on moves on to the permission check.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            showLocationServiceAlertDialog();
        } else {
            checkLocationPermission();
        }
    }

    private void showLocationServiceAlertDialog() {
                // No result is read from the settings screen; onResume repeats the check when the
                // user returns.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }

        private void checkLocationPermission() {
        // Only fine location is requested, and the request is repeated on each resume while it is
        // not granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request location permission if not granted
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Neither outcome changes anything, since coordinates come from the map screen rather than
        // from this activity.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, nothing else to do here
                } else {
                            // Permission denied, nothing else to do here
                }
            }
        }
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Bersihkan kode pelepasan sumber daya Anda di sini
        stopLocationUpdates();
        mdb.close();

    }
    /**
     * Updates are removed only when a callback has been set.
     */
    private void stopLocationUpdates() {
        if (locationCallback != null) {
            // Menghentikan pembaruan lokasi
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }


    @Override
    public void onBackPressed() {
        // Back finishes with RESULT_CANCELED; the second setResult repeats the value cancelTagging
        // already set.
        cancelTagging();
        setResult(Activity.RESULT_CANCELED);
    }

    private void cancelTagging() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 1 updates the coordinates. A missing extra becomes
        // 0.0, which displays as "0.0"; that text is non-empty and passes the save check.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            double lati = data.getDoubleExtra("latitude", 0.0);
            double longi = data.getDoubleExtra("longitude", 0.0);

            // Ubah nilai teks untuk tvLat dan tvLong sesuai kebutuhan Anda
            tvLat.setText(String.valueOf(lati));
            tvLong.setText(String.valueOf(longi));
        }
    }
}
