/*
 * Uploads rows of the taging_detail table in the background. Every 5 seconds a handler tick checks
 * for rows with status 1, loads the oldest by _id, and posts six of its columns as JSON under data
 * to the detail endpoint. On a successful reply it sets rows with that kode to status 2. The
 * stringRequest field is set while a post awaits its reply and cleared by both callbacks, so a
 * failed row is retried on a later tick. Rows that kirimDataDetailSyn sets back to status 1 become
 * pending here again.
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

public class kirimDataDetail extends Service {

    /**
     * Bound to the main thread where the service is created. Volley's default reply delivery uses
     * the same thread, so ticks and callbacks never overlap.
     */
    Handler handler = new Handler();
    Runnable refresh;

    RequestQueue requestQueue;
    /**
     * A non-null value means a post is still awaiting a callback. While it is set, ticks skip
     * sending.
     */
    StringRequest stringRequest;

    Cursor cursor;
    Cursor ccekdata;
    private SQLiteDatabase mdb;
    private dbHelper dbHelper;

    /**
     * Values of the row in flight. The success callback reads kode from here to choose which rows
     * to mark.
     */
    String kode, kode_taging, idsurvey, kategori, idKonstruksi, uraian;

    /**
     * The intent is not read, so a START_STICKY restart with a null intent still starts the loop
     * again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(refresh);
        refresh = new Runnable() {
            public void run() {
                // While a sent row waits for its reply this tick sends nothing, so a slow reply
                // neither makes the row go out twice nor marks another row.
                if (stringRequest != null) { handler.postDelayed(refresh, 5000); return; }
                if (dbHelper == null) dbHelper = new dbHelper(getApplicationContext());
                mdb = dbHelper.getReadableDatabase();

                int data_baru = 0;
                // Only tested for at least one pending row. A count of 0 closes the database and
                // waits for the next tick.
                ccekdata = mdb.rawQuery("select count(*) from taging_detail where status = 1",null);
                if(ccekdata.moveToFirst()){ data_baru= ccekdata.getInt(0); }
                ccekdata.close();

                if(data_baru >=1){
                    //query
                    cursor = mdb.rawQuery("select * from taging_detail where status = 1 order by _id asc limit 1", null);
                    if ((cursor != null) && (cursor.moveToFirst())){
                        // Reads positions 1 to 6 by index, so the table's column order must match.
                        // Position 0 is not read.
                        kode = cursor.getString(1);
                        kode_taging = cursor.getString(2);
                        idsurvey = cursor.getString(3);
                        kategori = cursor.getString(4);
                        idKonstruksi = cursor.getString(5);
                        uraian = cursor.getString(6);

                    }
                    cursor.close();

                    try {

                        final JSONObject data = new JSONObject();
                        if (requestQueue == null) requestQueue = Volley.newRequestQueue(kirimDataDetail.this);

                        JSONObject jasonParams = new JSONObject();
                        // A null column value removes its key from the JSON object, so that key is
                        // absent from the upload rather than sent as null.
                        jasonParams.put("kode",kode);
                        jasonParams.put("kode_taging",kode_taging);
                        jasonParams.put("idsurvey",idsurvey);
                        jasonParams.put("kategori",kategori);
                        jasonParams.put("idKonstruksi",idKonstruksi);
                        jasonParams.put("uraian",uraian);

                        data.put("data", jasonParams);

                        final String requestBody = data.toString();

                        Log.e("json",""+data);
                        // Assigned before queuing, so the gate is closed before any later tick can
                        // run.
                        stringRequest = new StringRequest(Request.Method.POST, "https://survey-upload.example/android/kirimdata_surveydetail.php", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("VOLLEY", response);
                                // Runs only for a 2xx status. The response is the status code
                                // text, for example "200", as produced by parseNetworkResponse.
                                stringRequest = null;

                                ContentValues sts = new ContentValues();
                                sts.put("status",2);
                                // Matched by kode, so all rows with this kode leave status 1 at
                                // once.
                                mdb.update("taging_detail", sts, "kode = ?", new String[]{String.valueOf(kode)});
                                Toast.makeText(getApplicationContext(),kode+" : Data Terkirim", Toast.LENGTH_SHORT).show();

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("VOLLEY", error.toString());
                                // On failure the row keeps status 1. Reopening the gate lets the
                                // same row be posted again on the next tick.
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
                                    // The body is the JSON text encoded as UTF-8, a charset Java
                                    // always supports.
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

                // Reposted whether a row was sent, none was pending, or building the JSON failed.
                handler.postDelayed(refresh, 5000);
            }
        };

        // A later start request removes the earlier chain before posting its own.
        handler.post(refresh);

        return START_STICKY;

    }

    @Override
    public void onDestroy() {
        // Cancels the next tick and stops the queue, if any row created it.
        handler.removeCallbacks(refresh);
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service with no binding interface.
        return null;
    }
}
