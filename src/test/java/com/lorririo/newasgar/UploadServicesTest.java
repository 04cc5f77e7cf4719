package com.lorririo.newasgar;

import static com.lorririo.newasgar.TestSupport.insert;
import static com.lorririo.newasgar.TestSupport.server;
import static com.lorririo.newasgar.TestSupport.value;
import static com.lorririo.newasgar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import phpserver.PhpServer;

@RunWith(RobolectricTestRunner.class)
public class UploadServicesTest {

    private static void start(Class<? extends Service> service) {
        Robolectric.buildService(service).create().startCommand(0, 1);
    }

    @Test
    public void kirimDataSendsPendingTagingAndMarksItSent() {
        PhpServer server = server();
        insert("taging", "kode", "TAG-U1", "idsurvey", "S1", "nama", "budi", "lati", "-6.2", "longi", "106.8", "status", 1);
        start(kirimData.class);
        waitFor(() -> "2".equals(value("SELECT status FROM taging WHERE kode = 'TAG-U1'")));
        assertEquals("-6.2", server.taging.get("TAG-U1").get("lati"));
        assertEquals("budi", server.taging.get("TAG-U1").get("nama"));
    }

    @Test
    public void kirimDataKeepsStatusWhenTheServerRefuses() {
        PhpServer server = server();
        int before = server.log.size();
        // Without kode the JSON has no "kode" key and the server answers 400.
        insert("taging", "idsurvey", "S1", "lati", "-6.2", "longi", "106.8", "status", 1);
        start(kirimData.class);
        waitFor(() -> server.log.subList(before, server.log.size()).contains("kirimdata_survey.php 400"));
        assertEquals("1", value("SELECT status FROM taging"));
    }

    @Test
    public void kirimDataDetailSendsPendingWorkItem() {
        PhpServer server = server();
        insert("taging_detail", "kode", "TAGD-U2", "kode_taging", "TAG-U1", "idsurvey", "S1", "uraian", "Tiang 9m", "status", 1);
        start(kirimDataDetail.class);
        waitFor(() -> "2".equals(value("SELECT status FROM taging_detail WHERE kode = 'TAGD-U2'")));
        assertEquals("Tiang 9m", server.tagingDetail.get("TAGD-U2").get("uraian"));
    }

    @Test
    public void kirimDataSynPostsKodeAndQueuesTheRowAgain() {
        PhpServer server = server();
        insert("taging", "kode", "TAG-U3", "idsurvey", "S1", "lati", "1", "longi", "2", "status", 3);
        start(kirimDataSyn.class);
        waitFor(() -> "1".equals(value("SELECT status FROM taging WHERE kode = 'TAG-U3'")));
        assertTrue(server.synced.contains("TAG-U3"));
    }

    @Test
    public void kirimDataDetailSynPostsKodeAndQueuesTheRowAgain() {
        PhpServer server = server();
        insert("taging_detail", "kode", "TAGD-U4", "idsurvey", "S1", "status", 3);
        start(kirimDataDetailSyn.class);
        waitFor(() -> "1".equals(value("SELECT status FROM taging_detail WHERE kode = 'TAGD-U4'")));
        assertTrue(server.synced.contains("TAGD-U4"));
        assertFalse(server.tagingDetail.containsKey("TAGD-U4"));
    }
}
