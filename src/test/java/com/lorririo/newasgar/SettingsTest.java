/*
 * Checks the Settings screen against the tambahan table, where each of three checkbox groups shows
 * and writes one status column (status, status1, status2) per row. Two rows are seeded with
 * different columns set, then the checked states are compared and one click is traced back into
 * the database.
 */
package com.lorririo.newasgar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void eachGroupShowsAndWritesItsOwnColumn() {
        SQLiteDatabase db = new dbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("subkategori", "JTM");
        row.put("status", 1);
        db.insert("tambahan", null, row);
        // Clearing keeps the JTM values out of the JTR row, so JTR has only status2 set.
        row.clear();
        row.put("subkategori", "JTR");
        row.put("status2", 1);
        db.insert("tambahan", null, row);

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        LinearLayout first = settings.findViewById(R.id.linearLayout);
        LinearLayout second = settings.findViewById(R.id.linearLayout1);
        LinearLayout third = settings.findViewById(R.id.linearLayout2);
        assertEquals(2, first.getChildCount());
        assertEquals(2, second.getChildCount());
        CheckBox jtm = (CheckBox) first.getChildAt(0);
        assertEquals("JTM", jtm.getText().toString());
        assertTrue(jtm.isChecked());
        // JTM has no status1, so its box in the second group is off, while JTR's status2 turns on
        // its box in the third group.
        assertFalse(((CheckBox) second.getChildAt(0)).isChecked());
        assertTrue(((CheckBox) third.getChildAt(1)).isChecked());

        ((CheckBox) second.getChildAt(1)).performClick();
        // Clicking JTR in the second group writes only status1: status still reads 0 and status2
        // keeps its 1.
        Cursor c = db.rawQuery("SELECT status, status1, status2 FROM tambahan WHERE subkategori = 'JTR'", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        assertEquals(1, c.getInt(1));
        assertEquals(1, c.getInt(2));
        c.close();
    }
}
