/* Stand-in for the GA log SDK (com.barton.log): which GA server the events go to. */
package com.barton.log.ebarton;

public enum BaseUrl {
    INTERNAL
}
