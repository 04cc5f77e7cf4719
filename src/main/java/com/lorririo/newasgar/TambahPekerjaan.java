/*
 * Lets the user add work items (uraian) to one taging record, saving them as rows of taging_detail
 * and listing them newest first in lvdata. The taging code arrives as the "id" intent extra and
 * fills txt_kode. Choosing a category in the spinner reloads the uraian suggestions from tambahan,
 * and picking a suggestion fills txt_id with that row's kode. Saving checks the three fields and
 * asks for confirmation when a row with the same kode_taging and idKonstruksi already exists. It
 * then inserts the row and reloads the list. Back is intercepted, so only btn_keluar finishes the
 * screen, returning RESULT_OK.
 */
package com.lorririo.newasgar;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TambahPekerjaan extends AppCompatActivity {
    Button btn_keluar, btn_simpan;
    EditText txt_kode;
    EditText txt_id;
    Spinner txt_kategori;
    ListView listView, lvdata;
    private List<String> selectedJobsList = new ArrayList<>();
    /**
     * The spinner and suggestion lookups go through this helper, while mdb holds the connection
     * used for the list, the duplicate check and the inserts.
     */
    dbHelper dbHelper;
    SQLiteDatabase mdb;
    public static final String TAG_ID = "id"; //column name
    public static final String TAG_KODE = "kode";
    private MaterialAutoCompleteTextView txt_pekerjaan;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_pekerjaan);

        Intent intent = getIntent();
        // The same value fills txt_kode, which becomes kode_taging at save time, and idsurvey of
        // every row saved here, so both columns hold it unless txt_kode is edited.
        String id = intent.getStringExtra(TAG_ID);

        txt_kode = findViewById(R.id.txt_kode);
        txt_id = findViewById(R.id.txt_id);
        txt_kategori = findViewById(R.id.txt_kategori);
        txt_pekerjaan = findViewById(R.id.txt_pekerjaan);
        btn_keluar = findViewById(R.id.btn_keluar);
        btn_simpan = findViewById(R.id.btn_simpan);

        txt_kode.setText(id);

        dbHelper = new dbHelper(this);
        // Must be assigned before refreshListView runs, because that method queries through mdb.
        mdb = dbHelper.getReadableDatabase();

        lvdata = findViewById(R.id.lvdata);
        refreshListView();

        // getAllkategori always puts an empty entry first, so the spinner is never empty and
        // getSelectedItem has an item at save time; that empty entry selected means no category
        // was chosen.
        List<String> categories = dbHelper.getAllkategori();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txt_kategori.setAdapter(adapter);

        txt_kategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its initial selection, so the suggestions are first
                // loaded for the empty category; text already in txt_pekerjaan and txt_id is kept
                // when the list changes.
                String selectedCategory = parent.getItemAtPosition(position).toString();
                updateDaftarPekerjaan(selectedCategory);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // txt_id is set here, when a suggestion is picked, and emptied by any later edit of the
        // text below, so a saved id always belongs to the saved uraian.
        txt_pekerjaan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                // Takes the kode of the first tambahan row whose uraian equals the picked text,
                // and that kode is later saved as idKonstruksi; with repeated uraian the first
                // returned row wins.
                String data = dbHelper.getIdTambahan(selectedItem);
                txt_id.setText(data);
            }
        });

        // Picking a suggestion replaces the text before the click listener above sets its id.
        txt_pekerjaan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txt_id.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        txt_pekerjaan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Shows the suggestions as soon as the field gains focus, without waiting for
                    // typed characters.
                    txt_pekerjaan.showDropDown();
                }
            }
        });

        txt_pekerjaan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txt_pekerjaan.showDropDown();
                // Returning false leaves the touch unconsumed, so the view still handles caret,
                // focus and keyboard after the list is shown.
                return false;
            }
        });

        btn_keluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because back is intercepted below, this is the only path that closes the screen.
                setResult(RESULT_OK);
                finish();
            }
        });

        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Takes the helper's writable connection; refreshListView and onDestroy then
                    // use this one.
                    mdb = dbHelper.getWritableDatabase();
                    // SSSS pads milliseconds to four digits, so kode is "TAGD-" followed by 18
                    // digits, and 45 ms is written as 0045.
                    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.getDefault()).format(new Date());
                    String kode = "TAGD-" + timeStamp;

                    // All four fields are read before validation; the checks below run in order
                    // and only the first failing one shows a toast.
                    String kode_taging = txt_kode.getText().toString();
                    String idKonstruksi = txt_id.getText().toString();
                    String kategori = txt_kategori.getSelectedItem().toString();
                    String pekerjaan = txt_pekerjaan.getText().toString();

                    if (kode_taging.length() <= 0) {
                        showCustomToast("Error Pada Server. Hubungi Admin...");
                    } else if ("".equals(kategori)) {
                        showCustomToast("Kategori Belum Dipilih...");
                    } else if (pekerjaan.length() <= 0) {
                        showCustomToast("Uraian Belum diisi...");
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("kode", kode);
                        values.put("kode_taging", kode_taging);
                        // id is the intent extra captured in onCreate, not the current text of
                        // txt_kode.
                        values.put("idsurvey", id);
                        values.put("kategori", kategori);
                        // Empty when the uraian was typed rather than picked, because the text
                        // watcher clears txt_id on every edit.
                        values.put("idKonstruksi", idKonstruksi);
                        values.put("uraian", pekerjaan);
                        // Rows saved here get status 1, while the column default is 0.
                        values.put("status", 1);

                        // Matches on kode_taging and idKonstruksi only, so typed uraian rows,
                        // whose idKonstruksi is empty, all count as the same item under one
                        // taging.
                        Cursor cursor = mdb.rawQuery("SELECT * FROM taging_detail WHERE kode_taging = ? AND idKonstruksi = ?", new String[]{kode_taging, idKonstruksi});

                        // Check if the cursor has any results
                        if (cursor.getCount() > 0) {
                            // Record exists
                            AlertDialog.Builder builder = new AlertDialog.Builder(TambahPekerjaan.this);
                            builder.setMessage("Data Material/Jasa ini sudah pernah disimpan. Jika Anda melanjutkan penyimpanan " +
                                            "diasumsikan bahwa terdapat 2 Material/Jasa yang sama pada Taging ini. Lanjutkan?")
                                    .setCancelable(false)
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Insert the data into the database
                                            mdb = dbHelper.getWritableDatabase();

                                            // Confirming inserts a second row for an item already
                                            // saved under this taging; "Tidak" inserts nothing and
                                            // leaves the fields as they are.
                                            mdb.insert("taging_detail", null, values);

                                            // Show a success message
                                            showCustomToastSuccess("Data Berhasil Disimpan...");
                                            refreshListView();
                                        }
                                    })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // No existing record found
                            mdb.insert("taging_detail", null, values);
                            showCustomToastSuccess("Data Berhasil Disimpan...");
                            refreshListView();
                        }
                        // The dialog callbacks never read the cursor, so it is closed right after
                        // the dialog is shown rather than after the answer.
                        cursor.close();
                    }
                } catch (Exception e) {
                    // A failure while reading fields, querying or inserting ends here with only a
                    // stack trace, and no toast is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Inflates the error toast layout and places it at the top center, 100 pixels down;
     * showCustomToastSuccess differs only in its layout and root id.
     */
    private void showCustomToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, findViewById(R.id.toast_root));

        TextView tv = layout.findViewById(R.id.toast_text);
        tv.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100); // Adjust the position
        toast.setView(layout);
        toast.show();
    }

    private void showCustomToastSuccess(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_success, findViewById(R.id.toast_root_success));

        TextView tv = layout.findViewById(R.id.toast_text);
        tv.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100); // Adjust the position
        toast.setView(layout);
        toast.show();
    }

    protected void refreshListView() {
        String id = txt_kode.getText().toString();
        // Lists only rows of the taging currently in txt_kode, with the latest insert first
        // because _id autoincrements; the cursor stays open while the adapter shows it.
        Cursor cursor = mdb.rawQuery("SELECT _id, kode, kode_taging, kategori, uraian FROM taging_detail WHERE kode_taging = ? ORDER BY _id DESC", new String[]{id});

        // The cursor is handed to the adapter; the one of the adapter it replaces is closed.
        CustomCursorAdapterDtl old = (CustomCursorAdapterDtl) lvdata.getAdapter();
        CustomCursorAdapterDtl adapter = new CustomCursorAdapterDtl(this, cursor, mdb);
        lvdata.setAdapter(adapter);
        if (old != null) old.getCursor().close();
    }

    private void updateDaftarPekerjaan(String category) {
        // The list holds "Pilih Uraian..." first, then one entry per tambahan row of that
        // subkategori, with repeats kept.
        List<String> items = dbHelper.getPekerjaanByCategory(category);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Replacing the adapter changes only the suggestions; text already typed or picked stays
        // in the field.
        txt_pekerjaan.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves this screen; it only shows a reminder to use btn_keluar.
        showAlertDialog();
    }

    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        builder.setMessage("Opss... Jangan tinggalkan halaman ini yaaa sebelum data disimpan. Kalo ga ada Konstruksi tambahan, klik tombol keluar aja ya.. ");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // A null text and listener add no negative button, so OK is the only way to close this
        // non-cancelable dialog.
        builder.setNegativeButton(null, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mdb may be the writable connection taken by a save; closing it here ends this screen's
        // use of the database.
        if (mdb != null && mdb.isOpen()) {
            mdb.close();
        }
    }
}
