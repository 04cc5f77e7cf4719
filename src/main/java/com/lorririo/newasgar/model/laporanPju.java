package com.lorririo.newasgar.model;

// Kelas data untuk satu laporan survei PJU, diisi Retrofit dari JSON server
public class laporanPju {
    private String nama; // Nama pelanggan
    private String daya; // Daya kontrak
    private String jenis; // Jenis lampu
    private String foto; // Nama file foto di server
    private double latitude; // Lintang titik survei
    private double longitude; // Bujur titik survei

    public String getNama() {
        return nama;
    }

    public String getDaya() {
        return daya;
    }

    public String getJenis() {
        return jenis;
    }

    public String getFoto() {
        return foto;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
