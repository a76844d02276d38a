package com.alritra.gamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * SDK 的对话框。对话框要挂在界面上，传进来的不是 Activity 时用 SDK 当前的界面
 */
public class DialogFactory {

    private static Context windowContext(Context context) {
        return context instanceof Activity ? context : SDKWrapper.getInstance().getAct();
    }

    /**
     * 两个按钮的对话框：点按钮回调 which（0、1），按返回键关掉时回调 onClose
     */
    public static Dialog createTwoButtonsDialog(Context context, String title, String msg, String button1,
                                                String button2, final SDKDialog.Two listener) {
        final AlertDialog dialog = new AlertDialog.Builder(windowContext(context))
                .setTitle(title)
                .setMessage(msg)
                .create();
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onButtonClick(dialog, which == DialogInterface.BUTTON_POSITIVE ? 0 : 1);
            }
        };
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, button1, click);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, button2, click);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onClose();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 一个按钮的提示框，挂在 SDK 当前的界面上；点按钮关掉并回调（listener 可为 null）
     */
    public static Dialog createOneButtonDialog(String msg, final SDKDialog.One listener) {
        final AlertDialog dialog = new AlertDialog.Builder(SDKWrapper.getInstance().getAct())
                .setMessage(msg)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onButtonClick(dialog);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 加载中的对话框，调用方负责关掉
     */
    public static Dialog loading(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(windowContext(context));
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
