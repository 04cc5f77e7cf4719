package com.lorririo.newasgar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import phpserver.PhpServer;

/** Shared by the tests: asgar.db rows, the server stand-in and waiting for network replies. */
final class TestSupport {
    private TestSupport() {
    }

    static PhpServer server() {
        try {
            return PhpServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static SQLiteDatabase db() {
        return new dbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** Inserts a row from name/value pairs and returns its _id. */
    static long insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return db().insert(table, null, values);
    }

    static String value(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Starts a screen with the extras id S1, username budi and pekerjaan JTM, then the given ones. */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("id", "S1").putExtra("username", "budi").putExtra("pekerjaan", "JTM");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts a screen with the extra id S1 and the "kode" in the "bdl" bundle, as the report lists open a row. */
    static <T extends Activity> T openWithKode(Class<T> screen, String kode) {
        Bundle bdl = new Bundle();
        bdl.putString("kode", kode);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bdl", bdl).putExtra("id", "S1");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets posted work and layout passes (spinner selections among them) run. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void select(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError(item + " not in spinner");
    }

    /** The next screen this activity started of the given class; screens of other classes are skipped. */
    static Intent started(Activity from, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (screen.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Clicks btn_taging and answers the point picker with this point. */
    static void pickPoint(Activity activity, double latitude, double longitude) {
        activity.findViewById(R.id.btn_taging).performClick();
        Intent picker = started(activity, HalamanPeta.class);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("latitude", latitude).putExtra("longitude", longitude));
        settle();
    }

    /** Master data that the screens read: konstruksi of four kategori, one work item, pole types and sizes. */
    static void masterData() {
        insert("list_konstruksi", "kode", "K1", "idKonstruksi", "TM1", "nama", "TM-1 Penumpu", "kategori", "JTM", "imagePath", "bg");
        insert("list_konstruksi", "kode", "K2", "idKonstruksi", "RH1", "nama", "Rehab Tiang", "kategori", "REHAB", "imagePath", "");
        insert("list_konstruksi", "kode", "K3", "idKonstruksi", "SK1", "nama", "SKTM Kabel", "kategori", "SKTM", "imagePath", "");
        insert("list_konstruksi", "kode", "K4", "idKonstruksi", "EX1", "nama", "Existing TM", "kategori", "EXISTING", "imagePath", "");
        insert("tambahan", "kode", "TB1", "subkategori", "Aksesoris", "idKonstruksi", "TM1", "konstruksi", "Rehab Tiang",
                "uraian", "Isolator", "satuan", "bh", "volume", 3, "status", 1, "status1", 1, "status2", 1);
        insert("t_jenis", "jenis", "Beton 9m");
        insert("t_jenis", "jenis", "EXISTING Besi");
        insert("t_ukuran", "ukuran", "9m");
    }

    /** The text of the latest toast, the app's own toast layout included. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        TextView text = view == null ? null : view.findViewById(R.id.toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
