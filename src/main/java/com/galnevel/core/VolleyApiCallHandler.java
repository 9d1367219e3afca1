/*
 * Implements IApiClient on top of a single Volley request queue created in the constructor. Every
 * request method creates a short-lived VolleyClientImplementation that shares that queue and
 * context and passes the call through unchanged. The queue's HTTP stack rewrites URLs whose host
 * ends in ".example" to the server named by the galnevel.backend system property whenever that
 * property is set.
 */
package com.galnevel.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.api.IApiClient;
import com.galnevel.core.api.IProgress;
import com.galnevel.core.util.sfCallback;

import java.lang.ref.WeakReference;

public class VolleyApiCallHandler implements IApiClient {

    private static final String TAG = "VolleyApiCallHandler";
    /**
     * When set (e.g. http://127.0.0.1:8089), requests to the code's placeholder backend hosts
     * (*.example) go to that server instead; unset, URLs stay as written.
     */
    public static final String BACKEND_PROPERTY = "galnevel.backend";
    /**
     * Held weakly so this handler does not keep the context alive; it is shared with every client
     * implementation it creates.
     */
    private final WeakReference<Context> contextRef;
    private final RequestQueue requestQueue;

    public VolleyApiCallHandler(@NonNull WeakReference<Context> weakReferenceContext) {
        contextRef = weakReferenceContext;
        // The context must still be reachable at construction, since the queue is created from
        // contextRef.get().
        requestQueue = Volley.newRequestQueue(contextRef.get(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // The property is read on every request, so setting or clearing it takes effect
                // from the next request onward.
                String backend = System.getProperty(BACKEND_PROPERTY);
                return backend == null ? originalUrl
                        : originalUrl.replaceFirst("^https?://[^/?#]+\\.example(?=[/?#]|$)", backend);
            }
        }));
    }

    @Override
    public Object doPOST(Activity currentActivity,
                         String url, sfCallback callback, ExtraRequestData extraRequestData) {
        // A new implementation is created per call, but all of them use the one queue created in
        // the constructor.
        VolleyClientImplementation volleyClientImplementation =
                new VolleyClientImplementation(contextRef, requestQueue);
        return volleyClientImplementation.doPOST(currentActivity, url, callback, extraRequestData);
    }


    @Override
    public Object doGET(Activity currentActivity,
                        String url, sfCallback callback, ExtraRequestData extraRequestData) {
        VolleyClientImplementation volleyClientImplementation =
                new VolleyClientImplementation(contextRef, requestQueue);
        return volleyClientImplementation.doGET(currentActivity, url, callback, extraRequestData);
    }

    @Override
    public Object doPOSTNew(IProgress progress, String url, sfCallback callback, ExtraRequestData extraRequestData) {
        VolleyClientImplementation volleyClientImplementation =
                new VolleyClientImplementation(contextRef, requestQueue);
        return volleyClientImplementation.doPOSTNew(progress, url, callback, extraRequestData);

    }

    @Override
    public Object doGETNew(IProgress progress, String url, sfCallback callback, ExtraRequestData extraRequestData) {
        VolleyClientImplementation volleyClientImplementation =
                new VolleyClientImplementation(contextRef, requestQueue);
        return volleyClientImplementation.doGETNew(progress, url, callback, extraRequestData);

    }

}
