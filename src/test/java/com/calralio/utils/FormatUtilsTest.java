/*
 * Checks both copies of NumberUtils and LocaleUtil: floats formatted with two decimals, and the
 * default locale mapped to zh for any Chinese variant and to en otherwise.
 */
package com.calralio.utils;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class FormatUtilsTest {
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void bothCopiesFormatTwoDecimals() {
        // The US locale fixes the decimal separator as a point, so the expected strings hold on
        // any machine.
        Locale.setDefault(Locale.US);
        assertEquals("3.14", NumberUtils.converterFloat(3.14159f));
        assertEquals("2.00", com.galdarix.utils.NumberUtils.converterFloat(2f));
    }

    @Test
    public void bothCopiesTellChineseFromEverythingElse() {
        // Traditional Chinese still gives zh, so only the language counts, not the region.
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertEquals("zh", LocaleUtil.getLocale());
        assertEquals("zh", com.galdarix.utils.LocaleUtil.getLocale());
        Locale.setDefault(Locale.GERMANY);
        assertEquals("en", LocaleUtil.getLocale());
        assertEquals("en", com.galdarix.utils.LocaleUtil.getLocale());
    }
}
