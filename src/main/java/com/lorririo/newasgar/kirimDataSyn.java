/*
 * Runs a background loop that uploads locally stored survey tags one at a time. Every 5 seconds
 * the loop checks the "taging" table for rows with status 3 and POSTs the oldest row's kode and
 * idsurvey as JSON. The stringRequest field doubles as an in-flight flag: while it is set, later
 * ticks send nothing. When a reply arrives, rows with that kode are set to status 1. The tick and
 * both Volley listeners share mdb and kode, so the reply updates the row that was actually sent.
 */
package com.lorririo.newasgar;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class kirimDataSyn extends Service {

    /**
     * The no-argument Handler uses the looper of the thread that builds the service, so every run
     * of refresh is queued on that thread.
     */
    Handler handler = new Handler();
    /**
     * Runs one check-and-send step, then posts itself again after 5000 ms. The loop keeps going
     * until onDestroy removes it.
     */
    Runnable refresh;

    private dbHelper dbHelper;
    //database handler
    private SQLiteDatabase mdb;
    Cursor ccekdata;

    Cursor cursor;

    /**
     * Non-null only between queueing a send and the arrival of its success or error callback. Each
     * tick reads it first to decide whether to send.
     */
    StringRequest stringRequest;
    RequestQueue requestQueue;

    /**
     * Only kode and idsurvey are filled by this service. The success callback reads kode to choose
     * the rows to mark.
     */
    String kode, konstruksi, jam, tanggal, nama, jenis, ukuran, idKonstruksi, cabang, no_konstruksi, pekerjaan, jarak, lati, longi, keterangan, kategori, idsurvey;

    /**
     * Returning null means clients cannot bind; the service only runs through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        handler.removeCallbacks(refresh);
        refresh = new Runnable() {
            @Override
            public void run() {
                // While a sent row waits for its reply this tick sends nothing, so a slow reply
                // neither makes the row go out twice nor marks another row.
                if (stringRequest != null) { handler.postDelayed(refresh, 5000); return; }

                //cek data yang akan upload
                if (dbHelper == null) dbHelper = new dbHelper(getApplicationContext());
                //database handler
                mdb = dbHelper.getReadableDatabase();

                //cek data
                String qcekdata = "select count(*) from taging where status = 3";
                // Counts pending rows (status 3). For example, 0 pending rows closes the database,
                // and 2 pending rows sends the older of the two.
                ccekdata = mdb.rawQuery(qcekdata, null);

                int count = 0;
                if (ccekdata.moveToFirst()) {
                    count += ccekdata.getInt(0);

                }
                ccekdata.close();
                if (count >= 1) {
                    // Ordering by _id ascending with limit 1 picks the earliest inserted pending
                    // row, so rows go out in insertion order.
                    String query = "select * from taging where status = 3 order by _id asc limit 1"; // ASC atau DESC
                    cursor = mdb.rawQuery(query, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // With limit 1 the loop body runs once. Columns 1 and 2 are read by
                        // position as kode and idsurvey, so they depend on the table's column
                        // order.
                        do {
                            kode = cursor.getString(1);
                            idsurvey = cursor.getString(2);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                    try {
                        JSONObject parent = new JSONObject();

                        // One request queue serves every send of this service.
                        if (requestQueue == null) requestQueue = Volley.newRequestQueue(kirimDataSyn.this);

                        JSONObject data = new JSONObject();
                        data.put("kode",kode);
                        data.put("idsurvey",idsurvey);

                        // The body sent is {"data":{"kode":...,"idsurvey":...}}.
                        parent.put("data",data);

                        final String requestBody = parent.toString();

                        Log.e("json",""+parent);
                        // Request a string response from the provided URL.
                        String server = "https://www.asset-survey.example/asgar/android/";
                        String tujuan = "kirimdata_surveySyn.php";

                        // The request is created only after kode is set, so the listeners below
                        // always see the kode of this send.
                        stringRequest = new StringRequest(Request.Method.POST, server+tujuan,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // response
                                        Log.i("VOLLEY", response);
                                        // Clearing the flag first lets the next tick send the next
                                        // pending row.
                                        stringRequest = null;

                                        ContentValues values = new ContentValues();
                                        values.put("status", 1);
                                        // The update matches on kode rather than _id, so every row
                                        // sharing this kode leaves status 3 together. The next
                                        // count then skips them.
                                        mdb.update("taging", values, "kode = ?", new String[]{String.valueOf(kode)});
                                        Toast.makeText(getApplicationContext(),kode+" : Data Tersinkronisasi", Toast.LENGTH_SHORT).show();

                                    }

                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // error
                                        Log.e("VOLLEY", error.toString());
                                        // On error the row keeps status 3. Because the flag is
                                        // cleared, the same row is sent again on a later tick.
                                        stringRequest = null;
                                    }
                                }
                        ) {
                            @Override
                            public String getBodyContentType() {
                                return "application/json; charset=utf-8";
                            }

                            @Override
                            public byte[] getBody() throws AuthFailureError {
                                try {
                                    // Encodes the JSON text as UTF-8, matching the content type
                                    // declared above.
                                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                                } catch (UnsupportedEncodingException uee) {
                                    // If UTF-8 is unavailable, the body is null and the request
                                    // goes out with no payload.
                                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                                    return null;
                                }
                            }

                            @Override
                            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                                // The server's body is thrown away; onResponse receives only the
                                // HTTP status code as text, such as "200".
                                String responseString = "";
                                if (response != null) {
                                    responseString = String.valueOf(response.statusCode);
                                    // can get more details such as response.headers
                                }
                                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                            }
                        };

                        // add request volley
                        requestQueue.add(stringRequest);

                    } catch (JSONException e) {
                        // If building the JSON fails, stringRequest is never assigned for this
                        // tick, so the next tick tries the same row again.
                        e.printStackTrace();
                    }
                }else{
                    // The database is closed only when nothing is pending; the next run reopens it
                    // through the same helper.
                    mdb.close();
                }

                // Reposting at the end keeps a fixed 5 s gap after each check, whether or not a
                // send happened.
                handler.postDelayed(refresh, 5000);
            }

        };

        // The first run happens at once; later runs follow the 5 s delay. A later start request
        // removes the earlier chain first.
        handler.post(refresh);

        // START_STICKY asks the system to restart the service after it is killed. onStartCommand
        // then builds a new loop; the intent is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the periodic loop first, then stops the Volley dispatchers so no more sends run
        // after destruction.
        handler.removeCallbacks(refresh);
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

}
