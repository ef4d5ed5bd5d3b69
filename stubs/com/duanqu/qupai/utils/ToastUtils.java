// Stand-in for the Qupai video SDK's toast helper (com.duanqu.qupai.utils.ToastUtils).
package com.duanqu.qupai.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
