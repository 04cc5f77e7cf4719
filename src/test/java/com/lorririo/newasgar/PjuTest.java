/*
 * Robolectric tests for the PJU screens, run against the local PhpServer from
 * TestSupport.server(). The tests seed and inspect its pjuSurveys list, images map and request
 * log. Searches and report lists fill in asynchronously, so the tests poll with waitFor on rows()
 * or on the latest toast. The details form is driven through its confirmation dialog via answer(),
 * a camera activity registered with the package manager, and the coordinate picker's result. Its
 * saved fields are then read back from the server's stored survey.
 */
package com.lorririo.newasgar;

import static com.lorririo.newasgar.ReportsTest.column;
import static com.lorririo.newasgar.TestSupport.open;
import static com.lorririo.newasgar.TestSupport.server;
import static com.lorririo.newasgar.TestSupport.settle;
import static com.lorririo.newasgar.TestSupport.started;
import static com.lorririo.newasgar.TestSupport.toast;
import static com.lorririo.newasgar.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorririo.newasgar.model.cariPju;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import phpserver.PhpServer;

@RunWith(RobolectricTestRunner.class)
public class PjuTest {

    /**
     * Counts the rows in the screen's R.id.listView.
     */
    private static int rows(Activity screen) {
        ListView list = screen.findViewById(R.id.listView);
        // Before the first reply no adapter is set, so a missing adapter counts as zero rows and
        // waitFor can poll from the start.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Answers the confirmation dialog that saving shows. */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // settle() lets the work started by the button, such as validation toasts, run before the
        // test asserts.
        settle();
    }

    /**
     * Builds a survey entry shaped like those the server keeps, with fixed power, lamp and
     * coordinates.
     */
    private static Map<String, String> report(String petugas, String nama) {
        Map<String, String> r = new HashMap<>();
        r.put("petugas", petugas);
        r.put("nama", nama);
        r.put("daya_kontrak", "900 VA");
        r.put("jenis_lampu", "LED 18W");
        // The image name comes from the name, for example "PJU Mawar" gives "PJU Mawar.jpg".
        r.put("image", nama + ".jpg");
        r.put("latitude", "-6.5");
        r.put("longitude", "106.5");
        return r;
    }

    @Test
    public void pjuMenuOpensSearchAndReports() {
        // Each menu button is pressed in turn, and assertOpened checks which screen it started.
        pjuMenu screen = open(pjuMenu.class);
        screen.findViewById(R.id.btn_cari).performClick();
        MainActivityTest.assertOpened(screen, pjuCari.class);
        screen.findViewById(R.id.btn_laporan).performClick();
        MainActivityTest.assertOpened(screen, pjuLaporan.class);
    }

    @Test
    public void pjuCariListsWhatTheServerFindsAndOpensTheDetails() throws InterruptedException {
        // The server is obtained before the screen opens, and its log is read later to count
        // requests.
        PhpServer server = server();
        pjuCari screen = open(pjuCari.class);
        ((EditText) screen.findViewById(R.id.txtCari)).setText("pasar");
        // Typing into the search box starts a request, and the test polls until exactly one row
        // has arrived.
        waitFor(() -> rows(screen) == 1);
        // The ids and the expected array line up by position. For example, t_daya must show "2200"
        // and t_kode_gardu must show "GD-003".
        int[] ids = {R.id.t_idpel, R.id.t_nama, R.id.t_alamat, R.id.t_tarif, R.id.t_daya, R.id.t_dlpd, R.id.t_kode_gardu, R.id.t_nama_gardu};
        String[] row = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each value is read from row 0 by building that row's view through the adapter.
            row[i] = column(screen, R.id.listView, ids[i]).get(0);
        }
        assertArrayEquals(new String[]{"532110001003", "PJU Pasar Baru", "Jl. Pasar Baru No. 9", "P3", "2200", "Lampu mati", "GD-003", "Gardu Pasar"}, row);

