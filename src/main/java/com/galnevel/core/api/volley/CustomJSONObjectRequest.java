/*
 * Volley request that sends the params map given at construction and turns the reply body into a
 * JSONObject for the listener. Volley calls getParams to build the body, parseNetworkResponse off
 * the main thread and deliverResponse on it. A reply that is not valid JSON becomes a ParseError
 * and goes to the error listener.
 */
package com.galnevel.core.api.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose body is the form-encoded {@link #getParams()} (as a StringRequest sends it)
 * and whose reply is parsed into a {@link JSONObject}. Volley's JsonObjectRequest sends a JSON
 * body and ignores getParams(), which the callers override.
 */
public class CustomJSONObjectRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;
    private final Map<String, String> params;

    public CustomJSONObjectRequest(int method, String url, Map<String, String> params,
                                   Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // May be null; Volley then sends no body.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when the
            // header names none.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // parseCacheHeaders lets Volley cache the reply as its headers allow.
            return Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // The success listener is optional.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
