/*
 * Robolectric tests for the map screens. They cover a coordinate picker that returns the latest
 * GPS fix as an activity result, a report map whose markers open the edit screen, and a route
 * recorder that stores taging rows from fixes until Stop is pressed. Each test first gets fine
 * location granted. Fixes go in through fix(), which moves the main looper clock forward and
 * pushes a location through the shadow LocationManager. Tests read the map through marker(), which
 * searches the TextViews under the first child of R.id.mapView. Rows are seeded with insert and
 * checked with value queries from TestSupport.
 */
package com.lorririo.newasgar;

import static com.lorririo.newasgar.TestSupport.insert;
import static com.lorririo.newasgar.TestSupport.open;
import static com.lorririo.newasgar.TestSupport.pickPoint;
import static com.lorririo.newasgar.TestSupport.settle;
import static com.lorririo.newasgar.TestSupport.started;
import static com.lorririo.newasgar.TestSupport.toast;
import static com.lorririo.newasgar.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * Runs before each test, so every screen opened here sees ACCESS_FINE_LOCATION as granted on
     * the application.
     */
    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A GPS fix, two seconds after the previous one so that 1000 ms requests take it. */
    static void fix(Activity activity, double latitude, double longitude) {
        // Idling the looper also runs pending main-thread work. Both timestamps below are read
        // after the advance, so each fix is stamped later than the previous one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to listeners registered with the shadow LocationManager,
        // and settle() lets the work it triggers finish before the caller asserts.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        settle();
    }

    /** The view that the map stand-in draws for the marker with this text. */
    static View marker(Activity activity, String text) {
        // Every child of the map's first child is cast to TextView, so each drawn item must be a
        // TextView whose text names it.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mapView)).getChildAt(0);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (((TextView) content.getChildAt(i)).getText().toString().equals(text)) {
                return content.getChildAt(i);
            }
        }
        // The failure lists every map text on the screen, which shows what was drawn instead.
        throw new AssertionError(text + " not on the map: " + MainActivityTest.mapTexts(activity.getWindow().getDecorView()));
    }

    @Test
    public void halamanPetaReturnsTheLatestFix() {
        // Saving before any fix only shows a toast and leaves the screen open.
        HalamanPeta screen = open(HalamanPeta.class);
        screen.findViewById(R.id.btn_simpan).performClick();
        assertEquals("Lokasi belum ditemukan", toast());
        assertFalse(screen.isFinishing());

        // Two fixes in a row check that the label, the marker and the saved result follow the
        // second fix, not the first.
        fix(screen, -6.2, 106.8);
        fix(screen, -6.3, 106.9);
        assertEquals("-6.3, 106.9", ((TextView) screen.findViewById(R.id.jd_koordinat)).getText().toString());
        marker(screen, "Lokasi Anda (-6.3, 106.9)");
        screen.findViewById(R.id.btn_simpan).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // A delta of 0 requires an exact match, so the extra must read back as -6.3 exactly.
        assertEquals(-6.3, result.getDoubleExtra("latitude", 0), 0);
        assertEquals(106.9, result.getDoubleExtra("longitude", 0), 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laporanInfoWindowOpensTheEditScreen() {
        // Both rows belong to survey S1; TAG-L1 has cabang 0 and TAG-L2, inserted last, has cabang
        // 1.
        insert("taging", "kode", "TAG-L1", "idsurvey", "S1", "lati", "-6.2", "longi", "106.8", "cabang", 0);
        insert("taging", "kode", "TAG-L2", "idsurvey", "S1", "lati", "-6.21", "longi", "106.81", "cabang", 1);
        laporan screen = open(laporan.class);
        List<String> map = MainActivityTest.mapTexts(screen.getWindow().getDecorView());
        // The first map text ties "kamera" to TAG-L2's coordinates, and the assertion message
        // shows that text when it fails.
        assertTrue(map.get(0), map.get(0).contains("kamera (-6.21, 106.81)"));
        // Tapping a marker starts laporanEdit with the row's kode in the "bdl" bundle and the
        // survey id in "id".
        marker(screen, "TAG-L1 (-6.2, 106.8)").performClick();
        Intent edit = started(screen, laporanEdit.class);
        assertEquals("TAG-L1", edit.getBundleExtra("bdl").getString("kode"));
        assertEquals("S1", edit.getStringExtra("id"));
    }

    @Test
    public void tagingSktmRecordsTheRouteUntilStop() {
        tagingSktm screen = open(tagingSktm.class);
        screen.findViewById(R.id.b_start).performClick();
        // Start is refused with a toast until a starting point has been picked.
        assertEquals("Belum ada Taging Awal", toast());

        pickPoint(screen, -6.2, 106.8);
        ((TextView) screen.findViewById(R.id.txt_konstruksi)).setText("SKTM Kabel");
        screen.findViewById(R.id.b_start).performClick();
        // Picking a point and setting the construction, then pressing Start, stores the first SKTM
        // row.
        assertEquals("1", value("SELECT count(*) FROM taging WHERE kategori = 'SKTM'"));

        // A fix 0.0002° of latitude south, about 22 m, adds a second row and draws a red two-point
        // polyline.
        fix(screen, -6.2002, 106.8);
        assertEquals("2", value("SELECT count(*) FROM taging WHERE kategori = 'SKTM'"));
        marker(screen, "Polyline 2 titik #FFFF0000");
        // This fix is only 0.00005° further, about 5.6 m. The latitude field shows it, but the row
        // count stays at two, so this fix is not stored.
        fix(screen, -6.20025, 106.8);
        assertEquals("-6.20025", ((TextView) screen.findViewById(R.id.txt_lati)).getText().toString());
        assertEquals("2", value("SELECT count(*) FROM taging WHERE kategori = 'SKTM'"));

        // Accessories opens tagingDetails for the newest taging row, found by the highest _id.
        screen.findViewById(R.id.btn_accessories).performClick();
        String newest = value("SELECT kode FROM taging ORDER BY _id DESC LIMIT 1");
        assertEquals(newest, started(screen, tagingDetails.class).getStringExtra("kode"));

        // Stop sets cabang 1 on the newest row, keeps 0 on the first row, and finishes the screen.
        screen.findViewById(R.id.b_stop).performClick();
        assertEquals("1", value("SELECT cabang FROM taging WHERE kode = ?", newest));
        assertEquals("0", value("SELECT cabang FROM taging ORDER BY _id ASC LIMIT 1"));
        assertTrue(screen.isFinishing());

        // A route left without Stop takes no more fixes once its screen is gone.
        ActivityController<tagingSktm> left = Robolectric.buildActivity(tagingSktm.class, new Intent(RuntimeEnvironment.getApplication(), tagingSktm.class)
                .putExtra("id", "S1").putExtra("username", "budi").putExtra("pekerjaan", "JTM")).setup();
        // The second screen is built and resumed through setup() with its own extras, and it
        // starts a route at a new point that becomes the third SKTM row.
        pickPoint(left.get(), -6.3, 106.9);
        ((TextView) left.get().findViewById(R.id.txt_konstruksi)).setText("SKTM Kabel");
        left.get().findViewById(R.id.b_start).performClick();
        assertEquals("3", value("SELECT count(*) FROM taging WHERE kategori = 'SKTM'"));
        // The fix is sent after destroy(), through the destroyed activity's LocationManager. The
        // count staying at three shows that destroying the screen ends its recording.
        left.destroy();
        fix(left.get(), -6.3005, 106.9);
        assertEquals("3", value("SELECT count(*) FROM taging WHERE kategori = 'SKTM'"));
    }
}
