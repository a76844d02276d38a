/* Stand-in for the GDT ad SDK, com.qq.e: what a native ad shows. */
package com.qq.e.comm.pi;

public interface AdData {
    /** 2: a video ad. */
    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    String getTitle();

    String getDesc();

    int getECPM();

    String getECPMLevel();

    int getVideoDuration();

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
