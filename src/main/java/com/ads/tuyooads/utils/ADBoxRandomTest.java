package com.ads.tuyooads.utils;

import android.os.Handler;
import android.os.Looper;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.config.SdkConfig;

import java.util.Random;

/**
 * 随机测试：每次渠道初始化和加载之前调用。
 * 正常运行（非 debug）时同步走 onNormal；debug（测试模式）下随机走正常、失败或超时
 * （超时在 ADBOX_TIMEOUT_TEST 之后才继续），用来检验瀑布流的失败和超时处理。
 */
public class ADBoxRandomTest {
    private static final Random random = new Random();

    public static void randomTest(final ADBoxRandomTestListener listener) {
        SdkConfig config = AdboxManager.getInstance().getConfig();
        // Outside debug, or with no config yet, test is 0 and onNormal runs at once on the
        // caller's thread. In debug it falls in [0, ADBOX_RANDOM_TEST_NUMBER), and values above 2
        // also count as normal.
        int test = config != null && config.isDebug() ? random.nextInt(ADBoxConstant.ADBOX_RANDOM_TEST_NUMBER) : 0;
        SDKLog.i("ADBoxRandomTest: " + test);
        if (test == 1) {
            listener.onError();
        } else if (test == 2) {
            // Posted to the main looper, so onTimeout runs on the main thread rather than the
            // caller's.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onTimeout();
                }
            }, ADBoxConstant.ADBOX_TIMEOUT_TEST);
        } else {
            listener.onNormal();
        }
    }

    public interface ADBoxRandomTestListener {
        void onNormal();

        void onError();

        void onTimeout();
    }
}
