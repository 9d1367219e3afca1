/*
 * Contract for GET and POST requests, each taking a URL, an sfCallback and ExtraRequestData; the
 * deprecated pair report progress through an Activity, the newer pair through IProgress.
 */
package com.galnevel.core.api;

import android.app.Activity;

import com.galnevel.core.util.sfCallback;

public interface IApiClient {

    @Deprecated
    Object doGET(Activity prog, String URL, sfCallback urlListener, ExtraRequestData reqData);

    @Deprecated
    Object doPOST(Activity prog, String URL, sfCallback urlListener, ExtraRequestData reqData);

    Object doGETNew(IProgress prog, String URL, sfCallback urlListener, ExtraRequestData reqData);

    Object doPOSTNew(IProgress prog, String URL, sfCallback urlListener, ExtraRequestData reqData);
}
