/*
 * Shows three lists of checkboxes, one per subcategory row from three dbHelper queries, and writes
 * each tick straight back to the database. onCreate sets up the toolbar with an up arrow, finds
 * the three LinearLayout containers, creates the shared dbHelper, then fills each container. The
 * three populate methods differ only in the query, the status column they read (status, status1,
 * status2) and the update method they call. Changes are saved the moment a box is tapped, so there
 * is no save button.
 */
package com.lorririo.newasgar;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Settings extends AppCompatActivity  {

    /**
     * Shared by onCreate and every checkbox listener, so it must live as long as the activity;
     * `new dbHelper(this)` still names the class because a `new` expression resolves the name as a
     * type.
     */
    private dbHelper dbHelper;
    /**
     * Containers for the three lists: linearLayout gets the getSubcategories rows, linearLayout1
     * the getSubcategories1 rows, and linearLayout2 the getSubcategories2 rows.
     */
    private LinearLayout linearLayout;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Pengaturan"); // Set the title here
        }

        linearLayout = findViewById(R.id.linearLayout);
        linearLayout1 = findViewById(R.id.linearLayout1);
        linearLayout2 = findViewById(R.id.linearLayout2);

        dbHelper = new dbHelper(this);

        populateCheckBoxes();
        populateCheckBoxes1();
        populateCheckBoxes2();
    }

    /**
     * A null cursor is skipped. The do-while runs only after moveToFirst succeeds, so an empty
     * result adds no boxes and still closes the cursor.
     */
    private void populateCheckBoxes() {
        Cursor cursor = dbHelper.getSubcategories();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The lint suppression hides the warning that getColumnIndex may return -1, so
                    // these column names must match what the query returns.
                    @SuppressLint("Range") final String subkategori = cursor.getString(cursor.getColumnIndex("subkategori"));
                    @SuppressLint("Range") int status = cursor.getInt(cursor.getColumnIndex("status"));

                    CheckBox checkBox = new CheckBox(this);
                    checkBox.setText(subkategori);
                    // Only the exact value 1 shows as ticked; 0, 2 or any other number shows
                    // unticked.
                    checkBox.setChecked(status == 1);
                    // setChecked runs before the listener is attached, so loading the initial
                    // state never writes back to the database.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The row is identified by its subkategori text, captured as a final
                            // local, not by a row id.
                            dbHelper.updateStatus(subkategori, isChecked ? 1 : 0);
                        }
                    });

                    linearLayout.addView(checkBox);
                } while (cursor.moveToNext());
            }
            // The cursor can be closed here because each listener keeps its own copy of the
            // subcategory string.
            cursor.close();
        }
    }

    /**
     * Same loop as populateCheckBoxes, but reads status1, saves through updateStatus1 and fills
     * linearLayout1.
     */
    private void populateCheckBoxes1() {
        Cursor cursor = dbHelper.getSubcategories1();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    @SuppressLint("Range") final String subkategori = cursor.getString(cursor.getColumnIndex("subkategori"));
                    @SuppressLint("Range") int status = cursor.getInt(cursor.getColumnIndex("status1"));

                    CheckBox checkBox = new CheckBox(this);
                    checkBox.setText(subkategori);
                    checkBox.setChecked(status == 1);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            dbHelper.updateStatus1(subkategori, isChecked ? 1 : 0);
                        }
                    });

                    linearLayout1.addView(checkBox);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Same loop again, reading status2, saving through updateStatus2 and filling linearLayout2.
     */
    private void populateCheckBoxes2() {
        Cursor cursor = dbHelper.getSubcategories2();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    @SuppressLint("Range") final String subkategori = cursor.getString(cursor.getColumnIndex("subkategori"));
                    @SuppressLint("Range") int status = cursor.getInt(cursor.getColumnIndex("status2"));

                    CheckBox checkBox = new CheckBox(this);
                    checkBox.setText(subkategori);
                    checkBox.setChecked(status == 1);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            dbHelper.updateStatus2(subkategori, isChecked ? 1 : 0);
                        }
                    });

                    linearLayout2.addView(checkBox);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
