package com.alritra.gamesdk.api;

import com.alritra.gamesdk.util.SDKLog;

/**
 * 未捕获异常：先记日志，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler ins = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler get() {
        return ins;
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        SDKLog.e("uncaught exception in " + thread.getName(), e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
