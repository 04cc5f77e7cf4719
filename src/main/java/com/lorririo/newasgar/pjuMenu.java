package com.lorririo.newasgar;

/**
 * Opens the PJU search and the PJU reports, each with the id, username and pekerjaan extras.
 */
public class pjuMenu extends menuLaporan {

    @Override
    protected int layout() {
        return R.layout.activity_pju_menu;
    }

    @Override
    protected void bindButtons() {
        opens(R.id.btn_cari, pjuCari.class);
        opens(R.id.btn_laporan, pjuLaporan.class);
    }
}
