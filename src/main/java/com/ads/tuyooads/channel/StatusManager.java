package com.ads.tuyooads.channel;

import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.ADBoxConstant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The load and show state of each ad unit (policy id): NONE -> LOADING -> LOADED -> SHOWING -> NONE,
 * the ad it loaded, the repeated loads while loading, the slot on screen and the show timeout.
 */
public class StatusManager {
    private static final StatusManager instance = new StatusManager();

    public enum PolicyIdStatus {
        NONE, LOADING, LOADED, SHOWING
    }

    // header-bidding rounds wait for their bids, each on a thread of its own
    private final ExecutorService hbCacheThreadPool = Executors.newCachedThreadPool();
    /**
     * A unit with no entry reads as NONE, so a unit never seen before can load.
     */
    private final Map<String, PolicyIdStatus> status = new ConcurrentHashMap<>();
    private final Map<String, AdBoxAd> ads = new ConcurrentHashMap<>();
    /**
     * Counts load requests made while the unit was loading. resetFrequencyCount sets it to
     * ADBOX_RELOAD_TIMES, not zero.
     */
    private final Map<String, Integer> frequency = new ConcurrentHashMap<>();
    private final Map<String, String> showSlotIds = new ConcurrentHashMap<>();
    private final Map<String, ADBoxTimer> showTimeouts = new ConcurrentHashMap<>();

    private StatusManager() {
    }

    public static StatusManager getInstance() {
        return instance;
    }

    public ExecutorService getHBCacheThreadPool() {
        return hbCacheThreadPool;
    }

    public AdBoxAd getAdBoxAdMap(String policyId) {
        return ads.get(policyId);
    }

    /**
     * null forgets the unit's ad.
     */
    public void setAdBoxAdMap(String policyId, AdBoxAd ad) {
        if (ad == null) {
            ads.remove(policyId);
        } else {
            ads.put(policyId, ad);
        }
    }

    public PolicyIdStatus getPolicyIdStatus(String policyId) {
        PolicyIdStatus current = status.get(policyId);
        return current == null ? PolicyIdStatus.NONE : current;
    }

    public void setPolicyIdStatus(String policyId, PolicyIdStatus policyIdStatus) {
        status.put(policyId, policyIdStatus);
    }

    public boolean isPolicyIdLoading(String policyId) {
        return getPolicyIdStatus(policyId) == PolicyIdStatus.LOADING;
    }

    public boolean isPolicyIdCanLoad(String policyId) {
        return getPolicyIdStatus(policyId) == PolicyIdStatus.NONE;
    }

    public boolean isPolicyIdCanShow(String policyId) {
        return getPolicyIdStatus(policyId) == PolicyIdStatus.LOADED;
    }

    public void resetFrequencyCount(String policyId) {
        frequency.put(policyId, ADBoxConstant.ADBOX_RELOAD_TIMES);
    }

    public void addFrequencyCount(String policyId) {
        // merge is atomic per key on a ConcurrentHashMap, so concurrent calls don't lose counts. A
        // unit that was never reset starts at 1.
        frequency.merge(policyId, 1, Integer::sum);
    }

    public int getFrequencyCount(String policyId) {
        Integer count = frequency.get(policyId);
        return count == null ? ADBoxConstant.ADBOX_RELOAD_TIMES : count;
    }

    /**
     * True once the unit was asked to load more often while loading than ADBOX_RELOAD_MAXTIMES.
     */
    public boolean isOverFrequencyCount(String policyId) {
        // The check is strictly greater, so a count equal to ADBOX_RELOAD_MAXTIMES still passes.
        return getFrequencyCount(policyId) > ADBoxConstant.ADBOX_RELOAD_MAXTIMES;
    }

    /**
     * The message with the unit's state in front, for BI.
     */
    public String addStatusTag(String policyId, String msg) {
        // For example, "[LOADING] timeout".
        return "[" + getPolicyIdStatus(policyId) + "] " + msg;
    }

    /**
     * The slot whose ad is on screen; null when none is.
     */
    public void setShowSlotIdMap(String policyId, String slotId) {
        if (slotId == null) {
            showSlotIds.remove(policyId);
        } else {
            showSlotIds.put(policyId, slotId);
        }
    }

    public void setShowTimeout(String policyId, ADBoxTimer timer) {
        // The old timer is cancelled first, so at most one show timeout runs per unit.
        cancelShowTimeout(policyId);
        showTimeouts.put(policyId, timer);
    }

    public void cancelShowTimeout(String policyId) {
        // The timer is removed before it is cancelled, so a second cancel finds nothing and does
        // nothing.
        ADBoxTimer timer = showTimeouts.remove(policyId);
        if (timer != null) {
            timer.cancelAdTimer();
        }
    }
}
