/*
 * Runs each upload service against the local PHP server and checks which rows are sent and how
 * their status changes, through the taging tables and the server's records and log. Status 1 rows
 * go to kirimData or kirimDataDetail and become 2 once accepted. Status 3 rows go to the Syn
 * services, which post only the kode and set the row back to 1. waitFor spins the main looper
 * until the expected status appears, since sending finishes asynchronously.
 */
package com.lorririo.newasgar;

import static com.lorririo.newasgar.TestSupport.insert;
import static com.lorririo.newasgar.TestSupport.server;
import static com.lorririo.newasgar.TestSupport.value;
import static com.lorririo.newasgar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

import phpserver.PhpServer;

@RunWith(RobolectricTestRunner.class)
public class UploadServicesTest {

    /**
     * Creates the service and delivers one start command (flags 0, start id 1); the service is not
     * destroyed afterwards.
     */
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
        // before marks where this test's log entries begin, so entries already in the log are
        // ignored.
        int before = server.log.size();
        // Without kode the JSON has no "kode" key and the server answers 400.
        insert("taging", "idsurvey", "S1", "lati", "-6.2", "longi", "106.8", "status", 1);
        start(kirimData.class);
        waitFor(() -> server.log.subList(before, server.log.size()).contains("kirimdata_survey.php 400"));
        // A refused row keeps status 1 and stays queued.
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
        // The Syn call records the kode on the server side, and the row's status goes from 3 to 1.
        assertTrue(server.synced.contains("TAG-U3"));
    }

    @Test
    public void kirimDataDetailSynPostsKodeAndQueuesTheRowAgain() {
        PhpServer server = server();
        insert("taging_detail", "kode", "TAGD-U4", "idsurvey", "S1", "status", 3);
        start(kirimDataDetailSyn.class);
        waitFor(() -> "1".equals(value("SELECT status FROM taging_detail WHERE kode = 'TAGD-U4'")));
        assertTrue(server.synced.contains("TAGD-U4"));
        // No detail content is posted: the server has no taging_detail record for this kode.
        assertFalse(server.tagingDetail.containsKey("TAGD-U4"));
    }

    @Test
    public void eachServiceSendsARowOnceWhenStartedTwiceAndNothingOnceStopped() throws InterruptedException {
        PhpServer server = server();
        // Per service: the table, the status that marks a row pending, and the endpoint expected
        // in the log.
        Object[][] services = {
                {kirimData.class, "taging", 1, "kirimdata_survey.php"},
                {kirimDataDetail.class, "taging_detail", 1, "kirimdata_surveydetail.php"},
                {kirimDataSyn.class, "taging", 3, "kirimdata_surveySyn.php"},
                {kirimDataDetailSyn.class, "taging_detail", 3, "kirimdata_surveydetailSyn.php"}};
        for (Object[] s : services) {
            String pending = String.valueOf(s[2]);
            String status = "SELECT status FROM " + s[1] + " WHERE kode = ?";
            // The kode includes the endpoint, so rows from earlier rounds in the same table stay
            // apart.
            insert((String) s[1], "kode", "ONCE-" + s[3], "idsurvey", "S1", "status", pending);
            @SuppressWarnings("unchecked")
            ServiceController<?> service = Robolectric.buildService((Class<? extends Service>) s[0]).create();
            int before = server.log.size();
            // MainActivity starts the services each time it is created.
            service.startCommand(0, 1).startCommand(0, 2);
            waitFor(() -> !pending.equals(value(status, "ONCE-" + s[3])));
            service.destroy();
            insert((String) s[1], "kode", "LATER-" + s[3], "idsurvey", "S1", "status", pending);
            // idleFor moves the looper clock 5 s on so delayed work would run, the sleep gives
            // other threads time, and the last idle runs anything they posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one accepted request per service, and the row added after destroy stays
            // pending.
            assertEquals(List.of(s[3] + " 200"), server.log.subList(before, server.log.size()));
            assertEquals(pending, value(status, "LATER-" + s[3]));
        }
    }
}
