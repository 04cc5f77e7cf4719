package com.lorririo.newasgar.api;

import com.lorririo.newasgar.model.cariPju;
import com.lorririo.newasgar.model.laporanPju;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

// Interface untuk menentukan metode-metode HTTP yang akan digunakan dalam komunikasi dengan API
public interface ApiInterface {

    /**
     * The username is sent as a URL query parameter, so the server sees it in the request line.
     */
    @GET("laporan_pju.php") // Anotasi yang menunjukkan bahwa metode ini menggunakan metode HTTP GET pada endpoint "laporan_pju.php"
    Call<List<laporanPju>> getlaporanPju(@Query("username") String username); // Metode untuk mendapatkan laporan PJU berdasarkan username

    /**
     * No parameter is sent, so this request carries no filter value.
     */
    @GET("laporan_pju_maps.php") // Anotasi yang menunjukkan bahwa metode ini menggunakan metode HTTP GET pada endpoint "laporan_pju_maps.php"
    Call<List<laporanPju>> getCoordinates(); // Metode untuk mendapatkan koordinat laporan PJU

    /**
     * Results map to cariPju rather than laporanPju, so they go to a different adapter and layout.
     */
    @GET("cari_pju.php") // Anotasi yang menunjukkan bahwa metode ini menggunakan metode HTTP GET pada endpoint "cari_pju.php"
    Call<List<cariPju>> cariDataPju(@Query("kataKunci") String kataKunci); // Metode untuk mencari data PJU berdasarkan kata kunci

    /**
     * The Java parameter is named query, but the key sent to the server is "nama".
     */
    @GET("laporan_pju_query.php") // Anotasi yang menunjukkan bahwa metode ini menggunakan metode HTTP GET pada endpoint "laporan_pju_query.php"
    Call<List<laporanPju>> cariDataBerdasarkanNama(@Query("nama") String query, @Query("username") String username); // Metode untuk mencari data laporan PJU berdasarkan nama dan username

}
