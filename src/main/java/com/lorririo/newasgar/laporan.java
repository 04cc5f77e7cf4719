/*
 * Shows one survey's tagged points, both as a searchable list and on a map. The survey id comes
 * from the intent and filters every query on the "taging" table. The list and the total count are
 * built in onCreate and rebuilt in onResume. Tapping a row, or a marker's info window, opens
 * laporanEdit with that row's kode. A row tap also closes the database, which onResume reopens.
 * The map loads asynchronously: onMapReady centers on the newest point and calls getMarkers to
 * draw markers and red line segments.
 */
package com.lorririo.newasgar;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class laporan extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * mdb is shared by every method here. onMapReady, getMarkers and onResume each reassign it
     * from the helper, and a list tap closes it.
     */
    dbHelper dbHelper;
    SQLiteDatabase mdb;

    /**
     * Survey id taken from the TAG_ID extra. It is the bound argument of every query, and it is
     * passed on to laporanEdit.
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

    /**
     * Request code used when a marker's info window opens laporanEdit.
     */
    private static final int TAGGING_REQUEST_CODE = 2;

    private MapView mapView;
    private GoogleMap gMap;
    private boolean mapReady = false;
    /**
     * Collects every marker added by addMarker.
     */
    private List<Marker> markers = new ArrayList<>();
    private Button toggleSatelliteView;
    Cursor cekdata;

    LatLng center;
    LatLng latLng;

    CameraPosition cameraPosition;

    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan);

        ImageButton btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // inisialisasi mapview

        mapView = findViewById(R.id.mapView);
        // A MapView must receive the activity's lifecycle calls. This class forwards onCreate,
        // onResume, onPause, onDestroy and onLowMemory.
        mapView.onCreate(savedInstanceState);
        // onMapReady runs later, once the map is available, so map drawing cannot start in
        // onCreate.
        mapView.getMapAsync(this);

        Intent idat = getIntent();
        id = idat.getStringExtra(TAG_ID);
        tvjumlah     = findViewById(R.id.tvjumlah);

        fa_cari     = findViewById(R.id.fa_cari);

        lvdata       = findViewById(R.id.lvdata);

        editcari    = findViewById(R.id.editcari);

        // Loads a font asset for the fa_cari label.
        font=Typeface.createFromAsset(getAssets(),"fa.ttf");
        dbHelper = new dbHelper(this);
        mdb = dbHelper.getReadableDatabase();

        fa_cari.setTypeface(font);

        // The list and the count are filled here and again in onResume, which also runs after
        // onCreate.
        sDaftar();
        cJum();

        // search
        editcari.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                String cari = editcari.getText().toString();
                // Search keeps to this survey; it matches konstruksi or cabang as a substring,
                // ordered by jam. Empty text gives "%%", which matches every non-null value.
                if (data != null) data.close();
                // Search text is passed as bound arguments wrapped in %, so a typed quote cannot
                // break the query. For example, "abc" becomes "%abc%".
                data = mdb.rawQuery("SELECT _id, kode, idsurvey, lati, longi, jarak, konstruksi, no_konstruksi, tanggal, jam, keterangan, cabang, " +
                        "(CASE WHEN status = 1 THEN 'Belum Terkirim' WHEN status = 3 THEN 'Sinkronisasi...' ELSE 'Terkirim' END) stat, " +
                        "(CASE WHEN konstruksi = '' THEN 'Konstruksi Belum dipilih' ELSE konstruksi END) kons, " +
                        "(CASE WHEN cabang = 1 THEN 'Titik Akhir' WHEN cabang = 0 THEN 'Titik Normal' ELSE '-' END) cab " +
                        "FROM taging WHERE idsurvey = ? and (konstruksi like ? or cabang like ?) order by jam asc",
                        new String[] {id, "%"+cari+"%", "%"+cari+"%"});
                // The adapter needs the "_id" column, which is why every list query selects it.
                listwo = new SimpleCursorAdapter(laporan.this, R.layout.listalaporan,
                        data,
                        new String[] {"kode","kons","no_konstruksi","lati","longi","cab","jarak","keterangan","stat"},
                        new int[] {R.id.tvkode, R.id.tvkonstruksi, R.id.tvNo, R.id.tvlati, R.id.tvlongi, R.id.tvcabang, R.id.tvjarak, R.id.tvketerangan, R.id.tvstatus});
                lvdata.setAdapter(listwo);
                lvdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // method
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

                        //get text from list
                        TextView getitem      = lvdata.getAdapter().getView(position, null, lvdata).findViewById(R.id.tvkode);

                        //move data to laporanEdit
                        Intent moveme = new Intent(laporan.this,laporanEdit.class);
                        //create bundle
                        Bundle mybundle = new Bundle();
                        //insert item to bundle
                        mybundle.putString("kode",getitem.getText().toString());
                        //pass bundle to laporanEdit
                        moveme.putExtra("bdl",mybundle);
                        moveme.putExtra(TAG_ID, laporan.this.id);
                        laporan.this.startActivity(moveme);
                        // Closes the cursor and the database before leaving. onResume reopens the
                        // database and rebuilds the list on return.
                        data.close();
                        mdb.close();
                    }
                });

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
        // Sets RESULT_OK without data, replacing any result set earlier from a marker tap.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Counts this survey's rows and shows the total. Zero rows shows "0", the same as the else
     * branch.
     */
    public void cJum(){

        String qcek = "select count(*) from taging WHERE idsurvey = ?";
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

    /**
     * Builds the full list for the survey, oldest first. Status 1 shows 'Belum Terkirim' and
     * status 3 shows 'Sinkronisasi...'; any other value, including null, shows 'Terkirim'. cabang
     * 1 shows 'Titik Akhir', 0 shows 'Titik Normal', and anything else shows '-'.
     */
    public void sDaftar(){

        String q = "SELECT _id, kode, idsurvey, lati, longi, jarak, konstruksi, no_konstruksi, tanggal, jam, keterangan, cabang, " +
                "(CASE WHEN status = 1 THEN 'Belum Terkirim' WHEN status = 3 THEN 'Sinkronisasi...' ELSE 'Terkirim' END) stat, " +
                "(CASE WHEN konstruksi = '' THEN 'Konstruksi Belum dipilih' ELSE konstruksi END) kons, " +
                "(CASE WHEN cabang = 1 THEN 'Titik Akhir' WHEN cabang = 0 THEN 'Titik Normal' ELSE '-' END) cab " +
                "FROM taging WHERE idsurvey = ? ORDER BY _id ASC";
        // Closes the previous list cursor before replacing it, so repeated resumes do not leave
        // cursors open.
        if (data != null) data.close();
        data = mdb.rawQuery(q, new String[] {id});
        listwo = new SimpleCursorAdapter(this, R.layout.listalaporan,
                data,
                new String[] {"kode","kons","no_konstruksi","lati","longi","cab","jarak","keterangan","stat"},
                new int[] {R.id.tvkode, R.id.tvkonstruksi, R.id.tvNo, R.id.tvlati, R.id.tvlongi, R.id.tvcabang, R.id.tvjarak, R.id.tvketerangan, R.id.tvstatus});
        lvdata.setAdapter(listwo);
        lvdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // method
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

                //get text from list
                TextView getitem      = lvdata.getAdapter().getView(position, null, lvdata).findViewById(R.id.tvkode);

                //move data to laporanEdit
                Intent moveme = new Intent(laporan.this,laporanEdit.class);
                //create bundle
                Bundle mybundle = new Bundle();
                //insert item to bundle
                mybundle.putString("kode",getitem.getText().toString());
                //pass bundle to laporanEdit
                moveme.putExtra("bdl",mybundle);
                moveme.putExtra(TAG_ID, laporan.this.id);
                laporan.this.startActivity(moveme);
                data.close();
                mdb.close();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;


        toggleSatelliteView = findViewById(R.id.toggleSatelliteView);
        // Switches between normal and satellite map types. Any type other than normal goes back to
        // normal.
        toggleSatelliteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gMap != null) {
                    if (gMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                        gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else {
                        gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            }
        });


        //load data taging untuk di tampilkan di firstlatlng map
        //database handler
        mdb = dbHelper.getReadableDatabase();
        //cek data taging
        String qcekdata = "SELECT * FROM taging WHERE idsurvey = ? ORDER BY _id DESC";
        // Sorting by _id descending makes the first row the newest tag, which becomes the camera
        // center.
        cekdata = mdb.rawQuery(qcekdata, new String[] {id});
        if (cekdata.moveToFirst()) {

            //first data
            String lat = cekdata.getString(4);
            String longi = cekdata.getString(5);

            // Columns 4 and 5 are read by position as latitude and longitude. A null or
            // non-numeric value makes parseDouble throw.
            center = new LatLng(Double.parseDouble(lat), Double.parseDouble(longi));
            cameraPosition = new CameraPosition.Builder().target(center).zoom(17.0f).build();
            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // Markers and lines are drawn only when the survey has at least one row.
            getMarkers();

        } else {
            showCustomToast("Belum ada taging awal");

        }
        cekdata.close();

        // Enabling MyLocation Layer of Google Map
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            gMap.setMyLocationEnabled(true);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Reopens the database, because a list tap closed it before opening laporanEdit.
        mdb = dbHelper.getReadableDatabase();
        sDaftar();
        cJum();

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
        // The database may already be closed by a row tap, hence the isOpen check.
        if (mdb != null && mdb.isOpen()) {
            mdb.close();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Draws markers and polylines for every row of the survey, in the order the query returns
     * them. A row with cab 0 that follows a row with a cab other than 0 (or is the first row) ends
     * the current line and starts a new red one; every row's point is added to the current line.
     * For example, cab values 0,1,1,0,1 give two red lines, points 1–3 and points 4–5. Consecutive
     * cab 0 rows stay on one line, and lines that start before any cab 0 row use default options.
     */
    private void getMarkers() {
        mdb = dbHelper.getReadableDatabase();

        String q = "SELECT * FROM taging WHERE idsurvey = ?";
        cursor = mdb.rawQuery(q, new String[] {id});
        cursor.moveToFirst();
        PolylineOptions polyline = new PolylineOptions();
        int statusTaging = -1;

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            title = cursor.getString(1);
            String lat = cursor.getString(4);
            String lng = cursor.getString(5);
            latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            // Column 15 is read by position as the cab value, so it depends on the table's column
            // order.
            int cab = cursor.getInt(15);
            //cek kategori

            String kategoriTaging = cursor.getString(cursor.getColumnIndex("kategori"));
            //jika perbandingan SKTM tidak sama maka tagging
            if (!"SKTM".equals(kategoriTaging)) {
                addMarker(latLng, title);
            }
            if (cab == 0 && statusTaging != 0) {
                //Jika nilai cab yang baca 0 &&
                // statusTaging sebelumnya yang baca (-1) tidak sama dengan nilai cab (0),
                //jika brhasill, daftar titik dimulai melakukan polyline dr tiitik merupakan titik awal
                if (polyline.getPoints().size() > 0) {
                    gMap.addPolyline(polyline);
                }
                //Setelah itu atur Polyline yang  statusnya 0, atur warna ganti menjadi merah
                polyline = new PolylineOptions()
                        .color(Color.RED)
                        .width(10);
            }
            //tambahkan titik ke daftar titik untuk titik poligyon saat ini
            polyline.add(latLng);
            //memperbarui status taginng sebelumnya (cab) fungsinya untuk melacak nilai cab sebelumnya
            statusTaging = cab;
        }
        cursor.close();
        // Add the final polyline for the last segment
        if (polyline.getPoints().size() > 0) {
            gMap.addPolyline(polyline);
        }

    }

    /**
     * Adds a cyan marker titled with the row's kode.
     */
    private void addMarker (LatLng latlng, String title){
        MarkerOptions option = new MarkerOptions();
        option.position(latlng);
        option.title(title);
        option.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));

        // Add new Marker to map.
        Marker marker = gMap.addMarker(option);
        markers.add(marker);

        // The map holds one info window listener, so each call replaces it with an identical one.
        // The listener reads the tapped marker's title.
        gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(@NonNull Marker marker) {
                Toast.makeText(getApplicationContext(), marker.getTitle(), Toast.LENGTH_SHORT).show();

                // The title is the kode set in getMarkers, passed to laporanEdit under the key
                // "kode".
                String getitem = marker.getTitle();

                // Intent untuk berpindah ke laporanEdit
                Intent intentTagging = new Intent(laporan.this, laporanEdit.class);

                // Pass data kode dan id ke Intent
               Bundle mybundle = new Bundle();
                //insert item to bundle
               mybundle.putString("kode",getitem);
                //pass bundle to laporanEdit
               intentTagging.putExtra("bdl",mybundle);
                intentTagging.putExtra(TAG_ID,id);

                // Start Activity laporanEdit dengan membawa extra data dan request code
                startActivityForResult(intentTagging, TAGGING_REQUEST_CODE);
                // Sets this activity's result to RESULT_OK carrying the same intent. onBackPressed
                // later replaces it with a result that has no data.
                setResult(RESULT_OK, intentTagging);


            }
        });

    }


    /**
     * Shows a toast from the custom toast layout, placed at the top center, 100 px down.
     */
    private void showCustomToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, findViewById(R.id.toast_root));

        TextView textView = layout.findViewById(R.id.toast_text);
        textView.setText(msg);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setView(layout);
        toast.show();
    }

}
