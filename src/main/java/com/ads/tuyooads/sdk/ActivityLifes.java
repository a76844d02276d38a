package com.ads.tuyooads.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network wrappers that take each lifecycle call of the game's activity.
 */
public class ActivityLifes {
    private static final ActivityLifes instance = new ActivityLifes();

    /**
     * Copy-on-write lists let callers iterate while another wrapper registers; each loop sees a
     * snapshot.
     */
    private final List<ActivityLife.onStart> start = new CopyOnWriteArrayList<>();
    private final List<ActivityLife.onResume> resume = new CopyOnWriteArrayList<>();
    private final List<ActivityLife.onPause> pause = new CopyOnWriteArrayList<>();
    private final List<ActivityLife.onStop> stop = new CopyOnWriteArrayList<>();
    private final List<ActivityLife.onDestroy> destroy = new CopyOnWriteArrayList<>();

    public static ActivityLifes get() {
        return instance;
    }

    /**
     * Adds the wrapper to each list of the ActivityLife calls it implements.
     */
    void register(Object sdk) {
        if (sdk instanceof ActivityLife.onStart) {
            start.add((ActivityLife.onStart) sdk);
        }
        if (sdk instanceof ActivityLife.onResume) {
            resume.add((ActivityLife.onResume) sdk);
        }
        if (sdk instanceof ActivityLife.onPause) {
            pause.add((ActivityLife.onPause) sdk);
        }
        if (sdk instanceof ActivityLife.onStop) {
            stop.add((ActivityLife.onStop) sdk);
        }
        if (sdk instanceof ActivityLife.onDestroy) {
            destroy.add((ActivityLife.onDestroy) sdk);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ActivityLife.onStart> getStart() {
        return start;
    }

    public List<ActivityLife.onResume> getResume() {
        return resume;
    }

    public List<ActivityLife.onPause> getPause() {
        return pause;
    }

    public List<ActivityLife.onStop> getStop() {
        return stop;
    }

    public List<ActivityLife.onDestroy> getDestroy() {
        return destroy;
    }
}
