package com.ads.tuyooads.listener;

/**
 * Marks the per-attempt hooks of the serial loaders, which header bidding hands on with each bid
 * request.
 */
public interface AdListener {
}
