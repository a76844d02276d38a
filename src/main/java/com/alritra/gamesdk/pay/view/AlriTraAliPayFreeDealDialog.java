/*
 * Shows a dialog with a title, a message, and unbind and cancel buttons, reporting taps to an
 * SDKDialog.Two listener as index 0 for unbind and 1 for cancel. bindView sizes it from dimension
 * resources, binds the views by id name, and wires the close button with the listener held at that
 * moment. It sets each text only when that text is non-empty.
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

public class AlriTraAliPayFreeDealDialog extends AlriTraDialog {

    /**
     * Read at click time by onClick, but handed to bindCloseBtn only once, when bindView runs.
     */
    private SDKDialog.Two listener = null;

    private String title = null;
    private String contentText = null;

    private TextView titleView = null;
    private TextView content = null;
    private TextView unbind = null;
    private TextView cancel = null;

    private AlriTraAliPayFreeDealDialog(Context context) {
        super(context);
    }

    /**
     * The only constructor that sets the SDK dialog style and the texts.
     */
    public AlriTraAliPayFreeDealDialog(Context context, String title, String contentText) {
        super(context, ResourceUtil.getStyleId(context, "sdk_dialog_style"));
        this.title = title;
        this.contentText = contentText;
    }

    private AlriTraAliPayFreeDealDialog(Context context, boolean cancelable, DialogInterface
            .OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_alifree_deal"), null);
    }

    @Override
    protected void bindView() {
        setSize(ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_alifree_deal_width"),
                ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_alifree_deal_height"));

        bindCloseBtn(this, "sdk_image_close", listener);

        titleView = ((TextView) findViewById("title"));
        content = ((TextView) findViewById("content"));
        unbind = ((TextView) findViewById("unbind"));
        cancel = ((TextView) findViewById("cancel"));

        // Null or empty texts leave the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(contentText)) {
            content.setText(contentText);
        }

        setClickListener(unbind);
        setClickListener(cancel);
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first for every tap; the listener is then called only for unbind or
        // cancel, and only if it is set.
        super.onClick(view);
        if (view.getId() == getId("unbind")) {
            if (listener != null)
                listener.onButtonClick(this, 0);
        } else if (view.getId() == getId("cancel")) {
            if (listener != null)
                listener.onButtonClick(this, 1);
        }
    }

    public void setListener(SDKDialog.Two listener) {
        this.listener = listener;
    }
}
