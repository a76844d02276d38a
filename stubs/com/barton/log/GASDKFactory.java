/* Stand-in for the GA log SDK (com.barton.log), which is not served: events are kept and printed, not sent. */
package com.barton.log;

import com.barton.log.builder.GAConfiguration;
import com.barton.log.logapi.IGASDK;

public class GASDKFactory {
    public static IGASDK createGASDK(GAConfiguration configuration) {
        return new GASDK(configuration);
    }
}
