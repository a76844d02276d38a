/*
 * Handles message code 1 by asking the InappmessagingManager singleton to connect again with its
 * stored connect callback when it reports that it is not connected; any exception is printed and
 * swallowed.
 */
package com.alritra.inappmessaging;

import android.os.Handler;
import android.os.Message;

public class ConnectHandler extends Handler {


    @Override
    public void handleMessage(Message msg) {
        // 1: 检查连接状态，未连接则重连
        if (msg.what == 1) {
            try {
                if (!InappmessagingManager.getInstance().isConnected()) {
                    InappmessagingManager.getInstance().connect(InappmessagingManager.getInstance().getmConnectCallback());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
