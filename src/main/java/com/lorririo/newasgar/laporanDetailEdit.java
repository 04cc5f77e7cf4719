/*
 * Loads the taging_detail row whose kode arrives inside the bdl bundle extra into three fields.
 * Save writes kategori, uraian, the idKonstruksi that dbHelper.getIdTambahan gives for that
 * uraian, and status 1 back to every row with that kode. Save and cancel both close the screen.
 * The connection opened in onCreate stays open for the save button and is closed in onDestroy.
 */
package com.lorririo.newasgar;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edits one taging_detail row, whose kode comes in the "bdl" bundle. Saving sets status 1 so that
 * kirimDataDetail sends the row again.
 */
public class laporanDetailEdit extends AppCompatActivity {
    public static final String TAG_KODE = "kode";

    dbHelper dbHelper;
    SQLiteDatabase mdb;
    EditText txt_kode, txt_kategori, txt_urai;
    String kode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_detail_edit);

        // Callers must put a Bundle under "bdl" holding the kode string. A plain "kode" string
        // extra is not read here.
        kode = getIntent().getBundleExtra("bdl").getString(TAG_KODE);
        txt_kode = findViewById(R.id.txt_kode);
        txt_kategori = findViewById(R.id.txt_kategori);
        txt_urai = findViewById(R.id.txt_urai);

        dbHelper = new dbHelper(this);
        mdb = dbHelper.getWritableDatabase();
        // String.valueOf turns a null kode into the text "null", which then matches no row.
        Cursor cursor = mdb.rawQuery("SELECT kategori, uraian FROM taging_detail WHERE kode = ?", new String[]{String.valueOf(kode)});
        // When no row matches, kategori and uraian stay blank while the kode field still shows the
        // kode.
        if (cursor.moveToFirst()) {
            txt_kategori.setText(cursor.getString(0));
            txt_urai.setText(cursor.getString(1));
        }
        cursor.close();
        txt_kode.setText(kode);

        Button btn_simpan = findViewById(R.id.btn_simpan);
        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uraian = txt_urai.getText().toString();
                // Only uraian is required; an empty kategori is saved as it stands.
                if (uraian.isEmpty()) {
                    CustomToast.show(laporanDetailEdit.this, "Uraian Belum diisi...");
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("kategori", txt_kategori.getText().toString());
                values.put("uraian", uraian);
                // The id is looked up from the uraian text, so editing uraian also changes
                // idKonstruksi.
                values.put("idKonstruksi", dbHelper.getIdTambahan(uraian));
                values.put("status", 1);
                // Updates every row with this kode. If there are none, nothing changes and the
                // screen still closes.
                mdb.update("taging_detail", values, "kode = ?", new String[]{kode});
                finish();
            }
        });

        Button btn_batal = findViewById(R.id.btn_batal);
        btn_batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mdb.close();
    }
}