        ListView list = screen.findViewById(R.id.listView);
        // The click passes row 0's view and position 0, as a tap on the first row would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent details = started(screen, pjuDetails.class);
        assertEquals("S1", details.getStringExtra("id"));
        assertEquals("PJU Pasar Baru", ((cariPju) details.getSerializableExtra("pjuData")).getNama());
        // Building pjuDetails from the started intent checks that the cariPju extra fills the form
        // fields.
        pjuDetails form = org.robolectric.Robolectric.buildActivity(pjuDetails.class, details).setup().get();
        assertEquals("PJU Pasar Baru", ((EditText) form.findViewById(R.id.txt_nama)).getText().toString());
        assertEquals("532110001003", ((EditText) form.findViewById(R.id.txt_idpel)).getText().toString());
        assertEquals("Gardu Pasar", ((EditText) form.findViewById(R.id.txt_gardu)).getText().toString());
        assertEquals("2200", ((EditText) form.findViewById(R.id.txt_daya_kontrak)).getText().toString());

        // Cleared before the replies for "pasar" come back: they are dropped and the list stays empty.
        int sent = server.log.size();
        ((EditText) screen.findViewById(R.id.txtCari)).setText("pasar");
        ((EditText) screen.findViewById(R.id.txtCari)).setText("");
        // Clearing the box empties the list at once, before any reply arrives.
        assertEquals(0, rows(screen));
        // The test waits until the server has logged at least two requests past the count taken
        // before the edits. It then sleeps 300 ms and settles, so any late reply would have
        // reached the list by the final assertion.
        waitFor(() -> server.log.size() >= sent + 2);
        Thread.sleep(300);
        settle();
        assertEquals(0, rows(screen));
    }

    @Test
    public void pjuDetailsChecksThenUploadsThePhotoAndFields() throws Exception {
        PhpServer server = server();
        // Camera and fine location are both granted before the form opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // The camera is a device: an activity that answers ACTION_IMAGE_CAPTURE stands in for it.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter with CATEGORY_DEFAULT lets an implicit capture intent resolve to the
        // registered component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);

        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<pjuDetails> controller = Robolectric.buildActivity(pjuDetails.class, new Intent(RuntimeEnvironment.getApplication(), pjuDetails.class)
                .putExtra("id", "S1").putExtra("username", "petugas-pju").putExtra("pekerjaan", "PJU 2026")).setup();
        pjuDetails screen = controller.get();
        screen.findViewById(R.id.btn_simpan).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // With nothing filled in, the first check reported is the missing coordinates.
        assertEquals("Koordinat Masi Kosong", toast());

        screen.findViewById(R.id.btn_taging).performClick();
        Intent picker = started(screen, HalamanPetapju.class);
        // The picker's result supplies -6.7, 106.7, so the next save reports the missing name
        // instead.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latitude", -6.7).putExtra("longitude", 106.7));
        screen.findViewById(R.id.btn_simpan).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Nama PJU Masi Kosong", toast());

        ((EditText) screen.findViewById(R.id.txt_nama)).setText("PJU Uji Unggah");
        // With the name, contract type, legal status and lamp filled in, only the photo is still
        // missing.
        TestSupport.select(screen, R.id.txt_jenis_kontrak, "Pascabayar");
        TestSupport.select(screen, R.id.txt_legal, "Ya");
        ((EditText) screen.findViewById(R.id.txt_jenis_lampu)).setText("LED");
        screen.findViewById(R.id.btn_simpan).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Foto Masi Kosong", toast());

        screen.findViewById(R.id.foto).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivity();
        // The latest toast is the failure message, which shows why no capture intent was started.
        assertTrue(toast(), capture != null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test writes an 8 by 8 JPEG at quality 90 into the URI the screen passed in
        // EXTRA_OUTPUT, as a camera app would.
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera in front may cost this screen its activity: the photo still reaches the new one.
        controller.recreate();
        // After recreate() the old instance is gone, so views and results must go through the new
        // one.
        screen = controller.get();
        // The result carries no data intent, so the photo can only come from the output URI
        // written above.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        screen.findViewById(R.id.btn_taging).performClick();
        // The coordinates are picked again on the recreated screen before saving.
        shadowOf(screen).receiveResult(started(screen, HalamanPetapju.class), Activity.RESULT_OK, new Intent().putExtra("latitude", -6.7).putExtra("longitude", 106.7));
        int before = server.pjuSurveys.size();
        screen.findViewById(R.id.btn_simpan).performClick();
        // The negative button cancels the save, and the server's survey count must stay unchanged.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before, server.pjuSurveys.size());
        screen.findViewById(R.id.btn_simpan).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The positive button uploads, and the test polls for the success toast that names the
        // PJU.
        waitFor(() -> "Data PJU PJU Uji Unggah berhasil disimpan".equals(toast()));
        // The newest server entry holds the upload. The username extra arrives as petugas,
        // pekerjaan as namaSurvei, and id as idSurvei.
        Map<String, String> kept = server.pjuSurveys.get(server.pjuSurveys.size() - 1);
        assertEquals("PJU Uji Unggah", kept.get("nama"));
        assertEquals("petugas-pju", kept.get("petugas"));
        assertEquals("PJU 2026", kept.get("namaSurvei"));
        assertEquals("S1", kept.get("idSurvei"));
        assertEquals("Pascabayar", kept.get("jenis_kontrak"));
        assertEquals("-6.7", kept.get("latitude"));
        // The stored image name is a key in the server's images map, and it must hold at least one
        // byte.
        assertTrue(server.images.get(kept.get("image")).length > 0);
    }

    @Test
    public void pjuLaporanListsTheUsersReportsAndSearchesByName() {
        PhpServer server = server();
        // Two reports belong to laporan-user and one to orang-lain, so the list opened for
        // laporan-user should hold exactly two.
        synchronized (server) {
            server.pjuSurveys.add(report("laporan-user", "PJU Melati"));
            server.pjuSurveys.add(report("laporan-user", "PJU Mawar"));
            server.pjuSurveys.add(report("orang-lain", "PJU Kenanga"));
        }
        // The username extra selects whose reports are listed.
        pjuLaporan screen = open(pjuLaporan.class, "username", "laporan-user");
        waitFor(() -> rows(screen) == 2);
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvjumlah)).getText().toString());
        // Rows appear in the order the reports were added, and the count label shows the row
        // total.
        assertEquals(List.of("PJU Melati", "PJU Mawar"), column(screen, R.id.listView, R.id.t_nama));
        assertEquals("900 VA", column(screen, R.id.listView, R.id.t_daya).get(0));
        assertEquals("LED 18W", column(screen, R.id.listView, R.id.t_jenis).get(0));

        ((EditText) screen.findViewById(R.id.txtCari)).setText("mawar");
        // The lower-case query "mawar" still finds "PJU Mawar".
        waitFor(() -> rows(screen) == 1);
        assertEquals(List.of("PJU Mawar"), column(screen, R.id.listView, R.id.t_nama));
        // Another user's report is not among the user's: the list and count empty.
        ((EditText) screen.findViewById(R.id.txtCari)).setText("kenanga");
        // "kenanga" matches only the report of orang-lain, so the search ends with the not-found
        // toast.
        waitFor(() -> "Data tidak ditemukan".equals(toast()));
        assertEquals(0, rows(screen));
        assertEquals("0", ((TextView) screen.findViewById(R.id.tvjumlah)).getText().toString());
    }

    @Test
    public void mapsShowsAMarkerForEachReport() {
        PhpServer server = server();
        synchronized (server) {
            server.pjuSurveys.add(report("peta-user", "PJU Peta Satu"));
        }
        maps screen = open(maps.class);
        // The test polls until the marker text for the seeded report, with its coordinates,
        // appears on the map.
        waitFor(() -> MainActivityTest.mapTexts(screen.getWindow().getDecorView()).contains("PJU Peta Satu (-6.5, 106.5)"));
        // The map holds one text for each report the server has, plus one more entry.
        assertEquals(server.pjuSurveys.size() + 1, MainActivityTest.mapTexts(screen.getWindow().getDecorView()).size());
    }
}
