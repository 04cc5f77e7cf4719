package com.lorririo.newasgar;

import static com.lorririo.newasgar.TestSupport.insert;
import static com.lorririo.newasgar.TestSupport.masterData;
import static com.lorririo.newasgar.TestSupport.open;
import static com.lorririo.newasgar.TestSupport.pickPoint;
import static com.lorririo.newasgar.TestSupport.select;
import static com.lorririo.newasgar.TestSupport.started;
import static com.lorririo.newasgar.TestSupport.toast;
import static com.lorririo.newasgar.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagingTest {

    @Before
    public void setUp() {
        masterData();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tagingBaruSavesThePointAndHomeShowsIt() {
        insert("taging", "kode", "OLD", "idsurvey", "S1", "lati", "-6.2", "longi", "106.8");
        tagingBaru screen = open(tagingBaru.class);
        select(screen, R.id.txt_kategori_konstruksi, "JTM");
        select(screen, R.id.txt_konstruksi, "TM-1 Penumpu");
        assertEquals("TM1", text(screen, R.id.txtidKonstruksi));
        assertEquals("JTM", text(screen, R.id.txtKategori));
        assertEquals(R.drawable.bg, shadowOf(((ImageView) screen.findViewById(R.id.img_konstruksi)).getDrawable()).getCreatedFromResId());
        assertEquals(1, ((ListView) screen.findViewById(R.id.lvdata)).getAdapter().getCount());

        pickPoint(screen, -6.2, 106.8);
        assertEquals("-6.2", text(screen, R.id.txt_lati));
        assertEquals("0.00", text(screen, R.id.txt_jarak));
        pickPoint(screen, -6.2, 106.801);
        assertEquals("106.801", text(screen, R.id.txt_longi));

        screen.findViewById(R.id.btn_simpan).performClick();
        Intent home = started(screen, MainActivity.class);
        String kode = home.getStringExtra("kode");
        assertEquals("TM-1 Penumpu", value("SELECT konstruksi FROM taging WHERE kode = ?", kode));
        assertEquals("S1", home.getStringExtra("id"));
        assertTrue(screen.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        TestSupport.settle();
        assertTrue(MainActivityTest.mapTexts(main.getWindow().getDecorView()).contains("TM1 (-6.2, 106.801)"));
    }

    @Test
    public void tagingBaruRefusesToSaveWithoutCoordinates() {
        tagingBaru screen = open(tagingBaru.class);
        screen.findViewById(R.id.btn_simpan).performClick();
        assertEquals("Anda belum melakukan Taging...", toast());
        assertEquals(null, value("SELECT kode FROM taging"));
    }
}
