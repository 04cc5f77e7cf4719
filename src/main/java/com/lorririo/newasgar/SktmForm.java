/*
 * Displays the activity_sktm_form layout only, with no fields, listeners or data access.
 */
package com.lorririo.newasgar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SktmForm extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sktm_form);

    }
}
