/*
 * Formats a float with exactly two decimals in the default locale's symbols, e.g. 3.14159f gives
 * "3.14".
 */
package com.galdarix.utils;

import java.text.DecimalFormat;

public class NumberUtils {
    public static String converterFloat(float number) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(number);
    }
}
