package com.alritra.gamesdk.dialog;

import android.app.Dialog;

/**
 * 对话框的按钮回调
 */
public class SDKDialog {

    public interface One {
        void onButtonClick(Dialog dialog);

        void onClose();
    }

    /**
     * which：0 第一个按钮，1 第二个按钮
     */
    public interface Two {
        void onButtonClick(Dialog dialog, int which);

        void onClose();
    }
}
