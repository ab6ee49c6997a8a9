/*
 * Shows a short toast for a string resource through MyApplication's static context.
 */
package com.calralio.utils;

import android.widget.Toast;

import com.calralio.MyApplication;

public class ToastUtils {
    public static void showShort(int resId) {
        Toast.makeText(MyApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
