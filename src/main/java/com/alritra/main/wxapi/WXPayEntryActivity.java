/*
 * Handles WeChat pay results. onResp accepts only pay-type responses whose extData matches the
 * transaction stored in CWeiXin; it clears that transaction, then acts on errCode. ERR_OK starts
 * an order status query, an error or a user cancel is recorded against the order, and every path
 * finishes the activity.
 */
package com.alritra.main.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the login entry, this uses the two-argument factory call.
        api = WXAPIFactory.createWXAPI(this, SDKWrapper.getInstance().getStringData("WXAPPID"));
        api.handleIntent(getIntent(), this);
    }

	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("WXPayEntryActivity","onNewIntent");
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests are ignored, and the activity is not finished from here.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity","onResp errCode="+resp.errCode);		
		SDKLog.d("onPayFinish, errCode" + resp.errCode);
		
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			  PayResp payResp = (PayResp) resp;
	        SDKLog.i("payTransaction after resp : " + payResp.extData);
	        

			// TextUtils.equals treats two nulls as equal, so a null extData passes when no
			// transaction is pending.
			if(!TextUtils.equals(payResp.extData, CWeiXin.getInstance().getPayTransaction())){

                SDKLog.i("transaction error : " + payResp.extData);

				finish();
				return;
			}
						
			String orderId = null;
			String chargeType = null;
			// Cleared before handling, so a repeated response for the same transaction fails the
			// check above.
			CWeiXin.getInstance().setPayTransaction(null);
			if(CWeiXin.getInstance().getPayData() != null){
				PayEventData.PayData payData = CWeiXin.getInstance().getPayData();
				orderId = payData.orderInfo.platformOrderId;
				chargeType = payData.orderInfo.chargeType;
				
	            // Codes with no case here, such as ERR_AUTH_DENIED, record nothing and only reach
	            // finish.
	            switch (resp.errCode) {
	            case BaseResp.ErrCode.ERR_OK: //正常支付
	            	// Success does not mark the order paid here; the stored pay data is handed to
	            	// QueryOrder.queryOrderStatus.
	            	new QueryOrder().queryOrderStatus(CWeiXin.getInstance().getPayData());
	                break;
	            case BaseResp.ErrCode.ERR_COMM: //支付错误
	            	// Records the platform order id, charge type and a reason containing the raw
	            	// errCode, with status FAILED here and CANCEL for a user cancel.
	            	ActionRecord.cancelOrder(orderId,chargeType,
							"交易状态码:"+resp.errCode, ActionRecord.FAILED);

	            	SDKToast.Toast("订单处理中，请稍后....");
	                break;
	            case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
	            	ActionRecord.cancelOrder(orderId,chargeType,
							"交易状态码:"+resp.errCode, ActionRecord.CANCEL);

	                SDKToast.Toast("订单取消");
	                break;
	            }
			}else{
				SDKLog.e("weixin pay code : [" + resp.errCode + "]\t\tand payData == null");
			}
		}else{
			SDKLog.i("weixin command : [" + resp.getType() + "]");
		}
		// Reached on every path except the early return above, which finishes on its own.
		finish();
	}
}
