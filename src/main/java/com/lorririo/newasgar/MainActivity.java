/*
 * On first creation, adds HomeFragment to frame_layout. On every creation, starts kirimData,
 * kirimDataDetail, kirimDataSyn and kirimDataDetailSyn in that order. The options menu maps seven
 * item ids to screen classes. Each screen starts with the id, username and pekerjaan values copied
 * from the intent that opened this activity.
 */
package com.lorririo.newasgar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher screen: hosts HomeFragment, starts the four upload services and opens the remaining
 * screens from its options menu with the same three extras.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * These keys are used both to read getIntent and to write the next intent, so the values pass
     * along unchanged under the same names.
     */
    public static final String TAG_ID = "id";
    public static final String TAG_USERNAME = "username";
    public static final String TAG_KET = "pekerjaan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On re-creation the fragment manager restores HomeFragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, new HomeFragment()).commit();
        }

        // This runs in every onCreate, including after a rotation. startService on a service that
        // is already running only delivers another start command to it.
        startService(new Intent(this, kirimData.class));
        startService(new Intent(this, kirimDataDetail.class));
        startService(new Intent(this, kirimDataSyn.class));
        startService(new Intent(this, kirimDataDetailSyn.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bottom_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        Class<?> screen;
        if (itemId == R.id.menu_taging) {
            screen = MenuTaging.class;
        } else if (itemId == R.id.start) {
            screen = mulai.class;
        } else if (itemId == R.id.taging) {
            screen = taging.class;
        } else if (itemId == R.id.stop) {
            screen = TagingAkhir.class;
        } else if (itemId == R.id.taging_existing) {
            screen = TagingExisting.class;
        } else if (itemId == R.id.sktm_form) {
            screen = SktmForm.class;
        } else if (itemId == R.id.settings) {
            screen = Settings.class;
        } else {
            // Ids not in the chain get the default handling and start no screen.
            return super.onOptionsItemSelected(item);
        }
        Intent intent = new Intent(this, screen);
        // If the launching intent lacked an extra, getStringExtra returns null and the next screen
        // receives null under that key.
        intent.putExtra(TAG_ID, getIntent().getStringExtra(TAG_ID));
        intent.putExtra(TAG_USERNAME, getIntent().getStringExtra(TAG_USERNAME));
        intent.putExtra(TAG_KET, getIntent().getStringExtra(TAG_KET));
        startActivity(intent);
        return true;
    }
}
