/*
 * Reduces the default locale to zh or en for requests' Language parameter.
 */
package com.calralio.utils;

import java.util.Locale;

public class LocaleUtil {

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage().equalsIgnoreCase("zh") ? "zh" : "en";
    }

}
