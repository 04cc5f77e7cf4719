package com.lorririo.newasgar.model;

import java.io.Serializable;

// Kelas data untuk mewakili informasi tentang PJU
public class cariPju implements Serializable {
    /**
     * Every field is a String or a double, so the whole object can be serialized when it is passed
     * between screens.
     */
    private String idpel; // ID pelanggan PJU
    private String nama; // Nama PJU
    private String alamat; // Alamat PJU
    private String tarif; // Tarif PJU
    private String daya; // Daya PJU
    private String dlpd; // DLPD PJU
    /**
     * The underscore names differ from their accessors, getKGardu and getNGardu, so any mapping by
     * field name must use kode_gardu and nama_gardu.
     */
    private String kode_gardu; // Kode Gardu PJU
    private String nama_gardu; // Nama Gardu PJU
    /**
     * foto is exposed as getImageUrl and setImageUrl. The adapter appends it to a fixed base URL.
     */
    private String foto; // Foto PJU
    /**
     * latitude and longitude have no setters, so they stay 0.0 unless assigned directly on the
     * field.
     */
    private double latitude; // Lintang PJU
    private double longitude; // Bujur PJU

    // Getter dan setter untuk nama
    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    // Getter dan setter untuk alamat
    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    // Getter dan setter untuk tarif
    public String getTarif() {
        return tarif;
    }

    public void setTarif(String tarif) {
        this.tarif = tarif;
    }

    // Getter dan setter untuk daya
    public String getDaya() {
        return daya;
    }

    public void setDaya(String daya) {
        this.daya = daya;
    }

    // Getter dan setter untuk dlpd
    public String getDlpd() {
        return dlpd;
    }

    public void setDlpd(String dlpd) {
        this.dlpd = dlpd;
    }

    // Getter dan setter untuk kode gardu
    public String getKGardu() {
        return kode_gardu;
    }

    public void setKGardu(String kode_gardu) {
        this.kode_gardu = kode_gardu;
    }

    // Getter dan setter untuk nama gardu
    public String getNGardu() {
        return nama_gardu;
    }

    public void setNGardu(String nama_gardu) {
        this.nama_gardu = nama_gardu;
    }

    // Getter dan setter untuk idpel
    public String getIdpel() {
        return idpel;
    }

    public void setIdpel(String idpel) {
        this.idpel = idpel;
    }

    // Getter dan setter untuk foto
    public String getImageUrl() {
        return foto;
    }

    public void setImageUrl(String foto) {
        this.foto = foto;
    }
    // Getter untuk latitude
    public double getLatitude() {
        return latitude;
    }

// Getter untuk longitude
    public double getLongitude() {
        return longitude;
    }
}
