/* Stand-in for the GA log SDK (com.barton.log): event types. */
package com.barton.log.ebarton;

public enum EventType {
    GAME, LOGIN, PAY, ADBOX
}
