/*
 * Lists the detail records ("taging_detail") of one survey, with a row count and a text search.
 * The survey id comes from the intent. onCreate and onResume both rebuild the list and the count
 * from it. Tapping a row opens laporanDetailEdit with that row's kode and closes the shared
 * database. onResume reopens the database on return.
 */
package com.lorririo.newasgar;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

@SuppressWarnings("deprecation")
public class laporanDetail extends AppCompatActivity {

    dbHelper dbHelper;
    SQLiteDatabase mdb;

    /**
     * Survey id from the TAG_ID extra. It is the bound argument of every query, and it is passed
     * on to laporanDetailEdit.
     */
    String id;
    public static final String TAG_ID = "id";

    TextView txt_user, tvjumlah, fa_cari;
    protected ListAdapter listwo;
    ListView lvdata;
    EditText editcari;

    String username, petugas, unit, jml;
    Typeface font;

    Cursor cjum, data, cursor, ccekdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_detail);

        Intent idat = getIntent();
        id = idat.getStringExtra(TAG_ID);

        // initial variable

        tvjumlah     = findViewById(R.id.tvjumlah);

        fa_cari     = findViewById(R.id.fa_cari);

        lvdata       = findViewById(R.id.lvdata);

        editcari    = findViewById(R.id.editcari);

        font=Typeface.createFromAsset(getAssets(),"fa.ttf");
        dbHelper = new dbHelper(this);
        mdb = dbHelper.getReadableDatabase();

        fa_cari.setTypeface(font);

        sDaftar();
        cJum();

        // search
        editcari.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                String cari = editcari.getText().toString();
                // Search keeps to this survey; it matches kategori or uraian, ordered by kode
                // descending. Only two labels exist: status 1 shows 'Belum Terkirim', any other
                // value shows 'Terkirim'.
                if (data != null) data.close();
                // The search keeps the click listener set in sDaftar. That listener reads through
                // lvdata.getAdapter(), so taps use the filtered list.
                data = mdb.rawQuery("select _id, kode, kode_taging, kategori, uraian, (case when status = 1 then 'Belum Terkirim' else 'Terkirim' end) stat " +
                        "FROM taging_detail WHERE idsurvey = ? and " +
                        "(kategori like ? or uraian like ?) order by kode desc",
                        new String[] {id, "%"+cari+"%", "%"+cari+"%"});
                listwo = new SimpleCursorAdapter(laporanDetail.this, R.layout.listalaporan_detail,
                        data,
                        new String[] {"kode","kode_taging","kategori","uraian","stat"},
                        new int[] {R.id.tvkode, R.id.tvkode_taging, R.id.tvkategori, R.id.tvuraian ,R.id.tvstatus});
                lvdata.setAdapter(listwo);

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });


    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK without data to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Reopens the database, which a row tap closes, before rebuilding the list.
        mdb = dbHelper.getReadableDatabase();
        sDaftar();
        cJum();

    }

    /**
     * Counts this survey's detail rows and shows the total. Zero rows shows "0", the same as the
     * else branch.
     */
    public void cJum(){

        String qcek = "select count(*) from taging_detail WHERE idsurvey = ?";
        cjum =    mdb.rawQuery(qcek, new String[] {id});


        int count = 0;
        if(cjum.moveToFirst()) {
            count += cjum.getInt(0);

        }
        cjum.close();

        if(count>=1){
            //---JUMLAH
            tvjumlah.setText(String.valueOf(count));

        }else{
            //---JUMLAH
            tvjumlah.setText(String.valueOf(0));
        }

    }

    public void sDaftar(){

        // Newest rows first, by _id. The adapter needs the selected _id column.
        String q = "select _id, kode, kode_taging, kategori, uraian, (case when status = 1 then 'Belum Terkirim' else 'Terkirim' end) stat " +
                "FROM taging_detail WHERE idsurvey = ? ORDER BY _id DESC";
        // Closes the previous list cursor before replacing it.
        if (data != null) data.close();
        data = mdb.rawQuery(q, new String[] {id});
        listwo = new SimpleCursorAdapter(this, R.layout.listalaporan_detail,
                data,
                new String[] {"kode","kode_taging","kategori","uraian","stat"},
                new int[] {R.id.tvkode, R.id.tvkode_taging, R.id.tvkategori, R.id.tvuraian ,R.id.tvstatus});
        lvdata.setAdapter(listwo);
        lvdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // method
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

                //get text from list
                TextView getitem      = lvdata.getAdapter().getView(position, null, lvdata).findViewById(R.id.tvkode);

                //move data to laporanDetailEdit
                Intent moveme = new Intent(laporanDetail.this,laporanDetailEdit.class);
                //create bundle
                Bundle mybundle = new Bundle();
                //insert item to bundle
                mybundle.putString("kode",getitem.getText().toString());
                //pass bundle to laporanDetailEdit
                moveme.putExtra("bdl",mybundle);
                moveme.putExtra(TAG_ID, laporanDetail.this.id);
                laporanDetail.this.startActivity(moveme);
                // Closing here means the next query must wait for onResume to reopen the database.
                data.close();
                mdb.close();
            }
        });
    }

}
