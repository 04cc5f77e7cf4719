/*
 * Lists the reports filed under the username from the intent and filters them by the name typed
 * into the search field. onCreate fetches the full list once through Retrofit, and each text
 * change sends a name search limited to the same username. A search reply is applied only if the
 * field still holds the text it was sent for, and each accepted result replaces the adapter and
 * the count label.
 */
package com.lorririo.newasgar;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorririo.newasgar.api.ApiInterface;
import com.lorririo.newasgar.model.SurveiPJUAdapter;
import com.lorririo.newasgar.model.laporanPju;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class pjuLaporan extends AppCompatActivity {

    /**
     * Intent extra keys; only the username is sent in requests, while the id is stored and never
     * sent.
     */
    public static final String TAG_ID = "id";
    public static final String TAG_USERNAME = "username";

    private ListView listView;
    /**
     * Replaced with a new adapter, never updated in place, whenever a new list arrives.
     */
    private SurveiPJUAdapter adapter;
    /**
     * Holds the initial full list; searches do not change it.
     */
    private List<laporanPju> surveiPJUList;

    TextView tvjumlah, fa_cari;
    EditText editcari;
    String id, username;

    /**
     * Icon font loaded from assets/fa.ttf and applied to fa_cari.
     */
    Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pju_laporan);

        // Lays the content out behind a status bar that is made transparent on the next line.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        ImageButton backbtn = findViewById(R.id.btn_back);

        backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Ambil data dari Intent
        id = getIntent().getStringExtra(TAG_ID);
        username = getIntent().getStringExtra(TAG_USERNAME);

        tvjumlah = findViewById(R.id.tvjumlah);
        fa_cari = findViewById(R.id.fa_cari);
        listView = findViewById(R.id.listView);
        editcari = findViewById(R.id.txtCari);

        font = Typeface.createFromAsset(getAssets(), "fa.ttf");
        fa_cari.setTypeface(font);

        editcari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This and afterTextChanged both call cariData with the same text, so each edit
                // sends two identical searches; the stale-reply check in cariData keeps their
                // arrival order from mattering.
                String namaSurvei = s.toString();
                cariData(namaSurvei);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Responses can arrive in any order; only those for the field's current text set
                // the list.
                String namaSurvei = s.toString();
                cariData(namaSurvei);
            }
        });

        // Inisialisasi Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://survey.example/android/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Inisialisasi API Service
        ApiInterface apiService = retrofit.create(ApiInterface.class);

        // Panggil metode getlaporanPju dengan mengirim parameter username
        Call<List<laporanPju>> call = apiService.getlaporanPju(username);

        // Jalankan request secara asinkron
        call.enqueue(new Callback<List<laporanPju>>() {
            @Override
            public void onResponse(Call<List<laporanPju>> call, Response<List<laporanPju>> response) {
                // A non-success reply or a null body only shows a toast, leaving the list empty
                // and the count label unchanged.
                if (response.isSuccessful() && response.body() != null) {
                    // Mengambil data dari response
                    surveiPJUList = response.body();

                    // Membuat instance adapter dan menghubungkannya dengan ListView
                    adapter = new SurveiPJUAdapter(pjuLaporan.this, surveiPJUList);
                    // Retrofit delivers these callbacks on Android's main thread, so views are set
                    // directly.
                    listView.setAdapter(adapter);

                    // Mendapatkan jumlah data dan mengatur teks TextView
                    int jumlahData = surveiPJUList.size();
                    // Shows the size of the full list; for example, 12 reports give "12".
                    tvjumlah.setText(String.valueOf(jumlahData));
                } else {
                    // Tampilkan pesan bahwa tidak ada data
                    showCustomToast("Tidak ada data");
                }
            }

            @Override
            public void onFailure(Call<List<laporanPju>> call, Throwable t) {
                // Menangani kegagalan
                showCustomToast("Gagal mengambil data");
            }
        });
    }

    // Menampilkan toast kustom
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The search sends the typed text with the username of the initial list, so it stays within
     * the user's reports.
     */
    private void cariData(String namaSurvei) {
        // A new Retrofit client and service are built on every call.
        Log.d("cariData", "Mulai mencari data dengan nama: " + namaSurvei);

        // Pencarian data menggunakan Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://survey.example/android/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Inisialisasi API Service
        ApiInterface apiService = retrofit.create(ApiInterface.class);

        // Panggil metode untuk mencari data
        Call<List<laporanPju>> call = apiService.cariDataBerdasarkanNama(namaSurvei, username);
        // namaSurvei is captured by the callback so each reply can be compared with the field's
        // text when it arrives.
        call.enqueue(new Callback<List<laporanPju>>() {
            @Override
            public void onResponse(Call<List<laporanPju>> call, Response<List<laporanPju>> response) {
                // A reply for text the field no longer holds is dropped.
                if (!namaSurvei.equals(editcari.getText().toString())) return;
                // An error reply shows a toast and leaves the current list in place.
                if (response.isSuccessful() && response.body() != null) {
                    // A successful empty result empties the list and count and shows "Data tidak
                    // ditemukan".
                    List<laporanPju> hasilPencarian = response.body();
                    Log.d("cariData", "Hasil pencarian: " + hasilPencarian);
                    tampilkanHasilPencarian(hasilPencarian);
                } else {
                    Log.e("cariData", "Tidak ada data yang ditemukan.");
                    showCustomToast("Tidak ada data yang ditemukan");
                }
            }

            @Override
            public void onFailure(Call<List<laporanPju>> call, Throwable t) {
                // A stale failure is ignored silently as well; only a failure for the current text
                // is shown.
                if (!namaSurvei.equals(editcari.getText().toString())) return;
                showCustomToast("Gagal mengambil data");
                Log.e("cariData", "Gagal mengambil data: " + t.getMessage());
            }
        });
    }

    private void tampilkanHasilPencarian(List<laporanPju> hasilPencarian) {
        // A null or empty list counts as not found: an empty adapter and a count of 0 replace
        // whatever was shown.
        if (hasilPencarian != null && !hasilPencarian.isEmpty()) {
            // Data ditemukan, tampilkan hasil pencarian ke ListView
            adapter = new SurveiPJUAdapter(this, hasilPencarian);
            listView.setAdapter(adapter);

            // Update jumlah data ditemukan di TextView
            int jumlahData = hasilPencarian.size();
            tvjumlah.setText(String.valueOf(jumlahData));
        } else {
            // Data tidak ditemukan, tampilkan pesan
            listView.setAdapter(new SurveiPJUAdapter(this, new ArrayList<>()));
            tvjumlah.setText(String.valueOf(0));
            showCustomToast("Data tidak ditemukan");
        }
    }
}
