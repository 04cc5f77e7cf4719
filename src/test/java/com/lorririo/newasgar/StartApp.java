package com.lorririo.newasgar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches MainActivity under Robolectric, the app's host here, with the server
 * stand-in running, and prints what the Home screen shows. Run by the README's start command
 * with -Did=, -Dusername= and -Dpekerjaan=; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("id", System.getProperty("id", "S1"))
                .putExtra("username", System.getProperty("username", "surveyor"))
                .putExtra("pekerjaan", System.getProperty("pekerjaan", "JTM"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== NEWASGAR Home ==");
        System.out.println("Peta: " + MainActivityTest.mapTexts(home.getWindow().getDecorView()));
        System.out.println("Jarak: " + ((TextView) home.findViewById(R.id.txt_jarak)).getText());
        System.out.println("WebView: " + shadowOf((android.webkit.WebView) home.findViewById(R.id.webViewHome)).getLastLoadedUrl());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("Service: " + service.getComponent().getShortClassName());
        }
    }
}
