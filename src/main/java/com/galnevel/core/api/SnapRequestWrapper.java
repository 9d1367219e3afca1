package com.galnevel.core.api;

/**
 * Gives whatever request an implementation wraps a single cancel operation.
 */
public interface SnapRequestWrapper {

    public void cancel();

}
