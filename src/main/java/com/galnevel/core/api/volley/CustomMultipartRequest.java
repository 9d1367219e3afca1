/*
 * Builds a multipart/form-data POST body in memory. getBody writes the text parts from getParams,
 * then the file parts from getByteData, then the closing delimiter. Each part is a "--boundary"
 * line, its headers, a blank line, its content and a line end. A subclass supplies the data by
 * overriding those two methods, since neither is filled from the constructor. getBodyContentType
 * declares the same boundary the body uses.
 */
package com.galnevel.core.api.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A POST sent as multipart/form-data: every entry of {@link #getParams()} becomes a text part
 * and every entry of {@link #getByteData()} a file part. The raw reply is handed over as it came,
 * and the caller decides how to read it.
 */
public class CustomMultipartRequest extends Request<NetworkResponse> {

    private static final String TWO_HYPHENS = "--";
    /**
     * Multipart syntax uses CRLF line ends for delimiters and headers.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Fixed per instance, so the Content-Type header and every delimiter in getBody share one
     * string.
     */
    private final String boundary = "snap-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> listener;
    /**
     * May be null, in which case getHeaders falls back to Volley's defaults.
     */
    private final Map<String, String> headers;

    public CustomMultipartRequest(String url, Map<String, String> headers,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A supplied map replaces the default headers rather than adding to them.
        return (headers != null) ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's Request returns null here unless a subclass overrides it, and then no text
            // parts are written.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writeTextPart(bos, entry.getKey(), entry.getValue());
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    writeDataPart(bos, entry.getKey(), entry.getValue());
                }
            }
            // The closing delimiter is written even with no parts; for boundary "snap-123" it is
            // "--snap-123--\r\n".
            bos.write((TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes("UTF-8"));
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The file parts to send, keyed by form field name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The reply is passed on whole (status, headers, bytes), and the listener decodes it.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * For name "title" and value "Hi" this writes "--snap-123", the disposition line, the
     * text/plain line, a blank line, then "Hi" and CRLF. A null value becomes an empty part, and
     * the value uses getParamsEncoding while the headers are always UTF-8.
     */
    private void writeTextPart(ByteArrayOutputStream bos, String name, String value)
            throws IOException {
        bos.write((TWO_HYPHENS + boundary + LINE_END).getBytes("UTF-8"));
        bos.write(("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END)
                .getBytes("UTF-8"));
        bos.write(("Content-Type: text/plain; charset=UTF-8" + LINE_END).getBytes("UTF-8"));
        bos.write(LINE_END.getBytes("UTF-8"));
        bos.write((value == null ? "" : value).getBytes(getParamsEncoding()));
        bos.write(LINE_END.getBytes("UTF-8"));
    }

    private void writeDataPart(ByteArrayOutputStream bos, String name, DataPart part)
            throws IOException {
        bos.write((TWO_HYPHENS + boundary + LINE_END).getBytes("UTF-8"));
        bos.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + part.getFileName() + "\"" + LINE_END).getBytes("UTF-8"));
        // A null or blank type leaves out the Content-Type line, so the part has no declared type.
        if (part.getType() != null && part.getType().trim().length() > 0) {
            bos.write(("Content-Type: " + part.getType() + LINE_END).getBytes("UTF-8"));
        }
        bos.write(LINE_END.getBytes("UTF-8"));
        // Null content still gives a delimited part with an empty body.
        if (part.getContent() != null) {
            bos.write(part.getContent());
        }
        // This CRLF ends the content before the next delimiter or the closing line.
        bos.write(LINE_END.getBytes("UTF-8"));
    }

    /**
     * One file part: its file name, its bytes and their MIME type.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart() {
        }

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public void setContent(byte[] content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
