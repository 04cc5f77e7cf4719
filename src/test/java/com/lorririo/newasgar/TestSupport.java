package com.lorririo.newasgar;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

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

    /** Inserts a taging row from name/value pairs and returns its _id. */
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
