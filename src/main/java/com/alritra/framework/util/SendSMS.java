package com.alritra.framework.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SmsManager;

import com.alritra.main.FrameworkHelper;

/**
 * 发短信：发送结果（成功 0，失败 1，以及系统给的结果码）回调给游戏
 */
public class SendSMS {
	static final String ACTION_SENT = "com.alritra.framework.SMS_SENT";
	private static final SendSMS instance_ = new SendSMS();

	private Context context_ = null;
	private boolean receiverRegistered_ = false;

	private final BroadcastReceiver sentReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int resultCode = getResultCode();
			// Only RESULT_OK counts as success (0); the raw code travels with every answer.
			FrameworkHelper.onSendSMSResult(resultCode == Activity.RESULT_OK ? 0 : 1, resultCode);
		}
	};

	private SendSMS() {
	}

	public static SendSMS getInstance() {
		return instance_;
	}

	public void setContext(Context context) {
		context_ = context;
	}

	public boolean canSendSMS() {
		return context_ != null && context_.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/**
	 * Recipients are separated by commas, semicolons or spaces; each gets the body as one message,
	 * and each message's result is answered.
	 */
	public void sendSMS(String body, String recipients) {
		if (!Validator.isValidString(body) || !Validator.isValidString(recipients)) {
			// Rejected input answers failure with a code of 0, since no send took place.
			FrameworkHelper.onSendSMSResult(1, 0);
			return;
		}
		// The receiver is registered once, on the first send, and is not unregistered here; one
		// receiver answers every message.
		if (!receiverRegistered_) {
			IntentFilter filter = new IntentFilter(ACTION_SENT);
			// The exported flag exists from Android 13, and not exported keeps broadcasts from
			// other apps out of the receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context_.registerReceiver(sentReceiver_, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context_.registerReceiver(sentReceiver_, filter);
			}
			receiverRegistered_ = true;
		}
		SmsManager smsManager = SmsManager.getDefault();
		// Trimmed first so that leading spaces do not yield an empty first recipient; for example,
		// " 1,2; 3" gives 1, 2 and 3.
		for (String to : recipients.trim().split("[,;\\s]+")) {
			// setPackage keeps the broadcast inside this app, which matches the receiver not being
			// exported.
			Intent sent = new Intent(ACTION_SENT).setPackage(context_.getPackageName());
			smsManager.sendTextMessage(to, null, body,
					PendingIntent.getBroadcast(context_, 0, sent, PendingIntent.FLAG_IMMUTABLE), null);
		}
	}
}
