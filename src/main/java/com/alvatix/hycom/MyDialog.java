/*
 * Wraps an AlertDialog with a title, a message, an optional icon and view, and two buttons that
 * both report to one MyDialogOnClick; show must be called to display it.
 */
package com.alvatix.hycom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示框：标题、内容、确定和取消两个按钮，点击后回调并关闭
 */
public class MyDialog {

    AlertDialog dialog;

    /**
     * @param icon 标题图标，没有时传小于等于0的值
     * @param view 内容下方显示的自定义控件，没有时传null
     */
    public MyDialog(Activity activity, int icon, String title, String message, View view,
                    String sure, String cancel, final MyDialogOnClick onClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        // Non-positive values skip the icon, so -1 means none.
        if (icon > 0) {
            builder.setIcon(icon);
        }
        if (view != null) {
            builder.setView(view);
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // dialog is assigned at the end of the constructor, before any button can be
                // tapped, so it is set when this runs.
                View button = dialog.getButton(which);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    onClick.sureOnClick(button);
                } else {
                    // Only the two buttons reach this listener; closing with back or an outside
                    // tap calls neither callback.
                    onClick.cancleOnClick(button);
                }
            }
        };
        // Both buttons share one listener and are told apart by which.
        dialog = builder.setPositiveButton(sure, listener).setNegativeButton(cancel, listener).create();
    }

    public void show() {
        dialog.show();
    }
}
