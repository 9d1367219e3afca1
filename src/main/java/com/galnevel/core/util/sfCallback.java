package com.galnevel.core.util;

/**
 * The success/failure callback that every request and background task hands its result to.
 */
public interface sfCallback {

    void onSuccess(Object result);

    void onFailure(Object error);
}
