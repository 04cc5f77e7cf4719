/*
 * Loads one survey point from the taging table, found by the kode in the "bdl" bundle, into an
 * edit form and centres a satellite map on it. onCreate fills the text fields and spinners from
 * that row and looks up the point whose _id is one greater, showing it as the next point. Choosing
 * a kategori reloads the konstruksi list, and choosing a konstruksi fills its id, its picture and
 * a list of matching tambahan rows. The tag button gets new coordinates from HalamanPeta, and
 * onActivityResult turns them into distances to the neighbouring points. Saving writes the row by
 * kode, may update the next point's jarak, then closes the shared database, finishes and opens a
 * details screen.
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
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field below belongs to one edit session: onCreate fills it, and the listeners,
 * onActivityResult and onMapReady read it later.
 */
public class laporanEdit extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * This key carries the survey id. It is read from the incoming intent, passed on to
     * HalamanPeta and the details screens, and matched against the idsurvey column in
     * onActivityResult.
     */
    public static final String TAG_ID = "id";
    /**
     * This key is read from inside the "bdl" bundle, not from the intent's top-level extras, but
     * the details intent built on save puts it at top level.
     */
    public static final String TAG_KODE = "kode";
    Bundle b;
    Button btn_simpan, btn_batal, btn_taging;
    EditText txt_id, txt_kode, txt_idNext, txt_kodeNext,
            txt_jarak, txt_jarakNext, txt_lati, txt_longi,
            txt_ket, txt_notiang, txt_pekerjaan,
            txtidKonstruksi,txtKategori;
    /**
     * Despite the txt_ prefix these are spinners. Their positions are set from the loaded row only
     * after their adapters are built further down in onCreate.
     */
    Spinner txt_kategori, txt_konstruksi, txt_tiang, txt_ukuran, txt_titik;
    ImageView img_kontruksi;
    /**
     * This adapter wraps the data cursor and is replaced each time a konstruksi with a known id is
     * picked.
     */
    protected ListAdapter listwo;
    /**
     * kodeNext and _idNext stay null when no row follows the current one.
     */
    String kode, kodeNext, _id, _idNext;
    ListView lvdata;
    private List<String> listItem;
    private ArrayAdapter<String> adapterList;
    /**
     * The cursor field is reused in turn for the loaded row, the next-row lookup and getMarkers.
     * data must stay open while lvdata shows it, because the list reads from it. cekdata is used
     * only in onMapReady.
     */
    Cursor cursor, data, cekdata;
    /**
     * konstruksi is the name stored in the row. updateSpinnerKategori uses it to reselect the same
     * construction after the list changes.
     */
    String konstruksi, no_konstruksi, id;
    String tanggal, jam;
    /**
     * This helper is shared by onCreate, the listeners and onMapReady. onMapReady may run only
     * once it has been assigned.
     */
    private dbHelper dbHelper;
    /**
     * This one connection serves every query and update here. The save handler closes it, and
     * onActivityResult reopens it if it finds it closed.
     */
    private SQLiteDatabase mdb;
    /**
     * idsurvey, nama, tanggal, jam and pekerjaan have no input of their own. The save handler
     * writes them back exactly as loaded.
     */
    String jenis, ukuran, nama, cabang,
            jarak, kategori, idsurvey,
            lati, longi, keterangan, idKonstruksi, pekerjaan;
    private GoogleMap gMap;
    private MapView mapView;
    LatLng latLng, center;
    String title;
    /**
     * This list keeps a reference to every marker added by addMarker.
     */
    private List<Marker> markers = new ArrayList<>();
    CameraPosition cameraPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_edit);
        mapView = findViewById(R.id.mapView);
        // MapView needs its onCreate forwarded before it can deliver a map. The lifecycle
        // overrides at the end forward the remaining events.
        mapView.onCreate(savedInstanceState);
        // onMapReady reads dbHelper and kode, which are assigned further down in this method, so
        // it depends on the callback arriving after this method has run.
        mapView.getMapAsync(this);
        listItem = new ArrayList<>();
        adapterList = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listItem);
        //Memanggil komponen / idnya

        lvdata = findViewById(R.id.lvdata);
        // This is the survey id, not the row's _id. It is null when the extra is missing.
        id = getIntent().getStringExtra(TAG_ID);
        b = getIntent().getBundleExtra("bdl");
        // b must be present: getBundleExtra returns null when there is no "bdl" extra, and this
        // call would then throw.
        kode = b.getString(TAG_KODE);

        txt_id = findViewById(R.id.txt_id);
        txt_kode = findViewById(R.id.txt_kode);
        txt_idNext = findViewById(R.id.txt_idNext);
        txt_kodeNext = findViewById(R.id.txt_kodeNext);
        txt_jarak = findViewById(R.id.txt_jarak);
        txt_jarakNext = findViewById(R.id.txt_jarakNext);
        txt_lati = findViewById(R.id.txt_lati);
        txt_longi = findViewById(R.id.txt_longi);
        txtidKonstruksi = findViewById(R.id.txtidKonstruksi);
        txt_kategori = findViewById(R.id.txt_kategori);
        txt_konstruksi = findViewById(R.id.txt_konstruksi);
        txt_tiang = findViewById(R.id.txt_tiang);
        txt_ukuran = findViewById(R.id.txt_ukuran);
        txt_titik = findViewById(R.id.txt_titik);
        txt_ket = findViewById(R.id.txt_ket);
        txt_notiang = findViewById(R.id.txt_notiang);
        txt_pekerjaan = findViewById(R.id.txt_pekerjaan);
        img_kontruksi = findViewById(R.id.img_konstruksi);

        btn_simpan = findViewById(R.id.btn_simpan);
        btn_batal = findViewById(R.id.btn_batal);
        btn_taging = findViewById(R.id.btn_taging);

        // The tiang number input turns red while empty and normal once it has text, and this check
        // runs on every keystroke.
        txt_notiang.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateInputColor(txt_notiang, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // For both tiang spinners, position 0 is painted red as "nothing chosen" and any other
        // position is painted normally.
        txt_tiang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                updateSpinnerColor(txt_tiang, position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        txt_ukuran.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                updateSpinnerColor(txt_ukuran, position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        dbHelper = new dbHelper(this.getApplicationContext());
        // The query binds kode as an argument. If several rows share the kode, only the first is
        // read.
        mdb = dbHelper.getReadableDatabase();
        cursor = mdb.rawQuery("SELECT * FROM taging WHERE kode = ?", new String[]{kode});
        // Values are read by column position, so this depends on the table's column order. Index 1
        // is kode, already known, and index 16 is not read here.
        if (cursor != null && cursor.moveToFirst()){
            _id = cursor.getString(0);
            idsurvey = cursor.getString(2);
            nama = cursor.getString(3);
            lati = cursor.getString(4);
            longi = cursor.getString(5);
            jarak = cursor.getString(6);
            idKonstruksi = cursor.getString(7);
            konstruksi = cursor.getString(8);
            no_konstruksi = cursor.getString(9);
            kategori = cursor.getString(10);
            tanggal = cursor.getString(11);
            jam = cursor.getString(12);
            keterangan = cursor.getString(13);
            pekerjaan = cursor.getString(14);
            cabang = cursor.getString(15);
            jenis = cursor.getString(17);
            ukuran = cursor.getString(18);
        } else {
            // Without its row there is nothing to edit, so the screen closes.
            showCustomToast("Data tidak ditemukan");
            finish();
            return;
        }
        // Only plain text fields are filled here. The spinners get their positions once their
        // adapters exist.
        txt_id.setText(_id);
        txt_kode.setText(kode);
        txt_jarak.setText(jarak);
        txt_lati.setText(lati);
        txt_longi.setText(longi);
        txt_ket.setText(keterangan);
        txt_notiang.setText(no_konstruksi);
        txtidKonstruksi.setText(idKonstruksi);
        txt_pekerjaan.setText(pekerjaan);

            // _id has to be an integer string. Otherwise parseInt throws a NumberFormatException
            // and the screen fails to open.
            int _idInt = Integer.parseInt(txt_id.getText().toString());
            // The next point is the row whose _id is one greater, so this relies on points of a
            // route having consecutive ids; for example _id 41 looks up 42. This replaces the
            // cursor opened above in the cursor field, which is closed first.
            this.cursor.close();
            this.cursor = mdb.rawQuery("SELECT * FROM taging WHERE _id = '" + (_idInt + 1) + "'", null);
            // Periksa apakah kursor memiliki data sebelum mengakses indeksnya
            if (this.cursor != null && this.cursor.moveToFirst()) {
                // Index 1 is kode, as in the marker query. Only _id and kode of the next point are
                // kept.
                _idNext = this.cursor.getString(0);
                kodeNext = this.cursor.getString(1);
            } else {
                // No row with the next _id means the edited point is the last one, and the
                // next-point fields stay empty.
                showCustomToast("Data Titik Akhir");
            }
            this.cursor.close();
        txt_idNext.setText(_idNext);
        txt_kodeNext.setText(kodeNext);

        // The 1 passed below is the request code that onActivityResult checks before reading the
        // returned coordinates.
        btn_taging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Intent ke HalamanPeta
                Intent intent = new Intent(laporanEdit.this, HalamanPeta.class);
                // Tambahkan data yang ingin dikirim
                intent.putExtra(TAG_ID, id);
                // Mulai aktivitas dan mengharapkan hasil
                startActivityForResult(intent, 1); // 1 adalah kode request
            }

        });



            // Mendapatkan daftar kategori dari database
            List<String> kategoriList = dbHelper.getAllkategoriKonstruksi();
            // Membuat ArrayAdapter menggunakan daftar kategori
            ArrayAdapter<String> kategoriAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, kategoriList);
            // When the stored kategori is not in the list, getPosition returns -1.
            kategoriAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            txt_kategori.setAdapter(kategoriAdapter);
            int kategoriPosition = kategoriAdapter.getPosition(kategori);
            // A spinner reports its selection during layout, so the kategori listener registered
            // below still runs for this starting position and rebuilds the konstruksi list.
            txt_kategori.setSelection(kategoriPosition);


