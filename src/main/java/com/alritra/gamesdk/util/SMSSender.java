/*
 * Sends SMS text messages through the platform SmsManager and reports one result code per send to
 * a listener supplied by the caller. Each send gets a nanoTime key that ties together its
 * listener, its timeout runnable and its list of confirmed part indexes, all held in static maps.
 * Messages longer than 70 characters are split into parts, and each part's sent-status broadcast
 * carries the key, the part index and the part count. The registered receiver turns those
 * broadcasts into results, and a 10-second deadline on the main looper settles the sends that are
 * still open. init must run before sendSMS, because it sets the context, handler, SmsManager and
 * receiver.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;

import com.alritra.gamesdk.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SMSSender {

    private static SMSSender _instance;
    // sms发送状态回调
    public static final int SMS_RESULT_OK = 1;
    /**
     * Codes passed to OnSMSEventListener.onResult: OK comes from the receiver or, for multi-part
     * sends, from the deadline. FAILED comes from the receiver or from an exception in sendSMS,
     * TIMEOUT only from DeadlineRunnable, and NO_SERVICE only from the receiver.
     */
    public static final int SMS_RESULT_FAILED = 0;
    public static final int SMS_RESULT_TIMEOUT = 2;
    public static final int SMS_RESULT_NO_SERVICE = 3;
    // 创建短信发送intent相关key定义
    private static final String SMS_SEND_ACTION = "com.alritra.smspay.sms.send";
    /**
     * Both actions are registered, but onReceive acts only on SMS_SEND_ACTION, so delivery
     * broadcasts have no effect.
     */
    private static final String SMS_RESULT_ACTION = "com.alritra.smspay.sms.result";
    /**
     * Extra names under which each sent-status intent carries its send key, part index and part
     * count, which the receiver reads back.
     */
    private static final String SMS_WHO_SEND_THIS = "ty_key";
    private static final String SMS_INDEX = "ty_index";
    private static final String SMS_COUNT = "ty_size";
    // sms发送超时时间，单位毫秒
    private static final int SMS_SEND_TIMEOUT = 10000;

    // 短信发送放在短信管理
    private static SmsManager smsManager;
    // 监听集锦（key：发送时生成的nanoTime）
    private static HashMap<Long, OnSMSEventListener> listenerMap = new HashMap<Long, OnSMSEventListener>();
    // 定时器任务集锦
    private static HashMap<Long, DeadlineRunnable> timerMap = new HashMap<Long, DeadlineRunnable>();
    // 应答队列
    private static HashMap<Long, ArrayList<Integer>> indexMap = new HashMap<Long, ArrayList<Integer>>();

    private static Handler _mHandler = null;
    private static Context _context = null;
    private static Dialog loading = null;

    private SMSSender() {
    }

    // 调用来获取实例
    public static SMSSender getIns() {
        // The shared state lives in static fields, so every instance works on the same maps,
        // handler and context.
        if (_instance == null) _instance = new SMSSender();
        return _instance;
    }

    public void init (Context context) {
        this._context = context;
        // Deadline runnables are posted to this handler, so they run on the context's main looper.
        _mHandler = new Handler(context.getMainLooper());
        smsManager = SmsManager.getDefault();
        smsSendRegisterReceiver(context);
    }

    public void destroy(Context context) {
        // Only the receiver is unregistered: the maps and any deadlines still pending are kept,
        // and those deadlines will still run and report through sendResult.
        smsSendUnRegisterReceiver(context);
    }

    /** 发送短信，需要在主线程中使用
     * @param phoneNumber sms地址
     * @param scontent sms消息体
     * @param listener 返回接口
     */
    public synchronized void sendSMS(String phoneNumber, String scontent, OnSMSEventListener listener) {
        // sendResult dismisses this dialog whenever any send reaches a result.
        showLoading(_context, "正在发送短信");
        // 生成key
        long key = System.nanoTime();
        // 将回调加入队列
        listenerMap.put(key, listener);
        // 移除该key已有的定时器
        removeTimer(key);

        // Becomes true only if every part was handed to SmsManager without an exception.
        boolean state = false;// false表示消息未发送出去
        int size = 1; // 默认整体长度是1，用于标示最终应答数量是否够
        try {
            // 判断短信文本长度是否超过最大字符长度，受字符集所用的字符数量和无损拼接所用的UDH(User data header)的影响，GSM(7bit)≤160,UCS2(16bit)≤70
            if (scontent.length() > 70) {
                // 短信切割，切割时会为每条短信都添加UDH短信头部信息，故切割后最大可以为134(7bit)或者67(16bit)，短信重组后UHD头会被拆解
                ArrayList<String> msgList = smsManager.divideMessage(scontent);
                // Example: a 200-character message in 16-bit encoding is split into parts of at
                // most 67 characters, which gives size 3 and indexes 0, 1 and 2.
                size = msgList.size();
                SDKLog.i("SMS message length > 70, divided to " + size);
                for (int i = 0; i < size; i++) {
                    send(phoneNumber, key, size, i, msgList.get(i));
                }
            } else {
                send(phoneNumber, key, 1, 0, scontent);
            }
            state = true;
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }

        // 判断运行结果
        if (state) {
            // 发送成功，设置定时器
            DeadlineRunnable runnable = new DeadlineRunnable(key, size);
            // The deadline is stored under the send key, so sendResult can cancel it when a result
            // arrives first.
            timerMap.put(key, runnable);
            // Before init the handler is null, and then no deadline is scheduled for this send.
            if (_mHandler == null) return;
            _mHandler.postDelayed(runnable, SMS_SEND_TIMEOUT);
        } else {
            // 发送异常，返回失败
            SDKLog.e("发送短信异常");
            // An exception in splitting or sending reports FAILED at once, through the same path
            // that the receiver uses for failures.
            sendResult(key, SMS_RESULT_FAILED);
        }

    }

    /**
     * Hands one part to SmsManager. Its sent-status PendingIntent is tagged with key, index and
     * size, and its delivery PendingIntent uses request code 0 and carries no extras.
     */
    private void send(String phoneNumber, long key, int size, int index, String scontent) throws Exception {
        // 短信送达回执intent
        Intent intentSendResult = new Intent(SMS_RESULT_ACTION);
        PendingIntent piSendResult = PendingIntent.getBroadcast(_context, 0, intentSendResult, 0);

        // 短信发送intent bundle
        Intent intent = new Intent(SMS_SEND_ACTION);
        intent.putExtra(SMS_WHO_SEND_THIS, key); // 传入定时器key
        intent.putExtra(SMS_INDEX, index); // 设置idx，用于回执对应
        intent.putExtra(SMS_COUNT, size);   // 设置size总数，方便做个数限制
        // Each part gets a request code of its own (its key plus its index), so FLAG_UPDATE_CURRENT
        // does not overwrite the extras of a part or send that is still pending.
        PendingIntent pi = PendingIntent.getBroadcast(_context, (int) (key + index), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        smsManager.sendTextMessage(phoneNumber, null, scontent, pi, piSendResult);
        SDKLog.i("sms send address:" + phoneNumber + "\t content:" + scontent);
    }

    /**
     * 注册短信发送广播接收者，在init中调用
     * @param context
     */
    private boolean isRegistered = false;
    private void smsSendRegisterReceiver(Context context) {
        // Guarded by isRegistered so that repeated init calls register only once.
        if (mSmsSendReceiver != null && context != null && !isRegistered) {
            try {
                SDKLog.i("sms receiver regist start!");
                IntentFilter filter = new IntentFilter();
                filter.addAction(SMS_SEND_ACTION);
                filter.addAction(SMS_RESULT_ACTION);
                context.registerReceiver(mSmsSendReceiver, filter);
                isRegistered = true;
                SDKLog.i("sms receiver regist");
            } catch (Exception e) {
                SDKLog.e("sms receiver regist catch Exception!");
                e.printStackTrace();
            }
        }
    }

    /**
     * 注销短信发送广播接收者，在destroy中调用
     * @param context
     */
    private void smsSendUnRegisterReceiver(Context context) {
        if (mSmsSendReceiver != null && context != null && isRegistered) {
            try {
                SDKLog.i("sms receiver unregist start!");
                context.unregisterReceiver(mSmsSendReceiver);
                isRegistered = false;
                SDKLog.i("sms receiver unregist");
            } catch (Exception e) {
                SDKLog.e("sms receiver unregist catch Exception!");
                e.printStackTrace();
            }
        }
    }

    /**
     * 广播接收者，需要在程序初始化时注册
     */
    private BroadcastReceiver mSmsSendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SMS_SEND_ACTION)) {
                // Missing extras default to key 0, size 1 and index 0, so such a broadcast is
                // handled as the only part of a send with key 0.
                long key = intent.getLongExtra(SMS_WHO_SEND_THIS, 0);     // 获取当前的发起key
                int size = intent.getIntExtra(SMS_COUNT, 1);        // 获取当前总数
                int idx = intent.getIntExtra(SMS_INDEX, 0);            // 获取当前idx
                // Result codes not listed here take no action, and the deadline then settles the
                // send.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        SDKLog.d("send sms ok:");
                        // An OK for a single-part send settles it at once and cancels its
                        // deadline.
                        if (size == 1) {
                            // 只有一条，表示接收成功，直接返回
                            sendResult(key, SMS_RESULT_OK);
                        } else if (size > 1) {
                            // 多条时判断放入的index是否在合法范围内
                            if (idx >= 0 && idx < size) {
                                // 多条排序等待条件的注入
                                ArrayList<Integer> indexCkList = indexMap.get(key);
                                if (indexCkList == null) indexCkList = new ArrayList<Integer>();
                                // An OK for a multi-part send is only recorded here; the deadline
                                // later decides success by comparing this list's size with the
                                // part count.
                                indexCkList.add(idx);
                                Collections.sort(indexCkList);
                                indexMap.put(key, indexCkList);
                            } else {
                                // 长度异常，当接受成功返回
                                SDKLog.e("发送短信index异常");
                                sendResult(key, SMS_RESULT_OK);
                            }
                        } else {
                            // 长度异常，当接受成功返回
                            SDKLog.e("发送短信count异常");
                            sendResult(key, SMS_RESULT_OK);
                        }
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        // A failure on any part settles the whole send at once, so later
                        // broadcasts for the same key find no listener.
                        sendResult(key, SMS_RESULT_FAILED);
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        sendResult(key, SMS_RESULT_NO_SERVICE);
                        SDKLog.d("send sms error:no SERVICE error");
                        break;
                }
            }
        }
    };

    /**
     * @see 移出定时器
     */
    private void removeTimer(long key) {
        try {
            // The entry is removed from the map before the callback is cancelled, so a second call
            // for the same key does nothing.
            Runnable runnable = timerMap.remove(key);
            SDKLog.d("removeTimer:[" + runnable + ":" + key + "]");
            if (runnable != null) _mHandler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @see 每条消息都有超时回调，超时时判断消息回执情况
     */
    class DeadlineRunnable implements Runnable {
        private long key;
        private int count;

        public DeadlineRunnable(long key, int count) {
            this.count = count;
            this.key = key;
        }

        @Override
        public void run() {
            SDKLog.i("Deadline judgement [key:" + this.key + "\tcount:" + count + "]");
            // 根据个数和应答位符合情况判断短信是否发出，明哲保身法
            if (count == 1) {
                // 只有一条时，只要超时，则返回失败
                sendResult(key, SMS_RESULT_TIMEOUT);
            } else if (count > 1) {
                // 多条时如果在期限内收到对应index数量，则表示成功，超时则判为失败
                ArrayList<Integer> indexCkList = indexMap.remove(key);
                // Example: with count 3, a recorded list of [0, 1, 2] reports OK, while [0, 2] or
                // no list at all reports TIMEOUT.
                if (indexCkList != null && indexCkList.size() == count)
                    sendResult(key, SMS_RESULT_OK);
                else sendResult(key, SMS_RESULT_TIMEOUT);
            } else {
                // 不合法长度，已超时，直接返回失败
                sendResult(key, SMS_RESULT_TIMEOUT);
            }
        }
    }

    ;

    /**
     * @see 获取到回调同时移除超时
     */
    private void sendResult(long key, int resultCode) {
        // Clears the timer, index list and listener for the key before calling the listener, so
        // each listener is called at most once. A later call for the same key finds no listener
        // and only logs a warning when the code is OK.
        dismissLoading();
        SDKLog.d("sendeResult:[" + key + "]\tresult:[" + resultCode + "]");
        removeTimer(key);
        indexMap.remove(key);
        OnSMSEventListener listener = listenerMap.remove(key);
        SDKLog.d("remove listener:[" + listener + ":" + key + "]");
        if (listener != null) listener.onResult(resultCode);
        else if (resultCode == SMS_RESULT_OK)
            SDKLog.w("SMSSend", "短信发送成功，没有可供使用的回调对象！");
    }

    /**
     * @see 短信回执接口
     */
    public interface OnSMSEventListener {
        public void onResult(int code);
    }


    private void showLoading(Context context, String message) {
        // The first call creates the dialog through DialogFactory. Later calls re-show the same
        // dialog only if it is hidden, so the message passed on later sends is not applied.
        if (loading == null) {
            loading = DialogFactory.loading(context, message);
        } else if (!loading.isShowing()) {
            loading.show();
        }
    }

    private void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

}
