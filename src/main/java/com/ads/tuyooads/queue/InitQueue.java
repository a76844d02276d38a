package com.ads.tuyooads.queue;

import com.ads.tuyooads.channel.AlriTraChannel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The networks whose init succeeded or failed, in the order they answered. Only the successful
 * ones are loaded from.
 */
public class InitQueue {
    private static final InitQueue instance = new InitQueue();

    /**
     * LinkedHashSet keeps the order the networks answered in and ignores a second add of the same
     * channel.
     */
    private final Set<AlriTraChannel> success = new LinkedHashSet<>();
    private final Set<AlriTraChannel> failed = new LinkedHashSet<>();

    private InitQueue() {
    }

    public static InitQueue getInstance() {
        return instance;
    }

    /**
     * Adds the successful channels to the given list.
     */
    public synchronized void getSuccessQueue(ArrayList<AlriTraChannel> out) {
        // This appends to out without clearing it; the copy is taken under the lock.
        out.addAll(success);
    }

    public synchronized boolean containsInitSuccessChannel(AlriTraChannel channel) {
        return success.contains(channel);
    }

    /**
     * Adding a channel here does not remove it from the failed set.
     */
    public synchronized void addInitSuccessChannel(AlriTraChannel channel) {
        success.add(channel);
    }

    public synchronized void addInitFailedChannel(AlriTraChannel channel) {
        failed.add(channel);
    }

    public synchronized void removeInitFailedChannel(AlriTraChannel channel) {
        failed.remove(channel);
    }
}
