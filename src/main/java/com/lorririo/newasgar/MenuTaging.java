package com.lorririo.newasgar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lets the user choose between the two tagging screens and forwards id, username and pekerjaan to
 * either one.
 */
public class MenuTaging extends AppCompatActivity {

    public static final String TAG_ID = "id";
    public static final String TAG_USERNAME = "username";
    public static final String TAG_KET = "pekerjaan";
    /**
     * Both child screens share request code 2, so a result cannot be told apart by source. Either
     * one triggers the same reload.
     */
    private static final int TAGGING_REQUEST_CODE = 2;
    String id, username, pekerjaan;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_taging);

        // The layout draws behind the now-transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);




        ImageButton backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kembali ke aktivitas sebelumnya
                finish();
            }
        });


        id = getIntent().getStringExtra(TAG_ID);
        username = getIntent().getStringExtra(TAG_USERNAME);
        pekerjaan = getIntent().getStringExtra(TAG_KET);


        ImageView btnAwal = findViewById(R.id.btn_awal);
        btnAwal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent to start the Taging activity
                Intent tagingIntent = new Intent(MenuTaging.this, tagingBaru.class);

                // Put the data you want to pass as extras
                tagingIntent.putExtra(TAG_ID, id);
                tagingIntent.putExtra(TAG_USERNAME, username);
                tagingIntent.putExtra(TAG_KET, pekerjaan);
                // Start the Taging activity
                startActivityForResult(tagingIntent, TAGGING_REQUEST_CODE);
                // This sets this screen's own result for its caller before the child returns. The
                // outgoing intent doubles as the result data, so the caller receives the same
                // three extras.
                setResult(RESULT_OK, tagingIntent);
            }
        });

        ImageView btnSktm = findViewById(R.id.btn_sktm);
        btnSktm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent to start the SKTM taging activity
                Intent sktmIntent = new Intent(MenuTaging.this, tagingSktm.class);

                // Put the data you want to pass as extras
                sktmIntent.putExtra(TAG_ID, id);
                sktmIntent.putExtra(TAG_USERNAME, username);
                sktmIntent.putExtra(TAG_KET, pekerjaan);
                // Start the SKTM taging activity
                startActivityForResult(sktmIntent, TAGGING_REQUEST_CODE);
                setResult(RESULT_OK, sktmIntent);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Jika tombol kembali ditekan, panggil onBackPressed()
        if (item.getItemId() == android.R.id.home) {
            // Finishing here still delivers any result set by an earlier card click.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from a child reloads. A back press in the child returns RESULT_CANCELED
        // and leaves this screen as it is.
        super.onActivityResult(requestCode, resultCode, data);

        // Check if the result is from a tagging activity and it's successful
        if (requestCode == TAGGING_REQUEST_CODE && resultCode == RESULT_OK) {
            // Reload this activity
            reloadMenu();
        }
    }

    private void reloadMenu() {
        // Use recreate() to reload the activity
        recreate();

        // Show a toast message
        Toast.makeText(this, "Tagging selesai!", Toast.LENGTH_SHORT).show();
    }
}
