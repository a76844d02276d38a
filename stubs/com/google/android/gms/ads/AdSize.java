/* Stand-in for the Google Mobile Ads SDK: a banner size, in dp. */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * The stub has only BANNER, while the real class also has LARGE_BANNER, MEDIUM_RECTANGLE and
     * others.
     */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
