package com.lorririo.newasgar.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorririo.newasgar.R;

import java.util.List;

// Adapter untuk menampilkan daftar laporan PJU
public class SurveiPJUAdapter extends ArrayAdapter<laporanPju> {
    private Context context; // Konteks aplikasi
    private List<laporanPju> surveiPJUList; // Daftar laporan PJU

    // Konstruktor
    public SurveiPJUAdapter(Context context, List<laporanPju> surveiPJUList) {
        // The list given to ArrayAdapter is the same object kept in surveiPJUList, so add or
        // remove calls on the adapter change what getView reads.
        super(context, R.layout.pju_laporan, surveiPJUList); // Panggil konstruktor kelas induk
        this.context = context;
        this.surveiPJUList = surveiPJUList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a reused convertView still shows an earlier item until every view
        // below is set again.
        View itemView = convertView; // Inisialisasi view item
        if (itemView == null) {
            // Buat view item baru jika belum ada
            itemView = LayoutInflater.from(context).inflate(R.layout.pju_laporan, parent, false);
        }

        // Ambil objek laporanPju berdasarkan posisi
        laporanPju surveiPJU = surveiPJUList.get(position);

        // Dapatkan referensi ke elemen-elemen tampilan
        TextView namaTextView = itemView.findViewById(R.id.t_nama);
        TextView dayaTextView = itemView.findViewById(R.id.t_daya);
        TextView jenisTextView = itemView.findViewById(R.id.t_jenis);
        ImageView fotoImageView = itemView.findViewById(R.id.foto);

        // Mengatur data pada elemen-elemen tampilan
        namaTextView.setText(surveiPJU.getNama());
        dayaTextView.setText(surveiPJU.getDaya());
        // A null foto becomes the text "null" in the image URL. The placeholder shows while
        // loading and the logo shows if loading fails.
        jenisTextView.setText(surveiPJU.getJenis());

        // Memuat gambar menggunakan Glide
        Glide.with(context)
                .load("https://images.example/app/gambar_pju/" + surveiPJU.getFoto())
                .placeholder(R.drawable.placeholder) // Placeholder jika gambar belum dimuat
                .error(R.drawable.logo) // Gambar error jika gagal memuat
                .into(fotoImageView);

        return itemView; // Kembalikan tampilan item
    }
}
