/*
 * Edits one stored survey point. The taging row whose kode arrives in the "bdl" bundle is loaded
 * into text fields and spinners, and saving writes the edited values back to that same row. The
 * tag button opens HalamanPeta for a new position. Its result fills latitude and longitude and
 * recomputes the distance from the most recent taging row. The construction, pole type and size
 * spinners are filled from dbHelper lists and preselected by matching the stored text, while the
 * point-type spinner is preselected from the stored numeric code. One database handle, opened in
 * onCreate, is shared by the load, the save and the result handler, and saving closes it before
 * finishing this screen and opening a details screen.
 */
package com.lorririo.newasgar;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class editSurvey extends AppCompatActivity {
    EditText txt_kode;
    EditText txt_jarak;
    EditText txt_lati;
    EditText txt_longi;
    Spinner txt_konstruksi;
    Spinner txt_titik;
    Spinner txt_tiang;
    Spinner txt_ukuran;
    EditText txt_ket;
    EditText txt_notiang;
    EditText txtidKonstruksi;
    EditText txtKategori;
    Button btn_simpan;
    Button btn_batal;
    Button btn_taging;
    Cursor cursor,ccekdata;
    /**
     * Columns of the loaded row. Fields the form does not show (idsurvey, nama, tanggal, jam,
     * pekerjaan) are written back from here on save, so they stay null when no row matched the
     * kode.
     */
    String id,kode,idsurvey,nama,kategori,tanggal,jam,lati,longi,jarak,keterangan,pekerjaan,cabang,konstruksi,no_konstruksi,idKonstruksi;
    Bundle bundleExtra;
    ImageView img_kontruksi;
    private dbHelper dbHelper;
    /**
     * Opened once in onCreate and reused by the save listener and onActivityResult. The save path
     * closes it, which is why onActivityResult reopens it when needed.
     */
    private SQLiteDatabase mdb;
    public static final String TAG_KODE = "kode";
    public static final String TAG_ID = "id";
    /**
     * Stored pole type and size, used only to preselect their spinners by exact text match.
     */
    String jenis;
    String ukuran;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_survey);
        // The row id is only passed on to HalamanPeta and to the details screen. The lookup key
        // kode comes from the "bdl" bundle instead, so the caller must supply that bundle or the
        // next line throws a NullPointerException.
        id = getIntent().getStringExtra(TAG_ID);
        bundleExtra = getIntent().getBundleExtra("bdl");
        kode = bundleExtra.getString(TAG_KODE);
        txt_kode = findViewById(R.id.txt_kode);
        txt_jarak = findViewById(R.id.txt_jarak);
        txt_lati = findViewById(R.id.txt_lati);
        txt_longi = findViewById(R.id.txt_longi);
        txtidKonstruksi = findViewById(R.id.txtidKonstruksi);
        txtKategori = findViewById(R.id.txtKategori);
        txt_konstruksi = findViewById(R.id.txt_konstruksi);
        txt_titik = findViewById(R.id.txt_titik);
        txt_ket = findViewById(R.id.txt_ket);
        txt_notiang = findViewById(R.id.txt_notiang);

        img_kontruksi=  findViewById(R.id.img_konstruksi);

        btn_simpan = findViewById(R.id.btn_simpan);
        btn_batal = findViewById(R.id.btn_batal);
        btn_taging = findViewById(R.id.btn_taging);

        dbHelper = new dbHelper(getApplicationContext());
        mdb = dbHelper.getReadableDatabase();
        // Only the first matching row is read, so one row per kode is assumed.
        cursor = mdb.rawQuery("SELECT * FROM taging WHERE kode = ?", new String[]{String.valueOf(kode)});

        if (cursor != null && cursor.moveToFirst()) {
            // Mendapatkan data dari cursor jika data ditemukan
            idsurvey = cursor.getString(2); // Kolom ketiga untuk 'IDSURVEY'
            nama = cursor.getString(3); // Kolom keempat untuk 'NAMA'
            lati = cursor.getString(4); // Kolom kelima untuk 'LATI'
            longi = cursor.getString(5); // Kolom keenam untuk 'LONGI'
            jarak = cursor.getString(6); // Kolom ketujuh untuk 'JARAK'
            idKonstruksi = cursor.getString(7); // Kolom kedelapan untuk 'ID KONSTRUKSI'
            konstruksi = cursor.getString(8); // Kolom kesembilan untuk 'KONSTRUKSI'
            no_konstruksi = cursor.getString(9); // Kolom kesepuluh untuk 'NO KONSTRUKSI'
            kategori = cursor.getString(10); // Kolom kesebelas untuk 'KATEGORI'
            tanggal = cursor.getString(11); // Kolom keduabelas untuk 'TANGGAL'
            jam = cursor.getString(12); // Kolom ketigabelas untuk 'JAM'
            keterangan = cursor.getString(13); // Kolom keempatbelas untuk 'KETERANGAN'
            pekerjaan = cursor.getString(14); // Kolom kelimabelas untuk 'PEKERJAAN'
            cabang = cursor.getString(15); // Kolom keenambelas untuk 'CABANG'
            jenis = cursor.getString(17);
            ukuran = cursor.getString(18);
            cursor.close();

        } else {
            // Penanganan jika data tidak ditemukan
            cursor.close(); // Tutup cursor untuk menghindari kebocoran

        }

        // When no row was found, every field below is set from null, leaving the form empty apart
        // from the kode.
        txt_kode.setText(kode);
        txt_jarak.setText(jarak);
        txt_lati.setText(lati);
        txt_longi.setText(longi);
        txt_ket.setText(keterangan);
        txt_notiang.setText(no_konstruksi);
        txtidKonstruksi.setText(idKonstruksi);
        txtKategori.setText(kategori);


        btn_taging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(editSurvey.this, HalamanPeta.class);
                    intent.putExtra(TAG_ID, id);
                    // Request code 1 is the one onActivityResult checks before taking the new
                    // coordinates.
                    startActivityForResult(intent, 1);
                }
        });

        // The order here matters because the stored cabang code is used directly as an index into
        // this array: index 0 is Titik Selanjutnya, 1 is Titik Akhir, and the placeholder is last.
        String[] cabangs = new String[]{"Titik Selanjutnya", "Titik Akhir", "Titik Percabangan","Titik Awal",  "Pilih Jenis Titik..."};
        ArrayAdapter<String> cabangAdapter = new ArrayAdapter<>(editSurvey.this,
                android.R.layout.simple_spinner_item,cabangs);
        cabangAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_titik.setAdapter(cabangAdapter);
        // A stored "2" selects Titik Percabangan. With no row, or a code past the list such as
        // the placeholder's 9, the placeholder is selected.
        int posisi = cabang == null ? cabangs.length - 1 : Math.min(Integer.parseInt(cabang), cabangs.length - 1);
        txt_titik.setSelection(posisi);


        Spinner spinnerJenisTiang = findViewById(R.id.txt_tiang);
            // Pole types, sizes and construction names come from dbHelper lists. A saved value
            // must equal an entry exactly for the preselection below to find it.
            List<String> labelsTiang = dbHelper.getJenisTiang();
            ArrayAdapter<String> dataAdapterTiang = new ArrayAdapter<>(editSurvey.this,
                    android.R.layout.simple_spinner_item, labelsTiang);
            dataAdapterTiang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerJenisTiang.setAdapter(dataAdapterTiang);

        Spinner spinnerUkuran = findViewById(R.id.txt_ukuran);
        List<String> labelsUk = dbHelper.getUkuran();
        ArrayAdapter<String> dataAdapterUk = new ArrayAdapter<>(editSurvey.this,
                android.R.layout.simple_spinner_item, labelsUk);
        dataAdapterUk.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUkuran.setAdapter(dataAdapterUk);

            Spinner spinnerJenisGambar = findViewById(R.id.txt_konstruksi);
            List<String> labels = dbHelper.getAllKonstruksi();
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(editSurvey.this,
                    android.R.layout.simple_spinner_item, labels);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerJenisGambar.setAdapter(dataAdapter);

        // getPosition returns -1 when the stored construction is not in the list, for instance
        // when no row was loaded and konstruksi is null.
        int position = dataAdapter.getPosition(konstruksi);
        spinnerJenisGambar.setSelection(position);

        int positionTiang = dataAdapterTiang.getPosition(jenis);
        spinnerJenisTiang.setSelection(positionTiang);

        int positionUkuran = dataAdapterUk.getPosition(ukuran);
        spinnerUkuran.setSelection(positionUkuran);

            spinnerJenisGambar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Looks up the id and category for the chosen construction name and
                        // overwrites the two hidden fields. On save these fields therefore follow
                        // the spinner rather than the loaded row, and the same position drives the
                        // picture.
                        String selected = txt_konstruksi.getSelectedItem().toString();
                        String idk = dbHelper.getId(selected);
                        String kat = dbHelper.getKategori(selected);
                        txtidKonstruksi.setText(idk);
                        txtKategori.setText(kat);
                        updateImageViewBasedOnSelection(position);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Toast.makeText(getApplicationContext(), "Tidak Ada Gambar yang dipilih",Toast.LENGTH_LONG).show();
                }
            });

            //Button Batal

            btn_batal.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                        // Cancel also returns RESULT_OK, without writing anything.
                        setResult(RESULT_OK);
                        finish();
                }
            });

            //Button Simpan

        btn_simpan.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

                String kodeKon = txt_kode.getText().toString();
                String lati = txt_lati.getText().toString();
                String longi = txt_longi.getText().toString();
                String jarak = txt_jarak.getText().toString();
                String idk = txtidKonstruksi.getText().toString();
                String kategori = txtKategori.getText().toString();
                String title = txt_konstruksi.getSelectedItem().toString();
                String ket_konstruksi = txt_ket.getText().toString();
                String ket_tiang = txt_notiang.getText().toString();
                String jenisTiang = spinnerJenisTiang.getSelectedItem().toString();
                String ukuranTiang = spinnerUkuran.getSelectedItem().toString();

                // Codes stored in cabang. Titik Awal and Titik Selanjutnya both become 0, so a
                // saved Titik Awal reopens as Titik Selanjutnya, since that entry is index 0 of
                // the spinner array. The placeholder's 9 is never saved because the checks below
                // stop on the placeholder.
                Map<String, Integer> cabangMap = new HashMap<>();
                cabangMap.put("Pilih Jenis Titik...", 9);
                cabangMap.put("Titik Awal", 0);
                cabangMap.put("Titik Selanjutnya",0);
                cabangMap.put("Titik Percabangan",2);
                cabangMap.put("Titik Akhir",1);

                // Ambil nilai yang dipilih dari Spinner
                String selectedCabang = txt_titik.getSelectedItem().toString();

                // Cari nilai Integer yang sesuai dengan pilihan dari Spinner
                Integer cab = cabangMap.get(selectedCabang);


                // Checks run in this order and only the first failure is shown. Latitude and
                // longitude are empty until a position was loaded from the row or returned from
                // the map.
                if(kodeKon.length() <= 0){
                    showCustomToast("Ada error pada Kode Konstruksi silahkan ulangi...");
                }

                else if(lati.length() <= 0){
                    showCustomToast("Anda belum melakukan taging");
                }
                else if(longi.length() <= 0){
                    showCustomToast("Anda belum melakukan taging");
                }
                else if("Pilih Jenis Titik...".equals(selectedCabang)){
                    showCustomToast("Jenis Titik belum dipilih");
                }
                else  if("".equals(title)) {
                    showCustomToast("Jenis Konstruksi belum dipilih");
                }

                else {

                    try{
                        ContentValues data = new ContentValues();
                        // Every column is written, including unchanged ones taken from the loaded
                        // row, and status is set to 1 on each save.
                        data.put("kode",kodeKon);
                        data.put("idsurvey",idsurvey);
                        data.put("nama",nama);
                        data.put("lati",lati);
                        data.put("longi",longi);
                        data.put("jarak",jarak);
                        data.put("idKonstruksi",idk);
                        data.put("konstruksi",title);
                        data.put("no_konstruksi",ket_tiang);
                        data.put("kategori",kategori);
                        data.put("tanggal",tanggal);
                        data.put("jam",jam);
                        data.put("keterangan",ket_konstruksi);
                        data.put("pekerjaan",pekerjaan);
                        // cab is never null here, since every spinner entry has a key in
                        // cabangMap.
                        data.put("cabang",cab);
                        data.put("status",1);
                        data.put("jenis_tiang",jenisTiang);
                        data.put("ukuran",ukuranTiang);


                            // The row to change is matched by the kode currently in the form
                            // field.
                            mdb.update("taging",data, "kode = ?", new String[]{kodeKon});
                        showCustomToastSuccess("Data Berhasil diubah");

                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        // The finally block runs whether or not the update threw. The screen
                        // therefore closes and a details screen opens even after an exception. The
                        // details class is chosen by the category field, with REHAB going to
                        // tagingDetailsRehap.
                        if (mdb != null && mdb.isOpen()) {
                            mdb.close(); // Tutup koneksi database
                        }
                        setResult(RESULT_OK);
                        finish();
                        Intent intent;
                        if ("REHAB".equals(kategori)) {
                            intent = new Intent(editSurvey.this, tagingDetailsRehap.class);
                        } else {
                            intent = new Intent(editSurvey.this, tagingDetails.class);
                        }
                        // The details screen receives the kode from the form and the id this
                        // screen was started with.
                        intent.putExtra("kode", kodeKon);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                    }

            }
        });
    }

    /**
     * Shows the message in the custom toast layout, centred horizontally and 100 pixels below the
     * top. showCustomToastSuccess does the same with the success layout.
     */
    private void showCustomToast(String message) {
            // Inflate the custom layout
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast,
                    findViewById(R.id.toast_root));

            // Set the message in the TextView
            TextView text = layout.findViewById(R.id.toast_text);
            text.setText(message);

            // Create a Toast instance
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
            toast.setView(layout);
            toast.show();
    }

    private void showCustomToastSuccess(String message) {
        // Inflate the custom layout
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_success,
                findViewById(R.id.toast_root_success));

        // Set the message in the TextView
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(message);

        // Create a Toast instance
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Looks the construction name up in dbHelper to get a drawable name and resolves that name at
     * run time. A null or empty name shows the bg drawable.
     */
    private void updateImageViewBasedOnSelection(int position) {
            String selectedKonstruksi = txt_konstruksi.getItemAtPosition(position).toString();
            Log.d("SelectedKonstruksi", selectedKonstruksi);
            String imagePath = dbHelper.getImagePath(selectedKonstruksi);
                if (imagePath != null && !imagePath.isEmpty()) {
                    // getIdentifier returns 0 when no drawable has that name.
                    int imageResource = getResources().getIdentifier(imagePath, "drawable", getPackageName());
                    img_kontruksi.setImageResource(imageResource);
                }
                else {
                    img_kontruksi.setImageResource(R.drawable.bg);
                }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Periksa apakah requestCode sesuai dengan yang ingin kita tangani
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Ambil data latitude dan longitude dari Intent data

            double latitude = data.getDoubleExtra("latitude", 0);
            // Missing extras default to 0, giving coordinates of 0.0.
            double longitude = data.getDoubleExtra("longitude", 0);


            // Tampilkan data yang diterima dalam EditText
            txt_lati.setText(String.valueOf(latitude));
            txt_longi.setText(String.valueOf(longitude));
            // The save path may have closed the shared handle, so it is reopened before querying.
            if (mdb == null || !mdb.isOpen()) {
                mdb = dbHelper.getReadableDatabase();
            }

            // Ambil data latitude dan longitude dari database
            Cursor cursor = mdb.rawQuery("SELECT lati, longi FROM taging ORDER BY _id DESC LIMIT 1", null);
            // The start point is the most recently inserted taging row (highest _id), not
            // necessarily the row being edited. With an empty table or missing columns it stays at
            // -1, -1.
            double latiAwal = -1, longiAwal = -1;

            if (cursor.moveToFirst()) {
                int latiColumnIndex = cursor.getColumnIndex("lati");
                int longiColumnIndex = cursor.getColumnIndex("longi");

                // Periksa apakah kolom ditemukan sebelum mengakses data
                if (latiColumnIndex != -1 && longiColumnIndex != -1) {
                    // Coordinates are stored as text and parsed here.
                    latiAwal = Double.parseDouble(cursor.getString(latiColumnIndex));
                    longiAwal = Double.parseDouble(cursor.getString(longiColumnIndex));
                }
            }

            cursor.close();
            // Hitung jarak
            double jarak = calculateDistance(latiAwal, longiAwal, latitude, longitude);

            // Tampilkan jarak dalam UI
            updateDistanceUI(jarak);

        }
    }

    /**
     * Returns the distance in meters from Location.distanceTo, whose float result is widened to
     * double.
     */
    private double calculateDistance(double latAwal, double longAwal, double latAkhir, double longAkhir) {
        Location startPoint = new Location("Titik Awal");
        startPoint.setLatitude(latAwal);
        startPoint.setLongitude(longAwal);

        Location endPoint = new Location("Lokasi Terbaru");
        endPoint.setLatitude(latAkhir);
        endPoint.setLongitude(longAkhir);

        // Hitung jarak menggunakan metode distanceTo()
        return startPoint.distanceTo(endPoint);
    }

    private void updateDistanceUI(double jarak) {
        // Formats to two decimal places with at least one integer digit, using the default
        // locale's symbols. For example, 12.3456 becomes 12.35 and 0.5 becomes 0.50.
        DecimalFormat df = new DecimalFormat("#0.00");
        String formattedJarak = df.format(jarak);

        // Set teks pada EditText
        txt_jarak.setText(formattedJarak);

    }

}
