/*
 * Receives WeChat payment results and matches each one to the pending transaction kept in the
 * CWeiXin singleton. It then turns the result's error code into order bookkeeping. A matched
 * response clears the pending transaction and uses the stored pay data's platform order id and
 * charge type. With these it records a cancellation or failure, or on success starts a status
 * query. Every path ends by closing the activity.
 */
package com.calnoZa.qmmj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String   TAG = "WXPayEntryActivity";

	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	api = WXAPIFactory.createWXAPI(this, SDKWrapper.getInstance().getStringData("WXAPPID"));
		api.handleIntent(getIntent(), this);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
		super.onNewIntent(intent);
		setIntent(intent);
        // handleIntent dispatches the new intent to onResp on this activity.
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onResp errCode="+ resp.errCode);
    	SDKLog.d("onPayFinish, errCode" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			PayResp payResp = (PayResp)resp;
			SDKLog.i("payTransaction after resp : " + payResp.extData);
			// Only a response whose extData equals the pending transaction is processed; stale or
			// foreign responses only close the activity.
			if (!TextUtils.equals(payResp.extData, CWeiXin.getInstance().getPayTransaction())){
			       SDKLog.i("transaction error : " + payResp.extData);
			        	finish();
			        	return;
			     }
			// Cleared before the code is handled, so a repeat delivery of the same response with a
			// non-null extData no longer matches and is dropped.
			CWeiXin.getInstance().setPayTransaction(null);
			PayEventData.PayData payData = CWeiXin.getInstance().getPayData();
			if (payData != null) {
				String orderId = payData.orderInfo.platformOrderId;
				String chargeType = payData.orderInfo.chargeType;
				switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					// A user cancel is recorded as CANCEL, with the status code appended to the
					// reason text.
					ActionRecord.cancelOrder(orderId, chargeType, "交易状态码:" + resp.errCode,
							ActionRecord.CANCEL);
					SDKToast.Toast("订单取消");
					break;
				case BaseResp.ErrCode.ERR_COMM:
					// A general error is recorded as FAILED, while the toast tells the user the
					// order is still being processed.
					ActionRecord.cancelOrder(orderId, chargeType, "交易状态码:" + resp.errCode,
							ActionRecord.FAILED);
					SDKToast.Toast("订单处理中，请稍后....");
					break;
				case BaseResp.ErrCode.ERR_OK:
					// A success reported by the client is not taken as final; the order status is
					// queried with the stored pay data.
					QueryOrder queryOrder = new QueryOrder();
					// 主动查询订单情况
					queryOrder.queryOrderStatus(CWeiXin.getInstance().getPayData());
					break;
				// Any other code leaves the order untouched and only closes the activity.
				default:
					break;
				}
			} else {
				SDKLog.e("weixin pay code : [" + resp.errCode
						+ "]" + "\t\tand payData == null");
			}
		} else {
			SDKLog.i("weixin command : [" + resp.getType() + "]");
		}
		// Every path closes the activity, including unknown pay codes and non-pay commands.
		finish();
	}
}
