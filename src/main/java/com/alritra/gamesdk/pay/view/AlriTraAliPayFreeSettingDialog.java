/*
 * Shows a setting dialog with a title, a message and one switch image whose selected state is the
 * inverse of the constructor's closed flag. Taps on the switch go to an SDKDialog.One listener.
 * This class's onClick does not change the switch, so the shown state stays as it was built unless
 * the listener or the caller changes it.
 */
package com.alritra.gamesdk.pay.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.dialog.view.AlriTraDialog;
import com.alritra.gamesdk.util.ResourceUtil;

public class AlriTraAliPayFreeSettingDialog extends AlriTraDialog {

    /**
     * Passed to bindCloseBtn when bindView runs and read again at click time in onClick.
     */
    private SDKDialog.One listener = null;

    private String title = null;
    private String contentText = null;
    /**
     * Inverse of the closed constructor argument: closed true gives on false and an unselected
     * switcher.
     */
    private boolean on = false;

    private TextView titleView = null;
    private ImageView switcher = null;
    private TextView content = null;

    private AlriTraAliPayFreeSettingDialog(Context context) {
        super(context);
    }

    public AlriTraAliPayFreeSettingDialog(Context context, String title, String contentText, boolean
            closed) {
        super(context, ResourceUtil.getStyleId(context, "sdk_dialog_style"));
        this.title = title;
        this.contentText = contentText;
        this.on = !closed;
    }

    private AlriTraAliPayFreeSettingDialog(Context context, boolean cancelable, DialogInterface
            .OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(getLayoutId("sdk_dialog_alifree_setting"), null);
    }

    @Override
    protected void bindView() {
        setSize(ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_alifree_setting_width"),
                ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_alifree_setting_height"));

        bindCloseBtn(this, "sdk_image_close", listener);

        titleView = ((TextView) findViewById("title"));
        content = ((TextView) findViewById("content"));
        switcher = ((ImageView) findViewById("switcher"));

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(contentText)) {
            content.setText(contentText);
        }

        // Selected means on.
        switcher.setSelected(on);

        setClickListener(switcher);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only taps on the switcher are reported, and the listener is called without an index
        // because there is just one action.
        if (view.getId() == getId("switcher")) {
            if (listener != null)
                listener.onButtonClick(this);
        }
    }

    public void setListener(SDKDialog.One listener) {
        this.listener = listener;
    }

}
