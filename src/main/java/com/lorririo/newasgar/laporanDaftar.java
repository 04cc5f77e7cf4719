/*
 * Shows the laporan daftar layout and has no behavior of its own.
 */
package com.lorririo.newasgar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class laporanDaftar extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_daftar);

    }
}
