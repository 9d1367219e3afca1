/*
 * Sends HTTP GET and POST requests through a Volley RequestQueue and reports each result to an
 * sfCallback, showing a progress loader while the request runs. Each public entry point checks its
 * arguments for foreground requests and tests connectivity. It then lets the subclass add session
 * and common data to ExtraRequestData, and picks a string, JSON or multipart builder from the
 * result type and the multipart flag. The builders set up a single-attempt request with caching
 * off, show the loader when Volley records the enqueue marker, and hide it on response, error or
 * cancel. Errors pass through handleVolleyError before they reach the callback. One family of
 * methods drives a SnapProgressDialog bound to an Activity, the other a caller-supplied IProgress,
 * and each entry point returns a SnapRequestWrapper, or null when offline.
 */
package com.galnevel.core.api.volley;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galnevel.core.AbstractGalnevelActivity;
import com.galnevel.core.SnapActivityState;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.api.IApiClient;
import com.galnevel.core.api.IProgress;
import com.galnevel.core.api.SnapRequestWrapper;
import com.galnevel.core.util.ConnectionUtility;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.SnapProgressLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base client that leaves session-expiry detection, session and common parameters, and the
 * User-Agent value to subclasses through four abstract hooks. Validating, building, queuing and
 * reporting requests all happen here.
 */
public abstract class AbstractVolleyClient implements IApiClient {

    private static final String TAG = "AbstractVolleyClient";

    /**
     * Held weakly so this client does not keep the queue alive. If the queue has been collected,
     * the builders skip adding the request but still return a wrapper, and no listener will ever
     * fire for it.
     */
    private final WeakReference<RequestQueue> requestQueue;
    /**
     * The caller supplies this weak reference. When it has been cleared, the offline check is
     * skipped and the request is attempted anyway, and the broadcasts from handleVolleyError are
     * dropped.
     */
    private final WeakReference<Context> context;

    /**
     * The queue is wrapped in a new WeakReference, but the context reference is stored as given,
     * so whoever created it decides how long the context stays reachable.
     */
    public AbstractVolleyClient(@NonNull WeakReference<Context> context,
                                RequestQueue requestQueue) {
        this.context = context;
        this.requestQueue = new WeakReference<>(requestQueue);
    }

    /**
     * Validation runs only for foreground requests, so a background request may pass a null
     * activity, url or callback. Routing: a JSON result type with the multipart flag goes to the
     * multipart builder parsing JSON, and JSON alone goes to doJSONRequest. The multipart flag
     * alone goes to the multipart builder delivering a String. Anything else, including a null
     * extraRequestData, goes to doStringRequest.
     */
    @Override
    public SnapRequestWrapper doPOST(final Activity activity, String url, final sfCallback callback, final ExtraRequestData extraRequestData)
            throws NullPointerException {
        // A null extraRequestData counts as a foreground request, so the activity, url and
        // callback checks below apply to it.
        boolean isDoInBackground = extraRequestData != null && extraRequestData.isDoInBackground();

        if (!isDoInBackground) {
            if (activity == null) {
                throw new NullPointerException(TAG + "doPOST :" +
                        "\nYou Can't Supply Null Reference for activity to making a foreground request");
            }
            if (url == null) {
                throw new NullPointerException(TAG + "doPOST :\n" +
                        "You Can't Supply Null Reference for url");
            }
            if (callback == null) {
                throw new NullPointerException(TAG + "doPOST :" +
                        "\nYou Can't Supply Null Reference for response callback");
            }
        }

        // The offline check runs before any dialog is created, so nothing appears on screen.
        // Listeners of the local BCAST_CONNECTIVITY_ERROR broadcast are told instead, and the
        // caller gets null rather than a wrapper, so callers must handle a null return.
        if (context.get() != null && !ConnectionUtility.isConnected(context.get())) {
            Intent brIntent = new Intent();
            brIntent.setAction("BCAST_CONNECTIVITY_ERROR");
            LocalBroadcastManager
                    .getInstance(context.get())
                    .sendBroadcast(brIntent);
            return null;
        }

        // Background requests get no dialog. The builders test this null to skip both showing and
        // dismissing.
        final SnapProgressDialog progressDialog = !isDoInBackground ?
                new SnapProgressDialog() : null;
        if (progressDialog != null) {
            boolean showAnimation = extraRequestData == null || extraRequestData.isShowAnimation();
            // init only prepares the dialog, as not cancellable and with no callback. It is shown
            // later, from addMarker, once Volley records that the request was queued.
            progressDialog.init(activity, "please wait...", null, false, showAnimation);
        }

        Map<String, String> paramMap = null;
        // The subclass hooks run before getParamMap is read, so parameters they add are part of
        // the logged map and the request body. A Java String cannot be changed in place, so any
        // change the hooks make has to go into extraRequestData, not url.
        if (extraRequestData != null) {
            appendSessionID(extraRequestData, url);
            appendCommonData(extraRequestData, url);
            if (progressDialog != null) {
                // Concatenating with an empty string hands setMessage a String even when
                // getMessage returns null; in that case the text is "null".
                progressDialog.setMessage(extraRequestData.getMessage() + "");
            }
            paramMap = extraRequestData.getParamMap();
        }

        // Both lines log at error level for every request, after the hooks have run, so the logged
        // parameters include anything the subclass added.
        Log.e("Volley requestURL", url + "");
        Log.e("Volley RequestParams", paramMap + "");

        SnapRequestWrapper request;
        if (extraRequestData != null && extraRequestData.getResultType() ==
                ExtraRequestData.ResultType.JSON) {
            Log.e("Volley requestType :", "POST JSON");
            if (extraRequestData.isMultipart()) {
                request = doMultipartRequest(url, callback, extraRequestData,
                        extraRequestData.getMultiPartParamMap(), progressDialog, JSONObject.class);
            } else {
                request = doJSONRequest(Request.Method.POST, url, callback, extraRequestData,
                        progressDialog);
            }
        } else {
            Log.e("Volley requestType :", "POST String");
            if (extraRequestData != null && extraRequestData.isMultipart()) {
                request = doMultipartRequest(url, callback, extraRequestData,
                        extraRequestData.getMultiPartParamMap(), progressDialog, String.class);
            } else {
                request = doStringRequest(Request.Method.POST, url, callback, extraRequestData,
                        progressDialog);
            }
        }

        return request;
    }

