/* Stand-in for the Mintegral ad SDK: a banner size (its type, and width and height in px for a
 * custom one); the stand-in's banner takes the size of its layout. */
package com.mintegral.msdk.out;

public class BannerSize {
    public BannerSize(int sizeType, int width, int height) {
    }
}
