package com.galnevel.core.api;

/**
 * Callbacks to show and hide progress, each given an arbitrary object.
 */
public interface IProgress {
    void showProgress(Object data);
    void hideProgress(Object data);
}
