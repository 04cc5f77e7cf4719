/*
 * Drives the tagging screens end to end, using TestSupport to seed master data, pick spinner
 * items, answer the map picker and read rows back. Each test opens a screen and performs the
 * user's steps. It then checks what lands in taging or taging_detail, which toast appears, and
 * which screen is started with which extras. Together the tests pin down the pole numbering, the
 * cabang codes, the checks that block a save, and how the detail and edit screens hand the kode
 * along.
 */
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
import static org.junit.Assert.assertFalse;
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

    /**
     * Every test starts from the same konstruksi, work item and pole master rows, and the items
     * picked below exist only there.
     */
    @Before
    public void setUp() {
        masterData();
    }

    /**
     * Reads a TextView's text as a String so assertions compare plain values.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tagingBaruSavesThePointAndHomeShowsIt() {
        // An earlier point of survey S1 at the same coordinates that are picked first below.
        insert("taging", "kode", "OLD", "idsurvey", "S1", "lati", "-6.2", "longi", "106.8");
        tagingBaru screen = open(tagingBaru.class);
        select(screen, R.id.txt_kategori_konstruksi, "JTM");
        select(screen, R.id.txt_konstruksi, "TM-1 Penumpu");
        // Choosing TM-1 Penumpu fills the id, kategori and image from the K1 master row, whose
        // imagePath bg gives R.drawable.bg.
        assertEquals("TM1", text(screen, R.id.txtidKonstruksi));
        assertEquals("JTM", text(screen, R.id.txtKategori));
        assertEquals(R.drawable.bg, shadowOf(((ImageView) screen.findViewById(R.id.img_konstruksi)).getDrawable()).getCreatedFromResId());
        assertEquals(1, ((ListView) screen.findViewById(R.id.lvdata)).getAdapter().getCount());

        pickPoint(screen, -6.2, 106.8);
        assertEquals("-6.2", text(screen, R.id.txt_lati));
        // The picked point equals the OLD row's, so the distance reads 0.00.
        assertEquals("0.00", text(screen, R.id.txt_jarak));
        pickPoint(screen, -6.2, 106.801);
        assertEquals("106.801", text(screen, R.id.txt_longi));

        // A database error keeps the point on the screen, to be saved again.
        TestSupport.db().execSQL("CREATE TRIGGER penuh BEFORE INSERT ON taging BEGIN SELECT RAISE(ABORT, 'disk penuh'); END");
        screen.findViewById(R.id.btn_simpan).performClick();
        assertEquals("Data gagal disimpan...", toast());
        assertFalse(screen.isFinishing());
        // With the trigger dropped the same click saves, the screen finishes and MainActivity gets
        // the new kode and id S1.
        TestSupport.db().execSQL("DROP TRIGGER penuh");
        screen.findViewById(R.id.btn_simpan).performClick();
        Intent home = started(screen, MainActivity.class);
        String kode = home.getStringExtra("kode");
        assertEquals("TM-1 Penumpu", value("SELECT konstruksi FROM taging WHERE kode = ?", kode));
        assertEquals("S1", home.getStringExtra("id"));
        assertTrue(screen.isFinishing());

        // A Home built from that intent shows the saved point as map text made of idKonstruksi and
        // coordinates, TM1 (-6.2, 106.801).
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        TestSupport.settle();
        assertTrue(MainActivityTest.mapTexts(main.getWindow().getDecorView()).contains("TM1 (-6.2, 106.801)"));
    }

    @Test
    public void tagingBaruRefusesToSaveWithoutCoordinates() {
        tagingBaru screen = open(tagingBaru.class);
        // No picked point means no save: only the toast appears and the taging table stays empty.
        screen.findViewById(R.id.btn_simpan).performClick();
        assertEquals("Anda belum melakukan Taging...", toast());
        assertEquals(null, value("SELECT kode FROM taging"));
    }

    /**
     * The kode of the saved row, as the save passes it to the next screen.
     */
    private static String savedKode(Intent details) {
        return details.getStringExtra("kode");
    }

    @Test
    public void mulaiSavesTheFirstPointAndOpensTheScreenOfItsKategori() {
        // Each kategori leads to its own next screen: JTM to tagingDetails, REHAB to
        // tagingDetailsRehap, SKTM to tagingSktm.
        Object[][] routes = {{"JTM", "TM-1 Penumpu", tagingDetails.class}, {"REHAB", "Rehab Tiang", tagingDetailsRehap.class},
                {"SKTM", "SKTM Kabel", tagingSktm.class}};
        for (Object[] route : routes) {
            mulai screen = open(mulai.class);
            select(screen, R.id.txt_kategori_konstruksi, (String) route[0]);
            select(screen, R.id.txt_konstruksi, (String) route[1]);
            select(screen, R.id.txt_tiang, "Beton 9m");
            pickPoint(screen, -6.3, 106.9);
            // Each round opens a new mulai, but the database keeps the rows saved in earlier
            // rounds.
            screen.findViewById(R.id.btn_simpan).performClick();
            Intent next = started(screen, (Class<?>) route[2]);
            assertEquals("S1", next.getStringExtra("id"));
            assertEquals("budi", next.getStringExtra("username"));
            // mulai stores 1 as the pole number in every round, although earlier rounds have
            // already saved rows for S1.
            assertEquals("1", value("SELECT no_konstruksi FROM taging WHERE kode = ?", savedKode(next)));
            assertEquals("Beton 9m", value("SELECT jenis_tiang FROM taging WHERE kode = ?", savedKode(next)));
        }
    }

    @Test
    public void tagingNumbersThePolePastTheHighestUnlessTheLatitudeIsSaved() {
        // The highest existing pole number for S1 is 4, at latitude -6.2.
        insert("taging", "kode", "T4", "idsurvey", "S1", "lati", "-6.2", "longi", "106.8", "no_konstruksi", 4);
        taging screen = open(taging.class);
        select(screen, R.id.txt_kategori_konstruksi, "JTM");
        select(screen, R.id.txt_konstruksi, "TM-1 Penumpu");
        pickPoint(screen, -6.21, 106.8);
        screen.findViewById(R.id.btn_simpan).performClick();
        // Latitude -6.21 is new, so the pole gets 4 + 1 = 5.
        assertEquals("5", value("SELECT no_konstruksi FROM taging WHERE kode = ?", savedKode(started(screen, tagingDetails.class))));

        screen = open(taging.class);
        select(screen, R.id.txt_kategori_konstruksi, "JTM");
        select(screen, R.id.txt_konstruksi, "TM-1 Penumpu");
        pickPoint(screen, -6.2, 106.8);
        screen.findViewById(R.id.btn_simpan).performClick();
        // Latitude -6.2 is already saved in T4, so the pole number is 0 instead of the next one.
        assertEquals("0", value("SELECT no_konstruksi FROM taging WHERE kode = ?", savedKode(started(screen, tagingDetails.class))));
    }

    @Test
    public void tagingAkhirSavesTheLastPoleAsEndPoint() {
        // The first pole of a survey is 0 m from nothing.
        TagingAkhir first = open(TagingAkhir.class, "id", "S9");
        // The id S9 given to open replaces the default S1, so this survey has no earlier pole and
        // the distance is 0.00; nothing is saved here.
        pickPoint(first, -6.21, 106.8);
        assertEquals("0.00", text(first, R.id.txt_jarak));
        insert("taging", "kode", "T4", "idsurvey", "S1", "lati", "-6.2", "longi", "106.8", "no_konstruksi", 4);
        TagingAkhir screen = open(TagingAkhir.class);
        // For S1 the screen announces the next pole, 4 + 1 = 5, before anything is picked.
        assertEquals("No Tiang 5", text(screen, R.id.txt_notiang));
        select(screen, R.id.txt_kategori_konstruksi, "JTM");
        select(screen, R.id.txt_konstruksi, "TM-1 Penumpu");
        pickPoint(screen, -6.21, 106.8);
        screen.findViewById(R.id.btn_simpan).performClick();
        String kode = savedKode(started(screen, tagingDetails.class));
        assertEquals("5", value("SELECT no_konstruksi FROM taging WHERE kode = ?", kode));
        // TagingAkhir saves the pole as an end point, cabang 1, the same code TagingExisting
        // stores for Titik Akhir.
        assertEquals("1", value("SELECT cabang FROM taging WHERE kode = ?", kode));
    }

    @Test
    public void tagingExistingOffersExistingKonstruksiAndStoresThePointType() {
        TagingExisting screen = open(TagingExisting.class);
        android.widget.Spinner konstruksi = screen.findViewById(R.id.txt_konstruksi);
        assertEquals(2, konstruksi.getCount());
        select(screen, R.id.txt_konstruksi, "Existing TM");
        select(screen, R.id.txt_tiang, "EXISTING Besi");
        select(screen, R.id.txt_titik, "Titik Akhir");
        pickPoint(screen, -6.4, 107.0);
        screen.findViewById(R.id.btn_simpan).performClick();
        // Titik Akhir is stored as cabang 1, and idKonstruksi comes from K4, EX1.
        assertEquals("1", value("SELECT cabang FROM taging WHERE konstruksi = 'Existing TM'"));
        assertEquals("EX1", value("SELECT idKonstruksi FROM taging WHERE konstruksi = 'Existing TM'"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void everyTagingScreenRefusesToSaveWithoutCoordinatesOrKonstruksi() {
        // All four screens must refuse an empty save; only taging and TagingExisting are also
        // tried with a point but no konstruksi.
        Class<?>[] screens = {mulai.class, taging.class, TagingAkhir.class, TagingExisting.class};
        for (Class<?> s : screens) {
            @SuppressWarnings("unchecked")
            android.app.Activity screen = open((Class<android.app.Activity>) s);
            screen.findViewById(R.id.btn_simpan).performClick();
            // startsWith accepts whatever follows the shared prefix.
            assertTrue(s.getSimpleName(), toast().startsWith("Anda belum melakukan Taging"));
            if (s == taging.class || s == TagingExisting.class) {
                pickPoint(screen, -6.2, 106.8);
                screen.findViewById(R.id.btn_simpan).performClick();
                // equalsIgnoreCase lets the two screens differ in letter case.
                assertTrue(s.getSimpleName(), toast().equalsIgnoreCase("Jenis Konstruksi belum diisi..."));
            }
        }
        assertEquals(null, value("SELECT kode FROM taging"));
    }

    @Test
    public void tagingDetailsShowsThePointAndManagesItsWorkItems() {
        insert("taging", "kode", "TAG-D", "idsurvey", "S1", "konstruksi", "TM-1 Penumpu", "lati", "-6.2", "longi", "106.8",
                "no_konstruksi", 3, "jenis_tiang", "Beton 9m", "ukuran", "9m", "keterangan", "dekat pasar");
        // open adds the kode extra next to the default id S1.
        tagingDetails screen = open(tagingDetails.class, "kode", "TAG-D");
        assertEquals("TM-1 Penumpu", text(screen, R.id.judul));
        assertEquals("-6.2, 106.8", text(screen, R.id.jd_koordinat));
        // The pole line joins no_konstruksi and jenis_tiang: 3 and Beton 9m give No Tiang 3 -
        // Beton 9m.
        assertEquals("No Tiang 3 - Beton 9m", text(screen, R.id.jd_tiang));

        // Adding a work item checks kategori first, then uraian, each with its own toast.
        screen.findViewById(R.id.addPekerjaan).performClick();
        assertEquals("Kategori Belum Dipilih...", toast());
        select(screen, R.id.txt_kategori, "Aksesoris");
        screen.findViewById(R.id.addPekerjaan).performClick();
        assertEquals("Uraian Belum dipilih...", toast());
        select(screen, R.id.txt_urai, "Isolator");
        screen.findViewById(R.id.addPekerjaan).performClick();
        // The stored idKonstruksi is TB1, the kode of the tambahan row, not that row's
        // idKonstruksi TM1.
        assertEquals("TB1", value("SELECT idKonstruksi FROM taging_detail WHERE kode_taging = 'TAG-D' AND status = 1 AND idsurvey = 'S1'"));

        ListView list = screen.findViewById(R.id.lvdata);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Isolator", ((TextView) row.findViewById(R.id.textUraian)).getText().toString());
        // The row's delete button removes the item from both the list and taging_detail.
        row.findViewById(R.id.btnHapus).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(null, value("SELECT kode FROM taging_detail"));

        screen.findViewById(R.id.btn_edit).performClick();
        // btn_edit passes the kode in the bdl bundle, the same shape openWithKode uses.
        Intent edit = started(screen, editSurvey.class);
        assertEquals("TAG-D", edit.getBundleExtra("bdl").getString("kode"));
        assertEquals("S1", edit.getStringExtra("id"));
    }

    @Test
    public void tagingDetailsRehapOffersRehabWorkItemsByKonstruksi() {
        insert("taging", "kode", "TAG-R", "idsurvey", "S1", "konstruksi", "Rehab Tiang");
        // A second work item under another subkategori and konstruksi, with status and status2
        // off.
        insert("tambahan", "kode", "TB2", "subkategori", "Kabel", "konstruksi", "Kabel", "uraian", "Kabel NFA", "status", 0, "status2", 0);
        tagingDetailsRehap screen = open(tagingDetailsRehap.class, "kode", "TAG-R");
        android.widget.Spinner kategori = screen.findViewById(R.id.txt_kategori);
        assertEquals(2, kategori.getCount());
        select(screen, R.id.txt_kategori, "Aksesoris");
        // TB1's konstruksi, Rehab Tiang, matches TAG-R's; with Aksesoris chosen the uraian spinner
        // then holds one entry.
        assertEquals(1, ((android.widget.Spinner) screen.findViewById(R.id.txt_urai)).getCount());
    }

    @Test
    public void tambahPekerjaanAsksBeforeARepeatAndExitsWithOk() {
        // On this screen the id extra is the taging kode: the saved rows carry kode_taging TAG-P.
        TambahPekerjaan screen = open(TambahPekerjaan.class, "id", "TAG-P");
        select(screen, R.id.txt_kategori, "Aksesoris");
        ((EditText) screen.findViewById(R.id.txt_pekerjaan)).setText("Isolator");
        ((EditText) screen.findViewById(R.id.txt_id)).setText("TB1");
        screen.findViewById(R.id.btn_simpan).performClick();
        assertEquals("1", value("SELECT count(*) FROM taging_detail WHERE kode_taging = 'TAG-P'"));

        // Saving the same item a second time opens a confirmation dialog and inserts nothing until
        // its positive button is pressed.
        screen.findViewById(R.id.btn_simpan).performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("1", value("SELECT count(*) FROM taging_detail WHERE kode_taging = 'TAG-P'"));
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // After the yes and a looper pass, both items are in the table and in the list.
        assertEquals("2", value("SELECT count(*) FROM taging_detail WHERE kode_taging = 'TAG-P'"));
        assertEquals(2, ((ListView) screen.findViewById(R.id.lvdata)).getAdapter().getCount());
        // Text edited after the pick is saved without the picked id.
        ((EditText) screen.findViewById(R.id.txt_pekerjaan)).setText("Isolator Tumpu");
        screen.findViewById(R.id.btn_simpan).performClick();
        assertEquals("", value("SELECT idKonstruksi FROM taging_detail WHERE uraian = 'Isolator Tumpu'"));

        // Back does not leave: it shows a dialog and the screen keeps running, while btn_keluar
        // ends it with RESULT_OK.
        screen.onBackPressed();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!screen.isFinishing());
        screen.findViewById(R.id.btn_keluar).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        insert("t_pekerjaan", "kode", "P1", "uraian", "Gali tanah");
        // getUraianPekerjaan looks the uraian up in t_pekerjaan by kode.
        assertEquals("Gali tanah", new dbHelper(screen).getUraianPekerjaan("P1"));
    }

    @Test
    public void menuTagingOpensBothTagingScreens() {
        MenuTaging screen = open(MenuTaging.class);
        screen.findViewById(R.id.btn_awal).performClick();
        MainActivityTest.assertOpened(screen, tagingBaru.class);
        screen.findViewById(R.id.btn_sktm).performClick();
        MainActivityTest.assertOpened(screen, tagingSktm.class);
    }

    @Test
    public void editSurveyUpdatesThePointAndOpensItsDetails() {
        // A row at status 2 and cabang 0, opened through the bdl bundle as the report lists do.
        insert("taging", "kode", "TAG-E", "idsurvey", "S1", "lati", "-6.2", "longi", "106.8", "cabang", 0, "status", 2,
                "konstruksi", "TM-1 Penumpu", "jenis_tiang", "Beton 9m", "ukuran", "9m");
        editSurvey screen = TestSupport.openWithKode(editSurvey.class, "TAG-E");
        assertEquals("-6.2", text(screen, R.id.txt_lati));
        select(screen, R.id.txt_konstruksi, "TM-1 Penumpu");
        select(screen, R.id.txt_titik, "Titik Percabangan");
        pickPoint(screen, -6.25, 106.85);
        screen.findViewById(R.id.btn_simpan).performClick();
        assertEquals("-6.25", value("SELECT lati FROM taging WHERE kode = 'TAG-E'"));
        // Titik Percabangan is stored as cabang 2.
        assertEquals("2", value("SELECT cabang FROM taging WHERE kode = 'TAG-E'"));
        // Saving the edit sets status back to 1, the value kirimData picks up to send.
        assertEquals("1", value("SELECT status FROM taging WHERE kode = 'TAG-E'"));
        assertEquals("TAG-E", started(screen, tagingDetails.class).getStringExtra("kode"));
    }
}
