/*
 * Robolectric tests of the launcher. start grants fine location, launches MainActivity with the
 * three extras and idles the main looper. The tests cover the hosted HomeFragment, the four
 * started services and the home map drawn from local taging rows, plus its satellite toggle and
 * the toast for a survey without rows. They also check the distance text after a GPS fix, the web
 * summary URL with the counts the PhpServer returns for it, and that each home shortcut and
 * options item opens its screen with the extras. Local rows go in through TestSupport.insert and
 * server rows through TestSupport.server.
 */
package com.lorririo.newasgar;

import static com.lorririo.newasgar.TestSupport.insert;
import static com.lorririo.newasgar.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import phpserver.PhpServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start(String id) {
        // Granted before the activity is built, because its screens ask for location during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("id", id).putExtra("username", "budi").putExtra("pekerjaan", "JTM");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the main-thread work queued during setup before any test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts that the map stand-in draws, in order. */
    static List<String> mapTexts(View root) {
        // The map view's first child holds one TextView per drawn item, in drawing order. The
        // tests read entry 0 as the map type and camera line.
        ViewGroup content = (ViewGroup) ((ViewGroup) root.findViewById(R.id.mapView)).getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            texts.add(((TextView) content.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    static void assertOpened(android.app.Activity from, Class<?> screen) {
        // getNextStartedActivity removes the oldest unread started intent, so successive calls
        // check successive clicks in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Every caller of assertOpened starts the activity with id S1.
        assertEquals("S1", next.getStringExtra("id"));
        assertEquals("budi", next.getStringExtra("username"));
        assertEquals("JTM", next.getStringExtra("pekerjaan"));
    }

    @Test
    public void startShowsHomeAndStartsTheFourServices() {
        MainActivity activity = start("S1");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof HomeFragment);
        List<String> started = new ArrayList<>();
        Intent service;
        // getNextStartedService also consumes its queue and returns null once every started
        // service has been read, so the list keeps the start order.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(service.getComponent().getShortClassName());
        }
        assertEquals(List.of(".kirimData", ".kirimDataDetail", ".kirimDataSyn", ".kirimDataDetailSyn"), started);
    }

    @Test
    public void homeMapDrawsTheSurveyAndTogglesSatellite() {
        // Five rows for S1 with these cabang values. Row 2 is SKTM, and the expected texts below
        // show it drawn neither as a marker nor in a line.
        double[] cabang = {0, 1, 1, 0, 1};
        for (int i = 0; i < cabang.length; i++) {
            insert("taging", "kode", "TAG-" + i, "idsurvey", "S1", "lati", "-6.20" + i, "longi", "106.80" + i,
                    "idKonstruksi", "TM-" + i, "cabang", (int) cabang[i], "kategori", i == 2 ? "SKTM" : "JTM");
        }
        // This S2 row is absent from the expected texts, which shows that only the started id's
        // rows are drawn.
        insert("taging", "kode", "OTHER", "idsurvey", "S2", "lati", "1", "longi", "1");
        MainActivity activity = start("S1");
        List<String> map = mapTexts(activity.getWindow().getDecorView());
        // The camera sits on the last inserted point, TAG-4 at -6.204, 106.804, with zoom 17. The
        // assertion message prints the actual text if it differs.
        assertTrue(map.get(0), map.get(0).startsWith("NORMAL kamera (-6.204, 106.804) zoom 17.0"));
        // The stored "-6.200" comes back as -6.2, so coordinates are parsed as numbers before
        // drawing. After TM-3 comes a 3-point red line, and after TM-4 a 2-point one.
        assertEquals(List.of("TM-0 (-6.2, 106.8)", "TM-1 (-6.201, 106.801)", "TM-3 (-6.203, 106.803)",
                "Polyline 3 titik #FFFF0000", "TM-4 (-6.204, 106.804)", "Polyline 2 titik #FFFF0000"), map.subList(1, map.size()));

        // Each click flips the map type, so the second click returns to NORMAL.
        activity.findViewById(R.id.toggleSatelliteView).performClick();
        assertTrue(mapTexts(activity.getWindow().getDecorView()).get(0).startsWith("SATELLITE"));
        activity.findViewById(R.id.toggleSatelliteView).performClick();
        assertTrue(mapTexts(activity.getWindow().getDecorView()).get(0).startsWith("NORMAL"));
    }

    @Test
    public void homeWithoutTagingSaysSo() {
        start("KOSONG");
        // KOSONG has no taging rows, so the home screen shows this toast instead of points.
        assertEquals("Belum ada taging awal", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsFixShowsTheDistanceFromTheNewestPoint() {
        // B is inserted after A, and the expected distance is measured from B.
        insert("taging", "kode", "A", "idsurvey", "S1", "lati", "0", "longi", "0");
        insert("taging", "kode", "B", "idsurvey", "S1", "lati", "-6.2", "longi", "106.8");
        MainActivity activity = start("S1");
        MapsTest.fix(activity, -6.2, 106.801);
        float[] expected = new float[1];
        // The expected value comes from the same Location.distanceBetween call, 0.001 degrees of
        // longitude at -6.2 latitude (about 110 m), then goes through the same two-decimal "Meter"
        // format.
        Location.distanceBetween(-6.2, 106.8, -6.2, 106.801, expected);
        TextView jarak = activity.findViewById(R.id.txt_jarak);
        assertEquals(String.format("%.2f Meter", expected[0]), jarak.getText().toString());

        // Home's GPS stops with it: a later fix changes nothing.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout)).commitNow();
        MapsTest.fix(activity, -6.2, 106.9);
        assertEquals(String.format("%.2f Meter", expected[0]), jarak.getText().toString());
    }

    @Test
    public void gpsFixWithoutTagingMeasuresFromMinusOne() {
        MainActivity activity = start("S1");
        // With no rows for S1, the reference point is -1, -1, so a fix at -1, -1.001 is 0.001
        // degrees of longitude away.
        MapsTest.fix(activity, -1, -1.001);
        float[] expected = new float[1];
        Location.distanceBetween(-1, -1, -1, -1.001, expected);
        assertEquals(String.format("%.2f Meter", expected[0]), ((TextView) activity.findViewById(R.id.txt_jarak)).getText().toString());
    }

    @Test
    public void webSummaryLoadsTheUsersPageAndTheServerCountsTheirData() throws Exception {
        MainActivity activity = start("S1");
        WebView web = activity.findViewById(R.id.webViewHome);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the username extra as a query parameter.
        assertEquals("https://asgar.example/asgar/android/info_home.php?username=budi", url);

        // Both rows share idsurvey WEB-S, and the taging row's nama equals the username. The page
        // is then expected to report one sent taging row and one sent work item.
        PhpServer server = server();
        Map<String, String> row = new LinkedHashMap<>();
        row.put("kode", "WEB-1");
        row.put("idsurvey", "WEB-S");
        row.put("nama", "budi");
        server.taging.put("WEB-1", row);
        Map<String, String> item = new LinkedHashMap<>();
        item.put("kode", "WEB-D1");
        item.put("idsurvey", "WEB-S");
        server.tagingDetail.put("WEB-D1", item);
        String page;
        // Fetched directly with URL.openStream so the page text can be checked, since the shadow
        // WebView only records the loaded URL.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("Taging terkirim: 1"));
        assertTrue(page, page.contains("Pekerjaan terkirim: 1"));
    }

    @Test
    public void homeShortcutsOpenTheirScreensWithTheExtras() {
        MainActivity activity = start("S1");
        // Clears activities started during setup, so the first assertOpened sees the first click.
        shadowOf(activity).clearNextStartedActivities();
        // Each pair is a home view id and the screen its click must open; the map view is one of
        // the clickable ids.
        Object[][] shortcuts = {{R.id.btn_taging, tagingBaru.class}, {R.id.btn_laporan, menuLaporan.class},
                {R.id.mapView, maps.class}, {R.id.btn_tambah, TambahPekerjaan.class},
                {R.id.btn_pju, pjuMenu.class}, {R.id.btn_sktm, tagingSktm.class}};
        for (Object[] s : shortcuts) {
            activity.findViewById((Integer) s[0]).performClick();
            assertOpened(activity, (Class<?>) s[1]);
        }
    }

    @Test
    public void optionsMenuOpensTheOtherScreens() {
        MainActivity activity = start("S1");
        shadowOf(activity).clearNextStartedActivities();
        // Each id handled in onOptionsItemSelected, paired with the screen it starts.
        Object[][] items = {{R.id.menu_taging, MenuTaging.class}, {R.id.start, mulai.class}, {R.id.taging, taging.class},
                {R.id.stop, TagingAkhir.class}, {R.id.taging_existing, TagingExisting.class},
                {R.id.sktm_form, SktmForm.class}, {R.id.settings, Settings.class}};
        for (Object[] item : items) {
            // clickMenuItem returns onOptionsItemSelected's result, which is true for each handled
            // id.
            assertTrue(shadowOf(activity).clickMenuItem((Integer) item[0]));
            assertOpened(activity, (Class<?>) item[1]);
        }
    }
}
