/*
 * Drives the Alipay password-free payment flow. pay reads a signing flag from the pay type: when
 * no signing is needed it shows a confirm dialog, otherwise it checks that the Alipay wallet is
 * installed and hands the order to the SDK's realOrder. signAndPay opens the order's deeplink and
 * tells PayManager to wait for the return, while query and the ALIPAY_FREE_CALLBACK event both end
 * in an order-status query or a recorded failure or cancel. These paths share the payData, orderId
 * and payType fields, so each outcome handler uses whatever the latest pay, signAndPay or query
 * call stored. init must run first, since it supplies the activity, the SDK and the network
 * service used for unbinding.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.AliPayFreeSDK;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.gameutil.GameUtilService;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.view.AlriTraAliPayFreeConfirmDialog;
import com.alritra.gamesdk.pay.view.AlriTraAliPayFreeDealDialog;
import com.alritra.gamesdk.pay.view.AlriTraAliPayFreeSettingDialog;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;

public class AliPayFree {
    /**
     * Relative path appended to the server base address to form the unbind request URL.
     */
    private static final String UNBIND_URL = "open/v4/pay/alifree/unsign";
    private Activity activity;
    private AliPayFreeSDK sdk;
    /**
     * Set on the first init so the event subscription and the network service are created only
     * once.
     */
    private boolean isInit = false;

    private String orderId = null;
    private String payType = null;
    private PayEventData.PayData payData = null;
    private boolean shouldSign = true; // true 需要签约, false 不需要签约
    private GameUtilService utilService = null;
    private AlriTraAliPayFreeConfirmDialog confirmDialog = null;

    public void init(Activity activity, AliPayFreeSDK sdk) {
        this.activity = activity;
        this.sdk = sdk;
        // activity and sdk are replaced on every call, but a repeated init returns here, so no
        // second ALIPAY_FREE_CALLBACK handler is registered.
        if (isInit) {
            return;
        }
        isInit = true;

        EventBus.subscribe("ALIPAY_FREE_CALLBACK",
                new EventHandler<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        SDKLog.i("ALIPAY_FREE_CALLBACK");
                        // true asks the server for the order status of the last stored payData;
                        // false records a failure against the orderId and payType last set by
                        // signAndPay or query.
                        if (success) {
                            new QueryOrder().queryOrderStatus(payData);
                        } else {
                            ActionRecord.cancelOrder(orderId, payType,
                                    "failed", ActionRecord.FAILED);
                        }
                    }
                });

        utilService = SDKWrapper.getInstance()
                .getRetrofit(true).create(GameUtilService.class);
    }

    public void pay(PayEventData.PayData payData) {
        this.payData = payData;
        ProductInfo productInfo = payData.productInfo;
        final String money = productInfo.prodPrice;
        String productName = productInfo.prodName;
        PayType payType = payData.payType;
        // optInt yields 0 for a missing key, so an absent flag or 0 means signing is needed, and
        // any other value, e.g. 1, skips it. If payType or its options are null, the previous
        // shouldSign value (initially true) is kept.
        if (payType != null && payType.options != null) {
            shouldSign = 0 == payType.options.optInt("alipay_sign_flag");
        }
        // Already signed: confirm (button 0) places the order and closes the dialog, while button
        // 1 opens settings and leaves this dialog open so the unbind flow can dismiss it later.
        if (!shouldSign) {
            confirmDialog = new AlriTraAliPayFreeConfirmDialog(activity, "支付宝", money + "元", productName);
            confirmDialog.setListener(new SDKDialog.Two() {
                @Override
                public void onButtonClick(Dialog dialog, int whichOne) {
                    switch (whichOne) {
                        case 0://确认支付
                            confirmPay();
                            dialog.dismiss();
                            break;
                        case 1:// 取消 设置按钮
                            showSettingDialog(dialog, shouldSign);
                            break;
                    }
                }

                @Override
                public void onClose() {
                    // Closing the confirm dialog reports code -1 with "cancel" to the game's pay
                    // callback.
                    SDKCallBacks.getIns().getPayCallBack().callback(-1, "cancel");
                }
            });
            confirmDialog.show();
        } else {
            // Without the wallet the user only sees a log line and a toast, and no pay callback is
            // sent.
            if (isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
                sdk.realOrder(payData);
            } else {
                SDKLog.i("手机没有安装支付宝钱包\n请先安装支付宝钱包!");
                SDKToast.Toast("手机没有安装支付宝钱包\n请先安装支付宝钱包!");
            }

        }
    }

    public void signAndPay(PayEventData.PayData payData) {
        this.payData = payData;
        OrderInfo orderInfo = payData.orderInfo;
        orderId = orderInfo.platformOrderId;
        payType = orderInfo.chargeType;
        // optString returns an empty string when "deeplink" is missing, in which case nothing is
        // launched and PayManager is not told to wait.
        signAndPayUri = orderInfo.chargeData.optString("deeplink");
        if (!TextUtils.isEmpty(signAndPayUri)) {
            Uri uri = Uri.parse(signAndPayUri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            PayManager.getIns().waitAliPayFreeBack();
        }
    }

    /**
     * Written by signAndPay and read only there.
     */
    private String signAndPayUri = null;

    private void confirmPay() {
        sdk.realOrder(payData);
    }

    /**
     * Three dialogs nest here: confirm, then settings, then the unbind prompt. The innermost one
     * dismisses all three after the server replies.
     */
    private void showSettingDialog(final Dialog confirm, final boolean shouldSign) {
        final AlriTraAliPayFreeSettingDialog settingDialog = new AlriTraAliPayFreeSettingDialog(activity, "支付宝快付",
                "1.此业务仅支持小额支付\n" +
                "2.此操作仅授权给示例娱乐", shouldSign);
        settingDialog.setListener(new SDKDialog.One() {
            @Override
            public void onButtonClick(final Dialog setting) {
                // 点取消时, 应该显示另一个Dialog
                final AlriTraAliPayFreeDealDialog dealDialog = new AlriTraAliPayFreeDealDialog(activity,
                        "解约支付宝快付",
                        "确定要解除支付宝快付的授权吗?\n" +
                        "支付宝快付为您提供一种方便安全的支付方式\n" +
                        "1.支付宝快付仅限小额支付,大额支付仍需密码验证\n" +
                        "2.此操作仅授权给示例娱乐");
                dealDialog.setListener(new SDKDialog.Two() {
                    @Override
                    public void onButtonClick(final Dialog deal, int whichOne) {
                        switch (whichOne) {
                            case 0:
                                // If init never ran, utilService is null and pressing the unbind
                                // button does nothing.
                                if (null != utilService) {
                                    final Map<String,String> map = new HashMap<String, String>();
                                    map.put("userId", SDKWrapper.getInstance().getUid());
                                    utilService.sendMsg(SDKWrapper.getInstance().getServer() + UNBIND_URL, map)
                                            .compose(TyTransformer.<JSONObject>getJsonTransformer(true))
                                            .subscribe(new Subscriber<JSONObject>() {
                                                @Override
                                                public void onCompleted() {
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    // On a network error only the logging and the SDK
                                                    // error handling run, so all three dialogs stay
                                                    // open.
                                                    SDKLog.e(e.getMessage(), e);
                                                    SDKWrapper.getInstance().handledNetworkError(e);
                                                }

                                                @Override
                                                public void onNext(JSONObject jsonObject) {
                                                    // Code 0 shows the unbound message. Otherwise a
                                                    // non-empty "info" text is shown, and with neither,
                                                    // no toast appears.
                                                    if (null != jsonObject && jsonObject.optInt("code") == 0) {
                                                        SDKLog.i("unsigned");
                                                        SDKToast.Toast("已解约支付宝快付");
                                                    } else if (null != jsonObject && !TextUtils.isEmpty(jsonObject.optString("info"))) {
                                                        SDKLog.i(jsonObject.optString("info"));
                                                        if (!TextUtils.isEmpty(jsonObject.optString("info")))
                                                            SDKToast.Toast(jsonObject.optString("info"));
                                                    }
                                                    // Every reply closes the dialogs from innermost to
                                                    // outermost and then reports a cancelled payment,
                                                    // because unbinding abandons the current purchase.
                                                    deal.dismiss();
                                                    setting.dismiss();
                                                    confirm.dismiss();
                                                    SDKCallBacks.getIns().getPayCallBack().callback(-1, "cancel");
                                                }
                                            });
                                }
                                break;
                            // Button 1 closes only the unbind prompt, returning the user to the
                            // settings dialog.
                            case 1:
                                deal.dismiss();
                                break;
                        }
                    }

                    @Override
                    public void onClose() {

                    }
                });
                dealDialog.show();
            }

            @Override
            public void onClose() {
            }
        });
        settingDialog.show();
    }

    public void query(PayEventData.PayData payData) {
        this.payData = payData;
        OrderInfo orderInfo = payData.orderInfo;
        // orderId and payType are refreshed here so that a later recorded cancel or failure refers
        // to this order.
        if (null != orderInfo) {
            orderId = orderInfo.platformOrderId;
            payType = orderInfo.chargeType;
        }
        // With no chargeData, no query and no record are made.
        if (null != orderInfo && null != orderInfo.chargeData) {
            JSONObject chargeData = orderInfo.chargeData;
            SDKLog.i(chargeData.toString());
            String status = chargeData.optString("status");
            // The status is compared ignoring case, so "SUCCESS" also triggers the order query. A
            // missing status reads as an empty string and falls to the cancel branch.
            if ("success".equalsIgnoreCase(status)) {
                new QueryOrder().queryOrderStatus(payData);
            } else if ("failed".equalsIgnoreCase(status)) {
                ActionRecord.cancelOrder(orderId, payType, status, ActionRecord.FAILED);
            } else {
                // Any status other than success or failed, including an empty one, is recorded as
                // a user cancel.
                ActionRecord.cancelOrder(orderId, payType, "cancel by user", ActionRecord.CANCEL);
            }
        }
    }

    public boolean isShouldSign() {
        return shouldSign;
    }

    /**
     * Collects the package name of every installed package (flags 0) and checks whether the given
     * name is among them. A null list counts as not installed.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                packageNames.add(packages.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }
}
