/*
 * Reads the taging row for the kode extra into the header views and offers two linked spinners,
 * where picking a kategori reloads the uraian spinner. The add button checks both choices, inserts
 * a taging_detail row tied to the point by kode_taging and to the survey by idsurvey, then reloads
 * the list, where CustomCursorAdapterDtl can delete rows. The edit button opens editSurvey with
 * the kode wrapped in a bdl bundle. kategoriList and uraianList are the hooks that
 * tagingDetailsRehap overrides. One writable connection serves the adapter too and is closed in
 * onDestroy.
 */
package com.lorririo.newasgar;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the point just saved or edited, given by the "kode" extra, and adds work items
 * (taging_detail rows) to it.
 */
public class tagingDetails extends AppCompatActivity {
    public static final String TAG_ID = "id";
    public static final String TAG_KODE = "kode";

    dbHelper dbHelper;
    SQLiteDatabase mdb;
    String kode, id;
    Spinner txt_kategori, txt_urai;
    ListView lvdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taging_details);

        kode = getIntent().getStringExtra(TAG_KODE);
        id = getIntent().getStringExtra(TAG_ID);

        dbHelper = new dbHelper(this);
        // Opened once and kept: the cursors built by refreshListView and the adapter's delete
        // button both use this connection.
        mdb = dbHelper.getWritableDatabase();

        // If no taging row has this kode, the header views keep the text from the layout.
        Cursor cursor = mdb.rawQuery("SELECT kode, konstruksi, lati, longi, no_konstruksi, jenis_tiang, ukuran, keterangan FROM taging WHERE kode = ?", new String[]{String.valueOf(kode)});
        if (cursor.moveToFirst()) {
            ((TextView) findViewById(R.id.textKode)).setText(cursor.getString(0));
            ((TextView) findViewById(R.id.judul)).setText(cursor.getString(1));
            ((TextView) findViewById(R.id.jd_koordinat)).setText(cursor.getString(2) + ", " + cursor.getString(3));
            ((TextView) findViewById(R.id.jd_tiang)).setText("No Tiang " + cursor.getString(4) + " - " + cursor.getString(5));
            ((TextView) findViewById(R.id.jd_ukuran)).setText(cursor.getString(6));
            ((TextView) findViewById(R.id.jd_ket)).setText(cursor.getString(7));
        }
        cursor.close();

        txt_kategori = findViewById(R.id.txt_kategori);
        txt_urai = findViewById(R.id.txt_urai);
        lvdata = findViewById(R.id.lvdata);

        txt_kategori.setAdapter(spinnerAdapter(kategoriList()));
        txt_kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each choice replaces the uraian adapter and drops the earlier uraian selection.
                // The prompt text at position 0 is passed to uraianList like any other kategori.
                txt_urai.setAdapter(spinnerAdapter(uraianList(parent.getItemAtPosition(position).toString())));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button addPekerjaan = findViewById(R.id.addPekerjaan);
        addPekerjaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String kategori = String.valueOf(txt_kategori.getSelectedItem());
                // With no adapter or an empty list the selection is null, and it is then treated
                // as an empty uraian.
                String uraian = txt_urai.getSelectedItem() == null ? "" : txt_urai.getSelectedItem().toString();
                // The prompts are compared literally, so they must match entry 0 of the lists from
                // kategoriList and uraianList.
                if ("Pilih Kategori...".equals(kategori)) {
                    CustomToast.show(tagingDetails.this, "Kategori Belum Dipilih...");
                } else if (uraian.isEmpty() || "Pilih Uraian...".equals(uraian)) {
                    CustomToast.show(tagingDetails.this, "Uraian Belum dipilih...");
                } else {
                    // SSSS pads milliseconds to four digits, so 45 ms ends the stamp with 0045,
                    // giving a kode of "TAGD-" plus 18 digits.
                    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.getDefault()).format(new Date());
                    ContentValues values = new ContentValues();
                    values.put("kode", "TAGD-" + timeStamp);
                    // kode_taging is what refreshListView filters on. idsurvey comes from the id
                    // extra and is null when that extra was not passed.
                    values.put("kode_taging", kode);
                    values.put("idsurvey", id);
                    values.put("kategori", kategori);
                    values.put("idKonstruksi", dbHelper.getIdTambahan(uraian));
                    values.put("uraian", uraian);
                    // This is the same status 1 that laporanDetailEdit sets when a row is edited.
                    values.put("status", 1);
                    mdb.insert("taging_detail", null, values);
                    // Rebuilds the list, and the new row appears first because the query orders by
                    // _id descending.
                    refreshListView();
                }
            }
        });

        Button btn_edit = findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(tagingDetails.this, editSurvey.class);
                // editSurvey receives the kode inside the bdl bundle and the id as a plain extra.
                Bundle bundle = new Bundle();
                bundle.putString(TAG_KODE, kode);
                intent.putExtra("bdl", bundle);
                intent.putExtra(TAG_ID, id);
                startActivity(intent);
            }
        });

        refreshListView();
    }

    /** The kategori choices; entry 0 is the "Pilih Kategori..." prompt. */
    protected List<String> kategoriList() {
        return dbHelper.getAllkategoriFilter();
    }

    /** The uraian choices of one kategori; entry 0 is the "Pilih Uraian..." prompt. */
    protected List<String> uraianList(String kategori) {
        return dbHelper.getPekerjaanByCategory(kategori);
    }

    private ArrayAdapter<String> spinnerAdapter(List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void refreshListView() {
        // CursorAdapter needs the _id column, and so does the delete button; newest rows come
        // first.
        Cursor cursor = mdb.rawQuery("SELECT _id, kode, kode_taging, kategori, uraian FROM taging_detail WHERE kode_taging = ? ORDER BY _id DESC", new String[]{String.valueOf(kode)});
        // Each refresh replaces both the cursor and the adapter, so the list scrolls back to its
        // top.
        lvdata.setAdapter(new CustomCursorAdapterDtl(this, cursor, mdb));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the close when the connection is null or already closed.
        if (mdb != null && mdb.isOpen()) {
            mdb.close();
        }
    }
}
