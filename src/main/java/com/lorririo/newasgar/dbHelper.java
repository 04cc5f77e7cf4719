/*
 * Creates and queries the app's SQLite database asgar.db through SQLiteOpenHelper. onCreate builds
 * seven tables when the file is new, and each other method gets the helper's connection, runs one
 * query or update and, unless it returns the cursor, closes it. Every list method except
 * getKonstruksiItems puts a placeholder entry, either an empty string or a "Pilih ..." text,
 * before the rows, for use in spinners and suggestion lists. Single-value lookups return the first
 * matching row or null. The flag columns status, status1 and status2 of tambahan are read per
 * subkategori by the getSubcategories methods, set by the matching updateStatus methods, and used
 * as filters by getAllkategoriFilter, getAllkategori and getKonstruksiTambahan.
 */
package com.lorririo.newasgar;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class dbHelper extends SQLiteOpenHelper {
    private static final String dbname = "asgar.db"; // Final Name DB = asgar.db
    /**
     * When this number is raised on an installed app, SQLiteOpenHelper calls onUpgrade instead of
     * onCreate the next time the database opens.
     */
    private static final int DATABASE_VERSION = 5;

    public dbHelper(Context context) {
        // A null CursorFactory gives the default cursors; the file itself opens on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, dbname, null, DATABASE_VERSION);
    }

    /**
     * Leaves an existing database unchanged on a version change, so tables and columns in onCreate
     * reach only newly created databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when asgar.db does not exist yet; IF NOT EXISTS keeps each statement harmless
        // when a table is already there.
        String sql = "CREATE TABLE IF NOT EXISTS taging ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "kode TEXT, "
                + "idsurvey TEXT, "
                + "nama TEXT, "
                + "lati TEXT, "
                + "longi TEXT, "
                + "jarak INTEGER DEFAULT 0, "
                + "idKonstruksi TEXT, "
                + "konstruksi TEXT, "
                + "no_konstruksi INTEGER DEFAULT 0, "
                + "kategori TEXT, "
                + "tanggal TEXT, "
                + "jam TEXT, "
                + "keterangan TEXT, "
                + "pekerjaan TEXT, "
                + "cabang INTEGER DEFAULT 0, "
                + "status INTEGER DEFAULT 0, "
                + "jenis_tiang TEXT, "
                + "ukuran TEXT);";
        db.execSQL(sql);

        // TambahPekerjaan fills every column here except _id and reads rows back by kode_taging;
        // its idKonstruksi receives a kode from tambahan.
        String sqld = "CREATE TABLE IF NOT EXISTS taging_detail ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "kode TEXT, "
                + "kode_taging TEXT, "
                + "idsurvey TEXT, "
                + "kategori TEXT, "
                + "idKonstruksi TEXT, "
                + "uraian TEXT, "
                + "status INTEGER DEFAULT 0 );";
        db.execSQL(sqld);

        // Source for the konstruksi lookups below, which match on nama, kategori and idKonstruksi.
        String sqll = "CREATE TABLE IF NOT EXISTS list_konstruksi ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "kode TEXT, "
                + "idKonstruksi TEXT, "
                + "nama TEXT, "
                + "kategori TEXT, "
                + "imagePath TEXT, "
                + "status INTEGER DEFAULT 0 );";
        db.execSQL(sqll);

        // Feeds TambahPekerjaan: subkategori fills the category spinner, uraian the suggestions,
        // and kode becomes the idKonstruksi saved in taging_detail; status, status1 and status2
        // act as per-subkategori visibility flags.
        String sqllj = "CREATE TABLE IF NOT EXISTS tambahan ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "kode TEXT, "
                + "kategori TEXT, "
                + "subkategori TEXT, "
                + "idKonstruksi TEXT, "
                + "konstruksi TEXT, "
                + "uraian TEXT, "
                + "status INTEGER DEFAULT 0, "
                + "status1 INTEGER DEFAULT 0, "
                + "status2 INTEGER DEFAULT 0, "
                + "satuan TEXT, "
                + "volume INTEGER DEFAULT 0);";
        db.execSQL(sqllj);

        // t_jenis, t_ukuran and t_pekerjaan each hold a kode and one text column, read by
        // getJenisTiang, getUkuran and the pekerjaan lookups.
        String sqljt = "CREATE TABLE IF NOT EXISTS t_jenis ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "kode TEXT, "
                + "jenis TEXT, "
                + "status INTEGER DEFAULT 0 );";
        db.execSQL(sqljt);

        String sqltu = "CREATE TABLE IF NOT EXISTS t_ukuran ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "kode TEXT, "
                + "ukuran TEXT, "
                + "status INTEGER DEFAULT 0 );";
        db.execSQL(sqltu);

        String sqltp = "CREATE TABLE IF NOT EXISTS t_pekerjaan ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "kode TEXT, "
                + "uraian TEXT, "
                + "status INTEGER DEFAULT 0 );";
        db.execSQL(sqltp);
    }

    /**
     * Returns "" followed by every nama in list_konstruksi, repeats included; an empty table gives
     * a list holding only "".
     */
    public List<String> getAllKonstruksi() {
        List<String> konstruksiList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT nama FROM list_konstruksi";
        Cursor cursor = db.rawQuery(query, null);
        konstruksiList.add("");
        if (cursor.moveToFirst()) {
            do {
                konstruksiList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return konstruksiList;
    }

    /**
     * The category is bound as an argument, so it is compared as a value and never parsed as SQL.
     */
    public List<String> getKonstruksiByCategory(String category) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<String> konstruksiList = new ArrayList<>();

        String[] columns = {"nama"};
        String selection = "kategori = ?";
        String[] selectionArgs = {category};
        Cursor cursor = db.query("list_konstruksi", columns, selection, selectionArgs, null, null, null);

        konstruksiList.add("");

        if (cursor.moveToFirst()) {
            do {
                @SuppressLint("Range") String nama = cursor.getString(cursor.getColumnIndex("nama"));
                konstruksiList.add(nama);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return konstruksiList;
    }

    /**
     * Same shape as getAllKonstruksi, restricted to kategori 'SKTM' and led by a prompt text
     * instead of "".
     */
    public List<String> getKonstruksiSktm() {
        List<String> konstruksiList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT nama FROM list_konstruksi WHERE kategori = 'SKTM'";
        Cursor cursor = db.rawQuery(query, null);
        konstruksiList.add("Pilih Jenis Konstruksi...");
        if (cursor.moveToFirst()) {
            do {
                konstruksiList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return konstruksiList;
    }

    /**
     * Every jenis in t_jenis after a leading "", in the order SQLite returns the rows.
     */
    public List<String> getJenisTiang() {
        List<String> jenisList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT jenis FROM t_jenis";
        Cursor cursor = db.rawQuery(query, null);
        jenisList.add("");
        if (cursor.moveToFirst()) {
            do {
                jenisList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return jenisList;
    }

    /**
     * SQLite LIKE ignores ASCII case by default, so both "Tiang Existing" and "EXISTING" match,
     * wherever the word appears in the text.
     */
    public List<String> getJenisTiangEx() {
        List<String> jenisList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT jenis FROM t_jenis WHERE jenis LIKE '%EXISTING%'";
        Cursor cursor = db.rawQuery(query, null);
        jenisList.add("");
        if (cursor.moveToFirst()) {
            do {
                jenisList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return jenisList;
    }

    /**
     * Every ukuran in t_ukuran after a leading "", repeats included.
     */
    public List<String> getUkuran() {
        List<String> ukuranList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT ukuran FROM t_ukuran";
        Cursor cursor = db.rawQuery(query, null);
        ukuranList.add("");
        if (cursor.moveToFirst()) {
            do {
                ukuranList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ukuranList;
    }

    public List<String> getAllKonstruksiEx() {
        List<String> konstruksiList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT nama FROM list_konstruksi WHERE kategori = 'EXISTING'";
        Cursor cursor = db.rawQuery(query, null);
        konstruksiList.add("Pilih Jenis Konstruksi...");
        if (cursor.moveToFirst()) {
            do {
                konstruksiList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return konstruksiList;
    }

    /**
     * Returns idKonstruksi of the first row whose nama equals the argument, or null when none
     * matches; getColumnIndex returns -1 only for a column missing from the result, and this
     * column is selected.
     */
    public String getId(String namaKonstruksi) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT idKonstruksi FROM list_konstruksi WHERE nama = ?";
        Cursor cursor = db.rawQuery(query, new String[]{namaKonstruksi});
        String id = null;
        if (cursor.moveToFirst()) {
            @SuppressLint("Range") String idKonstruksi = cursor.getString(cursor.getColumnIndex("idKonstruksi"));
            id = idKonstruksi;
        }
        cursor.close();
        return id;
    }

    /**
     * Returns the kode of the first tambahan row with exactly this uraian, and TambahPekerjaan
     * saves that value as idKonstruksi; null when nothing matches.
     */
    public String getIdTambahan(String uraian) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT kode FROM tambahan WHERE uraian = ?";
        Cursor cursor = db.rawQuery(query, new String[]{uraian});
        String id = null;
        if (cursor.moveToFirst()) {
            @SuppressLint("Range") String kode = cursor.getString(cursor.getColumnIndex("kode"));
            id = kode;
        }
        cursor.close();
        return id;
    }

    public List<String> getAllPekerjaan() {
        List<String> pekerjaanList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // GROUP BY uraian yields each distinct text once, so repeated uraian rows appear a single
        // time after the leading "".
        String query = "SELECT uraian FROM t_pekerjaan GROUP BY uraian";
        Cursor cursor = db.rawQuery(query, null);
        pekerjaanList.add("");
        if (cursor.moveToFirst()) {
            do {
                pekerjaanList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pekerjaanList;
    }

    /**
     * getIdPekerjaan and getUraianPekerjaan map t_pekerjaan between uraian and kode in both
     * directions, each taking the first match and returning null when there is none.
     */
    public String getIdPekerjaan(String uraian) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT kode FROM t_pekerjaan WHERE uraian = ?";
        Cursor cursor = db.rawQuery(query, new String[]{uraian});
        String id = null;
        if (cursor.moveToFirst()) {
            @SuppressLint("Range") String kode = cursor.getString(cursor.getColumnIndex("kode"));
            id = kode;
        }
        cursor.close();
        return id;
    }

    public String getUraianPekerjaan(String kode) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT uraian FROM t_pekerjaan WHERE kode = ?";
        Cursor cursor = db.rawQuery(query, new String[]{kode});
        String hasil = null;
        if (cursor.moveToFirst()) {
            @SuppressLint("Range") String uraian = cursor.getString(cursor.getColumnIndex("uraian"));
            hasil = uraian;
        }
        cursor.close();
        return hasil;
    }

    /**
     * A nama listed under two categories yields whichever of its rows SQLite returns first.
     */
    public String getKategori(String namaKonstruksi) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT kategori FROM list_konstruksi WHERE nama = ?";
        Cursor cursor = db.rawQuery(query, new String[]{namaKonstruksi});
        String kategori = null;
        if (cursor.moveToFirst()) {
            @SuppressLint("Range") String kategoriKonstruksi = cursor.getString(cursor.getColumnIndex("kategori"));
            kategori = kategoriKonstruksi;
        }
        cursor.close();
        return kategori;
    }

    public List<String> getAllkategori() {
        List<String> kategoriList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Lists each subkategori with status1 = 1 once. Because _id is neither grouped nor
        // aggregated, SQLite takes it from one row of each group and orders the groups by that
        // value.
        String query = "SELECT subkategori FROM tambahan WHERE status1 = 1 GROUP BY subkategori ORDER BY _id ASC";
        Cursor cursor = db.rawQuery(query, null);
        kategoriList.add("");
        if (cursor.moveToFirst()) {
            do {
                kategoriList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return kategoriList;
    }

    public List<String> getAllkategoriFilter() {
        List<String> kategoriList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Same as getAllkategori but filtered on status instead of status1 and led by a prompt
        // text.
        String query = "SELECT subkategori FROM tambahan WHERE status = 1 GROUP BY subkategori ORDER BY _id ASC";
        Cursor cursor = db.rawQuery(query, null);
        kategoriList.add("Pilih Kategori...");
        if (cursor.moveToFirst()) {
            do {
                kategoriList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return kategoriList;
    }

    public List<String> getKonstruksiTambahan() {
        List<String> kategoriList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Same again, filtered on status2 instead.
        String query = "SELECT subkategori FROM tambahan WHERE status2 = 1 GROUP BY subkategori ORDER BY _id ASC";
        Cursor cursor = db.rawQuery(query, null);
        kategoriList.add("Pilih Kategori...");
        if (cursor.moveToFirst()) {
            do {
                kategoriList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return kategoriList;
    }

    /**
     * Filters tambahan on konstruksi rather than subkategori, unlike getPekerjaanByCategory, and
     * keeps repeated uraian.
     */
    public List<String> getKonstruksiTambahanBy(String konstruksiTambahan) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<String> uraianList = new ArrayList<>();

        String[] columns = {"uraian"};
        String selection = "konstruksi = ?";
        String[] selectionArgs = {konstruksiTambahan};
        Cursor cursor = db.query("tambahan", columns, selection, selectionArgs, null, null, null);

        uraianList.add("Pilih Uraian...");

        if (cursor.moveToFirst()) {
            do {
                @SuppressLint("Range") String uraian = cursor.getString(cursor.getColumnIndex("uraian"));
                uraianList.add(uraian);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return uraianList;
    }

    public List<String> getAllkategoriKonstruksi() {
        List<String> kategoriList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // One entry per distinct kategori of list_konstruksi, after a leading "".
        String query = "SELECT kategori FROM list_konstruksi GROUP BY kategori ORDER BY _id ASC";
        Cursor cursor = db.rawQuery(query, null);
        kategoriList.add("");
        if (cursor.moveToFirst()) {
            do {
                kategoriList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return kategoriList;
    }

    /**
     * Backs the uraian suggestions in TambahPekerjaan: "Pilih Uraian..." first, then the uraian of
     * every tambahan row in this subkategori, in query order.
     */
    public List<String> getPekerjaanByCategory(String category) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<String> uraianList = new ArrayList<>();

        String[] columns = {"uraian"};
        String selection = "subkategori = ?";
        String[] selectionArgs = {category};
        Cursor cursor = db.query("tambahan", columns, selection, selectionArgs, null, null, null);

        uraianList.add("Pilih Uraian...");

        if (cursor.moveToFirst()) {
            do {
                @SuppressLint("Range") String uraian = cursor.getString(cursor.getColumnIndex("uraian"));
                uraianList.add(uraian);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return uraianList;
    }

    /**
     * Null both when no nama matches and when the matching row has no imagePath.
     */
    public String getImagePath(String konstruksi) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT imagePath FROM list_konstruksi WHERE nama = ?";
        Cursor cursor = db.rawQuery(query, new String[]{konstruksi});
        String imagePath = null;
        if (cursor.moveToFirst()) {
            @SuppressLint("Range") String path = cursor.getString(cursor.getColumnIndex("imagePath"));
            imagePath = path;
        }
        cursor.close();
        return imagePath;
    }

    /**
     * An unknown konstruksi gives an empty list, and the finally block closes the cursor even if
     * reading a row throws.
     */
    public List<String> getKonstruksiItems(String konstruksi) {
        List<String> items = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT uraian FROM tambahan WHERE konstruksi = ?";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, new String[]{konstruksi});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    @SuppressLint("Range") String data = cursor.getString(cursor.getColumnIndex("uraian"));
                    items.add(data);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Returns an open cursor with one row per subkategori, which the caller must close.
     * updateStatus sets the flag on every row of a subkategori, so after it runs, the row SQLite
     * picks from each group shows the same status as the others.
     */
    public Cursor getSubcategories() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT subkategori, status FROM tambahan GROUP BY subkategori";
        return db.rawQuery(query, null);
    }

    /**
     * Updates all tambahan rows with this subkategori; a name with no rows changes nothing, and
     * the affected-row count from update is discarded.
     */
    public void updateStatus(String subkategori, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        db.update("tambahan", values, "subkategori = ?", new String[]{subkategori});
    }

    /**
     * Same read as getSubcategories, for status1, the flag that getAllkategori filters on.
     */
    public Cursor getSubcategories1() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT subkategori, status1 FROM tambahan GROUP BY subkategori";
        return db.rawQuery(query, null);
    }

    /**
     * Setting 1 makes the subkategori appear in the category spinner of TambahPekerjaan; any other
     * value hides it.
     */
    public void updateStatus1(String subkategori, int status1) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status1", status1);
        db.update("tambahan", values, "subkategori = ?", new String[]{subkategori});
    }

    /**
     * Same read for status2, the flag behind getKonstruksiTambahan.
     */
    public Cursor getSubcategories2() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT subkategori, status2 FROM tambahan GROUP BY subkategori";
        return db.rawQuery(query, null);
    }

    /**
     * Any value other than 1 hides the subkategori from getKonstruksiTambahan, whose filter is
     * status2 = 1.
     */
    public void updateStatus2(String subkategori, int status2) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status2", status2);
        db.update("tambahan", values, "subkategori = ?", new String[]{subkategori});
    }
}
