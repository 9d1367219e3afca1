package com.galnevel.utilities;

/**
 * Shared fragment state: set while the back stack is cleared so that the fragments being removed
 * skip their animations.
 */
public class FragmentUtils {

    public static boolean sDisableFragmentAnimations = false;
}
