/* Stand-in for the Mintegral ad SDK: a bid, its token and its price (USD); the win or loss notice
 * is logged. */
package com.mintegral.msdk.mtgbid.out;

import android.content.Context;
import android.util.Log;

public class BidResponsed {
    private final String bidToken;
    private final String price;

    BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    public void sendWinNotice(Context context) {
        // Only logged here; the SDK itself reports the win.
        Log.i("MTGBid", "win: " + bidToken + " at " + price);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        Log.i("MTGBid", "loss: " + bidToken + " at " + price + " (" + code + ")");
    }
}
