/*
 * Builds a multipart/form-data body for Volley by hand. getBodyContentType announces a boundary
 * made from the creation time. getBody writes into a byte buffer, in this order: one part per
 * getParams entry, one part per getByteData entry, then the closing boundary. Callers supply the
 * parts by overriding getParams and getByteData. The response is passed through unparsed, with
 * cache headers from HttpHeaderParser, and handed to the listener on delivery.
 */
package com.lorririo.newasgar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request whose body is multipart/form-data: each entry of getParams() is a text field
 * and each entry of getByteData() a file part. The raw NetworkResponse goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Fixed once per request object, so the Content-Type header and every part that getBody writes
     * use the same value: "volley-" followed by the millisecond clock.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        // The server finds the part separators from this value, so it must match the boundary
        // getBody writes.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A text part is a boundary line, a Content-Disposition header with the field
                    // name, a blank line, the value, then CRLF. A null value is sent as empty text
                    // instead of the word null.
                    write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // File part headers carry the field name, file name and MIME type. The bytes
                    // follow the blank line raw, with no encoding.
                    write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"\r\nContent-Type: " + part.getType() + "\r\n\r\n");
                    bos.write(part.getContent());
                    write(bos, "\r\n");
                }
            }
            // The trailing two dashes mark the last boundary and end the body.
            write(bos, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // Whatever was written before the exception is still returned as the body below.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        // UTF-8 keeps non-ASCII names and values intact whatever the device's default charset is.
        bos.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** File parts of the body, by field name; none by default. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returning null makes getBody write text parts only.
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The raw NetworkResponse becomes the result, so the listener receives the status, headers
        // and bytes. parseCacheHeaders derives the cache entry from the response headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley's default delivery calls this on the main thread, so the listener may touch
        // views.
        listener.onResponse(response);
    }

    /** One file part: its file name, bytes and MIME type. */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            // The array is kept as given, not copied, so changing it before the request is sent
            // changes the body.
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
