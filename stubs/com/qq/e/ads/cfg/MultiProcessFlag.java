/* Stand-in for the GDT ad SDK, com.qq.e: the multi-process switch (kept, nothing else to do). */
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    private static volatile boolean multiProcess;

    public static void setMultiProcess(boolean multiProcess) {
        MultiProcessFlag.multiProcess = multiProcess;
    }
}
