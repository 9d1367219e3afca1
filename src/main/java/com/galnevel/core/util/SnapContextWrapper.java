/*
 * Wraps a context after forcing the given language into its resources. wrap reads the current
 * locale according to the API level. When newLocale is non-empty and differs from that locale's
 * language, wrap sets it as the JVM default and writes it into the resources configuration in
 * place. The getters and setters use Configuration.getLocales/setLocale on API 24 (N) and later,
 * and the deprecated locale field before that.
 */
package com.galnevel.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class SnapContextWrapper extends ContextWrapper {
    public SnapContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String newLocale) {
        Configuration configuration = context.getResources().getConfiguration();

        final Locale systemLocal = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ? getSystemLocale(configuration) : getSystemLocaleLegacy(configuration);

        // An empty code, or a code matching the current language (such as "en" on an English
        // system), leaves the configuration and the default locale untouched.
        if (!newLocale.equals("") && !systemLocal.getLanguage().equals(newLocale)) {
            Locale locale = new Locale(newLocale);
            Locale.setDefault(locale);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                setSystemLocale(configuration, locale);
            } else{
                setSystemLocaleLegacy(configuration, locale);
            }
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
        return new SnapContextWrapper(context);
    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config){
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config){
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public static void setSystemLocaleLegacy(Configuration config, Locale locale){
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration config, Locale locale){
        config.setLocale(locale);
    }

}
