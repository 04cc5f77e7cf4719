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

// Adapter untuk menampilkan daftar cari PJU
public class SurveiPJUCariAdapter extends ArrayAdapter<cariPju> {
    private Context context; // Konteks aplikasi
    private List<cariPju> surveiPJUCariList; // Daftar cari PJU

    // Konstruktor
    public SurveiPJUCariAdapter(Context context, List<cariPju> surveiPJUCariList) {
        // This is the same list reference that ArrayAdapter holds, so changes through either one
        // are seen by both.
        super(context, R.layout.pju_cari, surveiPJUCariList); // Panggil konstruktor kelas induk
        this.context = context;
        this.surveiPJUCariList = surveiPJUCariList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView keeps the previous item's text and image, so all eight texts and
        // the photo are set on every call.
        View itemView = convertView; // Inisialisasi view item
        if (itemView == null) {
            // Buat view item baru jika belum ada
            itemView = LayoutInflater.from(context).inflate(R.layout.pju_cari, parent, false);
        }

        // Ambil objek cariPju berdasarkan posisi
        cariPju surveiPJUCari = surveiPJUCariList.get(position);

        // Dapatkan referensi ke elemen-elemen tampilan
        TextView IDPelTextView = itemView.findViewById(R.id.t_idpel);
        TextView NamaTextView = itemView.findViewById(R.id.t_nama);
        TextView AlamatTextView = itemView.findViewById(R.id.t_alamat);
        TextView TarifTextView = itemView.findViewById(R.id.t_tarif);
        TextView DayaTextView = itemView.findViewById(R.id.t_daya);
        TextView DLPDTextView = itemView.findViewById(R.id.t_dlpd);
        TextView KodeGarduTextView = itemView.findViewById(R.id.t_kode_gardu);
        TextView NamaGarduTextView = itemView.findViewById(R.id.t_nama_gardu);
        // Each id must exist in pju_cari, or findViewById returns null and the setText below
        // throws.
        ImageView fotoImageView = itemView.findViewById(R.id.foto);

        // Mengatur data pada elemen-elemen tampilan
        IDPelTextView.setText(surveiPJUCari.getIdpel());
        // setText with a null field shows an empty text, so missing data leaves that row field
        // blank.
        NamaTextView.setText(surveiPJUCari.getNama());
        AlamatTextView.setText(surveiPJUCari.getAlamat());
        TarifTextView.setText(surveiPJUCari.getTarif());
        DayaTextView.setText(surveiPJUCari.getDaya());
        DLPDTextView.setText(surveiPJUCari.getDlpd());
        // The getter names differ from the field names: getKGardu reads kode_gardu and getNGardu
        // reads nama_gardu.
        KodeGarduTextView.setText(surveiPJUCari.getKGardu());
        NamaGarduTextView.setText(surveiPJUCari.getNGardu());

        // Memuat gambar menggunakan Glide
        Glide.with(context)
                .load("https://images.example/app/gambar_pju/" + surveiPJUCari.getImageUrl())
                .placeholder(R.drawable.placeholder) // Placeholder jika gambar belum dimuat
                .error(R.drawable.logo) // Gambar error jika gagal memuat
                .into(fotoImageView);

        return itemView; // Kembalikan tampilan item
    }
}
