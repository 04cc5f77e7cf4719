package com.lorririo.newasgar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists every taging_detail row in ascending _id order.
 */
public class hasilSurvey extends AppCompatActivity {

    private ListView listView;
    private CustomAdapter adapter;
    private SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hasil_survey);
        // Inisialisasi ListView
        listView = findViewById(R.id.listView);

        // Inisialisasi Adapter dengan cursor kosong terlebih dahulu
        adapter = new CustomAdapter(this, null, 0);
        // The adapter starts with no cursor and receives one from loadTagingDetail.
        listView.setAdapter(adapter);

        // Inisialisasi database helper
        dbHelper dbHelper = new dbHelper(this);
        db = dbHelper.getReadableDatabase();


        // Load data
        loadTagingDetail();
    }

    /**
     * swapCursor hands back the previous cursor without closing it. Only one load happens per
     * screen here.
     */
    private void loadTagingDetail() {
        // Load data dari database dan tampilkan dalam ListView
        Cursor cursor = db.rawQuery("SELECT * FROM taging_detail ORDER BY _id ASC", null);

        // Update adapter dengan data baru
        adapter.swapCursor(cursor);
    }

    @Override
    protected void onDestroy() {
        // Tutup database dan lepaskan cursor dari adapter saat aktivitas dihancurkan
        super.onDestroy();
        // The database is closed before the adapter's cursor is detached.
        db.close();
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }
}
