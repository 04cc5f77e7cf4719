/*
 * Collects a survey record for one street-light point and posts it, with one photo, as a multipart
 * form. Starting field values come from the launching intent's pjuData object, and a millisecond
 * timestamp fills the record's unique code. The camera app writes the photo into a file exposed
 * through a content URI, and the decoded bitmap is kept in bitmap; coordinates come back from the
 * map screen through onActivityResult. Saving asks for confirmation and validates coordinates,
 * name, two spinners and the photo. It then sends the form through a Volley queue that is created
 * on first use and reused after that.
 */
package com.lorririo.newasgar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorririo.newasgar.model.cariPju;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class pjuDetails extends AppCompatActivity {

    /**
     * Intent extra keys: the TAG_ID value goes to the map screen and is sent as idSurvei, the
     * TAG_KET value is sent as namaSurvei, and the TAG_USERNAME value is sent as petugas.
     */
    public static final String TAG_ID = "id";
    public static final String TAG_KET = "pekerjaan";
    public static final String TAG_USERNAME = "username";
    public static final String TAG_KODE = "kode";

    /**
     * Form inputs; eId holds the generated unique code, which is read back and sent as kode_uniq
     * when saving.
     */
    private EditText eNama, eIdpel, eGardu, eTiang, eDayaKontrak, eJenisLampu, eJenisKonduktor, eSambungan, eKeterangan, eId;
    /**
     * Each spinner is read with getSelectedItem().toString() when saving, so each one needs at
     * least one item, or a null selection would throw.
     */
    private Spinner eJenisKontrak, eKategoriLampu, eTerukur, eWatt, eKlasifikasiDaya, eLegal;
    private Button btnSimpan, btnBatal, btnTaging;
    /**
     * Tapping it starts a capture, and it also displays the captured bitmap.
     */
    private ImageView foto;
    dbHelper dbHelper;
    SQLiteDatabase mdb;
    /**
     * Filled only from the map screen's result; while tvLat is empty, uploadData refuses to save.
     */
    private TextView tvLat, tvLong;
    private ProgressDialog progressDialog;
    /**
     * Content URI of the file the camera app writes into. It is kept in the saved state so that a
     * recreated activity can still read the capture result.
     */
    private Uri photoURI;
    /**
     * Created on the first save and reused for later ones.
     */
    private RequestQueue requestQueue;
    /**
     * bitmap holds the last captured photo; it is both required for saving and the image that gets
     * uploaded.
     */
    private Bitmap bitmap, bitmap2, bitmap3;
    /**
     * Request codes that route results: 2 is the camera, 3 the map, 1 the location permission and
     * 100 the camera permission; onRequestPermissionsResult handles only 100.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 100;
    private ImageView currentImageView; // ImageView saat ini yang akan di set oleh kamera
    private static final int REQUEST_MAPS = 3; // Inisialisasi konstanta REQUEST_MAPS
    /**
     * Survey id from the intent; it is passed to the map screen and sent as idSurvei.
     */
    String id;

    /**
     * Binds the form views, restores photoURI after recreation, fills fields from the intent and
     * stamps the unique code. It then checks location and installs the photo, cancel, save and map
     * listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pju_details);

        // Mengambil ID dari intent dan menyimpannya dalam variabel instance
        id = getIntent().getStringExtra(TAG_ID);

        // Mapping komponen UI
        eNama = findViewById(R.id.txt_nama);
        eIdpel = findViewById(R.id.txt_idpel);
        eGardu = findViewById(R.id.txt_gardu);
        eTiang = findViewById(R.id.txt_tiang);
        eJenisKontrak = findViewById(R.id.txt_jenis_kontrak);
        eDayaKontrak = findViewById(R.id.txt_daya_kontrak);
        eKategoriLampu = findViewById(R.id.txt_kategori_lampu);
        eJenisLampu = findViewById(R.id.txt_jenis_lampu);
        eTerukur = findViewById(R.id.txt_terukur);
        eWatt = findViewById(R.id.txt_watt);
        eKlasifikasiDaya = findViewById(R.id.txt_klasifikasi_daya);
        eJenisKonduktor = findViewById(R.id.txt_jenis_konduktor);
        eSambungan = findViewById(R.id.txt_sambungan);
        eLegal = findViewById(R.id.txt_legal);
        eKeterangan = findViewById(R.id.txt_ket);
        eId = findViewById(R.id.txt_id);
        tvLat = findViewById(R.id.txt_lati);
        tvLong = findViewById(R.id.txt_longi);

        btnTaging = findViewById(R.id.btn_taging);
        btnBatal = findViewById(R.id.btn_batal);

        foto = findViewById(R.id.foto);
        btnSimpan = findViewById(R.id.btn_simpan);
        // Recreated while the camera was open: its result still goes to the photo's file and foto.
        if (savedInstanceState != null) {
            photoURI = savedInstanceState.getParcelable("photoURI");
            currentImageView = foto;
        }

        // Mengambil objek cariPju dari intent
        cariPju pjuData = (cariPju) getIntent().getSerializableExtra("pjuData");

        // Memastikan objek pjuData tidak null
        if (pjuData != null) {
            // Set data ke EditText menggunakan metode getter dari objek pjuData
            eNama.setText(pjuData.getNama());
            eIdpel.setText(pjuData.getIdpel());
            eGardu.setText(pjuData.getNGardu());
            eDayaKontrak.setText(String.valueOf(pjuData.getDaya()));
        }

        // Mendapatkan waktu saat ini dan menghasilkan ID otomatis
        String currentTime = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
        // The pattern yyyyMMddHHmmssSSS gives 17 digits, for example ending in 142310123 at
        // 14:23:10.123. The code is fixed when the screen starts, so two saves from one screen
        // send the same kode_uniq.
        eId.setText(currentTime);

        // Runs once at start: opens location settings if both GPS and network providers are off,
        // otherwise asks for fine-location permission if it is not yet granted.
        checkAndEnableLocation();

        // Listener untuk memilih gambar dari kamera
        foto.setOnClickListener(view -> {
            // Set before the camera opens so that onActivityResult knows which view receives the
            // photo.
            currentImageView = foto;
            openCamera();
        });

        // Listener untuk tombol batal
        btnBatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports RESULT_OK to the caller, not RESULT_CANCELED.
                setResult(RESULT_OK);
                finish(); // Selesai activity
            }
        });

        // Listener untuk tombol simpan
        btnSimpan.setOnClickListener(view -> {
            // uploadData runs only after the user confirms; choosing no or dismissing the dialog
            // sends nothing.
            new AlertDialog.Builder(pjuDetails.this)
                    .setTitle("Konfirmasi")
                    .setMessage("Apakah Anda yakin ingin menyimpan data ini?")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> uploadData())
                    .setNegativeButton(android.R.string.no, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        });

        btnTaging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(pjuDetails.this, HalamanPetapju.class);
                // The map screen gets the survey id, and its result carries latitude and longitude
                // extras that onActivityResult reads.
                intent.putExtra("id", id);
                startActivityForResult(intent, REQUEST_MAPS); // Menggunakan startActivityForResult
            }
        });
    }

    /**
     * If both providers are off, the user is sent to settings; if either one is on, the permission
     * check runs instead.
     */
    private void checkAndEnableLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            showLocationServiceAlertDialog(); // Membuka pengaturan jika lokasi tidak diaktifkan
        } else {
            checkLocationPermission(); // Memeriksa izin lokasi
        }
    }

    /**
     * Opens the system location settings directly, with no dialog shown first.
     */
    private void showLocationServiceAlertDialog() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent); // Membuka pengaturan lokasi
    }

    /**
     * Only makes the request; onRequestPermissionsResult does not handle the reply for
     * MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private void checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    /**
     * Asks for camera permission first. On grant, onRequestPermissionsResult calls back here, so
     * the capture starts without a second tap.
     */
    private void openCamera() {
        // Memeriksa izin kamera sebelum membuka kamera
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            dispatchTakePictureIntent(); // Memasang intent untuk mengambil foto
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera(); // Izin kamera diberikan, buka kamera
            } else {
                showCustomToast("Izin kamera belum di Aktifin Cuy...");
            }
        }
    }

    /**
     * Checks the permission again before building the intent. It needs an installed camera app, a
     * new file and that file's content URI before it starts the capture.
     */
    private void dispatchTakePictureIntent() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            // Membuka intent untuk mengambil foto
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile(); // Memanggil metode untuk membuat file gambar
                } catch (IOException ex) {
                    ex.printStackTrace(); // Mencetak kesalahan jika ada
                    showCustomToast("Error saat membuat file gambar");
                    return; // Kembali dari metode ini
                }
                if (photoFile != null) {
                    // Menggunakan FileProvider untuk mendapatkan URI file
                    photoURI = FileProvider.getUriForFile(this, "com.lorririo.newasgar.fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI); // Menyimpan URI di intent
                    // The full-size image lands in the file rather than in the result intent, so
                    // onActivityResult reads it back through photoURI.
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE); // Memulai aktivitas untuk hasil
                } else {
                    showCustomToast("Gagal membuat file gambar");
                }
            } else {
                showCustomToast("Tidak ada aplikasi kamera yang tersedia");
            }
        }
    }

    /**
     * Returns a new, uniquely named file in the app's external Pictures directory, or null when
     * that directory cannot be created. The name is JPEG_ plus a timestamp and underscore, then
     * digits that createTempFile picks, then .png.
     */
    private File createImageFile() throws IOException {
        // Membuat nama file gambar
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // Mengambil direktori eksternal untuk menyimpan gambar
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // Pastikan direktori sudah ada atau buat direktori jika belum ada
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                return null; // Mengembalikan null jika gagal membuat direktori
            }
        }

        // Membuat file sementara untuk gambar
        return File.createTempFile(imageFileName, ".png", storageDir);
    }

    /**
     * Handles two request codes independently: a camera result loads the file into the chosen view
     * and into bitmap, and a map result fills the coordinate labels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            if (photoURI != null) { // Memastikan photoURI tidak null
                try {
                    // Mendapatkan bitmap dari URI foto yang diambil
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoURI);
                    if (currentImageView != null) { // Memastikan currentImageView tidak null
                        currentImageView.setImageBitmap(bitmap); // Set bitmap di ImageView
                        // Stored only when a target view exists, so bitmap and the displayed image
                        // are always the same picture.
                        this.bitmap = bitmap; // Simpan bitmap dalam variabel instance
                    }
                } catch (IOException e) {
                    e.printStackTrace(); // Mencetak kesalahan jika ada
                    showCustomToast("Gagal membaca foto");
                }
            }
        }
        // Tangani hasil Maps
        if (requestCode == REQUEST_MAPS && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra defaults to 0.0, which would be shown and later sent as the text
            // "0.0".
            double latitude = data.getDoubleExtra("latitude", 0.0);
            double longitude = data.getDoubleExtra("longitude", 0.0);

            // Set latitude and longitude to TextViews
            tvLat.setText(String.valueOf(latitude));
            tvLong.setText(String.valueOf(longitude));
        } else {
            // Reached for every result that is not a successful map result, including camera
            // results.
            Log.e("onActivityResult", "Map result not OK or data is null");
        }
    }

    /**
     * Reads every field and stops at the first failed check with a toast. Otherwise it posts one
     * multipart request, and either listener hides the loading dialog.
     */
    private void uploadData() {
        // Mengambil data dari TextViews
        final String idpel = eIdpel.getText().toString().trim();
        final String nama = eNama.getText().toString().trim();
        final String gardu = eGardu.getText().toString().trim();
        final String tiang = eTiang.getText().toString().trim();
        final String jenis_kontrak = eJenisKontrak.getSelectedItem().toString().trim();
        final String daya_kontrak = eDayaKontrak.getText().toString().trim();
        final String kategori_lampu = eKategoriLampu.getSelectedItem().toString().trim();
        final String jenis_lampu = eJenisLampu.getText().toString().trim();
        final String terukur = eTerukur.getSelectedItem().toString().trim();
        final String watt = eWatt.getSelectedItem().toString().trim();
        final String klasifikasi_daya = eKlasifikasiDaya.getSelectedItem().toString().trim();
        final String jenis_konduktor = eJenisKonduktor.getText().toString().trim();
        final String sambungan = eSambungan.getText().toString().trim();
        final String legal = eLegal.getSelectedItem().toString().trim();
        final String keterangan = eKeterangan.getText().toString().trim();
        // Both values come straight from the intent and are null if the caller did not set them.
        final String username = getIntent().getStringExtra(TAG_USERNAME);
        final String pekerjaan = getIntent().getStringExtra(TAG_KET);
        final String kodeUniq = eId.getText().toString().trim();
        final String latitude = tvLat.getText().toString().trim();
        final String longitude = tvLong.getText().toString().trim();

        // Validasi sebelum menyimpan data
        if (latitude.isEmpty()) {
            showCustomToast("Koordinat Masi Kosong");
            return;
        }
        if (nama.isEmpty()) {
            showCustomToast("Nama PJU Masi Kosong");
            return;
        }
        if (jenis_kontrak.isEmpty()) {
            showCustomToast("Jenis Konstrak Belum Diisi");
            return;
        }
        if (legal.isEmpty()) {
            showCustomToast("Legal Belum Diisi");
            return;
        }
        if (bitmap == null) {
            showCustomToast("Foto Masi Kosong");
            return;
        }

        // Shown before the request is queued; every listener path below hides it again.
        showLoading(); // Menampilkan pesan loading

        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The reply is decoded with the platform default charset and must be a JSON
                    // object with a message field. Anything else, including a missing message,
                    // ends in the catch and shows Server Error. The screen stays open after
                    // success.
                    JSONObject result = new JSONObject(new String(response.data));
                    hideLoading(); // Menyembunyikan pesan loading
                    String message = result.getString("message");
                    showCustomToastSuccess(message); // Menampilkan pesan sukses

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading(); // Pastikan ini juga disembunyikan
                    showCustomToast("Server Error");
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading(); // Menyembunyikan pesan loading saat error
                showCustomToast("Error: " + error.getMessage());
            }
        };

        // The anonymous subclass supplies the text fields through getParams and the photo through
        // getByteData; nothing is sent until the request is added to the queue below.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                "https://survey.example/android/tambah_pju_simpan.php", responseListener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("kode_uniq", kodeUniq);
                params.put("idpel", idpel);
                params.put("gardu", gardu);
                params.put("tiang", tiang);
                // idSurvei comes from the id field set in onCreate, while kode_uniq carries the
                // text of eId.
                params.put("idSurvei", id);
                params.put("namaSurvei", pekerjaan);
                params.put("nama", nama);
                params.put("jenis_kontrak", jenis_kontrak);
                params.put("daya_kontrak", daya_kontrak);
                params.put("kategori_lampu", kategori_lampu);
                params.put("jenis_lampu", jenis_lampu);
                params.put("terukur", terukur);
                params.put("watt", watt);
                params.put("klasifikasi_daya", klasifikasi_daya);
                params.put("jenis_konduktor", jenis_konduktor);
                params.put("sambungan", sambungan);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                params.put("keterangan", keterangan);
                params.put("legal", legal);
                params.put("petugas", username);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The uploaded part is named with the send time in milliseconds plus .jpg, so its
                // name differs from kodeUniq and from the local .png file.
                long imagename = System.currentTimeMillis();

                // Jika bitmap foto ada, kirim ke server
                if (bitmap != null) {
                    // The photo is recompressed as JPEG from the in-memory bitmap rather than read
                    // from the captured file.
                    params.put("image", new DataPart(imagename + ".jpg", getFileDataFromDrawable(bitmap), "image/jpeg"));
                }
                return params;
            }
        };

        // Mengeksekusi request ke server
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(multipartRequest);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only photoURI is written here; bitmap is not, so a capture that is already loaded must
        // be taken again after recreation.
        outState.putParcelable("photoURI", photoURI);
    }

    @SuppressLint("ResourceAsColor")
    private void showCustomToast(String message) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View toastLayout = layoutInflater.inflate(R.layout.toast, findViewById(R.id.toast_root));

        TextView toastMessage = toastLayout.findViewById(R.id.toast_text);
        toastMessage.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setView(toastLayout);
        toast.show();
    }

    @SuppressLint("ResourceAsColor")
    private void showCustomToastSuccess(String message) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View toastLayout = layoutInflater.inflate(R.layout.toast_success, findViewById(R.id.toast_root_success));

        TextView toastMessage = toastLayout.findViewById(R.id.toast_text);
        toastMessage.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setView(toastLayout);
        toast.show();
    }

    // Method to get byte data from Bitmap
    @SuppressLint("NewApi")
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Builds a new non-cancelable dialog on each call, so the user cannot dismiss it during the
     * upload; only hideLoading closes it.
     */
    private void showLoading() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sedang Menyimpan Data...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Closes only the dialog currently held in progressDialog, and does nothing if none is
     * showing.
     */
    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
