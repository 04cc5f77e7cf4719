/*
 * Binds each cursor row's kode, kategori and uraian columns into three text views: newView
 * inflates a row layout and bindView fills it. Subclasses can swap the layout and still reuse
 * bindView, as long as their layout has the same three view ids.
 */
package com.lorririo.newasgar;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Rows of taging_detail for hasilSurvey: kode, kategori and uraian.
 */
public class CustomAdapter extends CursorAdapter {

    public CustomAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing parent with attachToRoot false lets the row take its layout params from the list
        // without being added to it here, because the list adds the row itself.
        return LayoutInflater.from(context).inflate(R.layout.list_item_layout, parent, false);
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the cursor
     * must select all three columns by these exact names.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.textKode)).setText(cursor.getString(cursor.getColumnIndexOrThrow("kode")));
        ((TextView) view.findViewById(R.id.textKategori)).setText(cursor.getString(cursor.getColumnIndexOrThrow("kategori")));
        ((TextView) view.findViewById(R.id.textUraian)).setText(cursor.getString(cursor.getColumnIndexOrThrow("uraian")));
    }
}
