/*
 * Resyncs taging_detail rows in the background. Every 5 seconds a handler tick looks for rows with
 * status 3, posts the oldest one's kode and idsurvey as JSON under data to the resync endpoint,
 * and on a successful reply sets rows with that kode back to status 1. Status 1 is the value
 * kirimDataDetail selects, so a row resynced here then becomes pending for that service's full
 * upload. As in the other senders, stringRequest blocks new posts until the current one gets a
 * callback, and a failed row stays at status 3 for a later tick.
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

public class kirimDataDetailSyn extends Service {

    /**
     * Bound to the main thread, the same thread where Volley delivers replies by default, so the
     * tick and the callbacks run one at a time.
     */
    Handler handler = new Handler();
    Runnable refresh;

    RequestQueue requestQueue;
    /**
     * Non-null while a post awaits its reply. Both callbacks reset it.
     */
    StringRequest stringRequest;

    Cursor cursor;
    Cursor ccekdata;
    private SQLiteDatabase mdb;
    private dbHelper dbHelper;

    /**
     * Only kode and idsurvey are filled and sent by this class.
     */
    String kode, kode_taging, idsurvey, kategori, idKonstruksi, uraian;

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
                // Rows are pending here at status 3, not the status 1 used by the other two
                // senders.
                ccekdata = mdb.rawQuery("select count(*) from taging_detail where status = 3",null);
                if(ccekdata.moveToFirst()){ data_baru= ccekdata.getInt(0); }
                ccekdata.close();

                if(data_baru >=1){
                    //query
                    cursor = mdb.rawQuery("select * from taging_detail where status = 3 order by _id asc limit 1", null);
                    if ((cursor != null) && (cursor.moveToFirst())){
                        // Positions 1 and 3 are read with the same layout kirimDataDetail uses.
                        // Position 2 is skipped.
                        kode = cursor.getString(1);
                        idsurvey = cursor.getString(3);


                    }
                    cursor.close();

                    try {

                        final JSONObject data = new JSONObject();
                        if (requestQueue == null) requestQueue = Volley.newRequestQueue(kirimDataDetailSyn.this);

                        JSONObject jasonParams = new JSONObject();
                        // The payload is just {"data":{"kode":...,"idsurvey":...}}. A null value
                        // drops its key.
                        jasonParams.put("kode",kode);
                        jasonParams.put("idsurvey",idsurvey);

                        data.put("data", jasonParams);

                        final String requestBody = data.toString();

                        Log.e("json",""+data);
                        // Closing the gate before queuing stops the next tick from posting a
                        // second row.
                        stringRequest = new StringRequest(Request.Method.POST, "https://survey-upload.example/android/kirimdata_surveydetailSyn.php", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("VOLLEY", response);
                                // Only a 2xx reply reaches this point, and the response string is
                                // its status code.
                                stringRequest = null;

                                ContentValues sts = new ContentValues();
                                // Setting status 1 takes the row out of this service's status-3
                                // query and makes it pending for kirimDataDetail. All rows sharing
                                // this kode change together.
                                sts.put("status",1);
                                mdb.update("taging_detail", sts, "kode = ?", new String[]{String.valueOf(kode)});
                                Toast.makeText(getApplicationContext(),kode+" : Data Tersinkronisasi", Toast.LENGTH_SHORT).show();

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("VOLLEY", error.toString());
                                // The row keeps status 3, so once the gate reopens it is posted
                                // again on a later tick.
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
                                    // Encodes the JSON text as UTF-8. The catch is not expected to
                                    // run because Java always supports that charset.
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

                // The loop reposts itself on every path until onDestroy cancels it.
                handler.postDelayed(refresh, 5000);
            }
        };

        // A later start request removes the earlier chain before posting its own.
        handler.post(refresh);

        return START_STICKY;

    }

    @Override
    public void onDestroy() {
        // Cancels the pending tick and stops the queue, which exists only after a first send.
        handler.removeCallbacks(refresh);
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }
}
