/* Stand-in for the GA log SDK (com.barton.log): the factory that the ad SDK uses. */
package com.barton.log;

import com.barton.log.builder.GAConfiguration;
import com.barton.log.logapi.IGASDK;

public class GASDK2InnerFactory {
    public static IGASDK createGASDK(GAConfiguration configuration) {
        return new GASDK(configuration);
    }
}
