package com.lorririo.newasgar;

import java.util.List;

/**
 * tagingDetails for REHAB points: the kategori choices are the status2 subkategori and the uraian
 * choices come by konstruksi.
 */
public class tagingDetailsRehap extends tagingDetails {

    @Override
    protected List<String> kategoriList() {
        return dbHelper.getKonstruksiTambahan();
    }

    @Override
    protected List<String> uraianList(String kategori) {
        return dbHelper.getKonstruksiTambahanBy(kategori);
    }
}
