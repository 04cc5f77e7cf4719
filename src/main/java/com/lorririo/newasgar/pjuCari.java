/*
 * Searches PJU records on a remote API while the user types and lists the results. The survey id,
 * username and pekerjaan from the launching intent are forwarded, together with the tapped result,
 * to pjuDetails. Each text change calls cariData, which sends the keyword asynchronously. The
 * reply replaces the list through tampilkanHasilPencarian, but only if the field still holds that
 * keyword. An empty field clears the list.
 */
package com.lorririo.newasgar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorririo.newasgar.api.ApiInterface;
import com.lorririo.newasgar.model.SurveiPJUCariAdapter;
import com.lorririo.newasgar.model.cariPju;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class pjuCari extends AppCompatActivity {
    EditText eCari;
    private ListView listView;
    private SurveiPJUCariAdapter adapter;
    TextView fa_cari, tvjumlah;
    Typeface font;
    public static final String TAG_ID = "id";
    public  static final String TAG_USERNAME = "username";
    public  static final String TAG_KET = "pekerjaan";
    String idSurvei,username,pekerjaan;
    private List<cariPju> surveiPJUList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pju_cari);
        // The layout is drawn behind a transparent status bar.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        ImageButton btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // These extras are kept unchanged and forwarded to the detail screen, even when they are
        // null.
        idSurvei = getIntent().getStringExtra(TAG_ID);
        username = getIntent().getStringExtra(TAG_USERNAME);
        pekerjaan = getIntent().getStringExtra(TAG_KET);

        fa_cari =  findViewById(R.id.fa_cari);
        listView = findViewById(R.id.listView);
        eCari = findViewById(R.id.txtCari);

        // Loads a typeface from the asset file fa.ttf and applies it to the fa_cari label.
        font = Typeface.createFromAsset(getAssets(), "fa.ttf");
        fa_cari.setTypeface(font);
        eCari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, so this clears the list when
                // typing starts in an empty field; onTextChanged then searches the new text.
                if (s.toString().isEmpty()) {
                    // Kosongkan hasil jika pencarian dikosongkan
                    tampilkanHasilPencarian(new ArrayList<>());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lakukan pencarian data dengan kata kunci yang diberikan saat teks berubah
                String keyword = s.toString();
                // afterTextChanged repeats this search, so each edit sends two requests; only
                // replies for the field's current text set the list.
                if (!keyword.isEmpty()) {
                    cariData(keyword);
                } else {
                    // Kosongkan hasil jika pencarian kosong
                    tampilkanHasilPencarian(new ArrayList<>());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lakukan pencarian data dengan kata kunci yang diberikan saat teks berubah
                String keyword = s.toString();
                if (!keyword.isEmpty()) {
                    cariData(keyword);
                } else {
                    // Kosongkan hasil jika pencarian kosong
                    tampilkanHasilPencarian(new ArrayList<>());
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button behaves like the back key.
        if(id ==android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void cariData(String keyword) {
        Log.d("cariData", "Mulai mencari data dengan Kata Kunci: " + keyword);
        // A new Retrofit client and ApiInterface are built for every keyword. enqueue runs the
        // request in the background, and Retrofit on Android delivers the callbacks on the main
        // thread, where the views are updated.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/android/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<List<cariPju>> call = apiInterface.cariDataPju(keyword);

        call.enqueue(new Callback<List<cariPju>>() {
            @Override
            public void onResponse(Call<List<cariPju>> call, Response<List<cariPju>> response) {
                // A reply for a keyword the field no longer holds is dropped, so a late reply
                // neither shows stale results nor refills a cleared list.
                if (!keyword.equals(eCari.getText().toString())) return;
                // A non-successful status or an empty body shows an empty list rather than an
                // error message.
                if (response.isSuccessful() && response.body() != null) {
                    List<cariPju> list = response.body();
                    tampilkanHasilPencarian(list);
                } else {
                    tampilkanHasilPencarian(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<List<cariPju>> call, Throwable t) {
                // Handle kesalahan jika permintaan API gagal
                if (!keyword.equals(eCari.getText().toString())) return;
                tampilkanHasilPencarian(new ArrayList<>());
            }
        });

        // The click listener is set again on every search. It reads from the current adapter, so
        // the position matches the list on screen. The whole cariPju is put in the intent, which
        // compiles only because it is Parcelable or Serializable.
        listView.setOnItemClickListener((adapterView, view, position, l) -> {
            cariPju selectedData = adapter.getItem(position);

            // Buat Intent untuk beralih ke aktivitas detail
            Intent intent = new Intent(pjuCari.this, pjuDetails.class);
            intent.putExtra(TAG_ID, idSurvei);
            intent.putExtra(TAG_USERNAME, username);
            intent.putExtra(TAG_KET, pekerjaan);
            intent.putExtra("pjuData", selectedData); // Mengirimkan objek cariPju sebagai extra

            // Mulai aktivitas detail
            startActivity(intent);

        });
    }

    /**
     * Every call creates a fresh adapter rather than updating the old one. Null and empty lists
     * both produce an empty adapter.
     */
    private void tampilkanHasilPencarian(List<cariPju> list) {
        if (list == null || list.isEmpty()) {
            // Tampilkan daftar kosong di ListView
            adapter = new SurveiPJUCariAdapter(this, new ArrayList<>());
            listView.setAdapter(adapter);
        } else {
            // Buat adapter dan set ke ListView
            adapter = new SurveiPJUCariAdapter(this, list);
            listView.setAdapter(adapter);
        }
    }
}
