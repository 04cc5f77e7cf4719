/*
 * Uploads pending rows of the taging table in the background. A handler loop ticks every 5
 * seconds, and when any row has status 1 it loads the oldest by _id, copies its columns into
 * fields, wraps them as JSON under the key data, and posts the result through a Volley queue
 * created on first use. The stringRequest field acts as a gate: it is set when a post is queued
 * and cleared by either reply callback. Only a successful reply marks rows with the sent kode as
 * status 2, so a failed row stays at status 1 and is sent again on a later tick.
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

public class kirimData extends Service {

    /**
     * No Looper is passed, so the handler binds to the thread that creates the service, which is
     * the main thread. Volley also delivers replies there by default, so the tick and the
     * callbacks never run at the same time and stringRequest needs no locking.
     */
    Handler handler = new Handler();
    /**
     * Holds the current tick so that onStartCommand can replace it and onDestroy can cancel its
     * pending repost.
     */
    Runnable refresh;

    /**
     * Created for the first row sent and reused for every later post until onDestroy stops it.
     */
    RequestQueue requestQueue;
    /**
     * Set when a post is queued and reset to null by either callback, so a non-null value means a
     * reply is still pending.
     */
    StringRequest stringRequest;

    Cursor cursor;
    Cursor ccekdata;
    private SQLiteDatabase mdb;
    private dbHelper dbHelper;

    /**
     * Values of the row being sent. The success callback reads kode from here, and that kode still
     * names the row just posted because no new row is loaded while stringRequest is set.
     */
    String kode, idsurvey, nama,lati,longi,jarak,idKonstruksi,konstruksi,no_konstruksi,kategori,tanggal,jam,keterangan,pekerjaan,cabang,jenis,ukuran;

    /**
     * Each start request rebuilds the tick and posts it at once. The intent and flags are not
     * read, so a START_STICKY restart that passes a null intent still resumes the loop.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the handler's thread and reposts itself at the end, so it ticks every 5 seconds
        // until the service is destroyed. Volley does the network work off this thread.
        handler.removeCallbacks(refresh);
        refresh = new Runnable() {
            public void run() {
                // While a sent row waits for its reply this tick sends nothing, so a slow reply
                // neither makes the row go out twice nor marks another row.
                if (stringRequest != null) { handler.postDelayed(refresh, 5000); return; }
                if (dbHelper == null) dbHelper = new dbHelper(getApplicationContext());
                mdb = dbHelper.getReadableDatabase();

                int data_baru = 0;
                // The count is only tested for at least one row. With 0 pending rows the tick
                // closes the database and waits another 5 seconds.
                ccekdata = mdb.rawQuery("select count(*) from taging where status = 1",null);
                if(ccekdata.moveToFirst()){ data_baru= ccekdata.getInt(0); }
                ccekdata.close();

                if(data_baru >=1){
                    //query
                    cursor = mdb.rawQuery("select * from taging where status = 1 order by _id asc limit 1", null);
                    if ((cursor != null) && (cursor.moveToFirst())){
                        // Columns are read by position, so the column order of taging must match
                        // these indexes. Positions 0 and 16 are not read.
                        kode = cursor.getString(1);
                        idsurvey = cursor.getString(2);
                        nama = cursor.getString(3);
                        lati = cursor.getString(4);
                        longi = cursor.getString(5);
                        jarak = cursor.getString(6);
                        idKonstruksi = cursor.getString(7);
                        konstruksi = cursor.getString(8);
                        no_konstruksi = cursor.getString(9);
                        kategori = cursor.getString(10);
                        tanggal = cursor.getString(11);
                        jam = cursor.getString(12);
                        keterangan = cursor.getString(13);
                        pekerjaan = cursor.getString(14);
                        cabang = cursor.getString(15);
                        jenis = cursor.getString(17);
                        ukuran = cursor.getString(18);

                    }
                    cursor.close();

                    try {

                        final JSONObject data = new JSONObject();
                        if (requestQueue == null) requestQueue = Volley.newRequestQueue(kirimData.this);

                        JSONObject jasonParams = new JSONObject();
                        // Android's JSONObject removes a key whose value is null, so a NULL column
                        // drops that key from the payload instead of sending a JSON null.
                        jasonParams.put("kode",kode);
                        jasonParams.put("idsurvey",idsurvey);
                        jasonParams.put("nama",nama);
                        jasonParams.put("lati",lati);
                        jasonParams.put("longi",longi);
                        jasonParams.put("jarak",jarak);
                        jasonParams.put("idKonstruksi",idKonstruksi);
                        jasonParams.put("konstruksi",konstruksi);
                        jasonParams.put("no_konstruksi",no_konstruksi);
                        jasonParams.put("kategori",kategori);
                        jasonParams.put("tanggal",tanggal);
                        jasonParams.put("jam",jam);
                        jasonParams.put("keterangan",keterangan);
                        jasonParams.put("pekerjaan",pekerjaan);
                        jasonParams.put("cabang",cabang);
                        jasonParams.put("jenis",jenis);
                        jasonParams.put("ukuran",ukuran);

                        // The server receives one object whose only key, data, holds the row, for
                        // example {"data":{"kode":...,"ukuran":...}}.
                        data.put("data", jasonParams);

                        final String requestBody = data.toString();

                        Log.e("json",""+data);
                        // The request is assigned here, before it is queued, so the gate is
                        // already closed when the next tick checks it.
                        stringRequest = new StringRequest(Request.Method.POST, "https://survey-upload.example/android/kirimdata_survey.php", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("VOLLEY", response);
                                // Volley calls this only for a 2xx reply. The response text is the
                                // status code produced by parseNetworkResponse, for example "200".
                                stringRequest = null;

                                ContentValues sts = new ContentValues();
                                sts.put("status",2);
                                // The match is on kode, not _id, so every row sharing this kode
                                // moves to status 2 and is no longer counted as pending.
                                mdb.update("taging", sts, "kode = ?", new String[]{String.valueOf(kode)});
                                Toast.makeText(getApplicationContext(),kode+" : Data Terkirim", Toast.LENGTH_SHORT).show();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("VOLLEY", error.toString());
                                // A timeout, a non-2xx status or any other failure leaves the row
                                // at status 1. Clearing the gate makes that row the oldest pending
                                // one again, so it is posted again on a later tick.
                                stringRequest = null;
                            }
                        }) {
                            @Override
                            public String getBodyContentType() {
                                return "application/json; charset=utf-8";
                            }

                            @Override
                            public byte[] getBody() throws AuthFailureError {
                                try {
                                    // Every Java platform must support UTF-8, so the catch below
                                    // is not expected to run.
                                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                                } catch (UnsupportedEncodingException uee) {
                                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                                    return null;
                                }
                            }

                            @Override
                            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                                String responseString = "";
                                if (response != null) {
                                    responseString = String.valueOf(response.statusCode);
                                    // can get more details such as response.headers
                                }
                                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                            }
                        };

                        requestQueue.add(stringRequest);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    mdb.close();
                }

                // Reached on every path, whether or not a row was sent, so the loop continues
                // until onDestroy removes it.
                handler.postDelayed(refresh, 5000);
            }
        };

        // A later start request removes the earlier chain before posting its own.
        handler.post(refresh);

        return START_STICKY;

    }

    @Override
    public void onDestroy() {
        // Removing the pending tick ends the loop. Stopping the queue halts its dispatcher
        // threads. The queue exists only if some row was sent, hence the null check.
        handler.removeCallbacks(refresh);
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }
}
