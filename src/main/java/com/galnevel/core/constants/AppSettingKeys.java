package com.galnevel.core.constants;

/**
 * Constant flag; interface fields are implicitly public, static and final.
 */
public interface AppSettingKeys {
    
    final boolean isCrashReportsEnabled = true;
}
