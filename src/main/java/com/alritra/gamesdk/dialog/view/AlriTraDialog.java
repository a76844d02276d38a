package com.alritra.gamesdk.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.alritra.gamesdk.dialog.SDKDialog;

/**
 * SDK 自己画的对话框：布局、控件按名字找（ResourceUtil 的方式），显示时先放上内容再绑定控件
 */
public abstract class AlriTraDialog extends Dialog implements View.OnClickListener {

    public AlriTraDialog(Context context) {
        super(context);
    }

    public AlriTraDialog(Context context, int theme) {
        super(context, theme);
    }

    public AlriTraDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected abstract View getContentView();

    protected abstract void bindView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        bindView();
    }

    /**
     * 对话框的宽高（像素）
     */
    protected void setSize(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    /**
     * 关闭按钮：关掉对话框，再告诉监听者
     */
    protected void bindCloseBtn(final Dialog dialog, String idName, final SDKDialog.One listener) {
        bindCloseBtn(dialog, idName, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    protected void bindCloseBtn(final Dialog dialog, String idName, final SDKDialog.Two listener) {
        bindCloseBtn(dialog, idName, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    private void bindCloseBtn(final Dialog dialog, String idName, final Runnable onClose) {
        View close = findViewById(idName);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    onClose.run();
                }
            });
        }
    }

    public View findViewById(String idName) {
        return findViewById(getId(idName));
    }

    protected int getLayoutId(String name) {
        return getContext().getResources().getIdentifier(name, "layout", getContext().getPackageName());
    }

    protected int getId(String name) {
        return getContext().getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    protected void setClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
