/*
 * Robolectric tests for the report screens that read local taging and taging_detail rows. They
 * cover the report menu, the taging list with its counts, status labels and search, and the taging
 * edit that re-measures distances to neighbouring points. They also cover the detail list and its
 * edit form, the work-item list, and two screens checked only for their layouts. Rows are seeded
 * with TestSupport.insert, sometimes after masterData(), and results are read back with value()
 * queries. column() and clickRow(), which PjuTest also uses, read and tap list rows by building
 * each row's view from the adapter.
 */
package com.lorririo.newasgar;

import static com.lorririo.newasgar.TestSupport.insert;
import static com.lorririo.newasgar.TestSupport.masterData;
import static com.lorririo.newasgar.TestSupport.open;
import static com.lorririo.newasgar.TestSupport.openWithKode;
import static com.lorririo.newasgar.TestSupport.pickPoint;
import static com.lorririo.newasgar.TestSupport.select;
import static com.lorririo.newasgar.TestSupport.started;
import static com.lorririo.newasgar.TestSupport.toast;
import static com.lorririo.newasgar.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** The text of one view in each row of the list. */
    static List<String> column(Activity screen, int listId, int viewId) {
        // The list must already have an adapter, and the view with viewId in each row must be a
        // TextView.
        ListView list = screen.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh with getView(i, null, list), so every row is read, not
            // only those laid out on screen.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    static void clickRow(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        // The adapter's item id for the row is passed on, as a real tap would pass it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    @Test
    public void menuLaporanOpensEachReport() {
        menuLaporan screen = open(menuLaporan.class);
        // Each pair holds a button id and the screen that button is expected to open.
        Object[][] buttons = {{R.id.btn_laporan, laporan.class}, {R.id.btn_listkonstruksi, laporanDetail.class},
                {R.id.btn_monitoring, hasilSurvey.class}, {R.id.btn_daftar, laporanDaftar.class}};
        for (Object[] b : buttons) {
            screen.findViewById((Integer) b[0]).performClick();
            MainActivityTest.assertOpened(screen, (Class<?>) b[1]);
        }
        // The back button finishes the menu.
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laporanListsCountsSearchesAndOpensARow() {
        // T1, T2 and T3 belong to survey S1. X1 belongs to S2, so the count of 3 shows the list is
        // limited to S1.
        insert("taging", "kode", "T1", "idsurvey", "S1", "konstruksi", "TM-1", "lati", "1", "longi", "1", "status", 1, "cabang", 0);
        insert("taging", "kode", "T2", "idsurvey", "S1", "konstruksi", "TM-2", "lati", "2", "longi", "2", "status", 3, "cabang", 1);
        insert("taging", "kode", "T3", "idsurvey", "S1", "konstruksi", "", "lati", "3", "longi", "3", "status", 2, "cabang", 0);
        insert("taging", "kode", "X1", "idsurvey", "S2", "konstruksi", "TM-2", "lati", "4", "longi", "4");
        laporan screen = open(laporan.class);
        assertEquals("3", ((TextView) screen.findViewById(R.id.tvjumlah)).getText().toString());
        // Status 1 shows as Belum Terkirim, 3 as Sinkronisasi..., and 2 as Terkirim.
        assertEquals(List.of("Belum Terkirim", "Sinkronisasi...", "Terkirim"), column(screen, R.id.lvdata, R.id.tvstatus));
        // T3's empty konstruksi is shown as the "Konstruksi Belum dipilih" label.
        assertEquals(List.of("TM-1", "TM-2", "Konstruksi Belum dipilih"), column(screen, R.id.lvdata, R.id.tvkonstruksi));
        // cabang 0 reads Titik Normal and cabang 1 reads Titik Akhir.
        assertEquals(List.of("Titik Normal", "Titik Akhir", "Titik Normal"), column(screen, R.id.lvdata, R.id.tvcabang));

        ((EditText) screen.findViewById(R.id.editcari)).setText("TM-2");
        // X1 also has TM-2, but it belongs to S2, so the search leaves only T2.
        assertEquals(List.of("T2"), column(screen, R.id.lvdata, R.id.tvkode));
        // Row 0 of the filtered list is T2, which reaches laporanEdit in the "bdl" bundle.
        clickRow(screen, R.id.lvdata, 0);
        Intent edit = started(screen, laporanEdit.class);
        assertEquals("T2", edit.getBundleExtra("bdl").getString("kode"));
        assertEquals("S1", edit.getStringExtra("id"));
    }

    @Test
    public void laporanEditMeasuresBothNeighboursAndSavesThemWithANewKategori() {
        masterData();
        // P, E and N lie 0.001° of latitude apart on one meridian, with N marked cabang 1 as the
        // end point.
        insert("taging", "kode", "P", "idsurvey", "S1", "lati", "-6.2", "longi", "106.8", "cabang", 0, "status", 2);
        insert("taging", "kode", "E", "idsurvey", "S1", "lati", "-6.201", "longi", "106.8", "cabang", 0, "status", 2,
                "kategori", "JTM", "konstruksi", "TM-1 Penumpu");
        insert("taging", "kode", "N", "idsurvey", "S1", "lati", "-6.202", "longi", "106.8", "cabang", 1, "status", 2);
        // Opening E fills the next-point field with N's kode.
        laporanEdit screen = openWithKode(laporanEdit.class, "E");
        assertEquals("N", ((EditText) screen.findViewById(R.id.txt_kodeNext)).getText().toString());

        // Moving E to -6.2011 puts it about 122 m from P and about 100 m from N. The expected
        // texts come from Location.distanceBetween with two decimals.
        pickPoint(screen, -6.2011, 106.8);
        float[] up = new float[1];
        float[] next = new float[1];
        Location.distanceBetween(-6.2011, 106.8, -6.2, 106.8, up);
        Location.distanceBetween(-6.2011, 106.8, -6.202, 106.8, next);
        assertEquals(String.format("%.2f", up[0]), ((EditText) screen.findViewById(R.id.txt_jarak)).getText().toString());
        assertEquals(String.format("%.2f", next[0]), ((EditText) screen.findViewById(R.id.txt_jarakNext)).getText().toString());

        select(screen, R.id.txt_kategori, "REHAB");
        screen.findViewById(R.id.btn_simpan).performClick();
        // Saving writes the new latitude and kategori to E and sets its status to 1.
        assertEquals("-6.2011", value("SELECT lati FROM taging WHERE kode = 'E'"));
        assertEquals("REHAB", value("SELECT kategori FROM taging WHERE kode = 'E'"));
        assertEquals("1", value("SELECT status FROM taging WHERE kode = 'E'"));
        // N gets the new distance to E as its jarak and also has its status set to 1, while P
        // keeps status 2.
        assertEquals(String.format("%.2f", next[0]), value("SELECT jarak FROM taging WHERE kode = 'N'"));
        assertEquals("1", value("SELECT status FROM taging WHERE kode = 'N'"));
        assertEquals("2", value("SELECT status FROM taging WHERE kode = 'P'"));
        // After saving, tagingDetailsRehap is started with E's kode.
        assertEquals("E", started(screen, tagingDetailsRehap.class).getStringExtra("kode"));
    }

    @Test
    public void editScreensShowTheUnknownPointTypeAsThePlaceholderAndSurviveAMissingRow() {
        // cabang 9 matches none of the point types.
        insert("taging", "kode", "T9", "idsurvey", "S1", "lati", "1", "longi", "1", "cabang", 9);
        laporanEdit edit = openWithKode(laporanEdit.class, "T9");
        // Both laporanEdit and editSurvey fall back to the placeholder for it.
        assertEquals("Pilih Jenis Titik...", ((android.widget.Spinner) edit.findViewById(R.id.txt_titik)).getSelectedItem());
        editSurvey survey = openWithKode(editSurvey.class, "T9");
        assertEquals("Pilih Jenis Titik...", ((android.widget.Spinner) survey.findViewById(R.id.txt_titik)).getSelectedItem());

        // With no row for the kode, laporanEdit finishes, while editSurvey stays open showing the
        // placeholder.
        assertTrue(openWithKode(laporanEdit.class, "NONE").isFinishing());
        survey = openWithKode(editSurvey.class, "NONE");
        assertEquals("Pilih Jenis Titik...", ((android.widget.Spinner) survey.findViewById(R.id.txt_titik)).getSelectedItem());
    }

    @Test
    public void laporanDetailListsSearchesAndOpensTheTappedRow() {
        // D3 belongs to S2 and is left out of the S1 list.
        insert("taging_detail", "kode", "D1", "kode_taging", "T1", "idsurvey", "S1", "kategori", "Aksesoris", "uraian", "Isolator", "status", 1);
        insert("taging_detail", "kode", "D2", "kode_taging", "T1", "idsurvey", "S1", "kategori", "Kabel", "uraian", "NFA", "status", 2);
        insert("taging_detail", "kode", "D3", "kode_taging", "T9", "idsurvey", "S2", "kategori", "Kabel", "uraian", "AAAC", "status", 2);
        laporanDetail screen = open(laporanDetail.class);
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvjumlah)).getText().toString());
        // The newer row D2 is listed first, with status 2 shown as Terkirim and status 1 as Belum
        // Terkirim.
        assertEquals(List.of("D2", "D1"), column(screen, R.id.lvdata, R.id.tvkode));
        assertEquals(List.of("Terkirim", "Belum Terkirim"), column(screen, R.id.lvdata, R.id.tvstatus));
        // Row 1 is D1, which is passed to laporanDetailEdit in the "bdl" bundle.
        clickRow(screen, R.id.lvdata, 1);
        assertEquals("D1", started(screen, laporanDetailEdit.class).getBundleExtra("bdl").getString("kode"));

        // A fresh screen is opened for the search, so the earlier click has no effect on it.
        screen = open(laporanDetail.class);
        ((EditText) screen.findViewById(R.id.editcari)).setText("Kabel");
        // "Kabel" matches D2 and D3, but only D2 belongs to S1.
        assertEquals(List.of("D2"), column(screen, R.id.lvdata, R.id.tvkode));
        assertEquals(List.of("T1"), column(screen, R.id.lvdata, R.id.tvkode_taging));
        clickRow(screen, R.id.lvdata, 0);
        assertEquals("D2", started(screen, laporanDetailEdit.class).getBundleExtra("bdl").getString("kode"));
    }

    @Test
    public void laporanDetailEditSavesForResendingAndRefusesAnEmptyUraian() {
        masterData();
        insert("taging_detail", "kode", "D1", "kode_taging", "T1", "idsurvey", "S1", "kategori", "Kabel", "uraian", "NFA", "status", 2);
        laporanDetailEdit screen = openWithKode(laporanDetailEdit.class, "D1");
        // The form opens with the row's uraian already filled in.
        assertEquals("NFA", ((EditText) screen.findViewById(R.id.txt_urai)).getText().toString());

        ((EditText) screen.findViewById(R.id.txt_urai)).setText("");
        // An empty uraian is refused with a toast, and the form stays open.
        screen.findViewById(R.id.btn_simpan).performClick();
        assertEquals("Uraian Belum diisi...", toast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.txt_kategori)).setText("Aksesoris");
        ((EditText) screen.findViewById(R.id.txt_urai)).setText("Isolator");
        screen.findViewById(R.id.btn_simpan).performClick();
        // The table holds only D1, so the query needs no WHERE. The saved row has the new kategori
        // and uraian, idKonstruksi TB1, which the seeded row lacked, and status 1.
        assertEquals("Aksesoris|Isolator|TB1|1", value("SELECT kategori || '|' || uraian || '|' || idKonstruksi || '|' || status FROM taging_detail"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hasilSurveyListsEveryWorkItemInOrder() {
        insert("taging_detail", "kode", "D1", "idsurvey", "S1", "kategori", "Kabel", "uraian", "NFA");
        insert("taging_detail", "kode", "D2", "idsurvey", "S2", "kategori", "Aksesoris", "uraian", "Isolator");
        hasilSurvey screen = open(hasilSurvey.class);
        // Rows from both surveys are listed in insertion order.
        assertEquals(List.of("D1", "D2"), column(screen, R.id.listView, R.id.textKode));
        assertEquals(List.of("NFA", "Isolator"), column(screen, R.id.listView, R.id.textUraian));
    }

    @Test
    public void laporanDaftarAndSktmFormShowTheirLayouts() {
        // Each screen is opened in turn and checked the same way.
        for (Class<? extends Activity> s : List.of(laporanDaftar.class, SktmForm.class)) {
            Activity screen = open(s);
            ViewGroup content = screen.findViewById(android.R.id.content);
            View form = content.getChildAt(0);
            // The content root's first child must have at least one child, which shows the layout
            // was inflated.
            assertTrue(((ViewGroup) form).getChildCount() > 0);
        }
    }
}