    /**
     * Same checks as doPOST, plus a refusal of multipart data with IllegalArgumentException. That
     * refusal sits inside the foreground block, so it is not applied to background requests.
     * Parameters from extraRequestData are moved into the URL, and only the result type chooses
     * between the JSON and string builders.
     */
    @Override
    public SnapRequestWrapper doGET(final Activity activity,
                                    final String serviceUrlStringRequest,
                                    final sfCallback callback,
                                    final ExtraRequestData extraRequestData)
            throws NullPointerException {
        boolean isDoInBackground = extraRequestData != null && extraRequestData.isDoInBackground();

        if (!isDoInBackground) {
            if (activity == null) {
                throw new NullPointerException(TAG + ":" +
                        "\n You Can't Supply Null Reference for activity " +
                        "for making a foreground request ");
            }

            if (serviceUrlStringRequest == null) {
                throw new NullPointerException(TAG + ":" +
                        "\n You Can't Supply Null Reference for url");
            }

            if (callback == null) {
                throw new NullPointerException(TAG + ":" +
                        "\n You Can't Supply Null Reference for response callback");
            }

            if (extraRequestData != null && extraRequestData.isMultipart()) {
                throw new IllegalArgumentException(TAG + ":" +
                        "\n GET Request can not handle Multipart content ," +
                        "you should use post request for context.get() purpose.");
            }
        }

        // Same offline shortcut as doPOST: broadcast, no dialog, null return.
        if (context.get() != null && !ConnectionUtility.isConnected(context.get())) {
            Intent brIntent = new Intent();
            brIntent.setAction("BCAST_CONNECTIVITY_ERROR");
            LocalBroadcastManager
                    .getInstance(context.get())
                    .sendBroadcast(brIntent);
            return null;
        }

        SnapProgressDialog progressDialog;
        // This dialog carries the default "please wait..." text. When extraRequestData is present
        // and the request is foreground, it is replaced below by a dialog carrying the caller's
        // message. Only the dialog handed to the builder is ever shown.
        if (!isDoInBackground) {
            boolean showAnimation = extraRequestData == null || extraRequestData.isShowAnimation();
            progressDialog = new SnapProgressDialog();
            progressDialog.init(activity, "please wait...", null, false, showAnimation);
        } else {
            progressDialog = null;
        }

        String finalUrl = serviceUrlStringRequest;
        if (extraRequestData != null) {
            // The hooks run before the query string is built, so parameters they add end up in
            // finalUrl.
            appendSessionID(extraRequestData, serviceUrlStringRequest);
            appendCommonData(extraRequestData, serviceUrlStringRequest);

            if (!isDoInBackground) {
                boolean showAnimation;
                showAnimation = (extraRequestData == null) || extraRequestData.isShowAnimation();
                progressDialog = new SnapProgressDialog();
                progressDialog.init(activity, extraRequestData.getMessage(), null, false, showAnimation);
            }
            // The parameters are encoded onto the URL and the map is then cleared, so the
            // builder's getParams sees an empty map and returns a fresh empty one. The same
            // ExtraRequestData object holds no parameters afterwards, which matters if a caller
            // reuses it.
            finalUrl = extraRequestData.getEncodedParamsWithThisURL(serviceUrlStringRequest);
            extraRequestData.clearParamMap();

        }

        Log.e("Volley equestURL :", finalUrl + "");
        SnapRequestWrapper request;


        // The result type is compared with equals here, where doPOST uses identity. For a non-null
        // enum value both give the same answer.
        if (extraRequestData != null && extraRequestData.getResultType().equals(ExtraRequestData.ResultType.JSON)) {
            Log.e("Volley requestType :", "GET JSON");
            request = doJSONRequest(Request.Method.GET, finalUrl, callback, extraRequestData, progressDialog);
        } else {
            Log.e("Volley requestType :", "GET String");
            request = doStringRequest(Request.Method.GET, finalUrl, callback, extraRequestData, progressDialog);
        }

        return request;
    }

