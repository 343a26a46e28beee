/*
 * A unit of work given its TaskQueue and extras; it may throw.
 */
package com.td.common.tools.queue;

import android.os.Bundle;

public interface TaskAction {
    void doing(TaskQueue queue, Bundle extras) throws Exception;
}
