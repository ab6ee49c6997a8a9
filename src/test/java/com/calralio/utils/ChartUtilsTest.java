/*
 * Checks that the ChartUtils in this package and the one in com.galdarix.utils build identical
 * chart data: one labelled data set whose x labels are 1, 2 and 3 and whose entries sit at indexes
 * 0, 1 and 2.
 */
package com.calralio.utils;

import android.content.Context;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChartUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bothCopiesBuildTheLineChartInKilowattsOverHours() {
        float[] x = {6, 12, 18};
        // Line values are divided by 1000, so 1500, 3000 and 250 become 1.5, 3 and 0.25, and the x
        // values 6, 12 and 18 do not become the labels.
        float[] y = {1500, 3000, 250};
        assertChart(ChartUtils.getLineChart(context, x, y).getData(), "Power curve", 1.5f, 3f, 0.25f);
        assertChart(com.galdarix.utils.ChartUtils.getLineChart(context, x, y).getData(), "Power curve", 1.5f, 3f, 0.25f);
    }

    @Test
    public void bothCopiesBuildTheBarChartWithTheGivenLabel() {
        int[] x = {1, 2, 3};
        // Bar values pass through unchanged and the given label names the set.
        float[] y = {5, 7, 9};
        assertChart(ChartUtils.getBarChart(context, x, y, "kWh").getData(), "kWh", 5f, 7f, 9f);
        assertChart(com.galdarix.utils.ChartUtils.getBarChart(context, x, y, "kWh").getData(), "kWh", 5f, 7f, 9f);
    }

    private static void assertChart(ChartData<?> data, String label, float... values) {
        assertEquals(Arrays.asList("1", "2", "3"), data.getXVals());
        assertEquals(1, data.getDataSets().size());
        DataSet<?> set = data.getDataSets().get(0);
        assertEquals(label, set.getLabel());
        for (int i = 0; i < values.length; i++) {
            // Compared with a 0.0001 tolerance since the values are floats after division.
            assertEquals(values[i], set.getYVals().get(i).getVal(), 0.0001f);
            assertEquals(i, set.getYVals().get(i).getXIndex());
        }
    }
}