    /**
     * Builds a Volley StringRequest whose anonymous subclass ties the dialog to the request's
     * life: it is shown from addMarker when the request is queued, and dismissed in onResponse,
     * onErrorResponse and cancel. Params and headers are read from extraRequestData when Volley
     * asks for them, not when this method runs. The body reaches callback.onSuccess as an
     * unchanged String.
     */
    private SnapRequestWrapper doStringRequest(final int method,
                                               final String url,
                                               final sfCallback callback,
                                               final ExtraRequestData extraRequestData,
                                               final SnapProgressDialog progressDialog
    ) {
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The isVisible test leaves alone a dialog that was never shown, for example when
                // doUseProgressDialog refused to show it. dismissAllowingStateLoss also works
                // after the activity has saved its state, where plain dismiss throws.
                if (progressDialog != null && progressDialog.isVisible()) {
                    progressDialog.dismissAllowingStateLoss();
                    Log.d(TAG, "onResponse: dismiss" + url);
                }

                Log.e("Volley success for " + url, "\n" + response);

                if (callback != null) {
                    callback.onSuccess(response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A null error sends a plain String to onFailure and returns before the dialog is
                // dismissed or handleVolleyError runs. On failure, sfCallback therefore receives
                // either a String or a VolleyError.
                if (error == null) {
                    callback.onFailure("No Connectivity");
                    return;
                }
                if (progressDialog != null && progressDialog.isVisible()) {
                    progressDialog.dismissAllowingStateLoss();
                    Log.d(TAG, "onErrorResponse:dismiss " + url);
                }

                // Volley fills networkResponse only when the server answered. Timeouts and
                // connection failures leave it null and take the else branch.
                if (error.networkResponse != null) {
                    Log.e("Volley error in URL:" + url, "\n" + error.networkResponse.data);
                    Log.e("Volley error in URL error code :", "\n" + error.networkResponse.statusCode);
                } else {
                    Log.e("Volley error in URL:" + url, "\n" + " network response was null");
                }
                // When handleVolleyError returns true (a session-expiry match or a sent
                // broadcast), the callback is not told. Callers that enable doHandleError must
                // listen for those broadcasts to learn of such failures.
                boolean isErrorHandled = handleVolleyError(error, extraRequestData);

                if (!isErrorHandled && callback != null) {
                    callback.onFailure(error);
                }


            }
        }) {
            // Overridden so that cancelling through the returned wrapper also dismisses the
            // dialog. Volley does not deliver responses for cancelled requests, so no listener
            // would dismiss it otherwise.
            @Override
            public void cancel() {
                if (progressDialog != null && progressDialog.isVisible()) {
                    progressDialog.dismissAllowingStateLoss();
                    Log.d(TAG, "cancel: dismiss " + url);
                }
                super.cancel();
                Log.e("Volley requestCancel", "request cancelled for URL:" + this.getUrl());

            }

            // Volley calls addMarker at each stage of a request, and this hook shows the dialog at
            // the first stage it recognises. With caching off, the queue sends the request
            // straight to the network, so add-to-queue, recorded when the queue accepts the
            // request, is the marker that matches. super.addMarker runs first so Volley's own
            // marker log is kept.
            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);
                try {
                    // doUseProgressDialog blocks showing on a finishing activity, or on an
                    // AbstractGalnevelActivity that is in neither the CREATED nor the RESUMED
                    // state. The isVisible test skips a dialog that is already on screen.
                    if (doUseProgressDialog(progressDialog)
                            && ((!progressDialog.isVisible())
                            && (tag.equalsIgnoreCase("cache-miss")
                            || tag.equalsIgnoreCase("cache-hit-expired")
                            || tag.equalsIgnoreCase("cache-hit")
                            || tag.equalsIgnoreCase("add-to-queue")))) {
                        if (progressDialog.activity.get() != null) {

                            progressDialog.show(progressDialog.activity.get().getFragmentManager(), "");
                        }
                    }

                } catch (Exception ex) {
                    // Any exception from showing the fragment, such as one raised after the
                    // activity saved its state, is printed and swallowed so it does not escape
                    // from addMarker.
                    ex.printStackTrace();
                }
            }

            // Volley reads this when it builds a POST body. An absent or empty map yields a new
            // empty map rather than null; otherwise the caller's own map object is returned.
            @Override
            protected Map<String, String> getParams() {

                if (extraRequestData == null || extraRequestData.getParamMap().size() == 0) {
                    Map<String, String> params = new HashMap<>();
                    Log.e("Volley requestParams:", "" + params);
                    return params;
                }
                Log.e("Volley requestParams :", "" + extraRequestData.getParamMap());
                return extraRequestData.getParamMap();
            }

            // With caller headers present, User-agent is written into the caller's header map, so
            // the ExtraRequestData keeps that entry after the request. With none, a fresh map
            // holding only User-agent is used and the caller's map is left untouched. The value
            // comes from the subclass hook getUserAgent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (extraRequestData != null && extraRequestData.getHeaderMap().size() != 0) {
                    extraRequestData.addHeader("User-agent",getUserAgent());
                    extraRequestData.addHeader("User-agent",getUserAgent());
                    Log.e("Volley requestHeaderParams :", "" +
                            extraRequestData.getHeaderMap());
                    return extraRequestData.getHeaderMap();
                } else {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-agent",getUserAgent());
                    Log.e("Volley requestHeaderParams:", "" + headers);
                    return headers;
                }
            }
        };

        if (progressDialog != null) {
            stringRequest.setTag(progressDialog.getActivity());
        } else {
            stringRequest.setTag(null);
        }

        // With caching off, responses are neither stored nor served from the cache, and the
        // request goes straight to the network queue.
        stringRequest.setShouldCache(false);

        // single attempt, no retries
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30 * 1000, -1, 1.0f) {
            // Volley's retry asks hasAttemptRemaining after a failed attempt and rethrows the
            // error when it is false. The 30000 ms timeout therefore covers one try, and the -1
            // retry count and 1.0 backoff never take effect.
            @Override
            protected boolean hasAttemptRemaining() {
                return false;
            }
        };

        stringRequest.setRetryPolicy(retryPolicy);

        // When the queue has been collected, the request is never sent, yet the wrapper below is
        // still returned and its cancel has nothing to stop.
        if (requestQueue != null && requestQueue.get() != null) {
            requestQueue.get().add(stringRequest);
        }
        // The wrapper exposes only cancel, which runs the overridden cancel above, so the dialog
        // is dismissed too.
        return new SnapRequestWrapper() {
            @Override
            public void cancel() {
                stringRequest.cancel();
            }
        };
    }

    /**
     * Same pattern as doStringRequest, using a CustomJSONObjectRequest with null as its third
     * argument and delivering a JSONObject to onSuccess. Unlike the string builder, addMarker here
     * does not consult doUseProgressDialog: it shows the dialog whenever one exists, is not
     * visible, and still has its activity reference.
     */
    private SnapRequestWrapper doJSONRequest(final int method,
                                final String url,
                                final sfCallback callback,
                                final ExtraRequestData extraRequestData,
                                final SnapProgressDialog progressDialog
    ) {

        CustomJSONObjectRequest jsonObjRequest = new CustomJSONObjectRequest(method, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null && progressDialog.isVisible()) {
                    // The dismiss is wrapped in a try, so a failure to dismiss is printed and the
                    // callback still runs.
                    try {
                        progressDialog.dismissAllowingStateLoss();
                        Log.d(TAG, "onResponse: dismiss" + url);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                Log.v("Volley success for " + url, "\n" + response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same null-error shortcut as the string builder: a String goes to onFailure and
                // the dialog stays as it is.
                if (error == null) {
                    callback.onFailure("No Connectivity");
                    return;
                }
                if (progressDialog != null && progressDialog.isVisible()) {
                    progressDialog.dismissAllowingStateLoss();
                    Log.d(TAG, "onErrorResponse: dismiss" + url);
                }
                // Only the localized message is logged here; the status code and body that the
                // string builder logs are not.
                Log.e("Volley error in URL:" + url, "\n" + error.getLocalizedMessage());
                boolean isErrorHandled = handleVolleyError(error, extraRequestData);

                if (!isErrorHandled && callback != null) {
                    callback.onFailure(error);
                }
            }
        }) {
            @Override
            public void cancel() {
                if (progressDialog != null && progressDialog.isVisible()) {
                    progressDialog.dismissAllowingStateLoss();
                    Log.d(TAG, "cancel: dismiss " + url);
                }
                super.cancel();
                Log.e("Volley cancel", "request cancelled for URL:" + this.getUrl());
            }

            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);

                try {

                    // Only the dialog's presence and visibility are checked, not the activity's
                    // lifecycle. A show that throws on a stopped activity is caught below.
                    if (progressDialog != null && (!progressDialog.isVisible())) {

                        if ((tag.equalsIgnoreCase("cache-miss")
                                || tag.equalsIgnoreCase("cache-hit-expired")
                                || tag.equalsIgnoreCase("cache-hit")
                                || tag.equalsIgnoreCase("add-to-queue"))) {
                            if (progressDialog.activity.get() != null) {

                                progressDialog.show(progressDialog.activity.get().getFragmentManager(), "");
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected Map<String, String> getParams() {

                if (extraRequestData == null || extraRequestData.getParamMap().size() == 0) {
                    Map<String, String> params = new HashMap<>();
                    Log.e("Volley requestParams:", "" + params);
                    return params;
                }

                Log.e("Volley requestParams :", "" + extraRequestData.getParamMap());
                return extraRequestData.getParamMap();
            }

            // Same outcome as the string builder's headers with the branches in the other order:
            // the null or empty case builds a fresh map holding only User-agent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (extraRequestData == null || extraRequestData.getHeaderMap().size() == 0) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-agent",getUserAgent());
                    Log.e("Volley requestHeaderParams:", "" + headers);
                    return headers;
                }
                extraRequestData.addHeader("User-agent",getUserAgent());
                Log.e("Volley requestHeaderParams :", "" + extraRequestData.getHeaderMap());
                return extraRequestData.getHeaderMap();
            }
        };

        if (progressDialog != null) {
            jsonObjRequest.setTag(progressDialog.getActivity());
        } else {
            jsonObjRequest.setTag(null);
        }

        jsonObjRequest.setShouldCache(false);

        // 3 * 10000 is 30000 ms, the same single-attempt timeout as the string builder.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(3 * 10000, -1, 1.0f) {
            @Override
            protected boolean hasAttemptRemaining() {
                return false;
            }
        };

        jsonObjRequest.setRetryPolicy(retryPolicy);

        if (requestQueue != null && requestQueue.get() != null) {
            requestQueue.get().add(jsonObjRequest);
        }

        return new SnapRequestWrapper() {
            @Override
            public void cancel() {
                jsonObjRequest.cancel();
            }
        };
    }

    /**
     * Builds a CustomMultipartRequest that gets its string params from getParams, its byte parts
     * from getByteData, and receives the raw NetworkResponse. responseClass decides how the body
     * is delivered: String.class passes the text on, and JSONObject.class parses it first. The
     * callers here pass only those two classes; with any other class neither branch runs and the
     * callback hears nothing on success.
     */
    private SnapRequestWrapper doMultipartRequest(final String url,
                                                  final sfCallback callback,
                                                  final ExtraRequestData extraRequestData,
                                                  final Map<String, CustomMultipartRequest.DataPart> multiPartMap,
                                                  final SnapProgressDialog progressDialog,
                                                  final Class responseClass
    ) {
        // The listener type is NetworkResponse, so the body arrives as raw bytes and is decoded in
        // onResponse below.
        CustomMultipartRequest jsonObjRequest = new CustomMultipartRequest(url, null, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse response) {
                if (progressDialog != null && progressDialog.isVisible()) {
                    try {
                        progressDialog.dismissAllowingStateLoss();
                        Log.d(TAG, "onResponse: dismiss" + url);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // new String without a charset decodes with the platform default charset, which on
                // Android is UTF-8.
                String strData = new String(response.data);
                // The classes are compared by name. String.class passes the decoded text to
                // onSuccess as it is.
                if (responseClass.getName().equals(String.class.getName())) {
                    if (callback != null) {
                        callback.onSuccess(strData);
                    }
                } else if (responseClass.getName().equals(JSONObject.class.getName())) {
                    try {
                        JSONObject jsonObject = new JSONObject(strData);
                        if (callback != null) {
                            callback.onSuccess(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(new ParseError(e));
                        }
                    }
                }

                Log.v("Volley success for " + url, "\n" + strData);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same null-error shortcut as the other builders.
                if (error == null) {
                    callback.onFailure("No Connectivity");
                    return;
                }
                if (progressDialog != null && progressDialog.isVisible()) {
                    progressDialog.dismissAllowingStateLoss();
                    Log.d(TAG, "onErrorResponse:dismiss " + url);

                }
                Log.e("Volley error in URL:" + url, "\n" + error.getLocalizedMessage());
                boolean isErrorHandled = handleVolleyError(error, extraRequestData);

                if (!isErrorHandled && callback != null) {
                    callback.onFailure(error);
                }
            }
        }) {
            @Override
            public void cancel() {
                if (progressDialog != null && progressDialog.isVisible()) {
                    progressDialog.dismissAllowingStateLoss();
                    Log.d(TAG, "cancel: dismiss" + url);

                }
                super.cancel();
                Log.e("Volley cancel", "request cancelled for URL:" + this.getUrl());
            }

            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);

                try {

                    if (progressDialog != null && (!progressDialog.isVisible())) {

                        if ((tag.equalsIgnoreCase("cache-miss")
                                || tag.equalsIgnoreCase("cache-hit-expired")
                                || tag.equalsIgnoreCase("cache-hit")
                                || tag.equalsIgnoreCase("add-to-queue"))) {
                            if (progressDialog.activity.get() != null) {

                                progressDialog.show(progressDialog.activity.get().getFragmentManager(), "");
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            // Same rules as the string builder's getParams: never null, and the caller's own map
            // when it is non-empty.
            @Override
            protected Map<String, String> getParams() {

                if (extraRequestData == null || extraRequestData.getParamMap().size() == 0) {
                    Map<String, String> params = new HashMap<>();
                    Log.e("Volley requestParams:", "" + params);
                    return params;
                }

                Log.e("Volley requestParams :", "" + extraRequestData.getParamMap());
                return extraRequestData.getParamMap();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (extraRequestData == null || extraRequestData.getHeaderMap().size() == 0) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-agent",getUserAgent());
                    Log.e("Volley requestHeaderParams:", "" + headers);

                    return headers;
                }
                extraRequestData.addHeader("User-agent",getUserAgent());
                Log.e("Volley requestHeaderParams :", "" + extraRequestData.getHeaderMap());
                return extraRequestData.getHeaderMap();
            }

            // Returns the map taken from extraRequestData.getMultiPartParamMap() when the request
            // was built, typed as DataPart entries.
            @Override
            protected Map<String, DataPart> getByteData() {
                return multiPartMap;
            }
        };

        if (progressDialog != null) {
            jsonObjRequest.setTag(progressDialog.getActivity());
        } else {
            jsonObjRequest.setTag(null);
        }

        jsonObjRequest.setShouldCache(false);

        // Same single attempt and 30000 ms timeout as the string and JSON builders.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30 * 1000, -1, 1.0f) {
            @Override
            protected boolean hasAttemptRemaining() {
                return false;
            }
        };

        jsonObjRequest.setRetryPolicy(retryPolicy);

        // The queue reference is checked on every call, because it can be cleared between
        // requests.
        if (requestQueue != null && requestQueue.get() != null) {
            requestQueue.get().add(jsonObjRequest);
        }

        return new SnapRequestWrapper() {
            @Override
            public void cancel() {
                jsonObjRequest.cancel();
            }
        };
    }


    /**
     * Decides whether a dialog may be shown now; a null dialog gives false. For an
     * AbstractGalnevelActivity host, only its lifecycle state counts: true in CREATED or RESUMED,
     * false in any other state even if the activity is not finishing. For any other activity, the
     * result is true while the weak reference is set and isFinishing is false. Called from the
     * activity-based doStringRequest's addMarker.
     */
    static boolean doUseProgressDialog(SnapProgressDialog dialog) {
        boolean shouldRun = false;
        if (dialog != null) {
            boolean isActivityAlive = dialog != null &&
                    dialog.activity != null &&
                    dialog.activity.get() != null &&
                    !dialog.activity.get().isFinishing();
            // The lifecycle state takes precedence over isActivityAlive, which is used only when
            // no AbstractGalnevelActivity reference was recorded by init.
            if (dialog.baseFragmentActivity != null && dialog.baseFragmentActivity.get() != null) {
                shouldRun = dialog.baseFragmentActivity.get().getActivityState() == SnapActivityState.RESUMED
                        || dialog.baseFragmentActivity.get().getActivityState() == SnapActivityState.CREATED;
            } else {
                shouldRun = isActivityAlive;
            }
        }
        return shouldRun;
    }

    /**
     * Returns true when the error was dealt with here, which tells the builder to skip
     * callback.onFailure. Nothing is handled unless extraRequestData is present and doHandleError
     * is true. The subclass session check runs first. Otherwise a timeout or missing connection
     * broadcasts BCAST_REQUEST_TIMED_OUT, a server error BCAST_REQUEST_SERVER_ERROR, and any other
     * network error BCAST_REQUEST_NETWORK_ERROR.
     */
    protected boolean handleVolleyError(VolleyError error, ExtraRequestData extraRequestData) {
        boolean isErrorHandled = false;
        // Example: a TimeoutError on a request whose extraRequestData has doHandleError false
        // returns false here, so the builder passes it on to callback.onFailure.
        if (error != null && extraRequestData != null && extraRequestData.doHandleError()) {
            Intent intent = new Intent();
            isErrorHandled = checkIfSessionExpired(error, extraRequestData);
            if (!isErrorHandled) {
                // In Volley, NoConnectionError is a subclass of NetworkError. It has to be tested
                // here, before the NetworkError branch, to be reported as a timeout rather than a
                // network error.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    isErrorHandled = true;

                    intent.setAction("BCAST_REQUEST_TIMED_OUT");

                    // A cleared context drops the broadcast, but the error still counts as
                    // handled, so the callback is not told either.
                    if (context.get() != null) {
                        LocalBroadcastManager.getInstance(context.get())
                                .sendBroadcast(intent);
                    }

                } else if (error instanceof ServerError) {
                    intent.setAction("BCAST_REQUEST_SERVER_ERROR");
                    isErrorHandled = true;
                    if (context.get() != null) {
                        LocalBroadcastManager.getInstance(context.get())
                                .sendBroadcast(intent);
                    }
                } else if (error instanceof NetworkError) {
                    intent.setAction("BCAST_REQUEST_NETWORK_ERROR");
                    isErrorHandled = true;
                    if (context.get() != null) {
                        LocalBroadcastManager.getInstance(context.get())
                                .sendBroadcast(intent);
                    }
                } else if (error instanceof ParseError) {
                    // Parse and auth failures stay unhandled, so the caller's onFailure receives
                    // them; so does any error type not listed here.
                    isErrorHandled = false;
                } else if (error instanceof AuthFailureError) {
                    isErrorHandled = false;
                }
            }
        }
        return isErrorHandled;
    }


    /**
     * The subclass decides whether the error means the session expired, and if so reacts and
     * returns true. It runs before any broadcast, so a match here suppresses both the broadcasts
     * and the callback.
     */
    protected abstract boolean checkIfSessionExpired(VolleyError error, ExtraRequestData extraRequestData);

    /**
     * Called by every public entry point after validation and the offline check, and before
     * parameters are read or encoded. Changes must be made on extraData, because the url String
     * cannot be reassigned from here.
     */
    protected abstract void appendCommonData(ExtraRequestData extraData, String url);

    /**
     * Called just before appendCommonData on each request that has an ExtraRequestData.
     */
    protected abstract void appendSessionID(ExtraRequestData extraData, String url);

    /**
     * Supplies the value of the User-agent header on every request built here. It is called each
     * time Volley asks for headers.
     */
    protected abstract String getUserAgent();

    /**
     * A progress loader that also keeps weak references to the activity it was initialised with.
     * The builders use them to reach the FragmentManager for show, and doUseProgressDialog uses
     * them to inspect the activity's lifecycle.
     */
    public static class SnapProgressDialog extends SnapProgressLoader {

        /**
         * Set only by init and null before it. The builders read it directly, because the outer
         * class can reach these fields.
         */
        WeakReference<Activity> activity;
        /**
         * Set only when the activity is an AbstractGalnevelActivity. Otherwise it stays null,
         * which sends doUseProgressDialog to the isFinishing test.
         */
        WeakReference<AbstractGalnevelActivity> baseFragmentActivity;

        @Override
        public void init(Activity activity, String message, sfCallback requestCallback, boolean cancellable, boolean showAnimation) {
            super.init(activity, message, requestCallback, cancellable, showAnimation);
            // Taken after super.init so that addMarker can later call getFragmentManager on this
            // activity.
            this.activity = new WeakReference<>(activity);

            if (activity instanceof AbstractGalnevelActivity) {
                this.baseFragmentActivity = new WeakReference<>((AbstractGalnevelActivity) activity);
            }
        }
    }

    /**
     * POST variant that drives a caller-supplied IProgress instead of building a dialog. The
     * builders call showProgress when the request is queued and hideProgress(null) when it ends.
     * Validation, the offline broadcast and the routing by result type and multipart flag are the
     * same as in doPOST.
     */
    @Override
    public SnapRequestWrapper doPOSTNew(final IProgress progressView, String url, final sfCallback callback, final ExtraRequestData extraRequestData)
            throws NullPointerException {
        boolean isDoInBackground = extraRequestData != null && extraRequestData.isDoInBackground();

        if (!isDoInBackground) {
            if (progressView == null) {
                throw new NullPointerException(TAG + "doPOST :" +
                        "\nYou Can't Supply Null Reference for activity to making a foreground request");
            }
            if (url == null) {
                throw new NullPointerException(TAG + "doPOST :\n" +
                        "You Can't Supply Null Reference for url");
            }
            if (callback == null) {
                throw new NullPointerException(TAG + "doPOST :" +
                        "\nYou Can't Supply Null Reference for response callback");
            }
        }

        // Offline handling is the same as in doPOST; no loader has been started, so nothing needs
        // tearing down before returning null.
        if (context.get() != null && !ConnectionUtility.isConnected(context.get())) {
            Intent brIntent = new Intent();
            brIntent.setAction("BCAST_CONNECTIVITY_ERROR");
            LocalBroadcastManager
                    .getInstance(context.get())
                    .sendBroadcast(brIntent);
            return null;
        }


        // No message is set here. The builders pass extraRequestData.getMessage() to showProgress
        // when the request is queued.
        Map<String, String> paramMap = null;
        if (extraRequestData != null) {
            appendSessionID(extraRequestData, url);
            appendCommonData(extraRequestData, url);
            paramMap = extraRequestData.getParamMap();
        }

        Log.e("Volley requestURL", url + "");
        Log.e("Volley RequestParams", paramMap + "");

        SnapRequestWrapper request;
        if (extraRequestData != null && extraRequestData.getResultType() ==
                ExtraRequestData.ResultType.JSON) {
            Log.e("Volley requestType :", "POST JSON");
            if (extraRequestData.isMultipart()) {
                request = doMultipartRequest(url, callback, progressView, extraRequestData,
                        extraRequestData.getMultiPartParamMap(), JSONObject.class);
            } else {
                request = doJSONRequest(Request.Method.POST, url, callback, progressView, extraRequestData);
            }
        } else {
            Log.e("Volley requestType :", "POST String");
            if (extraRequestData != null && extraRequestData.isMultipart()) {
                request = doMultipartRequest(url, callback, progressView, extraRequestData,
                        extraRequestData.getMultiPartParamMap(), String.class);
            } else {
                request = doStringRequest(Request.Method.POST, url, callback, progressView, extraRequestData);
            }
        }

        return request;
    }

    /**
     * GET variant for IProgress with the same checks, offline shortcut and URL encoding as doGET.
     * It creates no dialog; progress is shown by the builder through showProgress.
     */
    @Override
    public SnapRequestWrapper doGETNew(final IProgress progressView,
                                    final String serviceUrlStringRequest,
                                    final sfCallback callback,
                                    final ExtraRequestData extraRequestData)
            throws NullPointerException {
        boolean isDoInBackground = extraRequestData != null && extraRequestData.isDoInBackground();

        if (!isDoInBackground) {
            if (progressView == null) {
                throw new NullPointerException(TAG + ":" +
                        "\n You Can't Supply Null Reference for activity " +
                        "for making a foreground request ");
            }

            if (serviceUrlStringRequest == null) {
                throw new NullPointerException(TAG + ":" +
                        "\n You Can't Supply Null Reference for url");
            }

            if (callback == null) {
                throw new NullPointerException(TAG + ":" +
                        "\n You Can't Supply Null Reference for response callback");
            }

            if (extraRequestData != null && extraRequestData.isMultipart()) {
                throw new IllegalArgumentException(TAG + ":" +
                        "\n GET Request can not handle Multipart content ," +
                        "you should use post request for context.get() purpose.");
            }
        }

        // Same offline shortcut: broadcast and null return.
        if (context.get() != null && !ConnectionUtility.isConnected(context.get())) {
            Intent brIntent = new Intent();
            brIntent.setAction("BCAST_CONNECTIVITY_ERROR");
            LocalBroadcastManager
                    .getInstance(context.get())
                    .sendBroadcast(brIntent);
            return null;
        }

        if (!isDoInBackground) {
            boolean showAnimation;
            showAnimation = (extraRequestData == null) || extraRequestData.isShowAnimation();
        }

        String finalUrl = serviceUrlStringRequest;
        if (extraRequestData != null) {
            appendSessionID(extraRequestData, serviceUrlStringRequest);
            appendCommonData(extraRequestData, serviceUrlStringRequest);

            if (!isDoInBackground) {
                boolean showAnimation;
                showAnimation = (extraRequestData == null) || extraRequestData.isShowAnimation();
            }
            // As in doGET, the parameters move into the URL and the map is cleared, leaving
            // getParams empty.
            finalUrl = extraRequestData.getEncodedParamsWithThisURL(serviceUrlStringRequest);
            extraRequestData.clearParamMap();

        }

        Log.e("Volley equestURL :", finalUrl + "");
        SnapRequestWrapper request;


        if (extraRequestData != null && extraRequestData.getResultType().equals(ExtraRequestData.ResultType.JSON)) {
            Log.e("Volley requestType :", "GET JSON");
            request = doJSONRequest(Request.Method.GET, finalUrl, callback, progressView, extraRequestData);
        } else {
            Log.e("Volley requestType :", "GET String");
            request = doStringRequest(Request.Method.GET, finalUrl, callback, progressView, extraRequestData);
        }

        return request;
    }

    /**
     * IProgress counterpart of the dialog-based string builder. A progressView can be supplied
     * even for a background request, so addMarker tests isDoInBackground itself rather than
     * relying on a null loader. hideProgress(null) is called on response, error and cancel
     * whenever progressView is set.
     */
    private SnapRequestWrapper doStringRequest(final int method,
                                               final String url,
                                               final sfCallback callback,
                                               final IProgress progressView,
                                               final ExtraRequestData extraRequestData
    ) {
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This runs for background requests too when a progressView was given, so an
                // IProgress must accept a hide without an earlier show.
                if (progressView != null) {
                    progressView.hideProgress(null);
                }

                Log.e("Volley success for " + url, "\n" + response);

                if (callback != null) {
                    callback.onSuccess(response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error == null) {
                    callback.onFailure("No Connectivity");
                    return;
                }
                // The hide comes after the null-error shortcut above, so that path leaves any
                // progress on screen.
                if (progressView != null) {
                    progressView.hideProgress(null);
                }

                if (error.networkResponse != null) {
                    Log.e("Volley error in URL:" + url, "\n" + error.networkResponse.data);
                    Log.e("Volley error in URL error code :", "\n" + error.networkResponse.statusCode);
                } else {
                    Log.e("Volley error in URL:" + url, "\n" + " network response was null");
                }
                boolean isErrorHandled = handleVolleyError(error, extraRequestData);

                if (!isErrorHandled && callback != null) {
                    callback.onFailure(error);
                }


            }
        }) {
            // Overridden for the same reason as in the dialog builder: a cancelled request
            // delivers no response, so only this hook can hide the progress.
            @Override
            public void cancel() {
                if (progressView != null) {
                    progressView.hideProgress(null);
                }
                super.cancel();
                Log.e("Volley requestCancel", "request cancelled for URL:" + this.getUrl());

            }

            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);
                try {
                    if (progressView != null
                            && ((extraRequestData == null || !extraRequestData.isDoInBackground())
                            && (tag.equalsIgnoreCase("cache-miss")
                            || tag.equalsIgnoreCase("cache-hit-expired")
                            || tag.equalsIgnoreCase("cache-hit")
                            || tag.equalsIgnoreCase("add-to-queue")))) {
                            // The message falls back to "please wait..." only when
                            // extraRequestData is null. Otherwise getMessage() is passed, whatever
                            // it returns.
                            progressView.showProgress(extraRequestData != null
                                    ? extraRequestData.getMessage() : "please wait...");
                        }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected Map<String, String> getParams() {

                if (extraRequestData == null || extraRequestData.getParamMap().size() == 0) {
                    Map<String, String> params = new HashMap<>();
                    Log.e("Volley requestParams:", "" + params);
                    return params;
                }
                Log.e("Volley requestParams :", "" + extraRequestData.getParamMap());
                return extraRequestData.getParamMap();
            }

            // Same header rules as the dialog-based string builder: the User-agent entry is
            // written into the caller's map when that map is non-empty.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                if (extraRequestData != null && extraRequestData.getHeaderMap().size() != 0) {
                    extraRequestData.addHeader("User-agent",getUserAgent());
                    extraRequestData.addHeader("User-agent",getUserAgent());
                    Log.e("Volley requestHeaderParams :", "" +
                            extraRequestData.getHeaderMap());
                    return extraRequestData.getHeaderMap();
                } else {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-agent",getUserAgent());
                    Log.e("Volley requestHeaderParams:", "" + headers);
                    return headers;
                }
            }
        };

        // With a null tag, RequestQueue.cancelAll by tag cannot select this request; cancelling
        // goes through the returned wrapper.
        stringRequest.setTag(null);

        stringRequest.setShouldCache(false);

        // Same single attempt of 30000 ms as the dialog-based builders.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30 * 1000, -1, 1.0f) {
            @Override
            protected boolean hasAttemptRemaining() {
                return false;
            }
        };

        stringRequest.setRetryPolicy(retryPolicy);

        if (requestQueue != null && requestQueue.get() != null) {
            requestQueue.get().add(stringRequest);
        }
        return new SnapRequestWrapper() {
            @Override
            public void cancel() {
                stringRequest.cancel();
            }
        };
    }

    /**
     * Only reached with a non-null extraRequestData, because doPOSTNew and doGETNew route here
     * only when its result type is JSON. That is why addMarker reads it without a null test.
     */
    private SnapRequestWrapper doJSONRequest(final int method,
                                             final String url,
                                             final sfCallback callback,
                                             final IProgress progressView,
                                             final ExtraRequestData extraRequestData
    ) {

        CustomJSONObjectRequest jsonObjRequest = new CustomJSONObjectRequest(method, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (progressView != null) {
                    progressView.hideProgress(null);
                }
                Log.v("Volley success for " + url, "\n" + response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error == null) {
                    callback.onFailure("No Connectivity");
                    return;
                }
                if (progressView != null) {
                    progressView.hideProgress(null);
                }
                Log.e("Volley error in URL:" + url, "\n" + error.getLocalizedMessage());
                boolean isErrorHandled = handleVolleyError(error, extraRequestData);

                if (!isErrorHandled && callback != null) {
                    callback.onFailure(error);
                }
            }
        }) {
            @Override
            public void cancel() {
                if (progressView != null) {
                    progressView.hideProgress(null);
                }
                super.cancel();
                Log.e("Volley cancel", "request cancelled for URL:" + this.getUrl());
            }

            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);

                try {

                    // The isDoInBackground test keeps background requests from showing progress
                    // through a supplied progressView. As noted above, extraRequestData is never
                    // null on the routes that reach here.
                    if (progressView != null
                            && ((!extraRequestData.isDoInBackground())
                            && (tag.equalsIgnoreCase("cache-miss")
                            || tag.equalsIgnoreCase("cache-hit-expired")
                            || tag.equalsIgnoreCase("cache-hit")
                            || tag.equalsIgnoreCase("add-to-queue")))) {
                            progressView.showProgress(extraRequestData.getMessage());
                        }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected Map<String, String> getParams() {

                if (extraRequestData == null || extraRequestData.getParamMap().size() == 0) {
                    Map<String, String> params = new HashMap<>();
                    Log.e("Volley requestParams:", "" + params);
                    return params;
                }

                Log.e("Volley requestParams :", "" + extraRequestData.getParamMap());
                return extraRequestData.getParamMap();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same header handling as the dialog-based JSON builder.
                if (extraRequestData == null || extraRequestData.getHeaderMap().size() == 0) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-agent",getUserAgent());
                    Log.e("Volley requestHeaderParams:", "" + headers);
                    return headers;
                }
                extraRequestData.addHeader("User-agent",getUserAgent());
                Log.e("Volley requestHeaderParams :", "" + extraRequestData.getHeaderMap());
                return extraRequestData.getHeaderMap();
            }
        };

        jsonObjRequest.setTag(null);

        jsonObjRequest.setShouldCache(false);

        // 3 * 10000 is 30000 ms, matching the other builders' single attempt.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(3 * 10000, -1, 1.0f) {
            @Override
            protected boolean hasAttemptRemaining() {
                return false;
            }
        };

        jsonObjRequest.setRetryPolicy(retryPolicy);

        if (requestQueue != null && requestQueue.get() != null) {
            requestQueue.get().add(jsonObjRequest);
        }

        return new SnapRequestWrapper() {
            @Override
            public void cancel() {
                jsonObjRequest.cancel();
            }
        };
    }

    /**
     * Only reached from doPOSTNew with a non-null extraRequestData whose multipart flag is set, so
     * addMarker reads it without a null test. Body decoding by responseClass, the ParseError path
     * and the byte parts work as in the dialog-based multipart builder.
     */
    private SnapRequestWrapper doMultipartRequest(final String url,
                                                  final sfCallback callback,
                                                  final IProgress progressView,
                                                  final ExtraRequestData extraRequestData,
                                                  final Map<String, CustomMultipartRequest.DataPart> multiPartMap,
                                                  final Class responseClass
    ) {
        CustomMultipartRequest jsonObjRequest = new CustomMultipartRequest(url, null, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse response) {
                if (progressView != null) {
                    progressView.hideProgress(null);
                }

                // Decoded with the platform default charset, as in the dialog-based builder.
                String strData = new String(response.data);
                if (responseClass.getName().equals(String.class.getName())) {
                    if (callback != null) {
                        callback.onSuccess(strData);
                    }
                } else if (responseClass.getName().equals(JSONObject.class.getName())) {
                    try {
                        JSONObject jsonObject = new JSONObject(strData);
                        if (callback != null) {
                            callback.onSuccess(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Invalid JSON goes to onFailure as a ParseError directly, skipping
                        // handleVolleyError and its broadcasts.
                        if (callback != null) {
                            callback.onFailure(new ParseError(e));
                        }
                    }
                }

                Log.v("Volley success for " + url, "\n" + strData);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error == null) {
                    callback.onFailure("No Connectivity");
                    return;
                }
                if (progressView != null) {
                    progressView.hideProgress(null);
                }
                Log.e("Volley error in URL:" + url, "\n" + error.getLocalizedMessage());
                boolean isErrorHandled = handleVolleyError(error, extraRequestData);

                if (!isErrorHandled && callback != null) {
                    callback.onFailure(error);
                }
            }
        }) {
            @Override
            public void cancel() {
                if (progressView != null) {
                    progressView.hideProgress(null);
                }
                super.cancel();
                Log.e("Volley cancel", "request cancelled for URL:" + this.getUrl());
            }

            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);

                try {

                    // Shown only for foreground requests; the message comes from extraRequestData
                    // with no default text.
                    if (progressView != null
                            && ((!extraRequestData.isDoInBackground())
                            && (tag.equalsIgnoreCase("cache-miss")
                            || tag.equalsIgnoreCase("cache-hit-expired")
                            || tag.equalsIgnoreCase("cache-hit")
                            || tag.equalsIgnoreCase("add-to-queue")))) {
                            progressView.showProgress(extraRequestData.getMessage());
                        }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            @Override
            protected Map<String, String> getParams() {

                if (extraRequestData == null || extraRequestData.getParamMap().size() == 0) {
                    Map<String, String> params = new HashMap<>();
                    Log.e("Volley requestParams:", "" + params);
                    return params;
                }

                Log.e("Volley requestParams :", "" + extraRequestData.getParamMap());
                return extraRequestData.getParamMap();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (extraRequestData == null || extraRequestData.getHeaderMap().size() == 0) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-agent",getUserAgent());
                    Log.e("Volley requestHeaderParams:", "" + headers);

                    return headers;
                }
                extraRequestData.addHeader("User-agent",getUserAgent());
                Log.e("Volley requestHeaderParams :", "" + extraRequestData.getHeaderMap());
                return extraRequestData.getHeaderMap();
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                return multiPartMap;
            }
        };

        jsonObjRequest.setTag(null);

        jsonObjRequest.setShouldCache(false);

        // Same single attempt and 30000 ms timeout as every other builder here.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30 * 1000, -1, 1.0f) {
            @Override
            protected boolean hasAttemptRemaining() {
                return false;
            }
        };

        jsonObjRequest.setRetryPolicy(retryPolicy);

        // A cleared queue reference means the multipart request is never sent, while the wrapper
        // below is still returned.
        if (requestQueue != null && requestQueue.get() != null) {
            requestQueue.get().add(jsonObjRequest);
        }

        return new SnapRequestWrapper() {
            @Override
            public void cancel() {
                jsonObjRequest.cancel();
            }
        };
    }

}