// Mendapatkan daftar konstruksi dari database
            List<String> konstruksiList = dbHelper.getAllKonstruksi();
            // Membuat ArrayAdapter menggunakan daftar konstruksi
            ArrayAdapter<String> konstruksiAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, konstruksiList);
            // The kategori listener later replaces this full konstruksi list with the list for the
            // selected category.
            konstruksiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            txt_konstruksi.setAdapter(konstruksiAdapter);
            int konstruksiPosition = konstruksiAdapter.getPosition(konstruksi);
            txt_konstruksi.setSelection(konstruksiPosition);


            // The index of each label is its cabang code: "Titik Normal" is 0 and "Titik Akhir" is
            // 1. The save handler maps the labels back to the same numbers, so a row saved as
            // "Titik Akhir" reopens on index 1.
            String[] jenisTitik = {"Titik Normal", "Titik Akhir", "Pilih Jenis Titik..."};
            ArrayAdapter<String> jenisTitikAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, jenisTitik);
            jenisTitikAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            txt_titik.setAdapter(jenisTitikAdapter);
            // cabang comes from column 15 of the loaded row and is used as the spinner position; a
            // code past the list, such as the placeholder's 9, selects the placeholder.
            int titikPosition  = Integer.parseInt(cabang);
            txt_titik.setSelection(Math.min(titikPosition, jenisTitik.length - 1));

            List<String> jenis_tiang = dbHelper.getJenisTiang();
            ArrayAdapter<String> jenis_tiangAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, jenis_tiang);
            jenis_tiangAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            txt_tiang.setAdapter(jenis_tiangAdapter);
            // The stored jenis text is matched against the names from getJenisTiang. Any
            // difference in spelling gives -1.
            int jenis_tiangPosition = jenis_tiangAdapter.getPosition(jenis);
            txt_tiang.setSelection(jenis_tiangPosition);

            List<String> ukuran_tiang = dbHelper.getUkuran();
            ArrayAdapter<String> ukuran_tiangAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, ukuran_tiang);
            ukuran_tiangAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            txt_ukuran.setAdapter(ukuran_tiangAdapter);
            // ukuran is matched by text in the same way.
            int ukuranPosition = ukuran_tiangAdapter.getPosition(ukuran);
            txt_ukuran.setSelection(ukuranPosition);

        // Besides colouring the spinner, a kategori choice swaps the whole konstruksi list. That
        // swap makes the konstruksi spinner select again and so run its own listener.
        txt_kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Perbarui warna latar belakang sesuai dengan nilai spinner
                updateSpinnerColor(txt_kategori, position);
                // Dapatkan item yang dipilih dari Spinner
                String selectedKategori = parent.getItemAtPosition(position).toString();
                // The selected label is passed on as the category filter.
                updateSpinnerKategori(selectedKategori);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Kode yang akan dijalankan jika tidak ada item yang dipilih
            }
        });


        // A konstruksi choice drives several views at once: txtidKonstruksi gets the database id,
        // img_kontruksi gets its picture, and lvdata lists the tambahan rows for that id.
        txt_konstruksi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Perbarui warna latar belakang sesuai dengan nilai spinner
                updateSpinnerColor(txt_konstruksi, position);
                // Dapatkan item yang dipilih dari Spinner txt_konstruksi
                String selectedItem = txt_konstruksi.getSelectedItem().toString();
                // Dapatkan ID dari item yang dipilih dari database
                String selectedItemId = dbHelper.getId(selectedItem);
                // Setel nilai ID ke dalam txtidKonstruksi
                txtidKonstruksi.setText(selectedItemId);
                // Perbarui image view berdasarkan item yang dipilih
                updateImageViewBasedOnSelection(position);

                if (selectedItemId != null) {
                    // _id is selected because SimpleCursorAdapter needs a column named _id. A new
                    // cursor replaces the previous one, which is closed, on each selection.
                    if (data != null) data.close();
                    // The list is ordered by _id so that lines appear in insertion order. The id
                    // is bound as an argument.
                    data = mdb.rawQuery("SELECT _id, idKonstruksi, uraian, satuan, volume"
                            + " FROM tambahan"
                            + " WHERE idKonstruksi = ?"
                            + " ORDER BY _id ASC", new String[]{selectedItemId});
                    // The three column names map in order to the three TextViews of each list row:
                    // uraian to tvUraian, satuan to tvSatuan and volume to tvJumlah.
                    listwo = new SimpleCursorAdapter(laporanEdit.this, R.layout.list_material_jasa,
                            data, new String[] {
                            "uraian", "satuan",
                            "volume"},
                            new int[]{R.id.tvUraian, R.id.tvSatuan, R.id.tvJumlah});
                    lvdata.setAdapter(listwo);


                } else {
                    // Tindakan yang harus diambil jika ID tidak ditemukan atau kosong
                    showCustomToast("Loading...");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Kode yang akan dijalankan jika tidak ada item yang dipilih
            }
        });


        //Action listener button simpan
        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mendapatkan teks dari EditText fields
                String str_kode = txt_kode.getText().toString();
                // str_kodeNext is empty when there is no next point, because txt_kodeNext was set
                // from a null kodeNext.
                String str_kodeNext = txt_kodeNext.getText().toString();
                String str_lati = txt_lati.getText().toString();
                String str_longi = txt_longi.getText().toString();
                String str_jarak = txt_jarak.getText().toString();
                // txt_jarakNext is not filled by onCreate. It gets text from onActivityResult or
                // from typing.
                String str_jarakNext = txt_jarakNext.getText().toString();
                String str_keterangan = txt_ket.getText().toString();
                String str_no_konstruksi = txt_notiang.getText().toString();
                String str_idKonstruksi = txtidKonstruksi.getText().toString();
                // The spinner texts are saved as the names shown, not as positions.
                String str_kategori = txt_kategori.getSelectedItem().toString();
                String str_konstruksi = txt_konstruksi.getSelectedItem().toString();
                String str_jenis_tiang = txt_tiang.getSelectedItem().toString();
                String str_ukuran = txt_ukuran.getSelectedItem().toString();

                // Mapping jenis titik ke nilai cabang
                int status = 1;
                // This map is the reverse of the jenisTitik array in onCreate: "Titik Normal"
                // gives 0, "Titik Akhir" gives 1 and the placeholder gives 9. onCreate clamps 9 to
                // index 2, the placeholder.
                Map<String, Integer> titikMapping = new HashMap<>();
                titikMapping.put("Pilih Jenis Titik...", 9);
                titikMapping.put("Titik Normal", 0);
                titikMapping.put("Titik Akhir", status);

                // Mendapatkan nilai cabang dari mapping
                int nilaiCabang = titikMapping.get(txt_titik.getSelectedItem().toString());

                // An empty kode skips every write and only shows the error toast. The screen then
                // stays open.
                if (str_kode.length() > 0) {
                    try {
                        // Membuat ContentValues dan mengisi nilai-nilai
                        ContentValues nilai = new ContentValues();
                        // Columns without an input on this form are copied from the loaded row, so
                        // the update does not blank them.
                        nilai.put("idsurvey", idsurvey);
                        nilai.put("nama", nama);
                        nilai.put("lati", str_lati);
                        nilai.put("longi", str_longi);
                        nilai.put("jarak", str_jarak);
                        nilai.put("idKonstruksi", str_idKonstruksi);
                        nilai.put("konstruksi", str_konstruksi);
                        nilai.put("no_konstruksi", str_no_konstruksi);
                        nilai.put("kategori", str_kategori);
                        nilai.put("tanggal", tanggal);
                        nilai.put("jam", jam);
                        nilai.put("keterangan", str_keterangan);
                        nilai.put("pekerjaan", pekerjaan);
                        nilai.put("cabang", nilaiCabang);
                        nilai.put("status", status);
                        nilai.put("jenis_tiang", str_jenis_tiang);
                        nilai.put("ukuran", str_ukuran);


                        // The WHERE clause matches on kode, so every row that shares this kode
                        // receives the same values.
                        mdb.update("taging", nilai, "kode = ?", new String[]{str_kode});
                        showCustomToastSuccess("Data Berhasil diubah");

                        // Only the next point's distance and status change, and only when the
                        // field holds text, for example "12.35" after a new tag.
                        if(str_jarakNext.length() > 0) {
                            ContentValues ubah = new ContentValues();
                            ubah.put("jarak", str_jarakNext);
                            ubah.put("status", status);
                            // The next row is addressed by its kode, taken from the _id+1 lookup
                            // in onCreate.
                            mdb.update("taging", ubah, "kode = ?", new String[]{str_kodeNext});
                            showCustomToastSuccess("Jarak Titik Berikutnya Berhasil diubah");
                        }else {
                            // Jarak di titik selanjutnya tidak berubah
                            showCustomToast("Jarak di titik selanjutnya tidak berubah...");
                        }
                    } catch (Exception e) {
                        // After an exception the finally block still runs, so the screen closes
                        // and the details screen opens even if the update failed.
                        e.printStackTrace();
                        // Log error jika diperlukan
                        Log.e("UpdateError", "Error updating data: ", e);
                    } finally {
                        // This closes the connection shared with the rest of the activity. No
                        // query on mdb can follow in this instance, which finishes next.
                        if (mdb != null && mdb.isOpen()) {
                            mdb.close();
                        }
                        // Ubah hasil aktivitas dan selesaikan aktivitas
                        setResult(RESULT_OK);
                        // finish only marks the activity to close. The code below still runs and
                        // starts the next screen.
                        finish();

                        // Berpindah ke aktivitas yang sesuai
                        Intent intent;
                        // The category text selects the details screen. Only the exact value
                        // "REHAB" opens tagingDetailsRehap.
                        if ("REHAB".equals(str_kategori)) {
                            intent = new Intent(laporanEdit.this, tagingDetailsRehap.class);
                        } else {
                            intent = new Intent(laporanEdit.this, tagingDetails.class);
                        }
                        // The values sent on are the kode and survey id this screen was opened
                        // with, not any edited values.
                        intent.putExtra(TAG_KODE, kode);
                        intent.putExtra(TAG_ID, id);
                        startActivity(intent);
                    }
                } else {
                    showCustomToast("Error silahkan diulangi...");
                }
            }
        });

        //Action listener button batal
        btn_batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mengembalikan hasil aktivitas ke aktivitas sebelumnya
                setResult(RESULT_OK);
                // Menyelesaikan aktivitas saat ini
                finish();
            }
        });
    }

    private void updateInputColor(EditText editText, String value) {
        // value comes from the watcher's current text. Empty means red, and anything else, even a
        // single space, means normal.
        if (value.isEmpty()) {
            editText.setBackgroundResource(R.drawable.round_input_merah); // Sesuaikan warna merah sesuai kebutuhan
        } else {
            editText.setBackgroundResource(R.drawable.round_input); // Sesuaikan warna normal sesuai kebutuhan
        }
    }

    private void updateSpinnerColor(Spinner spinner, int position) {
        // Every spinner that uses this treats its first item as "not chosen". For example, a
        // kategori at position 0 turns red.
        if (position == 0) { // Jika tidak ada barang yang dipilih
            spinner.setBackgroundResource(R.drawable.round_input_merah);
        } else {
            spinner.setBackgroundResource(R.drawable.round_input);
        }
    }

    /**
     * The new list comes from getKonstruksiByCategory for the given label. The spinner uses the
     * spinner_konstruksi layout for its closed view.
     */
    private void updateSpinnerKategori(String selectedKategori) {
        // Dapatkan daftar konstruksi berdasarkan kategori yang dipilih
        List<String> konstruksiForSelectedKategori = dbHelper.getKonstruksiByCategory(selectedKategori);
        // Buat adapter baru menggunakan daftar konstruksi yang sesuai dengan kategori yang dipilih
        ArrayAdapter<String> kategoriAdapter = new ArrayAdapter<>(this, R.layout.spinner_konstruksi, konstruksiForSelectedKategori);
        kategoriAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Atur adapter baru untuk Spinner txt_konstruksi
        txt_konstruksi.setAdapter(kategoriAdapter);
        // This reselects the construction name loaded from the row, not the one the user last
        // picked. If the new category's list lacks that name, getPosition gives -1.
        int kategoriPosition = kategoriAdapter.getPosition(konstruksi);
        txt_konstruksi.setSelection(kategoriPosition);
    }


    /**
     * The toast uses the custom R.layout.toast view and appears at the top centre, 100 pixels
     * down, for the short duration.
     */
    private void showCustomToast(String message_toast) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,findViewById(R.id.toast_root));
        TextView txt = layout.findViewById(R.id.toast_text);
        txt.setText(message_toast);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 100);
        toast.setView(layout);
        toast.show();
    }

    private void showCustomToastSuccess(String message_toast) {
        LayoutInflater inflater = getLayoutInflater();
        // This is the same as showCustomToast, but it inflates the success layout. Both layouts
        // need a TextView with the id toast_text.
        @SuppressLint("InvalidR") View layout = inflater.inflate(R.layout.toast_success,findViewById(R.id.toast_root_success));
        TextView txt = layout.findViewById(R.id.toast_text);
        txt.setText(message_toast);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 100);
        toast.setView(layout);
        toast.show();
    }

    private void updateImageViewBasedOnSelection(int selectedPosition) {
        // Mendapatkan teks yang dipilih dari spinner
        String selectedText = txt_konstruksi.getItemAtPosition(selectedPosition).toString();
        dbHelper.getKonstruksiItems(selectedText);
        // Mendapatkan path gambar dari database berdasarkan teks yang dipilih
        String actualImagePath = dbHelper.getImagePath(selectedText);
        // Periksa apakah path gambar ditemukan atau tidak
        if (actualImagePath != null && !actualImagePath.isEmpty()) {
            // Temukan resource gambar berdasarkan path gambar
            int resourceId = getResources().getIdentifier(actualImagePath, "drawable", getPackageName());
            // getIdentifier returns 0 when no drawable has that name.
            img_kontruksi.setImageResource(resourceId);
        } else {
            // Path gambar tidak ditemukan atau kosong, tetapkan gambar placeholder sebagai gantinya
            img_kontruksi.setImageResource(R.drawable.bg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The check below accepts only request code 1, the HalamanPeta request from the tag
        // button, when it returns RESULT_OK.
        super.onActivityResult(requestCode, resultCode, intent);

        // Periksa apakah hasil dari Intent yang benar
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Missing extras fall back to 0.0. The distance code below treats zero coordinates as
            // absent.
            double latitude = intent.getDoubleExtra("latitude", 0.0);
            double longitude = intent.getDoubleExtra("longitude", 0.0);

            // Setel nilai lati dan longi ke komponen UI yang sesuai
            txt_lati.setText(String.valueOf(latitude));
            txt_longi.setText(String.valueOf(longitude));

            // Jalankan query database
            String query = "SELECT _id, lati, longi FROM taging WHERE idsurvey = ?";

            // Gunakan database sudah terbuka atau buka jika belum
            if (mdb == null || !mdb.isOpen()) {
                mdb = dbHelper.getReadableDatabase();
            }
            Cursor cursor = mdb.rawQuery(query, new String[]{id});

            boolean latiLongiFound = false;
            double latPrev = 0.0, lonPrev = 0.0;

            // Periksa apakah latitude dan longitude sudah ada di database
            if (cursor.moveToFirst()) {
                // The scan stops at the first row whose stored coordinates equal the returned ones
                // exactly. If none match, latPrev and lonPrev are left holding the coordinates of
                // the last row read.
                do {
                    int idxLati = cursor.getColumnIndex("lati");
                    int idxLongi = cursor.getColumnIndex("longi");

                    if (idxLati != -1 && idxLongi != -1) {
                        // Stored lati and longi have to parse as doubles. A non-numeric text
                        // throws NumberFormatException, and a null value throws
                        // NullPointerException.
                        latPrev = Double.parseDouble(cursor.getString(idxLati));
                        lonPrev = Double.parseDouble(cursor.getString(idxLongi));

                        if (latPrev == latitude && lonPrev == longitude) {
                            latiLongiFound = true;
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }

            double jarakUP = 0.0;
            double jarakNext = 0.0;

            // Distances are computed only when the new position matches no existing point and the
            // last scanned point has nonzero coordinates. Otherwise both distances stay 0 and the
            // fields show "0.00".
            if (!latiLongiFound) {
                if (latPrev != 0 && lonPrev != 0) {
                    // The neighbours are found by _id, one below and one above. For example, _id
                    // 41 uses rows 40 and 42.
                    int rowId = Integer.parseInt(txt_id.getText().toString());
                    // Ambil latitude dan longitude dari titik sebelumnya
                    String queryUP = "SELECT lati, longi FROM taging WHERE  _id = " + (rowId - 1);

                    // Gunakan database sudah terbuka atau buka jika belum
                    if (mdb == null || !mdb.isOpen()) {
                        mdb = dbHelper.getReadableDatabase();
                    }
                    Cursor cursorUP = mdb.rawQuery(queryUP, null);

                    // When no row has the previous _id, jarakUP stays 0.
                    if (cursorUP.moveToFirst()) {
                        int idxLati = cursorUP.getColumnIndex("lati");
                        int idxLongi = cursorUP.getColumnIndex("longi");

                        if (idxLati != -1 && idxLongi != -1) {
                            double latUP = Double.parseDouble(cursorUP.getString(idxLati));
                            double lonUP = Double.parseDouble(cursorUP.getString(idxLongi));

                            // Hitung jarak antara titik UP dan titik baru
                            if (latUP != 0 && lonUP != 0) {
                                jarakUP = calculateDistance(latitude, longitude, latUP, lonUP);
                            }
                        }
                    }
                    cursorUP.close();
                    // Ambil latitude dan longitude dari titik berikutnya
                    String queryNext = "SELECT lati, longi FROM taging WHERE  _id = " + (rowId + 1);

                    // Gunakan database sudah terbuka atau buka jika belum
                    if (mdb == null || !mdb.isOpen()) {
                        mdb = dbHelper.getReadableDatabase();
                    }
                    Cursor cursorNext = mdb.rawQuery(queryNext, null);

                    // When no row has the next _id, jarakNext stays 0.
                    if (cursorNext.moveToFirst()) {
                        int idxLati = cursorNext.getColumnIndex("lati");
                        int idxLongi = cursorNext.getColumnIndex("longi");

                        if (idxLati != -1 && idxLongi != -1) {
                            double latNext = Double.parseDouble(cursorNext.getString(idxLati));
                            double lonNext = Double.parseDouble(cursorNext.getString(idxLongi));

                            // Hitung jarak antara titik berikutnya dan titik baru
                            if (latNext != 0 && lonNext != 0) {
                                jarakNext = calculateDistance(latitude, longitude, latNext, lonNext);
                            }
                        }
                    }
                    cursorNext.close();
                }
            }
            // Tutup kursor setelah selesai digunakan
            cursor.close();

            // Update UI dengan jarak yang dihitung
            updateDistanceUI(jarakUP);
            // These two calls fill txt_jarak and txt_jarakNext. The save handler then writes them
            // to this row and to the next point.
            updateDistanceNextUI(jarakNext);
        }
    }


    /**
     * The provider names are only labels. distanceTo returns the distance in metres as a float,
     * which is widened to double here.
     */
    private double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        Location lokasiLalu = new Location("Titik Awal");
        lokasiLalu.setLatitude(lat1);
        lokasiLalu.setLongitude(lon1);

        Location lokasiBaru = new Location("Lokasi Terbaru");
        lokasiBaru.setLatitude(lat2);
        lokasiBaru.setLongitude(lon2);

        // Hitung jarak antara lokasi lalu dan lokasi baru (dalam meter)
        return lokasiLalu.distanceTo(lokasiBaru);
    }

    private void updateDistanceUI(double jarak) {
        // DecimalFormat built this way uses the default locale's separators and keeps two
        // decimals. For example, 12.3456 becomes "12.35" and 0.5 becomes "0.50", with a comma as
        // separator in locales that use one.
        DecimalFormat df = new DecimalFormat("#0.00");
        String jarakText = df.format(jarak);
        txt_jarak.setText(jarakText);

    }

    /**
     * This formats in the same way as updateDistanceUI, but writes to the next-point field.
     */
    private void updateDistanceNextUI(double jarak) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String jarakText = df.format(jarak);
        txt_jarakNext.setText(jarakText);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // gMap must be assigned before getMarkers runs, because addMarker draws on it.
        gMap = googleMap;
        gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        mdb = dbHelper.getReadableDatabase();
        // The edited row is looked up again by kode. Columns 4 and 5 are lati and longi, the same
        // indexes onCreate uses.
        cekdata = mdb.rawQuery("SELECT * FROM taging WHERE kode = ?", new String[]{kode});
            if (cekdata.moveToFirst()) {
                center = new LatLng(Double.parseDouble(cekdata.getString(4)), Double.parseDouble(cekdata.getString(5)));
                cameraPosition = new CameraPosition.Builder().target(center).zoom(18).build();
                // The camera centres on the edited point at zoom 18 before any markers are placed.
                gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // Memuat markers setelah database selesai diinisialisasi
                getMarkers();
            } else {
                showCustomToast("Belum ada taging awal");
            }
        // cekdata is closed on both branches because the query has run either way.
        cekdata.close();

        // The my-location layer is enabled only if fine or coarse location is already granted when
        // the map becomes ready. Otherwise both permissions are requested with request code 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            gMap.setMyLocationEnabled(true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // MapView does not follow the activity lifecycle by itself, so each of these overrides
        // forwards the matching event to it.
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
    //Menandakan lokasi
    private void getMarkers(){
        // A readable database is fetched again before reading. This method is called only from
        // onMapReady.
        mdb = dbHelper.getReadableDatabase();
            // The query uses kode, so markers appear only for rows that share the edited point's
            // kode, not for the whole survey.
            cursor = mdb.rawQuery("SELECT * FROM taging WHERE kode = ?", new String[]{kode});
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // The marker title is column 1, kode, and the position comes from columns 4 and 5.
                title = cursor.getString(1);
                latLng = new LatLng(Double.parseDouble(cursor.getString(4)), Double.parseDouble(cursor.getString(5)));
                // Skip marker jika kategori adalah "SKTM"
                if ("SKTM".equals(cursor.getString(cursor.getColumnIndex("kategori")))) {
                    continue;
                }
                //Menambahkan marker
                addMarker(latLng, title);
            }
            // The cursor field is reused here and closed once all markers are placed.
            cursor.close();
    }

    /**
     * Each marker uses the default red pin with the given title. It is kept in markers after being
     * added to gMap.
     */
    private void addMarker(LatLng lokasi, String judul){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(lokasi);
        markerOptions.title(judul);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

        //Menambahkan marker
        Marker marker = gMap.addMarker(markerOptions);

        // Menyimpan referensi marker
        markers.add(marker);

    }

}
