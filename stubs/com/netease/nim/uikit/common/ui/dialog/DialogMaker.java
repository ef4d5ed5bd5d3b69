// Stand-in for the NIM UI kit's progress-dialog helper (com.netease.nim.uikit.common.ui.dialog.DialogMaker).
package com.netease.nim.uikit.common.ui.dialog;

public class DialogMaker {
    /** The app never asks this helper to show a dialog, so there is none to dismiss. */
    public static void dismissProgressDialog() {
    }
}
