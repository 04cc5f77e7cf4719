/*
 * Lists taging_detail rows like CustomAdapter, but in a layout with a delete button on each row.
 * The button removes its row by _id through the database passed in, re-runs the cursor's query and
 * redraws the list. The cursor must therefore select _id as well as kode, kategori and uraian.
 */
package com.lorririo.newasgar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Rows of taging_detail (kode, kategori, uraian), each with a button that deletes the row through
 * the given database and reloads the list.
 */
public class CustomCursorAdapterDtl extends CustomAdapter {
    /**
     * The adapter only deletes through this connection and never closes it; the screen that passes
     * it in does.
     */
    private final SQLiteDatabase db;

    public CustomCursorAdapterDtl(Context context, Cursor cursor, SQLiteDatabase db) {
        super(context, cursor, 0);
        this.db = db;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_tambah_material_jasa, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // The id is captured at bind time, so the listener deletes the row this view showed. When
        // the view is recycled, bindView runs again and replaces the listener with one holding the
        // new row's id.
        final long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        Button btnHapus = view.findViewById(R.id.btnHapus);
        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.delete("taging_detail", "_id = ?", new String[]{String.valueOf(rowId)});
                // requery runs the cursor's query again so the deleted row drops out, and
                // notifyDataSetChanged then redraws the list from that cursor.
                getCursor().requery();
                notifyDataSetChanged();
            }
        });
    }
}
