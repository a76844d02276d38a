/*
 * Fronts the SDK's purchase and diamond-spending calls and turns each result into a JSON reply for
 * JS. Each public method calls SDKAPI.getIns() with a Pay callback built by one of three factories
 * from the reply types it wants. When the SDK answers, the callback picks a type by result code,
 * fills a JsonWrapper and passes its text to SDKResponseCallback.onCallJSFunction. The only shared
 * state is the singleton.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack.Pay;
import com.alritra.gamesdk.util.Http;
import com.alritra.libs.sdk.SDKResponseCallback.SDKResponseType;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDelegate {
	private static final String TAG = SNSDelegate.class.getSimpleName();

	/**
	 * Created when the class loads; with the private constructor this is the only instance
	 * getInstance returns.
	 */
	private static PayDelegate instance_ = new PayDelegate();

	private PayDelegate() {
	}

	public static PayDelegate getInstance() {
		return instance_;
	}

	/**
	 * Replies to a cancel with the reply type alone: the SDK message is dropped and no order
	 * fields are sent. If setting the type fails, the error is printed and the reply still goes
	 * out.
	 */
	private void processPayCancel(SDKResponseType type) {
		JsonWrapper jsonWrapper = new JsonWrapper();
		try {
			jsonWrapper.setCmd(type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
	}

	/**
	 * Maps SDK result codes to reply types: 0 success, 1 failed (and the codes of an order the server
	 * refuses, 30300-30310), 2 init, 3 state error, -1 cancel, -2 timeout. Other codes produce no reply,
	 * so JS waits with no answer.
	 */
	private Pay generatePayCallbackWithConsumemo(
			final SDKResponseType successType,
			final SDKResponseType failedType,
			final SDKResponseType cancelType,
			final SDKResponseType initType,
			final SDKResponseType timeoutType,
			final SDKResponseType stateErrorType) {
		return new Pay() {
			@Override
			public void callback(int code, String message) {
				// A refused order is folded into case 1 and reaches failedType; e.g. code 30305
				// with plain server text becomes a failed reply whose info is that text and whose
				// status is -1.
				switch (isOrderRefused(code) ? 1 : code) {
				case 0:
					parseMessageWithConsumemo(message, successType);
					break;
				case 1:
					parseMessageWithConsumemo(message,
							failedType);
					break;
				case 3:
					parseMessageWithConsumemo(message,
							stateErrorType);
					break;
				case 2:
					parseMessageWithConsumemo(message,
							initType);
					break;
				case -1:
					processPayCancel(cancelType);
					break;
				case -2:
					parseMessageWithConsumemo(message,
							timeoutType);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Same code mapping as generatePayCallbackWithConsumemo, refused-order folding and silent
	 * default included, but replies come from parseMessageWithoutComsumemo, so order fields are
	 * numbers and status, info, content and tips are absent.
	 */
	private Pay generatePayCallbackWithoutConsumemo(
			final SDKResponseType successType,
			final SDKResponseType failedType,
			final SDKResponseType cancelType,
			final SDKResponseType initType,
			final SDKResponseType timeoutType,
			final SDKResponseType stateErrorType) {
		return new Pay() {
			@Override
			public void callback(int code, String message) {
				switch (isOrderRefused(code) ? 1 : code) {
				case 0:
					parseMessageWithoutComsumemo(message,
							successType);
					break;
				case 1:
					parseMessageWithoutComsumemo(message,
							failedType);
					break;
				case 3:
					parseMessageWithoutComsumemo(message,
							stateErrorType);
					break;
				case 2:
					parseMessageWithoutComsumemo(message,
							initType);
					break;
				case -1:
					processPayCancel(cancelType);
					break;
				case -2:
					parseMessageWithoutComsumemo(message,
							timeoutType);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Handles only codes 0, 1 (refused orders included) and -1; codes 2, 3 and -2 fall to default
	 * and send nothing. Each reply carries the unparsed message as prodId instead of parsed order
	 * fields.
	 */
	private Pay generateDanjiPayCallback(
			final SDKResponseType successType,
			final SDKResponseType failedType,
			final SDKResponseType cancelType) {
		 return new Pay() {
	            @Override
	            public void callback(final int resultStatus, final String message) {
	                switch (isOrderRefused(resultStatus) ? 1 : resultStatus) {
	                case 0:
	                    JsonWrapper jsonWrapper = new JsonWrapper();
	                    try {
	                        jsonWrapper.setCmd(successType);
	                        jsonWrapper.set("prodId", message);
	                        SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
	                     
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                    break;
	                case 1:
	                    JsonWrapper failedWrapper = new JsonWrapper();
	                    try {
	                        failedWrapper.setCmd(failedType);
	                        failedWrapper.set("prodId", message);
	                        SDKResponseCallback.onCallJSFunction(failedWrapper.getJsonStr());
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                    break;
	                case -1:
	                    Log.d(TAG, "buy danji prod java onCancel and message is "+message);
	                    JsonWrapper cancelWrapper = new JsonWrapper();
	                    try {
	                        cancelWrapper.setCmd(cancelType);
	                        cancelWrapper.set("prodId", message);
	                        SDKResponseCallback.onCallJSFunction(cancelWrapper.getJsonStr());
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                    break;
	                default:
	                    break;
	                }
	            }
	        };
	}

	/**
	 * The codes with which the server refuses an order (SDKPayImpl hands them on with the server's text).
	 */
	private static boolean isOrderRefused(int code) {
		// Both bounds are inclusive, so eleven codes match: 30300 and 30310 count, 30299 and 30311
		// do not.
		return 30300 <= code && code <= 30310;
	}

	/**
	 * The "result" object of a pay message. A message without one (ActionRecord's error text or its
	 * {"reason","info"} for CP apps, the text of a refused order, null without network) is read as
	 * its info.
	 */
	private static JSONObject resultOf(String message) throws JSONException {
		// Null or text not starting with a brace after trimming is wrapped: "busy" gives
		// {"info":"busy"} and null gives {"info":""}.
		if (message == null || !message.trim().startsWith("{")) {
			return new JSONObject().put("info", message == null ? "" : message);
		}
		JSONObject json = Http.parseJson(message);
		// If "result" is present but not an object, getJSONObject throws JSONException; the parse
		// methods catch it and send no reply.
		return json.has("result") ? json.getJSONObject("result") : json;
	}

	/**
	 * Generic purchase: success goes out as buy_success_ret, failures and refused orders as
	 * buy_failed_ret. Every method here except buyDanJiProds maps -1 to buy_cancel_ret, 2 to
	 * pay_processing_ret, -2 to pay_process_timeout and 3 to consume_userid_error_ret.
	 */
	public void pay(String proId, String proName, String proCount,
			String consumemo) {
		SDKAPI.getIns()
				.pay(proId,
						proName,
						proCount,
						generatePayCallbackWithConsumemo(
								SDKResponseType.buy_success_ret, SDKResponseType.buy_failed_ret,
								SDKResponseType.buy_cancel_ret, SDKResponseType.pay_processing_ret,
								SDKResponseType.pay_process_timeout,
								SDKResponseType.consume_userid_error_ret), consumemo);
	}

	/**
	 * Differs from pay only in the success type; failures still come back as buy_failed_ret.
	 */
	public void payDiamond(String proId, String proName, String proCount,
			String consumemo) {
		SDKAPI.getIns()
				.pay(proId,
						proName,
						proCount,
						generatePayCallbackWithConsumemo(
								SDKResponseType.pay_diamond_success_ret,
								SDKResponseType.buy_failed_ret, SDKResponseType.buy_cancel_ret,
								SDKResponseType.pay_processing_ret,
								SDKResponseType.pay_process_timeout,
								SDKResponseType.consume_userid_error_ret), consumemo);
	}

	/**
	 * This overload uses the SDKAPI.pay signature with userId and consumemo before the callback,
	 * and reports failures as pay_diamond_failed_ret rather than buy_failed_ret.
	 */
	public void payDiamond(String proId, String proName, String proCount,
			String userId, String consumemo) {
		SDKAPI.getIns()
				.pay(proId,
						proName,
						proCount,
						userId,
						consumemo,
						generatePayCallbackWithConsumemo(
								SDKResponseType.pay_diamond_success_ret,
								SDKResponseType.pay_diamond_failed_ret,
								SDKResponseType.buy_cancel_ret,
								SDKResponseType.pay_processing_ret,
								SDKResponseType.pay_process_timeout,
								SDKResponseType.consume_userid_error_ret));
	}

	/**
	 * Uses the callback without consumemo, so JS receives numeric leftCoin, userId, prodCount,
	 * prodPrice, appId and consumeCoin.
	 */
	public void consumeDiamond(String proId, String proName, String proCount,
			String consumemo) {
		SDKAPI.getIns()
				.consumeDiamond(
						proId,
						proName,
						proCount,
						generatePayCallbackWithoutConsumemo(
								SDKResponseType.consume_diamond_success_ret,
								SDKResponseType.consume_diamond_failed_ret,
								SDKResponseType.buy_cancel_ret,
								SDKResponseType.pay_processing_ret,
								SDKResponseType.pay_process_timeout,
								SDKResponseType.consume_userid_error_ret), consumemo);
	}

	/**
	 * Same replies as the four-argument consumeDiamond; only the SDKAPI overload differs, taking
	 * userId and consumemo before the callback.
	 */
	public void consumeDiamond(String proId, String proName, String proCount,
			String userId, String consumemo) {
		SDKAPI.getIns()
				.consumeDiamond(
						proId,
						proName,
						proCount,
						userId,
						consumemo,
						generatePayCallbackWithoutConsumemo(
								SDKResponseType.consume_diamond_success_ret,
								SDKResponseType.consume_diamond_failed_ret,
								SDKResponseType.buy_cancel_ret,
								SDKResponseType.pay_processing_ret,
								SDKResponseType.pay_process_timeout,
								SDKResponseType.consume_userid_error_ret));
	}

	/**
	 * Same flow as pay, with the buy_coin_direct types for success and failure.
	 */
	public void buyCoinDirect(String proId, String proName, String proCount,
			String consumemo) {
		SDKAPI.getIns()
				.pay(proId,
						proName,
						proCount,
						generatePayCallbackWithConsumemo(
								SDKResponseType.buy_coin_direct_success_ret,
								SDKResponseType.buy_coin_direct_failed_ret,
								SDKResponseType.buy_cancel_ret,
								SDKResponseType.pay_processing_ret,
								SDKResponseType.pay_process_timeout,
								SDKResponseType.consume_userid_error_ret), consumemo);
	}

	public void buyCoinDirect(String proId, String proName, String proCount,
			String userId, String consumemo) {
		SDKAPI.getIns()
				.pay(proId,
						proName,
						proCount,
						userId,
						consumemo,
						generatePayCallbackWithConsumemo(
								SDKResponseType.buy_coin_direct_success_ret,
								SDKResponseType.buy_coin_direct_failed_ret,
								SDKResponseType.buy_cancel_ret,
								SDKResponseType.pay_processing_ret,
								SDKResponseType.pay_process_timeout,
								SDKResponseType.consume_userid_error_ret));
	}

	/**
	 * The only caller of the danji callback, so processing, timeout and state-error codes get no
	 * reply here.
	 */
	public void buyDanJiProds(String proId, String proName, String proCount,
			String consumemo) {
		SDKAPI.getIns()
				.pay(proId,
						proName,
						proCount,
						generateDanjiPayCallback(
								SDKResponseType.buy_danji_product_success_ret,
								SDKResponseType.buy_danji_product_failed_ret,
								SDKResponseType.buy_danji_product_cancel_ret),
						consumemo);
	}

	/**
	 * Forwards appId and appInfo to the SDK, where appInfo may be null as PayCmd passes it.
	 * Success and failure come back as native_pay_success and native_pay_failed.
	 */
	public void MJPay(String proId, String proName, String proCount,
			String consumemo, int appId, String appInfo) {
		SDKAPI.getIns()
				.pay(proId,
						proName,
						proCount,
						consumemo,
						appId,
						appInfo,
						generatePayCallbackWithConsumemo(
								SDKResponseType.native_pay_success, SDKResponseType.native_pay_failed,
								SDKResponseType.buy_cancel_ret, SDKResponseType.pay_processing_ret,
								SDKResponseType.pay_process_timeout,
								SDKResponseType.consume_userid_error_ret));
	}

	/**
	 * Reads status, info, content and tips from "result" (see resultOf). Order fields come from the nested
	 * "consumemo" object when present, otherwise from "result" itself.
	 */
	private final void parseMessageWithConsumemo(String message,
			SDKResponseType cmd) {
		Log.d(TAG, "parseNewMessage message = " + message + "  paramCmd = "
				+ cmd);
		try {
			JsonWrapper jsonWrapper = new JsonWrapper();
			jsonWrapper.setCmd(cmd);

			JSONObject resultJson = resultOf(message);

			// Missing fields keep these defaults; status -1 also marks a message with no status at
			// all, such as text wrapped by resultOf.
			int status = -1;
			String info = "";
			String content = "";
			String tips = "";

			// getInt throws JSONException when the value cannot be read as a number; the catch
			// below then drops the whole reply.
			if (resultJson.has("status")) {
				status = resultJson.getInt("status");
			}

			if (resultJson.has("info")) {
				info = resultJson.getString("info");
			}

			if (resultJson.has("content")) {
				content = resultJson.getString("content");
			}

			if (resultJson.has("tips")) {
				tips = resultJson.getString("tips");
			}

			// These four are set before the step into consumemo, so they always come from the
			// result level.
			jsonWrapper.set("status", status);
			jsonWrapper.set("info", info);
			jsonWrapper.set("content", content);
			jsonWrapper.set("tips", tips);

			// From here on resultJson is the nested object, so result-level order fields are
			// ignored when consumemo exists: result {orderId:"A", consumemo:{prodId:"p"}} yields
			// orderId "" and prodId "p".
			if (resultJson.has("consumemo"))
				resultJson = resultJson.getJSONObject("consumemo");

			String orderId = "";
			String leftCoin = "";
			// Unlike the other fields, appInfo defaults to null, so a missing appInfo reaches
			// JsonWrapper as null rather than as an empty string.
			String appInfo = null;
			String time = "";
			String userId = "";
			String prodCount = "";
			String clientId = "";
			String prodPrice = "";
			String prodId = "";
			String appId = "";
			String consumeCoin = "";
			// The one non-empty default: "alipay" is reported whenever the message has no payType.
			String payType = "alipay";
			String prodName = "";

			if (resultJson.has("orderId")) {
				orderId = resultJson.getString("orderId");
			}

			if (resultJson.has("leftCoin")) {
				leftCoin = resultJson.getString("leftCoin");
			}

			if (resultJson.has("appInfo")) {
				appInfo = resultJson.getString("appInfo");
			}

			if (resultJson.has("time")) {
				time = resultJson.getString("time");
			}

			if (resultJson.has("userId")) {
				userId = resultJson.getString("userId");
			}

			if (resultJson.has("prodCount")) {
				prodCount = resultJson.getString("prodCount");
			}

			if (resultJson.has("clientId")) {
				clientId = resultJson.getString("clientId");
			}

			if (resultJson.has("prodPrice")) {
				prodPrice = resultJson.getString("prodPrice");
			}

			if (resultJson.has("prodId")) {
				prodId = resultJson.getString("prodId");
			}

			if (resultJson.has("appId")) {
				appId = resultJson.getString("appId");
			}

			if (resultJson.has("consumeCoin")) {
				consumeCoin = resultJson.getString("consumeCoin");
			}

			if (resultJson.has("payType")) {
				payType = resultJson.getString("payType");
			}

			if (resultJson.has("prodName")) {
				prodName = resultJson.getString("prodName");
			}

			jsonWrapper.set("orderId", orderId);
			jsonWrapper.set("leftCoin", leftCoin);
			jsonWrapper.set("appInfo", appInfo);
			jsonWrapper.set("time", time);
			jsonWrapper.set("userId", userId);
			jsonWrapper.set("prodCount", prodCount);
			jsonWrapper.set("clientId", clientId);
			jsonWrapper.set("prodPrice", prodPrice);
			jsonWrapper.set("prodId", prodId);
			jsonWrapper.set("appId", appId);
			jsonWrapper.set("consumeCoin", consumeCoin);
			jsonWrapper.set("payType", payType);
			jsonWrapper.set("prodName", prodName);

			SDKResponseCallback
					.onCallJSFunction(jsonWrapper.getJsonStr());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private final void parseMessageWithoutComsumemo(String message,
			SDKResponseType cmd) {
		Log.d(TAG, "parseOldMessage message = " + message + "  paramCmd = "
				+ cmd);
		try {
			// Reads no status, info, content, tips or prodName and never steps into consumemo, so
			// a message wrapped by resultOf yields only defaults: empty strings, zeros and payType
			// "alipay".
			JSONObject resultJson = resultOf(message);
			String orderId = "";
			// Numeric fields default to 0 and are read with getInt, so a value that cannot be read
			// as a number throws and the reply is dropped.
			int leftCoin = 0;
			String appInfo = "";
			String timeStr = "";
			int userId = 0;
			int prodCount = 0;
			String clientId = "";
			int prodPrice = 0;
			String prodId = "";
			int appId = 0;
			int consumeCoin = 0;
			String payType = "alipay";
			
			if (resultJson.has("orderId")) {
				orderId = resultJson.getString("orderId");
			}

			if (resultJson.has("leftCoin")) {
				leftCoin = resultJson.getInt("leftCoin");
			}

			if (resultJson.has("appInfo")) {
				appInfo = resultJson.getString("appInfo");
			}

			if (resultJson.has("time")) {
				timeStr = resultJson.getString("time");
			}

			if (resultJson.has("userId")) {
				userId = resultJson.getInt("userId");
			}

			if (resultJson.has("prodCount")) {
				prodCount = resultJson.getInt("prodCount");
			}

			if (resultJson.has("clientId")) {
				clientId = resultJson.getString("clientId");
			}

			if (resultJson.has("prodPrice")) {
				prodPrice = resultJson.getInt("prodPrice");
			}

			if (resultJson.has("prodId")) {
				prodId = resultJson.getString("prodId");
			}

			if (resultJson.has("appId")) {
				appId = resultJson.getInt("appId");
			}

			if (resultJson.has("consumeCoin")) {
				consumeCoin = resultJson.getInt("consumeCoin");
			}

			if (resultJson.has("payType")) {
				payType = resultJson.getString("payType");
			}
			
			// The wrapper is built only after every field has been read, so a parse failure sends
			// nothing.
			JsonWrapper jsonWrapper = new JsonWrapper();
			jsonWrapper.setCmd(cmd);
			jsonWrapper.set("orderId", orderId);
			jsonWrapper.set("leftCoin", leftCoin);
			jsonWrapper.set("appInfo", appInfo);
			jsonWrapper.set("time", timeStr);
			jsonWrapper.set("userId", userId);
			jsonWrapper.set("prodCount", prodCount);
			jsonWrapper.set("clientId", clientId);
			jsonWrapper.set("prodPrice", prodPrice);
			jsonWrapper.set("prodId", prodId);
			jsonWrapper.set("appId", appId);
			jsonWrapper.set("consumeCoin", consumeCoin);
			jsonWrapper.set("payType", payType);
			SDKResponseCallback.onCallJSFunction(jsonWrapper
					.getJsonStr());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
