/*
 * Load lifecycle states: SUCCESS, FAIL and TIMEOUT count as finished, while PENDING and PROGRESS
 * do not.
 */
package com.td.core.constants;

public enum LoadStatus {
    PENDING, PROGRESS, SUCCESS, FAIL, TIMEOUT;

    public final boolean isFinished() {
        return this == SUCCESS || this == FAIL || this == TIMEOUT;
    }
}
