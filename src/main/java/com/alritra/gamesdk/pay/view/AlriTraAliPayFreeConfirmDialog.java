/*
 * Shows a confirm dialog that fills a title and a "product = price" line from constructor
 * arguments and reports button taps to an SDKDialog.Two listener. bindView sizes the dialog from
 * dimension resources, looks up the views by id name, and wires the close, submit and setting
 * buttons. onClick maps submit to index 0 and setting to 1.
 */
package com.alritra.gamesdk.pay.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.dialog.view.AlriTraDialog;
import com.alritra.gamesdk.util.ResourceUtil;

public class AlriTraAliPayFreeConfirmDialog extends AlriTraDialog {

    /**
     * The close button receives whatever this holds when bindView runs, while onClick reads it at
     * click time, so set it before the views are bound if the close button should report too.
     */
    private SDKDialog.Two listener = null;

    private String title = null;
    private String price = null;
    private String productName = null;

    private TextView titleView = null;
    private TextView setting = null;
    private TextView submit = null;
    private TextView content = null;

    private AlriTraAliPayFreeConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor applies the SDK dialog style and stores the texts; the private ones
     * leave them null.
     */
    public AlriTraAliPayFreeConfirmDialog(Context context, String title, String price, String
            productName) {
        super(context, ResourceUtil.getStyleId(context, "sdk_dialog_style"));
        this.title = title;
        this.price = price;
        this.productName = productName;
    }

    private AlriTraAliPayFreeConfirmDialog(Context context, boolean cancelable, DialogInterface
            .OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_alifree_confirm"), null);
    }

    @Override
    protected void bindView() {
        setSize(ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_alifree_confirm_width"),
                ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_alifree_confirm_height"));

        bindCloseBtn(this, "sdk_image_close", listener);

        titleView = ((TextView) findViewById("title"));
        content = ((TextView) findViewById("content"));
        submit = ((TextView) findViewById("submit"));
        setting = ((TextView) findViewById("setting"));

        // A null or empty title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Both parts are needed: "Gold x10" and "6.00" give "Gold x10 = 6.00", while a missing
        // price leaves the layout's text.
        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(productName)) {
            content.setText(productName + " = " + price);
        }

        setClickListener(submit);
        setClickListener(setting);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Taps on other views, and taps when no listener is set, are not reported.
        if (view.getId() == getId("submit")) {
            if (listener != null)
                listener.onButtonClick(this, 0);
        } else if (view.getId() == getId("setting")) {
            if (listener != null)
                listener.onButtonClick(this, 1);
        }
    }

    public void setListener(SDKDialog.Two listener) {
        this.listener = listener;
    }

}
