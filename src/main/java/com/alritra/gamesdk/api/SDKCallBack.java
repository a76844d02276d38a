package com.alritra.gamesdk.api;

/**
 * SDK 回调接口
 */
public interface SDKCallBack<T> {

    void call(int code, T data, String msg);

    /**
     * 登录结果：0 成功，1 失败，2 单机，3 已注销，-1 取消，-2 网络异常，4 未登录
     */
    interface Login {
        void callback(int code, String msg);
    }

    interface Pay {
        void callback(int code, String msg);
    }

    interface Base {
        void callback(int code);
    }

    interface Base1 {
        void callback(int code, String msg);
    }

    interface Extend {
        void callback(int code, String msg);
    }

    interface Exit {
        void callback(int code);
    }

    interface UserInfo {
        void callback(int code, String msg);
    }

    interface Sns {
        int callback(int code, String msg);
    }

    interface Weixin {
        void callback(int code);
    }

    /**
     * 通知权限：0 已打开，1 未打开
     */
    interface Cpp {
        void callback(int code);
    }

    /**
     * 从设置页回来后的通知权限：0 已打开，1 未打开
     */
    interface Successful {
        void callback(int code);
    }
}
