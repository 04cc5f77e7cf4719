/*
 * onCreate sets the layout returned by layout() and wires buttons through bindButtons();
 * subclasses such as pjuMenu override both. Every layout a subclass returns must also contain
 * btn_back, because onCreate looks it up for all of them. opens attaches a listener that copies
 * this screen's three extras into the intent for the chosen screen.
 */
package com.lorririo.newasgar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the report screens, each with the id, username and pekerjaan extras it was given. pjuMenu
 * is the same menu with other buttons.
 */
public class menuLaporan extends AppCompatActivity {
    public static final String TAG_ID = "id";
    public static final String TAG_USERNAME = "username";
    public static final String TAG_KET = "pekerjaan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() is called from onCreate, before any subclass field could be set by later code.
        setContentView(layout());

        ImageButton btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs after setContentView, so each id passed to opens must exist in the layout from
        // layout(); otherwise findViewById returns null.
        bindButtons();
    }

    protected int layout() {
        return R.layout.activity_menu_laporan;
    }

    protected void bindButtons() {
        opens(R.id.btn_laporan, laporan.class);
        opens(R.id.btn_listkonstruksi, laporanDetail.class);
        opens(R.id.btn_monitoring, hasilSurvey.class);
        opens(R.id.btn_daftar, laporanDaftar.class);
    }

    /** The button opens the screen with the three extras this menu was given. */
    protected void opens(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(menuLaporan.this, screen);
                // The extras are read from getIntent at click time, not when the button is bound.
                // A missing extra is passed on as null.
                intent.putExtra(TAG_ID, getIntent().getStringExtra(TAG_ID));
                intent.putExtra(TAG_USERNAME, getIntent().getStringExtra(TAG_USERNAME));
                intent.putExtra(TAG_KET, getIntent().getStringExtra(TAG_KET));
                startActivity(intent);
            }
        });
    }
}
